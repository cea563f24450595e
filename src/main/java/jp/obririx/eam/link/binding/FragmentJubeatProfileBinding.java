/*
 * Declares the views of a jubeat profile screen as public final fields. These include player name
 * and title texts, icon, band, emblem, crown and star images, rating, score and count rows, rank,
 * rate and grade texts with a grade image, and a PieChartView with its title and legend. They also
 * cover a detail section with value, time and date texts, and a footer area inside a ScrollView.
 * The constructor takes the views a subclass maps from the inflated layout and assigns each field
 * once. No data is bound here.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.PieChartView;

public abstract class FragmentJubeatProfileBinding extends ViewDataBinding {
    public final LinearLayout summaryLayout;
    public final LinearLayout rankLayout;
    public final TableLayout statsTable;
    public final TextView nameText;
    public final TextView titleText;
    public final ImageView iconImage;
    public final ImageView bandImage;
    public final ImageView emblemImage;
    public final ImageView crownImage;
    public final ImageView starImage;
    public final LinearLayout ratingLayout;
    public final TextView ratingText;
    public final LinearLayout scoreLayout;
    public final TextView scoreText;
    public final LinearLayout countLayout;
    public final TextView countText;
    public final TextView rankText;
    public final TextView rateText;
    public final TextView gradeText;
    public final ImageView gradeImage;
    public final RelativeLayout chartLayout;
    public final TextView chartTitleText;
    public final LinearLayout legendLayout;
    /**
     * PieChartView is a widget from this project's views package and is only referenced here, not
     * configured.
     */
    public final PieChartView chartView;
    public final LinearLayout detailLayout;
    public final TextView detailText;
    public final TextView valueText;
    public final TextView timeText;
    public final TextView dateText;
    public final LinearLayout footerLayout;
    public final ScrollView scrollView;
    public final TextView footerText;
    public final TextView footerValueText;
    public final RelativeLayout footerContainer;

    /**
     * Parameters do not follow field order. Many neighbours share a type, such as rankText,
     * rateText and gradeText, or ratingLayout, scoreLayout and countLayout. The subclass must pass
     * views in exactly this positional order, because a swap among same-typed parameters compiles
     * and silently binds the wrong view.
     */
    protected FragmentJubeatProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout summaryLayout, LinearLayout rankLayout, TableLayout statsTable,
            LinearLayout footerLayout, TextView nameText, TextView titleText,
            ImageView iconImage, ImageView bandImage, ImageView emblemImage,
            ImageView crownImage, ImageView starImage, FrameLayout frameLayout,
            LinearLayout ratingLayout, TextView ratingText, LinearLayout scoreLayout,
            TextView scoreText, LinearLayout countLayout, TextView countText,
            LinearLayout gradeLayout, TextView rankText, TextView rateText, TextView gradeText,
            ImageView gradeImage, View dummyTopView, RelativeLayout chartLayout,
            TextView chartTitleText, LinearLayout chartLegendLayout, PieChartView chartView,
            LinearLayout detailLayout, TextView detailText, TextView valueText,
            RelativeLayout linkLayout, TextView timeText, TextView dateText,
            LinearLayout footerLayout2, ScrollView scrollView, TextView footerText,
            TextView footerValueText, RelativeLayout footerContainer) {
        // Must come first: Java allows no assignment to the final fields before the super call.
        super(_bindingComponent, _root, _localFieldCount);
        this.summaryLayout = summaryLayout;
        this.rankLayout = rankLayout;
        this.statsTable = statsTable;
        this.nameText = nameText;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.bandImage = bandImage;
        this.emblemImage = emblemImage;
        this.crownImage = crownImage;
        this.starImage = starImage;
        this.ratingLayout = ratingLayout;
        this.ratingText = ratingText;
        this.scoreLayout = scoreLayout;
        this.scoreText = scoreText;
        this.countLayout = countLayout;
        this.countText = countText;
        this.rankText = rankText;
        this.rateText = rateText;
        this.gradeText = gradeText;
        this.gradeImage = gradeImage;
        this.chartLayout = chartLayout;
        this.chartTitleText = chartTitleText;
        // legendLayout is the one field filled from a parameter of another name,
        // chartLegendLayout.
        this.legendLayout = chartLegendLayout;
        this.chartView = chartView;
        this.detailLayout = detailLayout;
        this.detailText = detailText;
        this.valueText = valueText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.footerLayout = footerLayout2;
        this.scrollView = scrollView;
        this.footerText = footerText;
        this.footerValueText = footerValueText;
        this.footerContainer = footerContainer;
    }
}
