/*
 * Concrete binding for the follow screen layout: the public constructor has mapBindings collect
 * the root FrameLayout and three id-mapped views, and the private constructor casts them into the
 * fields of HomeFollowBinding. The layout declares no variables and no observed fields, so
 * invalidateAll only sets a dirty flag and schedules a rebind, and executeBindings just clears
 * that flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class HomeFollowBindingImpl extends HomeFollowBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_home_follow_logout_layout, 1);
        sViewsWithIds.put(R.id.fragment_home_follow_login_button, 2);
        sViewsWithIds.put(R.id.fragment_home_follow_recycler_view, 3);
    }

    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    public HomeFollowBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 for the root, and 1 to 3 for the views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private HomeFollowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameter order: slot 2 is the Button, slot 1
        // the LinearLayout and slot 3 the RecyclerView.
        super(bindingComponent, root, 0, (Button) bindings[2], (LinearLayout) bindings[1], (RecyclerView) bindings[3]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.setRootTag(root);
        this.invalidateAll();
    }
}
