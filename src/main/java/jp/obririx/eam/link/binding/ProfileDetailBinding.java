/*
 * Binds the profile detail layout, a ScrollView that holds a custom profile header, facility name
 * rows, the last played facility, a played game strip and an achievement area. The public
 * constructor has mapBindings fill nineteen slots. The private constructor passes eighteen of them
 * to the base class in its parameter order and keeps slot 0 as the root. setVariable and
 * onFieldChange accept nothing, so executeBindings has no views to update and only resets the
 * dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.originals.UserProfileHeader;

public class ProfileDetailBinding extends ProfileDetailBindingBase {

    public ProfileDetailBinding(DataBindingComponent bindingComponent, View view) {
        // Nineteen slots: the ScrollView root at index 0 and the eighteen ids registered in the
        // static block at 1 to 18. The count must grow with any added id.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 19, sIncludes, sViewsWithIds));
    }
    @Override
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Index 1 holds the custom header view, which the private constructor casts to
        // UserProfileHeader.
        sViewsWithIds.put(R.id.profile_detail_custom_view, 1);
        sViewsWithIds.put(R.id.profile_facility_list_layout, 2);
        sViewsWithIds.put(R.id.profile_facility_open_range_text, 3);
        sViewsWithIds.put(R.id.profile_facility_name_top_layout, 4);
        sViewsWithIds.put(R.id.profile_facility_name_top_text, 5);
        sViewsWithIds.put(R.id.profile_facility_name_center_layout, 6);
        sViewsWithIds.put(R.id.profile_facility_name_center_text, 7);
        sViewsWithIds.put(R.id.profile_facility_name_bottom_layout, 8);
        sViewsWithIds.put(R.id.profile_facility_name_bottom_text, 9);
        sViewsWithIds.put(R.id.profile_last_play_facility_layout, 10);
        sViewsWithIds.put(R.id.profile_last_facility_name, 11);
        sViewsWithIds.put(R.id.profile_played_game_layout, 12);
        sViewsWithIds.put(R.id.profile_ea_status_error_layout, 13);
        sViewsWithIds.put(R.id.profile_played_game_horizontal_scroll_view, 14);
        sViewsWithIds.put(R.id.profile_played_game_list_layout, 15);
        sViewsWithIds.put(R.id.profile_achievement_layout, 16);
        sViewsWithIds.put(R.id.profile_achievement_point, 17);
        sViewsWithIds.put(R.id.profile_achievement_list_layout, 18);
    }

    private ProfileDetailBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the base class's alphabetical parameter order, so the slots are read
        // out of sequence. The achievement layouts at slots 16 and 18 come first and the played
        // game list at slot 15 comes last.
        super(bindingComponent, view, 0
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[18]
            , (TextView) bindings[17]
            , (UserProfileHeader) bindings[1]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[10]
            , (HorizontalScrollView) bindings[14]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[15]
        );
        // The ScrollView root is kept privately. Its tag is cleared, then setRootTag(view) links
        // this binding to the view before invalidateAll requests the first rebind.
        this.rootLayout = (ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    private final ScrollView rootLayout;
}
