/*
 * Exposes twenty-eight views of a statistics layout as public final fields, among them text and
 * image views, a table, a scroll view, a pie chart view with its legend, and footer and bottom
 * areas. A subclass hands the views to the constructor by position. The constructor forwards the
 * binding component, root and local field count to ViewDataBinding and then stores each view.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.PieChartView;

public abstract class StatsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TableLayout tableLayout;

    @NonNull
    public final LinearLayout summaryLayout;

    @NonNull
    public final LinearLayout detailLayout;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final ScrollView scrollView;

    /**
     * pieChart is typed as PieChartView, so callers can use that class's own methods on it without
     * a cast.
     */
    @NonNull
    public final PieChartView pieChart;

    @NonNull
    public final RelativeLayout chartLayout;

    @NonNull
    public final TextView legendText;

    @NonNull
    public final LinearLayout legendLayout;

    @NonNull
    public final TextView legendValueText;

    @NonNull
    public final TextView rankText;

    @NonNull
    public final TextView rankLabelText;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final ImageView titlePlateImage;

    /**
     * footerLayoutSecondary is a RelativeLayout and footerLayout is a LinearLayout, so they are
     * two separate views despite the shared name.
     */
    @NonNull
    public final RelativeLayout footerLayoutSecondary;

    @NonNull
    public final TextView footerTitleText;

    @NonNull
    public final TextView footerValueText;

    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final TextView bottomText;

    /**
     * Thirty-one views are passed in a fixed order. Since many neighbours share a type, such as
     * the runs of TextView and LinearLayout arguments, a caller that shifts one argument may still
     * compile but store later views under the wrong fields.
     */
    protected StatsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout headerLayout, LinearLayout headerLayoutSecondary
        , LinearLayout rootLayout, TextView titleText
        , ImageView iconImage, TableLayout tableLayout
        , LinearLayout summaryLayout, LinearLayout detailLayout
        , TextView valueText, TextView labelText
        , LinearLayout infoLayout, ImageView arrowImage
        , TextView firstText, TextView secondText
        , ScrollView scrollView, View dividerView
        , PieChartView pieChart, RelativeLayout chartLayout
        , TextView legendText, LinearLayout legendLayout
        , TextView legendValueText, TextView rankText
        , TextView rankLabelText, TextView totalText
        , LinearLayout footerLayout, ImageView footerIconImage
        , RelativeLayout footerLayoutSecondary, TextView footerTitleText
        , TextView footerValueText, RelativeLayout bottomLayout
        , TextView bottomText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.tableLayout = tableLayout;
        this.summaryLayout = summaryLayout;
        this.detailLayout = detailLayout;
        this.valueText = valueText;
        this.labelText = labelText;
        this.infoLayout = infoLayout;
        this.arrowImage = arrowImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.scrollView = scrollView;
        this.pieChart = pieChart;
        this.chartLayout = chartLayout;
        this.legendText = legendText;
        this.legendLayout = legendLayout;
        this.legendValueText = legendValueText;
        this.rankText = rankText;
        this.rankLabelText = rankLabelText;
        this.totalText = totalText;
        this.footerLayout = footerLayout;
        // The argument named footerIconImage is stored as titlePlateImage, so the constructor and
        // the field use different names for the same view.
        this.titlePlateImage = footerIconImage;
        this.footerLayoutSecondary = footerLayoutSecondary;
        this.footerTitleText = footerTitleText;
        this.footerValueText = footerValueText;
        this.bottomLayout = bottomLayout;
        this.bottomText = bottomText;
    }
}
