/*
 * Binds a stamp history list layout whose root is a FrameLayout, handing a LinearLayout and a
 * RecyclerView found by id to ContainerListBinding. The private constructor receives the views
 * that mapBindings collected, clears the root's marker tag, tags the root with this binding and
 * invalidates it. With no variables or observed fields, executeBindings only clears the dirty flag
 * that invalidateAll set.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class StampHistoryListBinding extends ContainerListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_stamp_history_list_empty_layout, 1);
        sViewsWithIds.put(R.id.fragment_stamp_history_list_recycler_view, 2);
    }

    private final android.widget.FrameLayout rootLayout;
    /**
     * Nonzero while a rebind is pending; invalidateAll sets 1 and executeBindings resets 0.
     */
    private long dirtyFlags = -1;

    public StampHistoryListBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: slot 0 is the root FrameLayout, slot 1 the LinearLayout and slot 2 the
        // RecyclerView, as numbered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private StampHistoryListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
}
