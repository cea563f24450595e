/*
 * Maps a ranking screen whose root is a RelativeLayout holding a progress bar, a RecyclerView and
 * an empty-state layout, and passes those three views to RecyclerProgressBinding2. Construction
 * maps four slots, casts them, clears the root tag, registers the binding on the root and marks it
 * dirty; executeBindings only clears that mark.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class JubeatAggregateRankingFragmentBinding extends RecyclerProgressBinding2 {
    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_aggregate_ranking_progress_bar, 1);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_aggregate_ranking_recycler_view, 2);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_aggregate_ranking_empty_layout, 3);
    }
    
    private final RelativeLayout rootLayout;
    
    /**
     * Starts at -1 so a binding is reported pending from the start; invalidateAll then sets 1 and
     * executeBindings sets 0, so only zero versus nonzero matters.
     */
    private long dirtyFlags = -1;
    
    public JubeatAggregateRankingFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }
    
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
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    
    private JubeatAggregateRankingFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass parameters, not slot numbers: slot 3 (the
        // empty_layout id) comes first, then slot 1 (progress bar) and slot 2 (recycler view).
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3]
                , (ProgressBar) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed up is 0), so no field change can
        // trigger a rebind.
        return false;
    }
}
