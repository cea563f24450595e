/*
 * Draws one table of animated horizontal bars, either the difficulty chart or the music level
 * chart depending on the chartKey argument. The parent calls updateData with a list of chart
 * items. updateData clears the table and, through getSdvxScreen(), turns the list into display
 * items using the cached difficulty or level selection, then adds one row per item. Each row's
 * gauge animation starts after the row is first laid out, with a delay that grows by 50 per row.
 * Only the difficulty chart ends with two summary rows built from running totals gathered in the
 * same loop.
 */
package jp.obririx.eam.link.profileshare;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentTableLayoutBinding;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.IntKeys;
import jp.obririx.eam.link.util.TextHelper;

public class SdvxAggregateBarChartFragment extends NavigationFragment {

    private FragmentTableLayoutBinding binding;
    /**
     * Read from the arguments in onCreate; only "difficulty" selects the difficulty layout and
     * summaries, and any other value, including null, gives the music level chart.
     */
    private String chartKey = null;

    /**
     * Selections fetched from getSdvxScreen on the first updateData and reused by every later
     * call.
     */
    private List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> musicLevelData = null;
    private List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultyData = null;

    private void addSummaryRow(String text, double count, double originalCount, double total, int color, int colorFill, GradientDrawable back, long delay) {
        // Summary items carry value -1 and always use the difficulty row layout.
        final SdvxUserScoreModel.ChartItem summary = new SdvxUserScoreModel.ChartItem(-1, text, color, colorFill, count, originalCount, total);
        addRow(summary, back, delay, false, true);
    }

