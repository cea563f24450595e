/*
 * Base binding for a pie-chart layout that keeps the click area, the empty-state text, the legend
 * layout and the PieChartView as public final fields for callers to reach directly.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.PieChartView;

public abstract class PieChartBindingBase2 extends ViewDataBinding
{
    public final View clickLayout;

    public final TextView emptyText;

    public final LinearLayout legendLayout;

    public final PieChartView pieChartView;

    /**
     * The subclass passes views it has already located in the inflated layout; after this
     * constructor the stored fields cannot change.
     */
    protected PieChartBindingBase2(final Object bindingComponent, final View view, final int localFieldCount, final View bottomDummyView, final View clickLayout, final TextView emptyText, final LinearLayout legendLayout, final View topDummyView, final PieChartView pieChartView) {
        super(bindingComponent, view, localFieldCount);
        this.clickLayout = clickLayout;
        this.emptyText = emptyText;
        this.legendLayout = legendLayout;
        this.pieChartView = pieChartView;
    }
}
