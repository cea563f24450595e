/*
 * Builds the profile share binding from an inflated root. A static table gives each of thirty view
 * ids a slot from 1 to 30, mapBindings walks the view tree into a thirty-one-slot array with the
 * root in slot 0, and the private constructor casts each slot and passes it in the base class's
 * parameter order. The layout has no variables or observable fields, so the only state is a dirty
 * flag that invalidateAll sets while requesting a rebind and executeBindings clears.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public class JubeatProfileShareBindingImpl extends JubeatProfileShareBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot numbers here are the indexes the constructor reads back, so an entry and its
        // cast must change together. For example, the player name id maps to 10, and bindings[10]
        // is passed as the playerName argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_layout, 1);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_emblem_layout, 2);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_emblem_image_01, 3);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_emblem_image_02, 4);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_emblem_image_03, 5);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_emblem_image_04, 6);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_emblem_image_05, 7);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_player_info_layout, 8);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_player_title, 9);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_player_name, 10);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_player_id, 11);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_jubility_layout, 12);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_jubility_large, 13);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_jubility_small, 14);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_play_count_layout, 15);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_play_count_text, 16);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_fc_count_layout, 17);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_fc_count_text, 18);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_exc_count_layout, 19);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_exc_count_text, 20);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_edit, 21);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_clear_mark_layout, 22);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_clear_mark_image, 23);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_rating_layout, 24);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_rating_image, 25);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_average_layout, 26);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_average_image, 27);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_best_layout, 28);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_header_best_image, 29);
        // Slot 30 is the highest number, which is why the array size below is 31.
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_jubeat_profile_share_view_pager, 30);
    }
    // views
    @androidx.annotation.NonNull
    private final CoordinatorLayout coordinatorLayout;

    public JubeatProfileShareBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The 31 slots are index 0 for the root and 1 to 30 for the mapped ids. sIncludes is null
        // because the layout includes no other layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private JubeatProfileShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the base constructor's parameter order, not in numeric order: the edit
        // button comes first from slot 21, then the emblems from slots 3 to 7, then the emblem
        // frame from slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (androidx.viewpager.widget.ViewPager) bindings[30]
            );
        // Slot 0 is the root view itself. The cast to CoordinatorLayout means a root of any other
        // type throws a ClassCastException here.
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears any tag the root carried from the layout, and setRootTag then ties this binding
        // to the root view.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // Called last so that a rebind is requested only after every field has been set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 is the only flag used, because there are no bound expressions to track apart.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // With nothing to bind, the pass just marks the binding clean, so
                // hasPendingBindings returns false afterwards.
                mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings. The field starts at all
        // ones and invalidateAll then sets it to 1; both values are nonzero.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A local field count of 0 means no observables are watched, so this never asks for a
        // rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
