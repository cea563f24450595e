/*
 * Abstract holder for a pie chart card: a PieChartView, a legend container and several text views,
 * all passed in once by subclasses and exposed as public final fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.PieChartView;

public abstract class PieChartBinding extends ViewDataBinding {
    public final View chartArea;
    public final TextView filterButton;
    public final PieChartView pieChart;
    public final LinearLayout legendContainer;
    public final TextView titleText;
    public final TextView noDataText;

    /**
     * Arguments are stored under other names: chartHeaderView goes to chartArea, chartTitle to
     * filterButton, totalValue to noDataText and pieChartMessage to titleText. Subclasses must
     * pass views in this parameter order.
     */
    protected PieChartBinding(Object _bindingComponent, View _root, int _localFieldCount, View chartHeaderDivider, View chartHeaderView, TextView chartTitle, TextView totalValue, LinearLayout pieChartLegend, TextView pieChartMessage, RelativeLayout pieChartView, PieChartView pieChart) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chartArea = chartHeaderView;
        this.filterButton = chartTitle;
        this.noDataText = totalValue;
        this.legendContainer = pieChartLegend;
        this.titleText = pieChartMessage;
        this.pieChart = pieChart;
    }
}
