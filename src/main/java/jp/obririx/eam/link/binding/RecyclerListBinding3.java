/*
 * Binds a layout whose root is itself a RecyclerView and which has no other mapped views,
 * variables or observed fields. mapBindings returns a one-slot array, and the private constructor
 * passes that slot to the base class as its recycler view. The synchronized dirtyFlags is the only
 * state: invalidateAll sets it to 1 and requests a rebind, and executeBindings sets it back to 0.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerListBinding3 extends RecyclerBindingBase2 {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;

    public RecyclerListBinding3(final DataBindingComponent bindingComponent, final View root) {
        // One slot is enough because only the root (index 0) is bound and viewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, RecyclerListBinding3.includes, RecyclerListBinding3.viewsWithIds));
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
            return this.dirtyFlags != 0L;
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

    private RecyclerListBinding3(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The root doubles as the recycler view, so there is no separate root field; it is reached
        // through the inherited recyclerView.
        super(bindingComponent, root, 0, (RecyclerView) bindings[0]);
        // -1 sets every bit until invalidateAll below narrows it to 1.
        this.dirtyFlags = -1L;
        this.recyclerView.setTag((Object) null);
        this.setRootTag(root);
        // Last, so the inherited field is assigned before requestRebind() runs.
        this.invalidateAll();
    }

    static {
        // A null map means no views are found by id; only the root is bound.
        viewsWithIds = null;
    }
}
