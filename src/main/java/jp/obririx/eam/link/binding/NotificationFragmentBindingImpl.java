/*
 * Builds the notification screen binding from a tree rooted at a RelativeLayout. The public
 * constructor collects seven slots with mapBindings, and the private constructor casts six of them
 * into the base fields. It keeps the root in rootLayout, clears its tag, registers the binding on
 * root and requests the first rebind. The only shared state is mDirtyFlags, which every method
 * reads or writes under the instance lock.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class NotificationFragmentBindingImpl extends NotificationFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The view pager, back button, activity text, activity icon, manage text and manage icon
        // use slots 1 to 6 in that order. Slot 0 is the root.
        sViewsWithIds.put(R.id.fragment_notification_view_pager, 1);
        sViewsWithIds.put(R.id.fragment_notification_back_button, 2);
        sViewsWithIds.put(R.id.fragment_notification_activity_text, 3);
        sViewsWithIds.put(R.id.fragment_notification_activity_new_icon_view, 4);
        sViewsWithIds.put(R.id.fragment_notification_manage_text, 5);
        sViewsWithIds.put(R.id.fragment_notification_manage_new_icon_view, 6);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final android.widget.RelativeLayout rootLayout;

    public NotificationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 7 slots, the root plus six ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7,
            sIncludes, sViewsWithIds));
    }
    private NotificationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // activityNewIconView is slot 4 and activityText slot 3. backButton is slot 2,
        // manageNewIconView slot 6, manageText slot 5 and viewPager slot 1.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[2]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Removes the inflation tag from the root RelativeLayout, then attaches this binding to
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings stays true until
        // executeBindings clears the flag.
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
        // The binding exposes no variables, so any id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
