/*
 * Binds the jubeat profile share filter panel to FilterPanelBinding. The panel has a mode section,
 * left and right title tabs, three display-count buttons, level and difficulty spinner pairs, and
 * an all-difficulty add button. The public constructor collects 20 views with mapBindings, and the
 * private one casts each slot into the superclass constructor and keeps the ScrollView root for
 * itself. A dirty flag guarded by the instance lock is the only state: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reads it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class JubeatProfileShareFilterBinding extends FilterPanelBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot map; slots 1 to 19 are views and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * The private constructor assigns this once super returns.
     */
    private long mDirtyFlags;
    private final ScrollView scrollView;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_mode_title, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_mode_button_layout, 2);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_title_layout_left, 3);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_title_text_left, 4);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_title_layout_right, 5);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_title_text_right, 6);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_profile_title, 7);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_display_play_count_button, 8);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_display_full_combo_count_button, 9);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_display_excellent_count_button, 10);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_level_title, 11);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_level_layout, 12);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_level_left_spinner, 13);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_level_right_spinner, 14);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_difficulty_title, 15);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_difficulty_layout, 16);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_difficulty_left_spinner, 17);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_difficulty_right_spinner, 18);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_filter_difficulty_all_add_button, 19);
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // requestRebind queues executeBindings, which resets the flag to 0.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so resetting the flag completes the rebind.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            // Any non-zero value, including the initial -1, counts as pending.
            if (this.mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no change is ever reported.
        return false;
    }

    public JubeatProfileShareFilterBinding(DataBindingComponent bindingComponent, View root) {
        // 20 is the 19 mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private JubeatProfileShareFilterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order; for example, bindings[19], the
        // all-add button, comes first, while slot 1, the mode title, comes fourteenth.
        super(bindingComponent, root, 0, (Button) bindings[19], (LinearLayout) bindings[16], (Spinner) bindings[17], (Spinner) bindings[18], (TextView) bindings[15], (Button) bindings[10], (Button) bindings[9], (Button) bindings[8], (LinearLayout) bindings[12], (Spinner) bindings[13], (Spinner) bindings[14], (TextView) bindings[11], (LinearLayout) bindings[2], (TextView) bindings[1], (TextView) bindings[7], (RelativeLayout) bindings[3], (RelativeLayout) bindings[5], (TextView) bindings[4], (TextView) bindings[6]);
        // The field has no initializer, so it is set here after super returns; invalidateAll below
        // replaces it with 1.
        this.mDirtyFlags = -1;
        this.scrollView = (ScrollView) bindings[0];
        // Clears the root's tag; setRootTag then records this binding on root.
        this.scrollView.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and queues the first rebind.
        invalidateAll();
    }
}
