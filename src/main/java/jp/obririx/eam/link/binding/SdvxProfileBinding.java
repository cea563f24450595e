/*
 * The public constructor maps the view tree into 19 slots. The private constructor hands 18 of
 * them to the base class in that class's parameter order and keeps slot 0, the root ScrollView,
 * for itself. dirtyFlags is the single piece of state, always accessed under the instance lock: it
 * starts at all bits, becomes 1 after the constructor's invalidateAll, and 0 once executeBindings
 * has run.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binds the profile layout's 18 id-tagged views plus the root ScrollView. No variables are
 * declared and no fields are observed, so only invalidateAll ever marks it dirty.
 */
public class SdvxProfileBinding extends ProfileSummaryBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private final ScrollView rootScrollView;
    private long dirtyFlags;

    public SdvxProfileBinding(final DataBindingComponent bindingComponent, final View root) {
        // 19 slots: index 0 for the root plus ids 1 to 18 placed by the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, SdvxProfileBinding.includes, SdvxProfileBinding.viewsWithIds));
    }

    /**
     * Sets the flag under the lock, then calls requestRebind() outside it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing is all that happens; no view receives data.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until the next executeBindings.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable exists, so any id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // With zero local fields, nothing is ever observed.
        return false;
    }

    private SdvxProfileBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Order follows the base-class parameters, not the slots: the appeal card image (2) comes
        // first, the bottom (13) and center (12) layouts follow, the top layout (1) is near the
        // end, and the weekly play count (17) is last. Eleven TextView casts mean two swapped
        // TextView slots would pass the casts.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (LinearLayout) bindings[13], (LinearLayout) bindings[12], (TextView) bindings[16], (LinearLayout) bindings[18], (TextView) bindings[14], (TextView) bindings[15], (TextView) bindings[10], (TextView) bindings[6], (LinearLayout) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[11], (ImageView) bindings[8], (RelativeLayout) bindings[7], (TextView) bindings[9], (RelativeLayout) bindings[1], (TextView) bindings[17]);
        // Every bit is set until invalidateAll replaces it with 1.
        this.dirtyFlags = -1L;
        // Slot 0, the root ScrollView, has no base-class field and is kept here.
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag((Object) null);
        this.setRootTag(root);
        // Runs last, so every field is assigned before requestRebind() is called.
        this.invalidateAll();
    }

    static {
        (viewsWithIds = new SparseIntArray()).put(R.id.fragment_sdvx_profile_top_layout, 1);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_appeal_card_image, 2);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_player_info_layout, 3);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_player_name, 4);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_player_title, 5);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_player_id, 6);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_skill_plate_layout, 7);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_skill_plate_image, 8);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_skill_text, 9);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_official_website_text, 10);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_share_text, 11);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_center_layout, 12);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_bottom_layout, 13);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_last_play_date, 14);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_last_play_facility_name, 15);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_daily_play_count, 16);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_weekly_play_count, 17);
        SdvxProfileBinding.viewsWithIds.put(R.id.fragment_sdvx_profile_empty_layout, 18);
    }
}
