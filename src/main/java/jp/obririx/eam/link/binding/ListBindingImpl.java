/*
 * Binds a layout whose only mapped view is its root, a RecyclerView. There is no id table, and
 * mapBindings fills a single slot that the private constructor passes to RecyclerBindingBase3.
 * Construction tags the root and requests a first bind, and with no variables each rebind just
 * clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ListBindingImpl extends RecyclerBindingBase3 {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The id table is null because no view other than the root needs a slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: index 0, the root, which must be a RecyclerView or the cast below throws.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            );
        // Clears the tag on the inherited recyclerView field. The slot-0 RecyclerView was handed
        // to super on the line above, and setRootTag then stores this binding on the root.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 and schedules executeBindings. The lock keeps the 64-bit flag write from
     * being seen half-done by executeBindings.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true after construction until executeBindings resets the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so resetting the flag is all a rebind does.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Declares no variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, because the count passed to super is 0.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
