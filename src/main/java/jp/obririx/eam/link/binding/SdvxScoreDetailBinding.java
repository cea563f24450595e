/*
 * Wires the score detail layout into the thirty-two views the ScoreDetailBinding constructor
 * takes, and keeps the ScrollView root in its own field; it has no data variables or observed
 * fields. The public constructor has mapBindings fill a thirty-three-slot array through
 * sViewsWithIds, and the private constructor casts every slot. dirtyFlags, under the instance
 * lock, records a pending rebind. invalidateAll sets it to 1 and schedules a pass, and
 * executeBindings only clears it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class SdvxScoreDetailBinding extends ScoreDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 32 come from these entries; slot 0, the root, has none and is cast to
        // ScrollView below.
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_main_layout, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_jacket_image, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_music_name, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_artist_name, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_level_and_difficulty_layout, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_level_text, 6);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_difficulty_text, 7);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_effected_and_illustrated_layout, 8);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_effected_by_text, 9);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_illustrated_by_text, 10);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_last_play_date, 11);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_score_layout, 12);
        // Score values use two slots each, a zero-fill text and the score text: 13 and 14 here,
        // and 24 and 25 for the old data.
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_score_text_zero_fill, 13);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_score_text, 14);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_grade_text, 15);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_play_text, 16);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_clear_text, 17);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_uc_text, 18);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_perfect_text, 19);
        // Slots 20 and 21 are a FrameLayout and a LinearLayout, and the superclass call passes
        // them out of order, as 21 then 22 then 20.
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_volforce_text_layout, 20);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_volforce_area, 21);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_volforce_text, 22);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_old_data_text, 23);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_old_score_text_zero_fill, 24);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_old_score_text, 25);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_old_grade_text, 26);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_old_play_text, 27);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_old_clear_text, 28);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_old_uc_text, 29);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_old_perfect_text, 30);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_copyright_button, 31);
        sViewsWithIds.put(R.id.fragment_sdvx_score_detail_empty_layout, 32);
    }

    private long dirtyFlags = -1L;
    // views
    private final ScrollView root;

    public SdvxScoreDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 33 is one past slot 32, the empty layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private SdvxScoreDetailBinding(androidx.databinding.DataBindingComponent bindingComponent,  View root,  Object[] bindings

            ) {
        // Arguments follow the superclass parameter order, not slot order. The first is slot 4,
        // the artist name text, and the old-data texts 23 to 30 arrive as 28, 23, 26, 30, 27, 25,
        // 24, 29. Any layout change must update the table, the size and this list together.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (TextView) bindings[17]
                , (TextView) bindings[31]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[9]
                , (LinearLayout) bindings[32]
                , (TextView) bindings[15]
                , (TextView) bindings[10]
                , (ImageView) bindings[2]
                , (TextView) bindings[11]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[28]
                , (TextView) bindings[23]
                , (TextView) bindings[26]
                , (TextView) bindings[30]
                , (TextView) bindings[27]
                , (TextView) bindings[25]
                , (TextView) bindings[24]
                , (TextView) bindings[29]
                , (TextView) bindings[19]
                , (TextView) bindings[16]
                , (FrameLayout) bindings[12]
                , (TextView) bindings[14]
                , (TextView) bindings[13]
                , (TextView) bindings[18]
                , (LinearLayout) bindings[21]
                , (TextView) bindings[22]
                , (FrameLayout) bindings[20]
        );

        this.root = (ScrollView) bindings[0];
        // Only the root's tag is cleared in this class; the views passed to the superclass are not
        // touched here.
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a rebind was requested and executeBindings has not run since.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist in this binding, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
