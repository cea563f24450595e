/*
 * Maps a screen rooted in a LinearLayout that holds one RecyclerView and passes that recycler to
 * RecyclerFragmentBinding. Construction maps two slots, clears the root tag, registers the binding
 * on the root and requests a first rebind; no variables or observables exist.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class VoteLimitSelectFragmentBinding extends RecyclerFragmentBinding {
    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Only the recycler is found by id, in slot 1; the root takes slot 0 through its tag.
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_vote_limit_select_recycler_view, 1);
    }
    
    private final LinearLayout linearLayout;
    
    private long dirtyFlags = -1;
    
    public VoteLimitSelectFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 2 slots, one more than the highest VIEW_IDS slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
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
            // True while the flag is nonzero, for example -1 before any pass or 1 after
            // invalidateAll; false only once executeBindings has reset it to 0.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    
    private VoteLimitSelectFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
        );
        this.linearLayout = (LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
