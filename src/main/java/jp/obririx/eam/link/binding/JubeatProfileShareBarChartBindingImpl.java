/*
 * Builds the bar-chart share binding from an inflated tree whose root is a NestedScrollView. The
 * public constructor collects all eight views through mapBindings, and the private constructor
 * casts them into the base fields. It then clears the root's inflation tag, registers this binding
 * on root and marks it dirty. mDirtyFlags is the only state, and it is read and written under the
 * instance lock by invalidateAll, executeBindings and hasPendingBindings.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class JubeatProfileShareBarChartBindingImpl extends JubeatProfileShareBarChartBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 to 7 in the order listed, and slot 0 is the root NestedScrollView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_bar_chart_title, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_bar_chart_header_difficulty, 2);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_bar_chart_header_music_level, 3);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_bar_chart_edit, 4);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_bar_chart_difficulty_layout, 5);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_bar_chart_music_level_layout, 6);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_bar_chart_empty_layout, 7);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final androidx.core.widget.NestedScrollView rootScrollView;

    public JubeatProfileShareBarChartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for 8 slots, the root plus seven ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8,
            sIncludes, sViewsWithIds));
    }
    private JubeatProfileShareBarChartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Slot-to-field mapping: difficultyLayout is slot 5, editText slot 4 and emptyLayout slot
        // 7. headerDifficultyButton is slot 2, headerMusicLevelButton slot 3, musicLevelLayout
        // slot 6 and titleText slot 1. Each cast must match the widget type declared for that id.
        super(bindingComponent, root, 0
            , (android.widget.TableLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.TableLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        // Drops the data-binding tag from the root view before setRootTag stores this binding on
        // it.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then calls requestRebind outside the lock to
     * schedule executeBindings.
     */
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

    /**
     * No binding variable is accepted, so every id is reported as not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
