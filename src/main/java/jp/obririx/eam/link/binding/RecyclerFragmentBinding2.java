/*
 * Binds a layout whose only view is its root RecyclerView, passing that view to
 * RecyclerListBinding2. With no ids and no data, construction just maps one slot, clears the root
 * tag, registers the binding and marks it dirty.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerFragmentBinding2 extends RecyclerListBinding2 {
    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    /**
     * Null because no view is found by id; the single slot is the root, placed from its tag.
     */
    private static final SparseIntArray VIEW_IDS = null;
    
    private long dirtyFlags = -1;
    
    public RecyclerFragmentBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, INCLUDES, VIEW_IDS));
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
    
    private RecyclerFragmentBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[0]
        );
        // recyclerView is a superclass field, so the superclass constructor must have set it
        // before this line clears the root's mapping tag.
        this.recyclerView.setTag(null);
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
