/*
 * Binds the score filter layout: a LinearLayout root with four rows, each made of a title layout,
 * an icon, a title and a divider line. Row k (1 to 4) uses slots 4k-3 to 4k, so mapBindings needs
 * 17 slots. The private constructor regroups those slots by view type for the base class.
 * dirtyFlags, guarded by the instance lock, is set by invalidateAll, cleared by executeBindings,
 * and read by hasPendingBindings.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class ScoreFilterBinding extends ItemScoreBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public ScoreFilterBinding(final DataBindingComponent bindingComponent, final View root) {
        // 17 slots: the root at 0 plus four rows of four views at 1 through 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, ScoreFilterBinding.includes, ScoreFilterBinding.viewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // The rebind request is made after the lock is released.
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flag; no view receives a value.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False for every id, since no variables are declared.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // False because there are no observed fields to react to.
        return false;
    }

    private ScoreFilterBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[6], (ImageView) bindings[10], (ImageView) bindings[14], (View) bindings[4], (View) bindings[8], (View) bindings[12], (View) bindings[16], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[11], (TextView) bindings[15], (LinearLayout) bindings[1], (LinearLayout) bindings[5], (LinearLayout) bindings[9], (LinearLayout) bindings[13]);
        // All bits are set until invalidateAll at the end overwrites them with 1.
        this.dirtyFlags = -1L;
        // Slot 0 is the root LinearLayout, kept only here.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        // Kept after every field assignment, because it requests a rebind.
        this.invalidateAll();
    }

    static {
        (viewsWithIds = new SparseIntArray()).put(R.id.score_filter_title_layout_1, 1);
        // The fourth row's line uses the bottom id rather than a numbered one but still takes slot
        // 16, keeping the 4k pattern.
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_icon_image_1, 2);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_title_1, 3);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_layout_line_1, 4);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_title_layout_2, 5);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_icon_image_2, 6);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_title_2, 7);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_layout_line_2, 8);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_title_layout_3, 9);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_icon_image_3, 10);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_title_3, 11);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_layout_line_3, 12);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_title_layout_4, 13);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_icon_image_4, 14);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_title_4, 15);
        ScoreFilterBinding.viewsWithIds.put(R.id.score_filter_layout_line_bottom, 16);
    }
}
