/*
 * Maps a profile screen rooted in a CoordinatorLayout into UserProfileBinding, covering an app
 * bar, a UserProfileHeader, tab buttons, a ViewPager and an error layout with text and a button.
 * Twenty-one slots are mapped; the private constructor casts twenty of them into the superclass,
 * keeps the root itself, and clears tags on the root and on the inherited headerLayout before it
 * registers the binding and marks it dirty. No data is bound, so the dirty flag alone decides
 * whether a rebind is pending.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import jp.obririx.eam.link.views.originals.UserProfileHeader;

public class ProfileFragmentBinding extends UserProfileBinding {
    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    /**
     * VIEW_IDS starts at slot 2: slot 0 is the root and slot 1 has no id entry, so mapBindings
     * fills both from view tags rather than from this table.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_header_app_bar, 2);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_custom_view, 3);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_self_introduction_text, 4);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_display_continuation, 5);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_tab_button_layout, 6);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_timeline_left_button, 7);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_timeline_center_button, 8);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_timeline_right_button, 9);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_tag_select_layout, 10);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_narrowing_down_timeline_title, 11);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_profile_view_pager, 12);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_header_toolbar_background_layout, 13);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_header_nickname_text, 14);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_header_official_text, 15);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_header_description_text, 16);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_post_button, 17);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_error_layout, 18);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_error_text, 19);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.profile_error_button, 20);
    }
    
    private final CoordinatorLayout coordinatorLayout;
    
    private long dirtyFlags = -1;
    
    public ProfileFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root at 0, the tag-mapped view at 1, and ids at 2 through 20.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, INCLUDES, VIEW_IDS));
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
            return false;
        }
    }
    
    private ProfileFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is passed as a LinearLayout in sixth position; the other arguments follow the
        // superclass parameter order, for example slot 5 first as a Button and slot 2 second as
        // the AppBarLayout.
        super(bindingComponent, root, 0
                , (Button) bindings[5]
                , (AppBarLayout) bindings[2]
                , (TextView) bindings[11]
                , (TextView) bindings[4]
                , (FrameLayout) bindings[6]
                , (LinearLayout) bindings[1]
                , (RelativeLayout) bindings[10]
                , (Button) bindings[8]
                , (Button) bindings[7]
                , (Button) bindings[9]
                , (ViewPager) bindings[12]
                , (UserProfileHeader) bindings[3]
                , (Button) bindings[20]
                , (LinearLayout) bindings[18]
                , (TextView) bindings[19]
                , (TextView) bindings[16]
                , (TextView) bindings[14]
                , (TextView) bindings[15]
                , (LinearLayout) bindings[13]
                , (ImageButton) bindings[17]
        );
        // headerLayout is a superclass field, so this line depends on the superclass constructor
        // having set it to a non-null view.
        this.headerLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // Last step, so both tags are cleared and the root is registered before the first rebind
        // is requested.
        invalidateAll();
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
