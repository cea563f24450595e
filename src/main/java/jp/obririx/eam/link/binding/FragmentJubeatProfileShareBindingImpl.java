/*
 * Binds a NestedScrollView layout built around a PieChartView. Eight id-mapped views go to
 * PieChartBinding's fields: a RelativeLayout, title, edit and empty texts, a legend LinearLayout,
 * the chart and two plain Views. The public constructor maps the tree into nine slots. The private
 * one casts them into the parent, keeps the root as rootScrollView, registers this binding on the
 * root and queues the first pass. No variables exist, so a pass only clears mDirtyFlags.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentJubeatProfileShareBindingImpl extends PieChartBinding  {

    /**
     * Null because no other binding layouts are included.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Eight ids fill slots 1 to 8. Slot 0 is the NestedScrollView root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_pie_chart_top_dummy_view, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_pie_chart_title, 2);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_pie_chart_edit, 3);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_pie_chart_view, 4);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_pie_chart_empty_text, 5);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_pie_chart_legend_linear_layout, 6);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_pie_chart_bottom_dummy_view, 7);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_pie_chart_click_layout, 8);
    }
    private final androidx.core.widget.NestedScrollView rootScrollView;

    public FragmentJubeatProfileShareBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 = the root plus the eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentJubeatProfileShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments run in the parent's parameter order: slots 7, 8, 3, 5, 6, 2, 1, 4. Slots 7 and
        // 8 are cast only to View, so any widget there passes the cast.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (jp.obririx.eam.link.views.widgets.PieChartView) bindings[4]
            );
        this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the plain tag mapBindings read to find the root.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 1 and schedules the first pass, overriding the all-ones initializer
        // that ran after super returned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings write under.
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
        // Clearing to 0 makes hasPendingBindings false until invalidateAll sets bit 0 again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
