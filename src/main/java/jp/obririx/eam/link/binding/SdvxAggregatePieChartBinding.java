/*
 * Creates the aggregate menu binding for an inflated ScrollView tree. The static map registers six
 * ids: the menu layout, four buttons and the empty-state layout. mapBindings returns them in slots
 * 1 to 6 behind the root. The private constructor casts each slot into the argument the superclass
 * expects, and the remaining methods only keep a lock-guarded pending flag, since the layout takes
 * no variables.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the SDVX aggregate menu: four buttons in a menu layout, or an empty-state layout.
 */
public class SdvxAggregatePieChartBinding extends PieChartBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_menu_layout, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_clear_type_button, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_score_grade_button, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_average_button, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_ranking_button, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_empty_layout, 6);
    }

    private final android.widget.ScrollView rootLayout;
    private long dirtyFlags = -1;

    public SdvxAggregatePieChartBinding(DataBindingComponent bindingComponent, View root) {
        // 7 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SdvxAggregatePieChartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace of the mapping: average_button is slot 4 and goes first as averageButton, then
        // clear_type_button 2, empty_layout 6, menu_layout 1, ranking_button 5 and
        // score_grade_button 3, matching the alphabetical parameter order of PieChartBaseBinding.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[2]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[3]
        );
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this binding has no variable with that id; nothing
        // is stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
