package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.PieChartView;

/**
 * Base binding for pie chart layouts: a header, a title, a total, a legend, a message and the
 * PieChartView.
 */
public abstract class PieChartBinding extends ViewDataBinding {
    public final View chartHeaderView;
    public final TextView chartTitle;
    public final PieChartView pieChart;
    public final LinearLayout pieChartLegend;
    public final TextView pieChartMessage;
    public final TextView totalValue;

    /**
     * Subclasses pass views by position. Swapping two of the TextView or View arguments still
     * compiles but binds the wrong views.
     */
    protected PieChartBinding(Object _bindingComponent, View _root, int _localFieldCount, View chartHeaderDivider, View chartHeaderView, TextView chartTitle, TextView totalValue, LinearLayout pieChartLegend, TextView pieChartMessage, RelativeLayout pieChartView, PieChartView pieChart) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chartHeaderView = chartHeaderView;
        this.chartTitle = chartTitle;
        this.totalValue = totalValue;
        this.pieChartLegend = pieChartLegend;
        this.pieChartMessage = pieChartMessage;
        this.pieChart = pieChart;
    }
}
