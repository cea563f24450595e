/*
 * Binds the SDVX aggregate pie-chart screen, whose root is a scroll view. The public constructor
 * collects seven view slots with mapBindings, and the private one passes slots 1 to 6 to
 * PieChartBindingBase and keeps slot 0 as the root. The layout has no variables or observed
 * fields, so the only binding state is one dirty flag that invalidateAll sets and executeBindings
 * clears.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.PieChartView;

public class FragmentSdvxAggregateBinding extends PieChartBindingBase
{
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps the six listed ids to slots 1 to 6; slot 0 has no entry and the constructor reads it as
     * the root scroll view.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    private long mDirtyFlags;

    private final ScrollView rootScrollView;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.fragment_sdvx_aggregate_pie_chart_top_dummy_view, 1);
        VIEWS_WITH_IDS.put(R.id.fragment_sdvx_aggregate_pie_chart_view, 2);
        VIEWS_WITH_IDS.put(R.id.fragment_sdvx_aggregate_pie_chart_empty_text, 3);
        VIEWS_WITH_IDS.put(R.id.fragment_sdvx_aggregate_pie_chart_legend_linear_layout, 4);
        VIEWS_WITH_IDS.put(R.id.fragment_sdvx_aggregate_pie_chart_bottom_dummy_view, 5);
        VIEWS_WITH_IDS.put(R.id.fragment_sdvx_aggregate_pie_chart_click_layout, 6);
    }

    public FragmentSdvxAggregateBinding(final DataBindingComponent bindingComponent, final View view) {
        // 7 is the slot count: the root plus the six listed ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, FragmentSdvxAggregateBinding.INCLUDES, FragmentSdvxAggregateBinding.VIEWS_WITH_IDS));
    }

    private FragmentSdvxAggregateBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (View)array[5], (View)array[6], (TextView)array[3], (LinearLayout)array[4], (View)array[1], (PieChartView)array[2]);
        // -1 holds only until invalidateAll, at the end of this constructor, sets the single flag
        // 1 and schedules the first pass.
        this.mDirtyFlags = -1L;
        this.rootScrollView = (ScrollView)array[0];
        this.rootScrollView.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // No view depends on data, so a pass only clears the flag, and hasPendingBindings then
        // returns false.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist, so every call is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // With localFieldCount 0 nothing is registered, so no change is ever reported.
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
}
