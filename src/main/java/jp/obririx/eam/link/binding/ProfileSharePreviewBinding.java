/*
 * Binds a profile share preview layout, whose root is a ScrollView, and hands its views to
 * StatsBinding. The public constructor has mapBindings collect the root and thirty id-mapped
 * views, among them images, text views, a pie chart view, a table layout and their containers, and
 * the private constructor casts each slot to its view type and passes them up in the superclass's
 * parameter order. It then clears a marker tag, tags the root with this binding and invalidates
 * it; with no variables or observed fields, a rebind only resets the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class ProfileSharePreviewBinding extends StatsBinding {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings resolves no
     * include tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Nonzero means a rebind is pending; it starts at -1, is set to 1 by invalidateAll and returns
     * to 0 in executeBindings.
     */
    private long dirtyFlags = -1L;

    static {
        // Each id gets a distinct slot from 1 to 30; slot 0 stays free for the root view.
        sViewsWithIds.put(R.id.fragment_sdvx_profile_preview_current_layout, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_header_logo_image, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_top_layout, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_appeal_card_image, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_preview_player_info_layout, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_player_name, 6);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_player_title, 7);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_player_id, 8);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_skill_plate_layout, 9);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_skill_plate_image, 10);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_skill_text, 11);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_vol_force, 12);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_preview_right_value_text_layout, 13);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_plays_num, 14);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_preview_title_text, 15);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_pie_chart_layout, 16);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_pie_chart, 17);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_pie_empty_text, 18);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_pie_legend_linear_layout, 19);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_pie_bottom_dummy_view, 20);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_bar_chart_layout, 21);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_bar_chart, 22);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_bar_chart_empty_layout, 23);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_ranking, 24);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_filter_layout, 25);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_level_key, 26);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_level_value, 27);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_slash_view, 28);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_difficulty_key, 29);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_preview_difficulty_value, 30);
    }

    public ProfileSharePreviewBinding(DataBindingComponent bindingComponent,
            View root) {
        // The array has 31 slots, one more than the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    /**
     * The flag is set under the lock, and requestRebind is called after it, which schedules
     * executeBindings to run later.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return (dirtyFlags != 0);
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

    private ProfileSharePreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow slots, not argument positions: the ScrollView at slot 0 is the fifteenth
        // argument and the image at slot 2 the twelfth, so changing sViewsWithIds or the parameter
        // list means updating both sides together.
        super(bindingComponent, root, 0,
                (android.widget.LinearLayout) bindings[1],
                (android.widget.LinearLayout) bindings[5],
                (android.widget.LinearLayout) bindings[13],
                (android.widget.TextView) bindings[15],
                (android.widget.ImageView) bindings[4],
                (android.widget.TableLayout) bindings[22],
                (android.widget.LinearLayout) bindings[23],
                (android.widget.LinearLayout) bindings[21],
                (android.widget.TextView) bindings[29],
                (android.widget.TextView) bindings[30],
                (android.widget.LinearLayout) bindings[25],
                (android.widget.ImageView) bindings[2],
                (android.widget.TextView) bindings[26],
                (android.widget.TextView) bindings[27],
                (android.widget.ScrollView) bindings[0],
                (android.view.View) bindings[20],
                (jp.obririx.eam.link.views.widgets.PieChartView) bindings[17],
                (android.widget.RelativeLayout) bindings[16],
                (android.widget.TextView) bindings[18],
                (android.widget.LinearLayout) bindings[19],
                (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[6],
                (android.widget.TextView) bindings[7],
                (android.widget.TextView) bindings[14],
                (android.widget.LinearLayout) bindings[24],
                (android.widget.ImageView) bindings[10],
                (android.widget.RelativeLayout) bindings[9],
                (android.widget.TextView) bindings[11],
                (android.widget.TextView) bindings[28],
                (android.widget.RelativeLayout) bindings[3],
                (android.widget.TextView) bindings[12]);
        // Clears the marker tag that the generated layout left on the view for mapBindings;
        // scrollView is inherited from StatsBinding.
        this.scrollView.setTag(null);
        // setRootTag stores this binding on the root so the library can return it for that view,
        // and invalidateAll then schedules the first rebind.
        setRootTag(root);
        invalidateAll();
    }

}
