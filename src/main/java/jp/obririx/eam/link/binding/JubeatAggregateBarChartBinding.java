/*
 * Builds the bar chart screen's binding from a view tree that is already inflated. The public
 * constructor has mapBindings collect the ScrollView root and the two views registered in the
 * static map into an array. The private constructor casts each slot and hands the views to the
 * superclass. A single flag, read and written under the object's lock, records whether a rebind is
 * pending: invalidateAll sets it and schedules a pass, and executeBindings clears it without
 * touching any view.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the jubeat bar chart: a table of rows and an empty-state layout in a ScrollView.
 */
public class JubeatAggregateBarChartBinding extends EmptyTableBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_jubeat_aggregate_bar_chart_table_layout, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_aggregate_bar_chart_empty_layout, 2);
    }

    private final android.widget.ScrollView rootLayout;
    private long dirtyFlags = -1;

    public JubeatAggregateBarChartBinding(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private JubeatAggregateBarChartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is passed before slot 1, so the arguments follow the superclass parameter order
        // rather than the slot numbers; the 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TableLayout) bindings[1]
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
