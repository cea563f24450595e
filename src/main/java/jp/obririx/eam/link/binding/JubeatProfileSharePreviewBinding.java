/*
 * Wires the profile share-preview layout into the thirty-nine views passed to the
 * FragmentJubeatProfileBinding constructor, with no data variables or observed fields. The public
 * constructor has mapBindings fill a thirty-nine-slot array from the inflated tree using
 * sViewsWithIds. The private constructor casts each slot into the superclass parameter of matching
 * type. dirtyFlags, guarded by the instance lock, is set by invalidateAll, which then schedules a
 * rebind, and is cleared by executeBindings; hasPendingBindings reports true while it is set.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.PieChartView;

public class JubeatProfileSharePreviewBinding extends FragmentJubeatProfileBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id maps to a fixed slot from 1 to 38; slot 0, the ScrollView, has no entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_current_layout, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_logo_image, 2);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_top_layout, 3);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_emblem_layout, 4);
        // The five emblem images take consecutive slots 5 to 9 and are passed to the superclass in
        // that same order.
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_emblem_image_01, 5);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_emblem_image_02, 6);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_emblem_image_03, 7);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_emblem_image_04, 8);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_emblem_image_05, 9);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_player_info_layout, 10);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_player_title, 11);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_player_name, 12);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_player_id, 13);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_jubility_layout, 14);
        // Jubility large and small are slots 15 and 16, but the superclass call passes the layout,
        // slot 14, between them.
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_jubility_large, 15);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_jubility_small, 16);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_play_count_layout, 17);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_play_count_text, 18);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_fc_count_layout, 19);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_fc_count_text, 20);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_exc_count_layout, 21);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_exc_count_text, 22);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_title_text, 23);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_pie_chart_layout, 24);
        // Slot 25 is cast to the app's PieChartView, so the view with this id in the layout must
        // be that class or the constructor's cast fails.
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_pie_view, 25);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_pie_empty_text, 26);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_pie_legend_linear_layout, 27);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_pie_bottom_dummy_view, 28);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_bar_chart_layout, 29);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_bar_layout, 30);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_bar_chart_empty_layout, 31);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_ranking_layout, 32);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_filter_layout, 33);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_level_key, 34);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_level_value, 35);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_slash_view, 36);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_difficulty_key, 37);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_preview_difficulty_value, 38);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 1 before a rebind
     * pass can see it.
     */
    private long dirtyFlags = -1L;

    public JubeatProfileSharePreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 39 is one past the highest slot, 38, the difficulty value text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }

    private JubeatProfileSharePreviewBinding(androidx.databinding.DataBindingComponent bindingComponent,  View root,  Object[] bindings

            ) {
        // Arguments follow the superclass parameter order, not slot order. The first is slot 31,
        // filled from the bar chart empty layout id, and the ScrollView at slot 0 comes
        // thirty-sixth. Adding or moving a view means changing the table, the size passed to
        // mapBindings and this list together.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[31]
                , (LinearLayout) bindings[29]
                , (TableLayout) bindings[30]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[37]
                , (TextView) bindings[38]
                , (ImageView) bindings[5]
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (FrameLayout) bindings[4]
                , (LinearLayout) bindings[21]
                , (TextView) bindings[22]
                , (LinearLayout) bindings[19]
                , (TextView) bindings[20]
                , (LinearLayout) bindings[33]
                , (TextView) bindings[15]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[16]
                , (TextView) bindings[34]
                , (TextView) bindings[35]
                , (ImageView) bindings[2]
                , (View) bindings[28]
                , (RelativeLayout) bindings[24]
                , (TextView) bindings[26]
                , (LinearLayout) bindings[27]
                , (PieChartView) bindings[25]
                , (LinearLayout) bindings[17]
                , (TextView) bindings[18]
                , (TextView) bindings[13]
                , (RelativeLayout) bindings[10]
                , (TextView) bindings[12]
                , (TextView) bindings[11]
                , (LinearLayout) bindings[32]
                , (ScrollView) bindings[0]
                , (TextView) bindings[36]
                , (TextView) bindings[23]
                , (RelativeLayout) bindings[3]
        );

        // Clears the tag on the view the superclass holds as scrollView; no other view's tag is
        // touched here.
        this.scrollView.setTag(null);

        setRootTag(root);
        // Runs last, so the first rebind is requested only after every view has been handed to the
        // superclass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Called outside the lock; it asks for executeBindings to run in a later pass rather than
        // binding at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist in this binding, so every variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given a local field count of 0, so no observed field can report a
        // change here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing to 0 is the whole rebind. Nothing is written to the views, and
            // hasPendingBindings turns false afterwards.
            dirtyFlags = 0;
        }
    }
}
