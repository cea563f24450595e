/*
 * Binds a layout of pie charts and score texts that has no variables. mapBindings finds its eight
 * views once: seven go to JubeatAggregateBindingBase, and the root ScrollView is kept here. A
 * single dirty flag tracks rebinding. invalidateAll sets the flag and schedules executeBindings,
 * which only clears it because no expression fills any view. hasPendingBindings reads the flag,
 * and setVariable and onFieldChange refuse every id.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class JubeatAggregateBinding extends JubeatAggregateBindingBase {
    private long dirtyFlags;
    /**
     * The root view from slot 0, which the base constructor does not take.
     */
    private final ScrollView scrollView;
    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Holds ids for slots 1 to 7. Slot 0, the root, is found by its binding tag instead.
     */
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.fragment_jubeat_aggregate_pie_chart_main_layout, 1);
        viewIds.put(R.id.fragment_jubeat_aggregate_pie_chart_clear_type, 2);
        viewIds.put(R.id.fragment_jubeat_aggregate_pie_chart_rating, 3);
        viewIds.put(R.id.fragment_jubeat_aggregate_average_score, 4);
        viewIds.put(R.id.fragment_jubeat_aggregate_play_count_ranking, 5);
        viewIds.put(R.id.fragment_jubeat_aggregate_jubility, 6);
        viewIds.put(R.id.fragment_jubeat_aggregate_pie_chart_empty_layout, 7);
    }

    public JubeatAggregateBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // The size 8 covers slots 0 through 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, JubeatAggregateBinding.includes, JubeatAggregateBinding.viewIds));
    }

    private JubeatAggregateBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Casts the slots in the base parameter order. For example, slot 4 becomes
        // averageScoreText and slot 7 becomes emptyLayout. A view whose type does not match its
        // cast throws ClassCastException.
        super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[2], (LinearLayout) bindings[7], (LinearLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[5]);
        this.dirtyFlags = -1L;
        this.scrollView = (ScrollView) bindings[0];
        // Clears the root tag that mapBindings used to find slot 0.
        this.scrollView.setTag(null);
        this.setRootTag(root);
        // The flag becomes 1 and a rebind is requested, so the binding reports pending work until
        // executeBindings runs once.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
