/*
 * Binds the achievement fragment layout, whose root is a ScrollView wrapping a content
 * LinearLayout, to FragmentAchievementBinding's fields. The root and its child need no extra field
 * here: they fill slots 0 and 1 and go straight into scrollView and contentLayout. The public
 * constructor sizes the array at ten. The private one casts and hands over every slot, registers
 * this binding on the root and queues a first pass that only resets the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class FragmentAchievementBindingImpl extends FragmentAchievementBinding {

    /**
     * Null because no other binding layouts are included.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Ids start at slot 2. Slots 0 and 1, the scroll view and content layout, are found by
     * mapBindings without an entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_achievement_header_layout, 2);
        sViewsWithIds.put(R.id.fragment_achievement_circle_view, 3);
        sViewsWithIds.put(R.id.fragment_achievement_button_layout, 4);
        sViewsWithIds.put(R.id.fragment_achievement_tab_detail, 5);
        sViewsWithIds.put(R.id.fragment_achievement_tab_history, 6);
        sViewsWithIds.put(R.id.fragment_achievement_detail_layout, 7);
        sViewsWithIds.put(R.id.fragment_achievement_history_layout, 8);
        sViewsWithIds.put(R.id.fragment_achievement_no_data_layout, 9);
    }

    public FragmentAchievementBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 10 slots: scroll view, content layout and the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentAchievementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, the button
        // layout is slot 4 and goes first, while the scroll view is slot 0 and goes eighth.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (jp.obririx.eam.link.views.widgets.CircleView) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the plain tags on the two views mapBindings found by tag, leaving those tags free
        // for app use.
        this.contentLayout.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pending rebind, and requestRebind then schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view depends on data, so the pass only resets the flags and hasPendingBindings turns
        // false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
