/*
 * Binds the login screen, a FrameLayout root holding 24 id-marked views, with no variables or
 * observed fields. The public constructor asks mapBindings for a 25-slot array. The private
 * constructor hands 24 of those slots to LoginBindingBase in that class's parameter order and
 * keeps slot 0 as rootLayout. The synchronized dirtyFlags is the only state: invalidateAll sets it
 * to 1 and schedules a rebind, and executeBindings returns it to 0 without touching any view.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public class LoginBinding extends LoginBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private final FrameLayout rootLayout;
    private long dirtyFlags;

    public LoginBinding(final DataBindingComponent bindingComponent, final View root) {
        // 25 slots: index 0 for the root plus ids 1 to 24 from viewsWithIds, so the count must
        // grow with each id added to the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, LoginBinding.includes, LoginBinding.viewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Called outside the lock, so the scheduled rebind does not run while this monitor is
        // held.
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing to 0 is all the work; hasPendingBindings then reports false.
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Reads dirtyFlags under the same lock invalidateAll and executeBindings() write under.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is recognized, so every call reports the variable as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Nothing is observed (localFieldCount is 0), so no field change ever requests a rebind.
        return false;
    }

    private LoginBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Arguments follow LoginBindingBase's parameter order, not slot order: for example, slot 6
        // (agreement layout) is first, slot 14 (login button) third, slot 18 (toolbar) fills the
        // toolbarLayout parameter, and slot 8 (username) is last. Each cast must match the view
        // type at its slot or construction throws ClassCastException. Swapping two of the many
        // Button slots would compile and run silently.
        super(bindingComponent, root, 0, (FrameLayout) bindings[6], (TextView) bindings[7], (Button) bindings[14], (ImageButton) bindings[19], (Button) bindings[21], (TextView) bindings[4], (Button) bindings[23], (Button) bindings[16], (Button) bindings[17], (ObservableScrollView) bindings[2], (LinearLayout) bindings[3], (View) bindings[5], (Button) bindings[22], (Button) bindings[24], (LinearLayout) bindings[20], (LinearLayout) bindings[1], (EditText) bindings[11], (Button) bindings[13], (ImageButton) bindings[12], (RelativeLayout) bindings[10], (EditText) bindings[9], (Button) bindings[15], (LinearLayout) bindings[18], (EditText) bindings[8]);
        // All bits stay set until invalidateAll below replaces them with 1.
        this.dirtyFlags = -1L;
        // Slot 0 is the root FrameLayout, kept here because the base class has no field for it.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        // Must stay after the rootLayout assignment, because it calls requestRebind().
        this.invalidateAll();
    }

    static {
        (viewsWithIds = new SparseIntArray()).put(R.id.fragment_login_loading_layout, 1);
        // Each index from 1 to 24 appears once; an index of 25 or more would fall outside the
        // array sized in the public constructor.
        LoginBinding.viewsWithIds.put(R.id.fragment_login_form_layout, 2);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_header_layout, 3);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_error_message, 4);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_header_overlay_view, 5);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_agreement_layout, 6);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_agreement_text, 7);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_username, 8);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_password, 9);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_otp_layout, 10);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_otp, 11);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_otp_help_button, 12);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_otp_animation_button, 13);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_button, 14);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_signup_button, 15);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_forget_name_link_button, 16);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_forget_pass_link_button, 17);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_toolbar, 18);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_close_button, 19);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_linear_button, 20);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_contact_button, 21);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_help_button, 22);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_eula_button, 23);
        LoginBinding.viewsWithIds.put(R.id.fragment_login_license_button, 24);
    }
}
