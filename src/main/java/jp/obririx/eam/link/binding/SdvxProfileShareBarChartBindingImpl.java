/*
 * Builds the bar chart share binding from a tree rooted at a NestedScrollView. mapBindings fills a
 * seven-slot array, and the private constructor passes slots 1 to 6 to TableLayoutBindingBase and
 * keeps the root in a private scrollView field. Construction tags the root and requests a first
 * bind, and with no variables, a rebind only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class SdvxProfileShareBarChartBindingImpl extends TableLayoutBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The difficulty and level buttons map to 1 and 2, the edit TextView to 3, the two tables to 4
     * and 5, and the empty layout to 6. Slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_bar_chart_difficulty_btn, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_bar_chart_level_btn, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_bar_chart_edit, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_bar_chart_difficulty, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_bar_chart_level, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_bar_chart_empty_layout, 6);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollView;

    public SdvxProfileShareBarChartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SdvxProfileShareBarChartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow TableLayoutBindingBase's order, not the slot numbers: 4, 1, 3, 6, 5, 2.
        // Slots 4 and 5 are both TableLayouts and slots 1 and 2 are both Buttons, so a swap
        // compiles but binds the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.TableLayout) bindings[4]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TableLayout) bindings[5]
            , (android.widget.Button) bindings[2]
            );
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the root's layout tag after mapping. setRootTag then stores this binding on the
        // root.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock and schedules executeBindings.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending stays true until executeBindings zeroes the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions, so a rebind only resets the flag.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no field changes are observed.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
