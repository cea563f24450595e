/*
 * Renders one bar chart as table rows, with the chart chosen by the "arg_jubeat_bar_chart_key"
 * argument. setData receives statistics from the parent and combines them with the screen's
 * difficulty or music-level cache to build the row list. It then adds one row per entry, and for
 * difficulty charts appends a final row that aggregates all entries. Each row's bar is handed to
 * animateBars after the row is laid out, with the delay growing by 50 per row.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.EmptyTableBaseBinding;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.blog.JubeatUserScoreModel.DifficultyStat;
import jp.obririx.eam.link.util.TextHelper;
import androidx.databinding.DataBindingUtil;

public class BarChartFragment extends NavigationFragment {

    private EmptyTableBaseBinding binding;
    /**
     * This stays null when no arguments were supplied. Only the exact string "difficulty" selects
     * difficulty rows, so null or any other value produces music-level rows.
     */
    private String chartKey = null;
    private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevels;
    private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_aggregate_bar_chart, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            chartKey = getArguments().getString("arg_jubeat_bar_chart_key");
        }
    }

    public void setData(List<DifficultyStat> dataList) {
        // lazy initialize
        if (musicLevels == null) {
            // The caches are fetched on the first call, even before the binding check, and later
            // calls reuse these references without asking the screen again.
            musicLevels = getJubeatScreen().getMusicLevelCache();
        }
        if (difficulties == null) {
            difficulties = getJubeatScreen().getDifficultyCache();
        }

        if (binding == null) {
            return;
        }

        // Previous rows are removed so that a reload, such as after a mode switch, replaces the
        // chart instead of appending to it.
        if (binding.tableLayout.getChildCount() > 0) {
            binding.tableLayout.removeAllViews();
        }

        // Null or empty input shows the empty layout and leaves the table with no rows.
        if (dataList == null || dataList.isEmpty()) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        binding.emptyLayout.setVisibility(View.GONE);

        boolean isDifficulty = "difficulty".equals(chartKey);
        populateRows(dataList, isDifficulty);
    }

    // -------------------------------------------------------------------------

    private void populateRows(List<DifficultyStat> dataList, boolean isDifficulty) {
        long delay = 0;
        double total = 0;
        double weightedSum = 0;
        // Rows come from this built list rather than directly from dataList, so the number of rows
        // is decided by the screen's build methods.
        List<DifficultyStat> list = (isDifficulty) ? getJubeatScreen().buildDifficultyStats(difficulties, dataList) : getJubeatScreen().buildMusicLevelStats(musicLevels, dataList);
        int i = 0;
        for (final DifficultyStat stat : list) {
            // Delays run 0, 50, 100 and so on by index, and only index 0 is flagged as the first
            // row.
            delay = i * 50L;
            addBarRow(stat, null, delay, (i == 0), isDifficulty);
            i++;

            total += stat.total;
            weightedSum += stat.weightedSum;
        }

        if (isDifficulty) {
            // The total row comes 50 after the last bar; for example, three rows at 0, 50 and 100
            // put the total at 150. If the built list is empty, total is 0 and the double division
            // yields NaN rather than throwing.
            delay += 50L;
            double average = weightedSum / total;
            // The aggregate value is the weighted mean weightedSum / total; for example, a
            // weightedSum of 1,800,000 over a total of 2 gives 900,000. Its label comes from a
            // string resource, and it uses a translucent white fill with an opaque white stroke.
            DifficultyStat averageStat = new DifficultyStat(-1, getString(R.string.jubeat_aggregate_average_item_all), 0x33FFFFFF, 0xFFFFFFFF, total, weightedSum, average);
            addBarRow(averageStat, null, delay, false, true);
        }
    }

    private void addBarRow(final DifficultyStat stat, GradientDrawable dr, long delay, boolean isFirstItem, boolean isDifficulty) {
        TableRow tableRow;
        if (isDifficulty) {
            // The row is inflated with the root supplying layout parameters but not attached;
            // addView attaches it to tableLayout further down.
            tableRow = (TableRow) getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.table_row_aggregate_bar_chart_difficulty, (ViewGroup) binding.getRoot(), false);
        } else {
            tableRow = (TableRow) getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.table_row_aggregate_bar_chart_music_level, (ViewGroup) binding.getRoot(), false);
        }

        View titleDummy;
        TextView title;
        View barDummy;
        View base;
        View gauge;
        TextView score;
        TextView scoreNoAlignEnd;

        if (isDifficulty) {
            titleDummy = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title_dummy);
            title = (TextView) tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title);
            barDummy = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge_dummy);
            base = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_base_view);
            gauge = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge);
            score = (TextView) tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text);
            scoreNoAlignEnd = (TextView) tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text_no_align_end);
        } else {
            titleDummy = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title_dummy);
            title = (TextView) tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title);
            barDummy = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge_dummy);
            base = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_base_view);
            gauge = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge);
            score = (TextView) tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text);
            scoreNoAlignEnd = (TextView) tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text_no_align_end);
        }

        // Only the first row shows the dummy title and gauge views, and every later row collapses
        // them with GONE.
        if (isFirstItem) {
            titleDummy.setVisibility(View.VISIBLE);
            barDummy.setVisibility(View.VISIBLE);
        } else {
            titleDummy.setVisibility(View.GONE);
            barDummy.setVisibility(View.GONE);
        }

        // title
        title.setText(stat.label);
        // The title starts fully transparent and is passed to animateBars together with the gauge
        // and score views.
        title.setAlpha(0f);

        // score
        int weightScore = (int) stat.ratio;
        String formatedScore = TextHelper.formatThousands(weightScore);
        if (weightScore > 0) {
            score.setText(formatedScore);
            scoreNoAlignEnd.setText(formatedScore);
        } else {
            score.setVisibility(View.INVISIBLE);
            scoreNoAlignEnd.setVisibility(View.INVISIBLE);
        }

        // gauge
        if (dr != null) {
            gauge.setBackground(dr);
        } else {
            dr = new GradientDrawable();
            dr.setColor(stat.fillColor);
            dr.setStroke(1, stat.lineColor);
            gauge.setBackground(dr);
        }

        binding.tableLayout.addView(tableRow);

        // Animate the gauge once the base view has been laid out and has its size
        final View _base = base;
        final View _gauge = gauge;
        final TextView _title = title;
        final TextView _score = score;
        final TextView _scoreNoAlignEnd = scoreNoAlignEnd;

        // The base view's size is known only after layout, so the animation waits for a global
        // layout pass. The listener removes itself first, so each row animates once with that
        // width, height, its ratio and its delay.
        base.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                _base.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = _base.getWidth();
                int height = _base.getHeight();

                getJubeatScreen().animateBars(_gauge, _title, _score, _scoreNoAlignEnd, stat.ratio, width, height, delay);
            }
        });
    }
}
