package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ScorePieChartLegendBinding;

/**
 * One legend row under a pie chart, with one or two cells. Each cell shows its slice colour, its
 * label, and either its share in percent or its count; setDisplayText switches every cell of the
 * row between the two.
 */
public class ScorePieChartView extends LinearLayout {

    private ScorePieChartLegendBinding binding;

    /**
     * False until a second cell is set, so a one-cell row keeps its right side hidden when the
     * display text is switched.
     */
    private boolean hasRightCell = false;

    public ScorePieChartView(Context context) {
        this(context, null);
    }

    public ScorePieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScorePieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBinding(context);
    }

    private void initBinding(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated layout becomes a child of this view.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.view_row_score_aggregate_pie_chart, this, true);
    }

    /**
     * Fills the left cell. weight is the share in percent as text, value the count. With
     * singleCell the right cell is hidden; otherwise it is left as it is.
     */
    public void applyScore(int color, String label, String weight, int value, boolean displayNumber, boolean singleCell) {
        binding.headerView.setBackgroundColor(color);
        binding.thirdLabel.setText(label);
        binding.firstLabel.setText(weight + "%");
        binding.titleText.setText(String.valueOf(value));
        if (singleCell) {
            hasRightCell = false;
        }
        setDisplayText(displayNumber);
    }

    /**
     * A row with one cell.
     */
    public void setScore(int color, String label, String weight, int value, boolean displayNumber) {
        applyScore(color, label, weight, value, displayNumber, true);
    }

    /**
     * A row with two cells: the first values go left, the second right.
     */
    public void setScores(int color1, String label1, String weight1, int value1,
                          int color2, String label2, String weight2, int value2, boolean displayNumber) {
        binding.footerView.setBackgroundColor(color2);
        binding.fourthLabel.setText(label2);
        binding.secondLabel.setText(weight2 + "%");
        binding.subtitleText.setText(String.valueOf(value2));
        hasRightCell = true;
        applyScore(color1, label1, weight1, value1, displayNumber, false);
    }

    /**
     * true shows the counts, false the percentages.
     */
    public void setDisplayText(boolean displayNumber) {
        binding.firstLabel.setVisibility(displayNumber ? View.GONE : View.VISIBLE);
        binding.titleText.setVisibility(displayNumber ? View.VISIBLE : View.GONE);

        int right = hasRightCell ? View.VISIBLE : View.GONE;
        binding.contentLayout.setVisibility(right);
        binding.footerView.setVisibility(right);
        binding.fourthLabel.setVisibility(right);
        binding.secondLabel.setVisibility(hasRightCell && !displayNumber ? View.VISIBLE : View.GONE);
        binding.subtitleText.setVisibility(hasRightCell && displayNumber ? View.VISIBLE : View.GONE);
    }
}
