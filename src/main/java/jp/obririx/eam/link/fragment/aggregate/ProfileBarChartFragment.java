/*
 * Draws two horizontal bar charts of score statistics, one per difficulty for pickup data and one
 * per music level for common data, and switches between them with two header buttons.
 * setPickupBars and setCommonBars each clear their layout. addBarRows then turns the raw stats
 * into display rows through the screen's builders, and addBarRow inflates one table row per stat.
 * Bar widths are set only after layout, once each row's base view has a measured width. Shared
 * flags hold each chart's hard mode and whether it should show the empty layout, and applyMode
 * reads them whenever the displayed chart changes.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.JubeatProfileShareBarChartBinding;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.blog.JubeatUserScoreModel.DifficultyStat;
import jp.obririx.eam.link.util.ListFilter;
import jp.obririx.eam.link.util.TextHelper;

public class ProfileBarChartFragment extends NavigationFragment {
    private JubeatProfileShareBarChartBinding binding;
    /**
     * True shows the difficulty (pickup) chart and false the music-level (common) chart; it also
     * picks the filter opened from editText.
     */
    private boolean isDifficultyMode = true;
    /**
     * Each flag is set true when its chart is rebuilt and cleared by addBarRow as soon as a row
     * with a positive ratio is added. While it is true, that chart's layout is hidden and the
     * empty layout shown.
     */
    private boolean pickupHasScores = false;
    private boolean commonHasScores = false;
    /**
     * Whether each chart's title reads hard or normal mode; applyMode uses the flag of the chart
     * it shows.
     */
    private boolean pickupHardMode = false;
    private boolean commonHardMode = false;

    /**
     * Reference lists taken from the screen's difficulty and music-level caches, read on the first
     * set call and then passed to the stat builders.
     */
    private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> pickupLevels;
    private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> commonLevels;

    /**
     * Inflates one row from the layout for the given mode and adds it to targetLayout. The mode
     * argument shadows the field, so a row's layout follows the chart it belongs to, not the chart
     * on screen.
     */
    private void addBarRow(final DifficultyStat item, GradientDrawable barDrawable, boolean isFirst, boolean isDifficultyMode, LinearLayout targetLayout) {
        TableRow row;
        final View titleLeftDummy;
        final TextView titleText;
        final View barLeftDummy;
        final View barFullWidth;
        final View barWidth;
        final TextView scoreText;
        final TextView scoreNoAlignText;
        if (isDifficultyMode) {
            // Inflating with the root as parent and false gives the row its layout params without
            // attaching it; addView below attaches it.
            row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.table_row_aggregate_bar_chart_difficulty, (ViewGroup) binding.getRoot(), false);
            titleLeftDummy = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title_dummy);
            titleText = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title);
            barLeftDummy = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge_dummy);
            barFullWidth = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_base_view);
            barWidth = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge);
            scoreText = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text);
            scoreNoAlignText = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text_no_align_end);
        } else {
            row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.table_row_aggregate_bar_chart_music_level, (ViewGroup) binding.getRoot(), false);
            titleLeftDummy = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title_dummy);
            titleText = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title);
            barLeftDummy = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge_dummy);
            barFullWidth = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_base_view);
            barWidth = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge);
            scoreText = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text);
            scoreNoAlignText = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text_no_align_end);
        }

        // Only the first drawn row shows its left spacer views, so the leading offset appears once
        // per chart.
        if(isFirst) {
            titleLeftDummy.setVisibility(View.VISIBLE);
            barLeftDummy.setVisibility(View.VISIBLE);
        } else {
            titleLeftDummy.setVisibility(View.GONE);
            barLeftDummy.setVisibility(View.GONE);
        }

        titleText.setText(item.label);
        titleText.setAlpha(0);

        // The ratio is truncated, not rounded: 42.9 shows as 42 and 0.7 as 0. Any value that
        // truncates to 0 or below hides both score texts while keeping their space.
        int percentage = (int) item.ratio;
        String percentageText = TextHelper.formatThousands(percentage);
        if(percentage > 0) {
            scoreText.setText(percentageText);
            scoreNoAlignText.setText(percentageText);
        } else {
            scoreText.setVisibility(View.INVISIBLE);
            scoreNoAlignText.setVisibility(View.INVISIBLE);
        }

        // addBarRows always passes null here, so rows are colored from the stat's fill color with
        // a 1 px stroke in its line color.
        if(barDrawable != null) {
            barWidth.setBackground(barDrawable);
        } else {
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setColor(item.fillColor);
            colorDrawable.setStroke(1, item.lineColor);

            barWidth.setBackground(colorDrawable);
        }

        targetLayout.addView(row);

        // A row with a positive ratio clears the mode's flag, which drops the empty layout once
        // any such row exists. The raw ratio is tested, so 0.5 counts even though its text is
        // hidden.
        if(item.ratio > 0d) {
            if(isDifficultyMode) {
                pickupHasScores = false;
            } else {
                commonHasScores = false;
            }
        }

        // Size the bar once the base view has been laid out
        barFullWidth.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, at the first layout pass
                // after the row is attached; before that the base view's width would read 0.
                barFullWidth.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int fullWidth = barFullWidth.getWidth();
                int height = barFullWidth.getHeight();
                getJubeatScreen().setBarWidths(barWidth, titleText, scoreText, scoreNoAlignText, item.ratio, fullWidth, height);
            }
        });
    }

    /**
     * Builds display stats from the mode's reference list, then adds one row per stat whose
     * 1-based position lies in startLevel..endLevel, where a bound of 0 or less is open. Totals
     * sum every stat, including those outside the range. For startLevel 3 and endLevel 5 over
     * eight stats, rows 3 to 5 are drawn, row 3 gets the spacers, and the totals cover all eight.
     */
    private void addBarRows(List<DifficultyStat> originalList, int startLevel, int endLevel, boolean isDifficultyMode, boolean isPickupOrCommon) {
        int levelIndex = 0;
        List<DifficultyStat> list = isDifficultyMode ? getJubeatScreen().buildDifficultyStats(pickupLevels, originalList) : getJubeatScreen().buildMusicLevelStats(commonLevels, originalList);

        double fullTotal = 0d;
        double fullScore = 0d;
        double fullWeightedAverage = 0d;
        int firstLevel = -1;
        for (DifficultyStat item : list) {
            boolean shouldIncrementLevelIndex = true;

            fullTotal += item.total;
            fullScore += item.weightedSum;
            levelIndex++;

            if(startLevel > 0 && levelIndex < startLevel) {
                continue;
            }
            if(endLevel > 0 && levelIndex > endLevel) {
                continue;
            }

            if(firstLevel < 0) {
                firstLevel = levelIndex;
            }
            boolean isFirst = levelIndex == firstLevel;

            GradientDrawable barDrawable = null;

            addBarRow(item, barDrawable, isFirst, isDifficultyMode, isDifficultyMode ? binding.difficultyLayout : binding.musicLevelLayout);
        }

        // 최종행
        if(isDifficultyMode && isPickupOrCommon) {
            // The all row is added only for the difficulty chart, and only when the caller asks
            // for it. Its average is fullScore / fullTotal in doubles, so a total of 0 gives NaN
            // or infinity instead of throwing.
            fullWeightedAverage = fullScore / fullTotal;

            DifficultyStat all = new DifficultyStat(-1, getString(R.string.jubeat_aggregate_average_item_all), 0x33FFFFFF, -1, fullTotal, fullScore, fullWeightedAverage);
            // It passes isFirst false, so the spacers never show on this row, and a null drawable,
            // so it is colored from its own stat.
            addBarRow(all, null, false, true, isDifficultyMode ? binding.difficultyLayout : binding.musicLevelLayout);
        }

        // 데이터 비어 있을 시 처리
        if(this.isDifficultyMode) {
            // Only the chart on screen, chosen by the field and not the argument, has its
            // visibility settled here. The other chart's layout stays INVISIBLE until applyMode
            // shows it.
            binding.difficultyLayout.setVisibility(pickupHasScores ? View.GONE : View.VISIBLE);
            binding.emptyLayout.setVisibility(pickupHasScores ? View.VISIBLE : View.GONE);
        } else {
            binding.musicLevelLayout.setVisibility(commonHasScores ? View.GONE : View.VISIBLE);
            binding.emptyLayout.setVisibility(commonHasScores ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches the shown chart. It sets the title from that chart's hard-mode flag, highlights its
     * header button, hides the other chart, and shows either its layout or the empty layout
     * according to its flag. The field is updated last, so calling it with the current mode just
     * reapplies visibility, as refreshMode and onCreateView do.
     */
    private void applyMode(boolean newMode) {
        if(newMode) {
            binding.titleText.setText(getString(pickupHardMode ? R.string.jubeat_mode_hard : R.string.jubeat_mode_normal));
            binding.headerDifficultyButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
            binding.headerMusicLevelButton.setBackgroundColor(Color.TRANSPARENT);

            binding.musicLevelLayout.setVisibility(View.GONE);

            if(pickupHasScores) {
                binding.difficultyLayout.setVisibility(View.GONE);
                binding.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                binding.difficultyLayout.setVisibility(View.VISIBLE);
                binding.emptyLayout.setVisibility(View.GONE);
            }
        } else {
            binding.titleText.setText(getString(commonHardMode ? R.string.jubeat_mode_hard : R.string.jubeat_mode_normal));
            binding.headerDifficultyButton.setBackgroundColor(Color.TRANSPARENT);
            binding.headerMusicLevelButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);

            binding.difficultyLayout.setVisibility(View.GONE);

            if(commonHasScores) {
                binding.musicLevelLayout.setVisibility(View.GONE);
                binding.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                binding.musicLevelLayout.setVisibility(View.VISIBLE);
                binding.emptyLayout.setVisibility(View.GONE);
            }
        }

        isDifficultyMode = newMode;
    }

    public boolean isDifficultyMode() {
        return isDifficultyMode;
    }

    public void refreshMode() {
        applyMode(isDifficultyMode);
    }

    /**
     * Fills both charts over their whole range, since -1 leaves both bounds open; the pickup chart
     * is filled first.
     */
    public void setBarCharts(List<DifficultyStat> pickupDifficultyStats, List<DifficultyStat> commonMusicLevelStats,
            boolean isPickupDifficultyAddEmptyAverageLayout, boolean pickupHard, boolean commonHard) {
        setPickupBars(pickupDifficultyStats, -1, -1, isPickupDifficultyAddEmptyAverageLayout, pickupHard);
        setCommonBars(commonMusicLevelStats, -1, -1, commonHard);
    }

    /**
     * The title is set even when this chart is not on screen, so the last set call decides the
     * title until applyMode runs again.
     */
    public void setPickupBars(List<DifficultyStat> pickupDifficultyStats, int startLevel, int endLevel, boolean isPickupDifficultyAddEmptyAverageLayout, boolean isHardMode) {
        pickupHardMode = isHardMode;
        if(binding != null && isHardMode) {
            binding.titleText.setText(getString(R.string.jubeat_mode_hard));
        } else if(binding != null) {
            binding.titleText.setText(getString(R.string.jubeat_mode_normal));
        }

        // 기준 데이터 불러오기
        if(pickupLevels == null) {
            pickupLevels = getJubeatScreen().getDifficultyCache();
        }
        // The reference list and hard mode are recorded before this check, so a call made before
        // onCreateView keeps them but draws nothing.
        if (binding == null) {
            return;
        }
        if (binding.difficultyLayout.getChildCount() > 0) {
            binding.difficultyLayout.removeAllViews();
        }
        // The layout stays INVISIBLE while rows are rebuilt; addBarRows or applyMode later makes
        // it visible or gone.
        binding.difficultyLayout.setVisibility(View.INVISIBLE);
        pickupHasScores = true;
        // With no stats, the empty layout follows whether the displayed mode has data.
        if (pickupDifficultyStats == null || pickupDifficultyStats.isEmpty()) {
            if (isDifficultyMode) {
                binding.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                binding.emptyLayout.setVisibility(commonHasScores ? View.VISIBLE : View.GONE);
            }
            return;
        }

        binding.emptyLayout.setVisibility(View.GONE);
        addBarRows(pickupDifficultyStats, startLevel, endLevel, true, isPickupDifficultyAddEmptyAverageLayout);
    }

    /**
     * Mirrors setPickupBars for the music-level chart, but never asks for the all row, since it
     * passes false to addBarRows.
     */
    public void setCommonBars(List<DifficultyStat> commonMusicLevelStats, int startLevel, int endLevel, boolean isHardMode) {
        commonHardMode = isHardMode;
        if(binding != null && isHardMode) {
            binding.titleText.setText(getString(R.string.jubeat_mode_hard));
        } else if(binding != null) {
            binding.titleText.setText(getString(R.string.jubeat_mode_normal));
        }

        // 기준 데이터 불러오기
        if(commonLevels == null) {
            commonLevels = getJubeatScreen().getMusicLevelCache();
        }
        if (binding == null) {
            return;
        }
        if (binding.musicLevelLayout.getChildCount() > 0) {
            binding.musicLevelLayout.removeAllViews();
        }
        binding.musicLevelLayout.setVisibility(View.INVISIBLE);
        commonHasScores = true;
        // With no stats, the empty layout follows whether the displayed mode has data.
        if (commonMusicLevelStats == null || commonMusicLevelStats.isEmpty()) {
            if (isDifficultyMode) {
                binding.emptyLayout.setVisibility(pickupHasScores ? View.VISIBLE : View.GONE);
            } else {
                binding.emptyLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        binding.emptyLayout.setVisibility(View.GONE);

        addBarRows(commonMusicLevelStats, startLevel, endLevel, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_profile_share_bar_chart, container, false);

        // Applies the stored mode to the new view, so a recreated view keeps the chart that was
        // showing.
        applyMode(isDifficultyMode);

        binding.headerDifficultyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMode(true);
            }
        });
        binding.headerMusicLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMode(false);
            }
        });

        // Opens the share filter for the chart on screen: DIFFICULTY for pickup and LEVEL for
        // common.
        binding.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJubeatProfileShareFilter(isDifficultyMode ? ListFilter.DIFFICULTY : ListFilter.LEVEL);
            }
        });

        return binding.getRoot();
    }
}
