/*
 * Builds the pie-chart share binding from a tree rooted at a NestedScrollView. mapBindings yields
 * nine slots, and the private constructor casts eight into the base constructor's parameters and
 * keeps slot 0 as rootScrollView. It then clears that view's tag, registers the binding on root
 * and marks it dirty. The only changing state is mDirtyFlags, which is always accessed under the
 * instance lock.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class SdvxProfileSharePieBindingImpl extends SdvxProfileSharePieBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The top dummy view, title, edit, chart, empty text, legend, bottom dummy view and click
        // layout use slots 1 to 8. Slot 0 is the root.
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pie_chart_top_dummy_view, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pie_title, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pie_chart_edit, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pie_chart_view, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pie_chart_empty_text, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pie_chart_legend_linear_layout, 6);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pie_bottom_dummy_view, 7);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pie_chart_click_layout, 8);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final androidx.core.widget.NestedScrollView rootScrollView;

    public SdvxProfileSharePieBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 9 slots, the root plus eight ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9,
            sIncludes, sViewsWithIds));
    }
    private SdvxProfileSharePieBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // bottomDummyView is slot 7, clickLayout slot 8, editView slot 3 and emptyText slot 5.
        // legendLayout is slot 6, topDummyView slot 1, pieChartView slot 4 and title slot 2. The
        // three TextView casts would accept each other's slots, so the indices must match the
        // table exactly.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (jp.obririx.eam.link.views.widgets.PieChartView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the root scroll view's inflation tag, and setRootTag then stores this binding on
        // root.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets the one dirty bit, then requestRebind schedules a pass that clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No values are pushed to views, so a rebind only zeroes the flag.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id, because no variable is bound.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
