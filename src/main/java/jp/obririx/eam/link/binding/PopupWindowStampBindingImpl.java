/*
 * Builds the stamp popup binding from a tree rooted at a RelativeLayout. mapBindings returns ten
 * slots, and the private constructor casts nine of them into the base constructor's parameters and
 * keeps slot 0 as rootLayout. It then clears the root tag, registers the binding on root and marks
 * it dirty. mDirtyFlags is the single piece of shared state, and it is guarded by the instance
 * lock in invalidateAll, executeBindings and hasPendingBindings.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class PopupWindowStampBindingImpl extends PopupWindowStampBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Nine ids take slots 1 to 9 in the order listed, leaving slot 0 for the root.
        sViewsWithIds.put(R.id.popup_window_stamp_center_layout, 1);
        sViewsWithIds.put(R.id.popup_window_stamp_top_image, 2);
        sViewsWithIds.put(R.id.popup_window_stamp_title, 3);
        sViewsWithIds.put(R.id.popup_window_stamp_date, 4);
        sViewsWithIds.put(R.id.popup_window_stamp_description_text, 5);
        sViewsWithIds.put(R.id.popup_window_stamp_notification_layout, 6);
        sViewsWithIds.put(R.id.popup_window_stamp_notification_image, 7);
        sViewsWithIds.put(R.id.popup_window_stamp_emphasis_text, 8);
        sViewsWithIds.put(R.id.popup_window_stamp_ok_button, 9);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final android.widget.RelativeLayout rootLayout;

    public PopupWindowStampBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 10 slots, the root plus nine ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10,
            sIncludes, sViewsWithIds));
    }
    private PopupWindowStampBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Slot-to-parameter mapping: centerLayout is slot 1, dateText slot 4, descriptionText slot
        // 5 and emphasisText slot 8. notificationImage is slot 7, notificationLayout slot 6,
        // okButton slot 9, titleText slot 3 and topImage slot 2.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's data-binding tag, then setRootTag records this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets the dirty bit under the lock, and requestRebind runs after the lock is
            // released.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view values are set, so a rebind only clears the pending state.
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
        // No variable is declared for this binding, so it returns false for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
