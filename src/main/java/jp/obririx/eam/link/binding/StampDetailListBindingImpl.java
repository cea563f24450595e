/*
 * Builds the stamp detail list binding from a tree rooted at a FrameLayout. mapBindings returns
 * two slots: the root, kept as rootLayout, and the RecyclerView, passed to the base class. The
 * constructor then clears the root tag, registers the binding on root and calls invalidateAll.
 * mDirtyFlags is the only shared state, and it is guarded by the instance lock.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class StampDetailListBindingImpl extends StampDetailListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_stamp_detail_list_recycler_view, 1);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final android.widget.FrameLayout rootLayout;

    public StampDetailListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 2 slots, the root at index 0 and the RecyclerView id at index 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2,
            sIncludes, sViewsWithIds));
    }
    private StampDetailListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Drops the root FrameLayout's inflation tag before setRootTag attaches this binding to
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Marks the binding dirty and then requests a rebind outside the lock.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a rebind only resets the flag, after which hasPendingBindings
            // reports false.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This binding has no variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
