/*
 * Builds the main screen binding, where the root view itself is the DrawerLayout at slot 0. The
 * public constructor maps the tree once through mapBindings, and the private constructor casts the
 * slots into the base fields. It then clears the root tag, registers the binding and marks it
 * dirty. mDirtyFlags is the only mutable state, and it is guarded by the instance lock in every
 * method that touches it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;

public class MainBindingImpl extends MainBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The container, toolbar and drawer menu ids take slots 1 to 3, and slot 0 is left for the
        // root.
        sViewsWithIds.put(R.id.main_container, 1);
        sViewsWithIds.put(R.id.main_toolbar, 2);
        sViewsWithIds.put(R.id.main_drawer_menu, 3);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public MainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Asks for 4 slots, the root plus three ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
            sIncludes, sViewsWithIds));
    }

    private MainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root at slot 0 fills drawerLayout, so there is no separate root field. The container
        // comes from slot 1, the menu from slot 3 and the toolbar from slot 2.
        super(bindingComponent, root, 0, (FrameLayout) bindings[1],
            (DrawerLayout) bindings[0], (RecyclerView) bindings[3],
            (CustomToolbar) bindings[2]);
        // Clears the inflation tag on the root DrawerLayout through the base field. This must run
        // after the super call, because drawerLayout is only assigned there.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Uses the same single dirty bit as the other bindings, written as 1.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to the views, so finishing a rebind just zeroes the flag.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no binding variable, so it returns false for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
