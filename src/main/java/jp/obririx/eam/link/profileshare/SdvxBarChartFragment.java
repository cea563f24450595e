/*
 * Builds two bar-chart tables from ChartItem lists and lets two buttons switch between them: the
 * difficulty-layout rows go into headerTable and the music-level-layout rows into bodyTable.
 * setChartData is the entry point. It loads both selection lists from the score model, returns if
 * the view has not been created yet, then passes data.first to setMusicLevelItems and data.second
 * to setDifficultyItems. Each of those clears its table and checks whether any in-range item has a
 * positive ratioExtra; it then shows either rowLayout or the rows built by addRows and addRow.
 * Each bar is animated by the score model once layout has given its base view a size, and
 * difficultyMode remembers the selected tab so refreshTab can reapply it.
 */
package jp.obririx.eam.link.profileshare;

import android.graphics.Color;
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
import jp.obririx.eam.link.binding.TableLayoutBindingBase;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.IntKeys;
import jp.obririx.eam.link.util.RankingCategory;
import jp.obririx.eam.link.util.TextHelper;

public class SdvxBarChartFragment extends NavigationFragment {

    /**
     * Null until onCreateView runs; setChartData returns early while it is null, because every row
     * and visibility change goes through it.
     */
    private TableLayoutBindingBase binding;
    /**
     * Loaded lazily from the score model's level selection and passed to buildMusicLevelItems when
     * music-level rows are built.
     */
    private List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> musicLevelItems = null;
    /**
     * Loaded lazily from the score model's difficulty selection and passed to buildDifficultyItems
     * when difficulty rows are built.
     */
    private List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultyItems = null;
    /**
     * True while the headerButton tab is selected. The button listeners set it after calling
     * selectTab, and switchChartMode reads it to choose the filter category.
     */
    private boolean difficultyMode = true;
    /**
     * Set by setMusicLevelItems and read again by selectTab, so switching tabs gives the same
     * empty-state result without rebuilding rows.
     */
    private boolean levelEmpty = false;
    private boolean difficultyEmpty = false;

    /**
     * Average rows always use the difficulty row layout with the header dummies off, and id -1
     * marks them apart from real items.
     */
    private void addAverageRow(String title, double ratio, double ratioFill, double ratioNoAlign, int colorBack, int colorStroke, GradientDrawable background) {
        addRow(new SdvxUserScoreModel.ChartItem(-1, title, colorBack, colorStroke, ratio, ratioFill, ratioNoAlign), background, false, true);
    }

