/*
 * Wires the aggregate-average layout into the header, two button and pager views taken by
 * FragmentPagerButtonsBinding, keeps its own root field, and has no data variables. mapBindings
 * fills a five-slot array and the private constructor hands out the slots. dirtyFlags tracks a
 * pending rebind that invalidateAll sets and executeBindings clears.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import jp.obririx.eam.link.R;

public class JubeatAggregateAverageBinding extends FragmentPagerButtonsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_jubeat_aggregate_average_header_layout, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_aggregate_average_score_difficulty, 2);
        sViewsWithIds.put(R.id.fragment_jubeat_aggregate_average_score_level, 3);
        sViewsWithIds.put(R.id.fragment_jubeat_aggregate_average_score_view_pager, 4);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 1 before any
     * rebind can read it.
     */
    private long dirtyFlags = -1L;
    // views
    private final RelativeLayout root;

    public JubeatAggregateAverageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private JubeatAggregateAverageBinding(androidx.databinding.DataBindingComponent bindingComponent,  View root,  Object[] bindings

            ) {
        // Slots 2 and 3 are the score difficulty and score level buttons, and slot 4 is the pager.
        // A swapped index would fail its cast or bind the wrong button.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (Button) bindings[2]
                , (Button) bindings[3]
                , (ViewPager) bindings[4]
        );

        // Slot 0 has no id entry and the superclass takes no view for it, so this class keeps it
        // in its own field and clears its tag.
        this.root = (RelativeLayout) bindings[0];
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
