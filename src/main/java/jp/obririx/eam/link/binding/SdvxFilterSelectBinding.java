/*
 * Builds the SDVX filter form binding from an inflated ScrollView tree. Twenty-seven ids are
 * registered, so mapBindings fills twenty-eight slots with the root at 0. The private constructor
 * casts slots 1 to 27 into the superclass arguments and keeps the root for itself. The map, the
 * slot count and the constructor's indexes describe the same layout and have to change together.
 * No variables exist, so the pending flag is the only state the remaining methods manage.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the SDVX score filter form in a ScrollView.
 */
public class SdvxFilterSelectBinding extends FilterSelectBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 7 cover the outer linear layout, the left and right title layouts each
        // followed by its icon image, and the free word title and edit text.
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_linear_layout, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_title_layout_left, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_icon_image_left, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_title_layout_right, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_icon_image_right, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_free_word_title, 6);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_free_word_edit_text, 7);
        // From slot 8 on, each of the five filter groups (level, difficulty, clear type, grade,
        // other) takes four slots in the same order: title-and-button layout, all button, deselect
        // button, item layout. Group n, counting from 0, starts at 8 + 4n, so grade (n = 3)
        // occupies slots 20 to 23.
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_level_title_and_button_layout, 8);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_level_all, 9);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_level_deselect, 10);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_level_layout, 11);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_difficulty_title_and_button_layout, 12);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_difficulty_all, 13);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_difficulty_deselect, 14);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_difficulty_layout, 15);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_clear_type_title_and_button_layout, 16);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_clear_type_all, 17);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_clear_type_deselect, 18);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_clear_type_layout, 19);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_grade_title_and_button_layout, 20);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_grade_all, 21);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_grade_deselect, 22);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_grade_layout, 23);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_other_title_and_button_layout, 24);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_other_all, 25);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_other_deselect, 26);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_select_other_layout, 27);
    }

    private final android.widget.ScrollView rootLayout;
    private long dirtyFlags = -1;

    /**
     * Twenty-eight is one more than the highest registered slot, 27; a smaller count would leave
     * no room for the last ids.
     */
    public SdvxFilterSelectBinding(DataBindingComponent bindingComponent, View root) {
        // 28 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private SdvxFilterSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments run in alphabetical order of the id suffixes, not by slot: clear type 17,
        // 18, 19, 16; difficulty 13, 14, 15, 12; free word edit text 7 before its title 6; grade
        // 21, 22, 23, 20; the icon images 3 and 5; level; linear layout 1; other; and the title
        // layouts 2 and 4. Within each group the all, deselect and layout slots come before the
        // title-and-button slot.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[17]
                , (android.widget.Button) bindings[18]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.Button) bindings[13]
                , (android.widget.Button) bindings[14]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.EditText) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Button) bindings[21]
                , (android.widget.Button) bindings[22]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.Button) bindings[9]
                , (android.widget.Button) bindings[10]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.Button) bindings[25]
                , (android.widget.Button) bindings[26]
                , (android.widget.LinearLayout) bindings[27]
                , (android.widget.LinearLayout) bindings[24]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[4]
        );
        // Slot 0 is the ScrollView root; it is not among the superclass arguments and is kept only
        // in this field.
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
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
            return dirtyFlags != 0;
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
}
