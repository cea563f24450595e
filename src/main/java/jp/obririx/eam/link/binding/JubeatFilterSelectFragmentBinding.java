/*
 * Maps a large filter form, held in a ScrollView, into VoteEditFormBinding: a free-word text
 * field, rows of all/deselect buttons with their layouts for level, difficulty, clear mark,
 * rating, other, target music and version, two spinners with a reset button for music rate, and
 * left/right title views. The public constructor asks mapBindings for 47 slots, and the private
 * one casts slot 0 to the ScrollView and hands the other 46 to the superclass in its parameter
 * order. Nothing is bound to data, so executeBindings and hasPendingBindings only track the dirty
 * flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class JubeatFilterSelectFragmentBinding extends VoteEditFormBinding {
    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    /**
     * Gives each of the 46 ids a slot from 1 to 46 in the array mapBindings builds; slot 0 is
     * reserved for the root. Any id added here needs a slot below the count passed in the public
     * constructor.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_linear_layout, 1);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_free_word_title, 2);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_free_word_edit_layout, 3);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_free_word_edit_text, 4);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_level_title_and_button_layout, 5);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_level_all, 6);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_level_deselect, 7);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_level_layout, 8);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_difficulty_title_and_button_layout, 9);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_difficulty_all, 10);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_difficulty_deselect, 11);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_difficulty_layout, 12);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_dummy_layout, 13);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_mode_title, 14);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_dummy_view1, 15);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_mode_button_layout, 16);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_title_layout_left, 17);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_title_text_left, 18);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_title_layout_right, 19);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_title_text_right, 20);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_clear_mark_title_and_button_layout, 21);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_clear_mark_all, 22);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_clear_mark_deselect, 23);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_clear_mark_layout, 24);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_rating_title_and_button_layout, 25);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_rating_all, 26);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_rating_deselect, 27);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_rating_layout, 28);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_music_rate_title_and_button_layout, 29);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_music_rate_reset, 30);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_music_rate_button_layout, 31);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_music_rate_left_spinner, 32);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_music_rate_right_spinner, 33);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_other_title_and_button_layout, 34);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_other_all, 35);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_other_deselect, 36);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_other_layout, 37);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_dummy_view2, 38);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_target_music_title_and_button_layout, 39);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_target_music_all, 40);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_target_music_deselect, 41);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_target_music_layout, 42);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_version_title_and_button_layout, 43);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_version_all, 44);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_version_deselect, 45);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_jubeat_filter_select_version_layout, 46);
    }
    
    private final ScrollView scrollView;
    
    /**
     * -1 makes hasPendingBindings true until executeBindings first runs. After that, only
     * invalidateAll sets it again.
     */
    private long dirtyFlags = -1;
    
    public JubeatFilterSelectFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 47 is one more than the highest slot in VIEW_IDS (46), so every listed id and the root
        // at slot 0 fit in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 47, INCLUDES, VIEW_IDS));
    }
    
    /**
     * Marks the whole binding stale and asks for a rebind; the flag is written under the lock, and
     * requestRebind is called after the lock is released.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        // No expressions are bound, so a pass only resets the flag under the same lock invalidateAll
        // uses.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
    
    /**
     * Reads the flag under the same lock the writers use; for example, right after construction it
     * is 1 from invalidateAll, so this returns true until a rebind pass sets it to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Receives the slot array from mapBindings; each cast below throws ClassCastException if the
     * view found for that slot is not of the stated type, so a change of widget type in the layout
     * must be mirrored here.
     */
    private JubeatFilterSelectFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow VoteEditFormBinding's parameter order, not slot order: they open with
        // the clear-mark all, deselect and layout views (slots 22, 23, 24) and their
        // title-and-button row (21), then difficulty 10, 11, 12 and 9. Swapping two arguments of
        // the same type still compiles but wires views to the wrong fields.
        super(bindingComponent, root, 0
                , (Button) bindings[22]
                , (Button) bindings[23]
                , (LinearLayout) bindings[24]
                , (RelativeLayout) bindings[21]
                , (Button) bindings[10]
                , (Button) bindings[11]
                , (LinearLayout) bindings[12]
                , (RelativeLayout) bindings[9]
                , (LinearLayout) bindings[13]
                , (View) bindings[15]
                , (View) bindings[38]
                , (LinearLayout) bindings[3]
                , (EditText) bindings[4]
                , (TextView) bindings[2]
                , (Button) bindings[6]
                , (Button) bindings[7]
                , (LinearLayout) bindings[8]
                , (RelativeLayout) bindings[5]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[16]
                , (RelativeLayout) bindings[14]
                , (LinearLayout) bindings[31]
                , (Spinner) bindings[32]
                , (Button) bindings[30]
                , (Spinner) bindings[33]
                , (RelativeLayout) bindings[29]
                , (Button) bindings[35]
                , (Button) bindings[36]
                , (LinearLayout) bindings[37]
                , (RelativeLayout) bindings[34]
                , (Button) bindings[26]
                , (Button) bindings[27]
                , (LinearLayout) bindings[28]
                , (RelativeLayout) bindings[25]
                , (Button) bindings[40]
                , (Button) bindings[41]
                , (LinearLayout) bindings[42]
                , (RelativeLayout) bindings[39]
                , (RelativeLayout) bindings[17]
                , (RelativeLayout) bindings[19]
                , (TextView) bindings[18]
                , (TextView) bindings[20]
                , (Button) bindings[44]
                , (Button) bindings[45]
                , (LinearLayout) bindings[46]
                , (RelativeLayout) bindings[43]
        );
        // The root ScrollView, slot 0, is kept here rather than in the superclass.
        this.scrollView = (ScrollView) bindings[0];
        // Clears the tag by which mapBindings placed the root in slot 0, since slot 0 has no
        // VIEW_IDS entry.
        this.scrollView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // Runs last so every field is assigned before the first rebind is requested.
        invalidateAll();
    }
    
    /**
     * No variables are declared for this layout, so every id is refused with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * The superclass is told there are 0 local fields, so no observable is registered and this
     * never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
