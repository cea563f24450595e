/*
 * Wires the aggregate bar chart layout, a ScrollView root plus a TableLayout and an empty
 * LinearLayout, into FragmentTableLayoutBinding, with no data variables. mapBindings fills three
 * slots, and the private constructor passes slots 2 and 1 to the superclass and keeps slot 0
 * itself. dirtyFlags marks a rebind that invalidateAll requests and executeBindings clears.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class SdvxAggregateBarChartBinding extends FragmentTableLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_bar_chart_table_layout, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_bar_chart_empty_layout, 2);
    }

    private long dirtyFlags = -1L;
    // views
    private final ScrollView root;

    public SdvxAggregateBarChartBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 3 is one past slot 2, the highest id entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SdvxAggregateBarChartBinding(androidx.databinding.DataBindingComponent bindingComponent,  View root,  Object[] bindings

            ) {
        // The empty layout, slot 2, goes first and the table, slot 1, second, following the
        // superclass parameter order.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[2]
                , (TableLayout) bindings[1]
        );

        this.root = (ScrollView) bindings[0];
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, since the constructor ends
            // with invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
