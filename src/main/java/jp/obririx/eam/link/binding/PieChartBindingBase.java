/*
 * Holds a pie chart layout's views as public final fields: a chart area view, an empty-state text,
 * a label container and the PieChartView. Each is set once by the constructor, which forwards its
 * first three arguments to ViewDataBinding.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.PieChartView;

public abstract class PieChartBindingBase extends ViewDataBinding {
    protected PieChartBindingBase(final Object o, final View view, final int n, final View view1, final View chartBackground, final TextView emptyText, final LinearLayout chartLayout, final View view3, final PieChartView pieChart) {
        super(o, view, n);
        // The chartBackground argument is stored as chartArea, and chartLayout is stored as
        // labelContainer.
        this.chartArea = chartBackground;
        this.emptyText = emptyText;
        this.labelContainer = chartLayout;
        this.pieChart = pieChart;
    }

    public final View chartArea;
    public final TextView emptyText;
    public final LinearLayout labelContainer;
    public final PieChartView pieChart;
}
