/*
 * Builds the notification list binding from an inflated root. The single mapped id puts the
 * recycler view in slot 1, and slot 0 holds the root, which is the SwipeRefreshLayout; both go to
 * the base class. A dirty flag, set by invalidateAll and cleared by an empty executeBindings, is
 * the only state.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public class NotificationListBindingImpl extends NotificationListBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the recycler view needs an id entry, since the swipe layout is reached as the root
        // in slot 0.
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_notification_list_recycler_view, 1);
    }

    public NotificationListBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Two slots: one for the root and one for the recycler view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NotificationListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        // The root is also the exposed swipeRefreshLayout field, so its tag is cleared through
        // that field before setRootTag ties the binding to it.
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        // Called after every field is set, so a first pass is requested and hasPendingBindings
        // stays true until executeBindings clears the flag.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0x0L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