    /**
     * Inflates one of two row layouts chosen by difficultyMode1 and collects the same seven views
     * from whichever was inflated. The flag also picks the target table, headerTable or bodyTable.
     * header is true only for the first row added by a call to addRows, so only that row shows the
     * dummy spacer views.
     */
    private void addRow(SdvxUserScoreModel.ChartItem item, GradientDrawable background, boolean header, boolean difficultyMode1) {
        TableRow row;
        View textDummyView, gaugeDummyView, backgroundView, fillView;
        TextView title, value, valueNoAlign;
        if (difficultyMode1) {
            row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.table_row_aggregate_bar_chart_difficulty, (ViewGroup) binding.getRoot(), false);
            textDummyView = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title_dummy);
            title = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title);
            gaugeDummyView = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge_dummy);
            backgroundView = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_base_view);
            fillView = row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge);
            value = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text);
            valueNoAlign = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text_no_align_end);
        } else {
            row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.table_row_aggregate_bar_chart_music_level, (ViewGroup) binding.getRoot(), false);
            textDummyView = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title_dummy);
            title = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title);
            gaugeDummyView = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge_dummy);
            backgroundView = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_base_view);
            fillView = row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge);
            value = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text);
            valueNoAlign = (TextView) row.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text_no_align_end);
        }
        if (header) {
            textDummyView.setVisibility(View.VISIBLE);
            gaugeDummyView.setVisibility(View.VISIBLE);
        } else {
            textDummyView.setVisibility(View.GONE);
            gaugeDummyView.setVisibility(View.GONE);
        }

        title.setText(item.text);
        // ratioExtra is truncated toward zero for the label. For example, 1234.9 becomes 1234 and
        // is shown through formatThousands. Zero or less hides both labels with INVISIBLE, which
        // keeps their space in the row.
        int intVal = (int) item.ratioExtra;
        String valStr = TextHelper.formatThousands(intVal);
        if (0 < intVal) {
            value.setText(valStr);
            valueNoAlign.setText(valStr);
        } else {
            value.setVisibility(View.INVISIBLE);
            valueNoAlign.setVisibility(View.INVISIBLE);
        }
        // A shared drawable is passed only for the gradient average row. Otherwise each row gets
        // its own drawable filled with item.color and outlined 1px with item.colorFill.
        if (null != background) {
            fillView.setBackground(background);
        } else {
            GradientDrawable backgroundAlt = new GradientDrawable();
            backgroundAlt.setColor(item.color);
            backgroundAlt.setStroke(1, item.colorFill);
            fillView.setBackground(backgroundAlt);
        }
        if (difficultyMode1) {
            binding.headerTable.addView(row);
        } else {
            binding.bodyTable.addView(row);
        }
        // The bar can only be sized once the base view has been laid out.
        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed first so the animation runs once per row and not again on every later
                // layout pass.
                backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = backgroundView.getWidth();
                int height = backgroundView.getHeight();
                getScoreModel().animateBar(fillView, title, value, valueNoAlign, item.ratioExtra, width, height);
            }

        });
    }

    /**
     * Builds the display items through the score model, adds the rows that fall in range, and adds
     * up ratio and ratioAlt for the two average rows shown afterwards in difficulty mode.
     */
    private void addRows(List<SdvxUserScoreModel.ChartItem> rowList, boolean difficultyMode1) {
        List<SdvxUserScoreModel.ChartItem> items = difficultyMode1 ? getScoreModel().buildDifficultyItems(difficultyItems, rowList) : getScoreModel().buildMusicLevelItems(musicLevelItems, rowList);
        boolean headerItem = true;
        int valueMin, valueMax;
        // The bounds come from the ranking settings for difficulty rows and from the play-count
        // settings for music-level rows.
        if (difficultyMode1) {
            valueMin = getScoreModel().getRankingMax();
            valueMax = getScoreModel().getRankingMin();
        } else {
            valueMin = getScoreModel().getPlayCountMin();
            valueMax = getScoreModel().getPlayCountMax();
        }
        String label = "";
        double average1 = 0;
        double fillAverage1 = 0;
        double average2 = 0;
        double fillAverage2 = 0;

        // Example: with valueMin 3 and valueMax -100, items with value 3 and above get rows, and
        // the first of them is drawn as the header row.
        for (SdvxUserScoreModel.ChartItem item : items) {
            // -100 leaves that side of the range open
            if ((valueMin <= item.value || valueMin == -100) && (item.value <= valueMax || valueMax == -100)) {
                addRow(item, null, headerItem, difficultyMode1);
                headerItem = false;
            }
            // If several items have value 2, the text of the last one is used as the label.
            if (item.value == 2) {
                label = item.text;
            }
            // The sums include items outside the display range. The first pair only counts items
            // with value 2 or more, while the second pair counts every item.
            if (2 <= item.value) {
                average1 += item.ratio;
                fillAverage1 += item.ratioAlt;
            }
            average2 += item.ratio;
            fillAverage2 += item.ratioAlt;
        }

        // The "more" average row appears only when the table is visible and gets the gradient
        // background. The "all" row appears only when the graph is visible and uses translucent
        // white with a white outline. The fourth argument is fill over total: for example,
        // fillAverage1 30 and average1 40 give 0.75.
        if (difficultyMode1) {
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, IntKeys.keys);
            if (getScoreModel().getTableVisible()) {
                String text = label + getString(R.string.sdvx_aggregate_average_item_more);
                addAverageRow(text, average1, fillAverage1, fillAverage1/average1, 0, 0, background);
            }
            if (getScoreModel().getGraphVisible()) {
                String text = getString(R.string.sdvx_aggregate_average_item_all);
                addAverageRow(text, average2, fillAverage2, fillAverage2/average2, 0x33FFFFFF, Color.WHITE, null);
            }
        }
    }

    /**
     * Tapping the title opens the share filter for the category of the tab currently selected.
     */
    private void switchChartMode() {
        if (difficultyMode) {
            showSdvxProfileShareFilter(RankingCategory.DIFFICULTY);
        } else {
            showSdvxProfileShareFilter(RankingCategory.LEVEL);
        }
    }

    /**
     * Only the argument is read, so callers may update difficultyMode before or after calling
     * this. The empty test matches the one in setMusicLevelItems, so an empty headerTable still
     * shows when the table or graph flag keeps its average rows.
     */
    private void selectTab(boolean selected) {
        if (selected) {
            binding.footerButton.setBackgroundColor(0x00000000);
            binding.headerButton.setBackgroundResource(R.drawable.shape_5dp_blue_pale);
            if (levelEmpty && !getScoreModel().getTableVisible() && !getScoreModel().getGraphVisible()) {
                binding.rowLayout.setVisibility(View.VISIBLE);
                binding.headerTable.setVisibility(View.GONE);
            } else {
                binding.rowLayout.setVisibility(View.GONE);
                binding.headerTable.setVisibility(View.VISIBLE);
            }
            binding.bodyTable.setVisibility(View.GONE);
        } else {
            binding.footerButton.setBackgroundResource(R.drawable.shape_5dp_blue_pale);
            binding.headerButton.setBackgroundColor(0x00000000);
            if (difficultyEmpty) {
                binding.bodyTable.setVisibility(View.GONE);
                binding.rowLayout.setVisibility(View.VISIBLE);
            } else {
                binding.bodyTable.setVisibility(View.VISIBLE);
                binding.rowLayout.setVisibility(View.GONE);
            }
            binding.headerTable.setVisibility(View.GONE);
        }
    }

    boolean isDifficultyMode() {
        return difficultyMode;
    }

    /**
     * Clears headerTable first so repeated calls replace the rows instead of stacking them.
     */
    void setMusicLevelItems(List<SdvxUserScoreModel.ChartItem> chartItems) {
        if (null == difficultyItems) {
            difficultyItems = getScoreModel().getDifficultySelection();
        }

        if (0 < binding.headerTable.getChildCount()) {
            binding.headerTable.removeAllViews();
        }

        if (null != chartItems && !chartItems.isEmpty()) {
            // Uses the same ranking bounds and -100 open-end rule as addRows, so levelEmpty is
            // true exactly when no row would show a value.
            int valueMax = getScoreModel().getRankingMax();
            int valueMin = getScoreModel().getRankingMin();
            levelEmpty = true;
            for (SdvxUserScoreModel.ChartItem item : chartItems) {
                // An item counts only if it is inside the range and has a positive ratioExtra,
                // the same value addRow shows.
                if ((valueMax <= item.value || valueMax == -100) && (item.value <= valueMin || valueMin == -100) && 0 < item.ratioExtra) {
                    levelEmpty = false;
                    break;
                }
            }
        } else {
            levelEmpty = true;
        }

        // Rows are still built when nothing is in range if the table or graph flag is on, because
        // those flags add average rows.
        if (levelEmpty && !getScoreModel().getTableVisible() && !getScoreModel().getGraphVisible()) {
            binding.rowLayout.setVisibility(View.VISIBLE);
            binding.headerTable.setVisibility(View.GONE);
        } else {
            addRows(chartItems, true);
            binding.headerTable.setVisibility(View.VISIBLE);
            binding.rowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setMusicLevelItems for bodyTable. No average rows are added in this mode, so
     * emptiness alone decides between rowLayout and the table.
     */
    void setDifficultyItems(List<SdvxUserScoreModel.ChartItem> chartItems) {
        if (null == musicLevelItems) {
            musicLevelItems = getScoreModel().getLevelSelection();
        }

        // Clears earlier rows so a new data set replaces the old one.
        if (0 < binding.bodyTable.getChildCount()) {
            binding.bodyTable.removeAllViews();
        }

        if (null != chartItems && !chartItems.isEmpty()) {
            int valueMax = getScoreModel().getPlayCountMin();
            int valueMin = getScoreModel().getPlayCountMax();
            difficultyEmpty = true;
            for (SdvxUserScoreModel.ChartItem item : chartItems) {
                if ((valueMax <= item.value || valueMax == -100) && (item.value <= valueMin || valueMin == -100) && 0 < item.ratioExtra) {
                    difficultyEmpty = false;
                    break;
                }
            }
        } else {
            difficultyEmpty = true;
        }

        if (difficultyEmpty) {
            binding.rowLayout.setVisibility(View.VISIBLE);
            binding.bodyTable.setVisibility(View.GONE);
        } else {
            addRows(chartItems, false);
            binding.rowLayout.setVisibility(View.GONE);
            binding.bodyTable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selections are loaded before the binding check, so they are ready even if the data
     * arrives before the view exists. A call made before onCreateView draws nothing, and nothing
     * here stores the data for later.
     */
    public void setChartData(androidx.core.util.Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>> data) {
        if (null == musicLevelItems) {
            musicLevelItems = getScoreModel().getLevelSelection();
        }
        if (null == difficultyItems) {
            difficultyItems = getScoreModel().getDifficultySelection();
        }
        if (null == binding) {
            return;
        }
        setMusicLevelItems(data.first);
        setDifficultyItems(data.second);
    }

    /**
     * Reapplies the stored tab so visibility matches the empty flags after new data has been set.
     */
    void refreshTab() {
        selectTab(difficultyMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The listeners below write difficultyMode after calling selectTab. The field starts true,
        // so the headerTable tab is selected until the footer button is pressed.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_profile_share_bar_chart, container, false);

        binding.footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
                difficultyMode = false;
            }
        });

        binding.headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
                difficultyMode = true;
            }
        });

        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchChartMode();
            }
        });

        return binding.getRoot();
    }
}