    /**
     * Inflates a row from the layout that matches isDifficulty, fills in its title, score and
     * gauge, appends it to the table and starts its animation once measured. buildRows sets
     * showDummy only for the first row, which shows that row's two dummy views.
     */
    private void addRow(final SdvxUserScoreModel.ChartItem item, GradientDrawable back, long delay, boolean showDummy, final boolean isDifficulty) {
        TableRow row;
        View dummy;
        TextView title;
        View dummy2;
        final View base;
        final View gauge;
        TextView text1;
        TextView text2;

        if (isDifficulty) {
            row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.table_row_aggregate_bar_chart_difficulty,
                    (ViewGroup) this.binding.getRoot(), false);
            dummy = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title_dummy);
            title = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title);
            dummy2 = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge_dummy);
            base = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_base_view);
            gauge = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge);
            text1 = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text);
            text2 = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text_no_align_end);
        } else {
            row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.table_row_aggregate_bar_chart_music_level,
                    (ViewGroup) this.binding.getRoot(), false);
            dummy = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title_dummy);
            title = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title);
            dummy2 = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge_dummy);
            base = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_base_view);
            gauge = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge);
            text1 = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text);
            text2 = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text_no_align_end);
        }

        if (showDummy) {
            dummy.setVisibility(View.VISIBLE);
            dummy2.setVisibility(View.VISIBLE);
        } else {
            dummy.setVisibility(View.GONE);
            dummy2.setVisibility(View.GONE);
        }

        title.setText(item.text);
        // The title starts fully transparent and is passed to animateValue along with the gauge
        // and both score texts.
        title.setAlpha(0);
        // ratioExtra is truncated toward zero, so 1234.9 becomes 1234; a score of 0 or below hides
        // both score texts instead of setting them.
        final int score = (int) item.ratioExtra;
        final String formattedScore = TextHelper.formatThousands(score);
        if (score > 0) {
            text1.setText(formattedScore);
            text2.setText(formattedScore);
        } else {
            text1.setVisibility(View.INVISIBLE);
            text2.setVisibility(View.INVISIBLE);
        }
        // A supplied drawable is used as given; otherwise each row gets a solid fill of item.color
        // with a 1px stroke of item.colorFill.
        if (back != null) {
            gauge.setBackground(back);
        } else {
            final GradientDrawable backDrawable = new GradientDrawable();
            backDrawable.setColor(item.color);
            backDrawable.setStroke(1, item.colorFill);
            gauge.setBackground(backDrawable);
        }
        this.binding.tableLayout.addView(row);

        // Animate the gauge once the row has been measured
        base.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the animation starts only once, on the first
                // layout pass; before measuring, width and height would be 0.
                base.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int barWidth = base.getWidth();
                final int s = base.getHeight();
                getSdvxScreen().animateValue(gauge, title, text1, text2, item.ratioExtra, barWidth, s, delay);
            }
        });
    }

    private void buildRows(List<SdvxUserScoreModel.ChartItem> items, boolean isDifficulty) {
        double count1 = 0.0;
        double originalCount1 = 0.0;
        double total1 = 0.0;
        double originalCount2 = 0.0;
        String text = "";
        int rowIndex = 0;
        long delay = 0;

        List<SdvxUserScoreModel.ChartItem> list;
        if (isDifficulty) {
            list = getSdvxScreen().buildDifficultyItems(this.difficultyData, items);
        } else {
            list = getSdvxScreen().buildMusicLevelItems(this.musicLevelData, items);
        }

        for (final SdvxUserScoreModel.ChartItem item : list) {
            // The delay is the row index times 50, so the first three rows get 0, 50 and 100.
            // After the loop it holds the last row's value, which the summaries extend by 50 and
            // by 100.
            delay = (rowIndex * 50L);
            addRow(item, null, delay, (rowIndex == 0), isDifficulty);
            ++rowIndex;
            // The text of the item with value 2 (the last one, if several) becomes the label of
            // the first summary.
            if (item.value == 2) {
                text = item.text;
            }
            if (item.value >= 2) {
                count1 += item.ratio;
                originalCount1 += item.ratioAlt;
            }
            total1 += item.ratio;
            originalCount2 += item.ratioAlt;
        }
        // Music level charts get no summary rows.
        if (!isDifficulty) {
            return;
        }
        // Summary rows: items from value 2 upward, then all items
        final GradientDrawable back2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, IntKeys.keys);
        // Example: items with value 1, 2, 3, ratio 3, 2, 1 and ratioAlt 30, 40, 25 give count1 3
        // and originalCount1 65, so this row's total is 65/3. The second row uses total1 6 and
        // originalCount2 95, giving 95/6.
        addSummaryRow(text + getString(R.string.sdvx_aggregate_average_item_more), count1, originalCount1, originalCount1 / count1,
                0, 0, back2, delay + 50);
        // Because no drawable is passed, addRow builds a solid gauge from colour 0x33FFFFFF and
        // stroke -1, which is 0xFFFFFFFF.
        addSummaryRow(getString(R.string.sdvx_aggregate_average_item_all), total1, originalCount2, originalCount2 / total1,
                0x33FFFFFF, -1, null, delay + 100);
    }

    public void updateData(List<SdvxUserScoreModel.ChartItem> list) {
        // Selections are cached even before the view exists, so only the drawing is skipped in
        // that case.
        if (this.musicLevelData == null) {
            this.musicLevelData = getSdvxScreen().getLevelSelection();
        }
        if (this.difficultyData == null) {
            this.difficultyData = getSdvxScreen().getDifficultySelection();
        }
        if (this.binding == null) {
            return;
        }
        // Clearing first makes each call replace the previous rows rather than append to them.
        if (this.binding.tableLayout.getChildCount() > 0) {
            this.binding.tableLayout.removeAllViews();
        }
        // A null or empty list shows contentLayout in place of any rows.
        if (list == null || list.isEmpty()) {
            this.binding.contentLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.binding.contentLayout.setVisibility(View.GONE);

        buildRows(list, "difficulty".equals(this.chartKey));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.chartKey = getArguments().getString("arg_sdvx_bar_chart_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_aggregate_bar_chart, container, false);

        return this.binding.getRoot();
    }
}
