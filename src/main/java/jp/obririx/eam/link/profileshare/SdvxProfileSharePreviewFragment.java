/*
 * Builds a shareable image of the player's SOUND VOLTEX profile plus one chosen statistic:
 * difficulty or level bar rows, a clear-type or score-grade pie chart with its legend, or a
 * ranking of the five most-played songs. onCreate reads the share type and a number-display flag
 * from the arguments. onCreateView inflates the layout, creates the subscription holder and
 * database, sets up the toolbar and loads the selection lists from the host screen. It then
 * subscribes to the user profile, and each profile that arrives binds the header and calls
 * refreshContent, which starts the query for the chosen statistic. Every query runs on a new
 * thread and delivers on the main thread, and any error shows the overcapacity screen. Tapping the
 * toolbar's decide button captures the scroll content as a bitmap, saves it and opens the post
 * screen.
 */
package jp.obririx.eam.link.profileshare;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.StatsBinding;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.entities.SdvxIndexEntity.SdvxRefineClearTypeEntity;
import jp.obririx.eam.link.entities.SdvxIndexEntity.SdvxRefineDifficultyEntity;
import jp.obririx.eam.link.entities.SdvxIndexEntity.SdvxRefineMusicLevelEntity;
import jp.obririx.eam.link.entities.SdvxIndexEntity.SdvxRefineScoreGradeEntity;
import jp.obririx.eam.link.entities.SdvxIndexEntity.SdvxUserProfileEntity;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.IntKeys;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.RankingCategory;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.SdvxAggregateRankingView;
import jp.obririx.eam.link.views.widgets.PieChartView.PieChartItem;

import rx.schedulers.Schedulers;

/**
 * SOUND VOLTEX Aggregate Preview Fragment
 */
public class SdvxProfileSharePreviewFragment extends NavigationFragment {
    /**
     * Holds every query subscription so onDetach can cancel them all at once. It is created in
     * onCreateView, so no load method may run before that.
     */
    private CompositeSubscription disposables;
    private SdvxDatabase repository;
    /**
     * Null until onCreateView. Only bindProfile checks for null; every other method assumes the
     * binding is set.
     */
    StatsBinding binding;
    /**
     * Set in onCreate from the argument code and null when there are no arguments. refreshContent
     * switches on it, and showBars and showPieChart use it to choose range limits and the legend
     * builder.
     */
    private RankingCategory profileShareType = null;
    /**
     * Filled by loadAggregateLists. The label, bar and legend builders read these lists, so they
     * must be loaded before any query result arrives.
     */
    private List<SdvxRefineClearTypeEntity> clearTypeEntities = null;
    private List<SdvxRefineScoreGradeEntity> scoreGradeEntities = null;
    private List<SdvxRefineMusicLevelEntity> musicLevelEntities = null;
    private List<SdvxRefineDifficultyEntity> difficultyEntities = null;
    /**
     * Read from the arguments, false by default, and passed unchanged to addChartRows when the pie
     * legend is built.
     */
    private boolean dispNumber = false;

    /**
     * Wraps a label, the three totals and two colors in a ChartItem and draws it through addBarRow
     * with the difficulty row layout and no header. A non-null drawable replaces the flat color
     * fill.
     */
    private void addAverageBarRow(String label, double line1, double line2, double line3, int normalColorInt, int shadowColorInt, GradientDrawable drawable) {
        SdvxUserScoreModel.ChartItem item = new SdvxUserScoreModel.ChartItem(-1, label, normalColorInt, shadowColorInt, line1, line2, line3);
        addBarRow(item, drawable, false, RankingCategory.DIFFICULTY);
    }

    /**
     * Inflates one table row, fills in its label and count, colors its gauge and appends it to the
     * table. amplitude chooses the difficulty or music-level layout. The bar animation waits until
     * the row's base view has been laid out, because only then are its width and height known.
     */
    private void addBarRow(final SdvxUserScoreModel.ChartItem item, GradientDrawable drawable, boolean topLine, RankingCategory amplitude) {
        TableRow inflateView;
        final TextView titleText;
        final TextView scoreTextNoAlignEnd;
        final TextView scoreText;
        final View base;
        final View title;
        final View gauge;
        final View gaugeLayout;
        // Both layouts provide the same parts under different ids, so everything after this branch
        // works the same on either row type.
        if (amplitude == RankingCategory.DIFFICULTY) {
            inflateView = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.table_row_aggregate_bar_chart_difficulty, (ViewGroup) binding.getRoot(), false);

            title = inflateView.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title_dummy);
            titleText = (TextView) inflateView.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title);

            gaugeLayout = inflateView.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge_dummy);

            base = inflateView.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_base_view);
            gauge = inflateView.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge);

            scoreText = (TextView) inflateView.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text);
            scoreTextNoAlignEnd = (TextView) inflateView.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text_no_align_end);
        } else {
            inflateView = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.table_row_aggregate_bar_chart_music_level, (ViewGroup) binding.getRoot(), false);

            title = inflateView.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title_dummy);
            titleText = (TextView) inflateView.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title);

            gaugeLayout = inflateView.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge_dummy);

            base = inflateView.findViewById(R.id.table_row_aggregate_bar_chart_music_level_base_view);
            gauge = inflateView.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge);

            scoreText = (TextView) inflateView.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text);
            scoreTextNoAlignEnd = (TextView) inflateView.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text_no_align_end);
        }

        // Only a row with topLine set shows the title and gauge header parts. showBars passes true
        // only for its first chart item.
        if (topLine) {
            title.setVisibility(View.VISIBLE);
            gaugeLayout.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
            gaugeLayout.setVisibility(View.GONE);
        }

        String valueStr;

        titleText.setText(item.text);
        // ratioExtra is truncated to int for the text, so 12.9 shows as "12". A value of zero or
        // below hides both score texts instead of showing 0.
        int value = (int) item.ratioExtra;
        valueStr = TextHelper.formatThousands(value);
        if (value > 0) {
            scoreText.setText(valueStr);
            scoreTextNoAlignEnd.setText(valueStr);
        } else {
            scoreText.setVisibility(View.INVISIBLE);
            scoreTextNoAlignEnd.setVisibility(View.INVISIBLE);
        }

        // add Bar
        // color config
        if (drawable != null) {
            gauge.setBackground(drawable);
        } else {
            GradientDrawable drawableLabel = new GradientDrawable();
            drawableLabel.setColor(item.color);
            drawableLabel.setStroke(1, item.colorFill);
            gauge.setBackground(drawableLabel);
        }

        binding.tableLayout.addView(inflateView);
        // A view reports zero width and height until layout has run, so the animation is started
        // from the first global layout pass.
        base.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once so the bar animates only one time, even
                // though later layout passes would call it again.
                base.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int baseWidth = base.getWidth();
                int baseHeight = base.getHeight();
                // animateBar receives the untruncated ratioExtra, not the int shown in the text.
                getSdvxScreen().animateBar(gauge, titleText, scoreText, scoreTextNoAlignEnd, item.ratioExtra, baseWidth, baseHeight);
            }
        });
    }

    /**
     * Looks up the display texts for the two difficulty codes and joins them around the
     * common_words_wave string. -100 on either end leaves that side empty. For example, min -100
     * and max 5 gives the wave string followed by the text for 5, and both -100 gives the wave
     * string alone. A code with no matching entity contributes an empty text.
     */
    private String buildDifficultyRangeLabel(int difficultyMin, int difficultyMax) {
        String textMin = "";
        String textMax = "";
        String label;
        for (SdvxRefineDifficultyEntity entity : difficultyEntities) {
            if (entity.difficulty == difficultyMin) {
                textMin = entity.difficulty_text;
            }
            if (entity.difficulty == difficultyMax) {
                textMax = entity.difficulty_text;
            }
        }
        if (difficultyMin == -100) {
            label = getString(R.string.common_words_wave);
        } else {
            label = textMin + getString(R.string.common_words_wave);
        }
        if (difficultyMax != -100) {
            label = label + textMax;
        }
        return label;
    }

    /**
     * Same joining as for difficulties, but over music levels. For example, levelMin 10 and
     * levelMax -100 gives the text for level 10 followed by the wave string.
     */
    private String buildMusicLevelRangeLabel(int levelMin, int levelMax) {
        String levelTextMin = "";
        String levelTextMax = "";
        String label;
        for (SdvxRefineMusicLevelEntity entity : musicLevelEntities) {
            if (entity.music_level == levelMin) {
                levelTextMin = entity.music_level_text;
            }
            if (entity.music_level == levelMax) {
                levelTextMax = entity.music_level_text;
            }
        }
        if (levelMin == -100) {
            label = getString(R.string.common_words_wave);
        } else {
            label = levelTextMin + getString(R.string.common_words_wave);
        }
        if (levelMax != -100) {
            label = label + levelTextMax;
        }
        return label;
    }

    private void shareResultImage() {
        // The scroll view's first child is measured rather than the scroll view itself. This
        // captures the full scrollable content, not just the visible part.
        int width = binding.scrollView.getChildAt(0).getWidth();
        int height = binding.scrollView.getChildAt(0).getHeight();
        Bitmap bitmap = PhotoPicker.captureView(binding.scrollView, width, height);

        // The capture is written under the name "post.jpg", and saveScaledBitmap is passed 900.
        PhotoPicker picker = new PhotoPicker(getActivity(), this, "post.jpg");
        picker.saveScaledBitmap(bitmap, 900);
        // The back stack is cleared before the post screen opens. The rival URL is passed only
        // when it is non-empty; it stays empty until a profile has arrived.
        clearBackStack();
        if (TextUtils.isEmpty(rivalProfileUrl)) {
            showPost("11", null, false);
        } else {
            showPost("11", rivalProfileUrl, false);
        }
    }

    /**
     * Loads the four selection lists from the host screen. The clear-type and grade lists are
     * reversed in place, so their legends are built in the opposite order from the one the host
     * returns.
     */
    private void loadAggregateLists() {
        clearTypeEntities = getSdvxScreen().getClearTypeSelection();
        scoreGradeEntities = getSdvxScreen().getGradeSelection();
        musicLevelEntities = getSdvxScreen().getLevelSelection();
        difficultyEntities = getSdvxScreen().getDifficultySelection();
        Collections.reverse(clearTypeEntities);
        Collections.reverse(scoreGradeEntities);
    }

    /**
     * Sets up a white bar with a close icon and a decide button. The decide button captures and
     * shares the preview.
     */
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon closeConfig = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton okConfig = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareResultImage();
            }
        });
        setActionBarWithConfig(CustomToolbar.BarColor.WHITE, closeConfig, okConfig);
        setActionBarStarred(true);
    }

    /**
     * Queries clear-type counts for the given filter and passes the single emitted list to
     * showPieChart. In this class isPercentage always equals loadPieChartByType's
     * includeUnplayedItem, and refreshContent always passes true for it.
     */
    private void loadClearTypePie(String whereClause, String[] paramWhere, final boolean isPercentage) {
        disposables.add(repository.observeClearTypeChart(getContext(), whereClause, paramWhere, isPercentage)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<PieChartItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<PieChartItem> items) {
                showPieChart(items);
            }

            @Override
            public void onError(Throwable ex) {
                onLoadError(ex);
            }
        }));
    }

    /**
     * Queries per-difficulty stats and draws them as difficulty bars. refreshContent always passes
     * true for zeroAsNotScored.
     */
    private void loadDifficultyBars(boolean zeroAsNotScored) {
        disposables.add(repository.observeDifficultyStats(zeroAsNotScored)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<SdvxUserScoreModel.ChartItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<SdvxUserScoreModel.ChartItem> items) {
                showBars(items, RankingCategory.DIFFICULTY);
            }

            @Override
            public void onError(Throwable ex) {
                onLoadError(ex);
            }
        }));
    }

    /**
     * The throwable is neither shown nor logged. Every load path, including the profile load, ends
     * in the same overcapacity screen.
     */
    private void onLoadError(Throwable throwable) {
        showOvercapacity();
    }

    /**
     * Works like loadDifficultyBars but queries per-level stats, and showBars receives LEVEL.
     */
    private void loadLevelBars(boolean zeroAsNotScored) {
        disposables.add(repository.observeMusicLevelStats(zeroAsNotScored)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<SdvxUserScoreModel.ChartItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<SdvxUserScoreModel.ChartItem> items) {
                showBars(items, RankingCategory.LEVEL);
            }

            @Override
            public void onError(Throwable ex) {
                onLoadError(ex);
            }
        }));
    }

    /**
     * Appends one played-state condition and its argument to the caller's filter, then picks the
     * pie query by column name. An empty columnName returns without loading anything. For example,
     * with whereClause "music_level >= ?", args ["10"] and includeUnplayedItem false, the result
     * is "music_level >= ? AND played_flg IN (?)" with args ["10", "1"].
     */
    private void loadPieChartByType(String whereClause, String[] dataArray, boolean includeUnplayedItem, String columnName) {
        if (TextUtils.isEmpty(columnName)) {
            return;
        }
        String clauseWithUnplayedItem = null;
        String[] dataArrayWithUnplayedItem = null;
        if (includeUnplayedItem) {
            // add play value 0
            String allColumns = repository.toAllColumnNames(whereClause);
            clauseWithUnplayedItem = "all_number_of_plays > ?";
            if (!TextUtils.isEmpty(allColumns)) {
                clauseWithUnplayedItem = allColumns + " AND " + clauseWithUnplayedItem;
            }
            // Arrays.asList gives a fixed-size view, so the arguments are copied into a new
            // ArrayList before the extra one is appended. A null or empty array yields just the
            // single new argument.
            List<String> dataList = new ArrayList<>();
            if (dataArray != null && dataArray.length > 0) {
                dataList = Arrays.asList(dataArray);
            }
            List<String> newDataList = new ArrayList<>(dataList);

            // Appended last so it binds to the "?" in the all_number_of_plays condition, which
            // sits at the end of the clause.
            newDataList.add("0");
            dataArrayWithUnplayedItem = newDataList.toArray(new String[newDataList.size()]);
        } else {
            // add play value 1
            clauseWithUnplayedItem = "played_flg IN (?)";
            if (!TextUtils.isEmpty(whereClause)) {
                clauseWithUnplayedItem = whereClause + " AND " + clauseWithUnplayedItem;
            }
            List<String> dataList = new ArrayList<>();
            if (dataArray != null && dataArray.length > 0) {
                dataList = Arrays.asList(dataArray);
            }
            List<String> newDataList = new ArrayList<>(dataList);

            // Appended last so it binds to the placeholder in "played_flg IN (?)" at the end of
            // the clause.
            newDataList.add("1");
            dataArrayWithUnplayedItem = newDataList.toArray(new String[newDataList.size()]);
        }


        // switch by key
        if ("clear_type".equals(columnName)) {
            // Any column name other than these two builds the clause but starts no query.
            loadClearTypePie(clauseWithUnplayedItem, dataArrayWithUnplayedItem, includeUnplayedItem);
        } else if ("score_grade".equals(columnName)) {
            loadScoreGradePie(clauseWithUnplayedItem, dataArrayWithUnplayedItem, includeUnplayedItem);
        }
    }

    private void loadRanking() {
        // Orders by play count, highest first, with ties broken by reading text A to Z.
        // showRankingRows depends on this order, because it assigns ranks in the order songs
        // arrive.
        String sortColumn = "all_number_of_plays" + " DESC";
        sortColumn += ", ";
        sortColumn += "music_name_reading_text" + " ASC";
        String whereClause = null;
        String[] whereArgs = null;
        // No filter is applied, so every user music row is loaded and the ranking is cut to five
        // afterwards.
        disposables.add(repository.observeUserMusic(whereClause, whereArgs, sortColumn)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<SdvxMusicEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<SdvxMusicEntity> items) {
                showRankingRows(items);
            }

            @Override
            public void onError(Throwable ex) {
                onLoadError(ex);
            }
        }));
    }

    /**
     * Works like loadClearTypePie but queries score-grade counts. The result goes to the same
     * showPieChart, which picks the grade legend from profileShareType.
     */
    private void loadScoreGradePie(String whereClause, String[] paramWhere, final boolean isPercentage) {
        disposables.add(repository.observeScoreGradeChart(getContext(), whereClause, paramWhere, isPercentage)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<PieChartItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<PieChartItem> items) {
                showPieChart(items);
            }

            @Override
            public void onError(Throwable ex) {
                onLoadError(ex);
            }
        }));
    }

    /**
     * Shows or hides the two range captions from the four range ends, where -100 on both ends of a
     * pair means that pair is unset. The first pair is labelled with music levels and the second
     * with difficulties. footerValueText shows only when both pairs are set, and infoLayout hides
     * only when both are unset. For example, a first pair of -100,-100 and a second of 1,3 hides
     * the first captions and the footer value but keeps the label and the info block visible.
     */
    private void updateRangeLabels(int scoreMin, int scoreMax, int clearMin, int clearMax) {
        boolean isInvisbleFooter = false;
        // -100 means the range end is not set
        if (scoreMin == -100
                && scoreMax == -100) {
            binding.firstText.setVisibility(View.GONE);
            binding.secondText.setVisibility(View.GONE);
            isInvisbleFooter = true;
        } else {
            binding.firstText.setVisibility(View.VISIBLE);
            binding.secondText.setVisibility(View.VISIBLE);
            binding.secondText.setText(buildMusicLevelRangeLabel(scoreMin, scoreMax));
        }
        if (clearMin == -100
                && clearMax == -100) {
            binding.valueText.setVisibility(View.GONE);
            binding.labelText.setVisibility(View.GONE);
            binding.footerValueText.setVisibility(View.GONE);
        } else {
            if (isInvisbleFooter) {
                binding.footerValueText.setVisibility(View.GONE);
            } else {
                binding.footerValueText.setVisibility(View.VISIBLE);
            }
            binding.valueText.setVisibility(View.VISIBLE);
            binding.labelText.setVisibility(View.VISIBLE);
            binding.labelText.setText(buildDifficultyRangeLabel(clearMin, clearMax));
            // Once the second pair is set, infoLayout stays visible even when the first pair is
            // unset.
            isInvisbleFooter = false;
        }
        if (isInvisbleFooter) {
            binding.infoLayout.setVisibility(View.GONE);
        } else {
            binding.infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds display rows from the selection entities and the raw items. If no raw item inside the
     * range limits has ratioExtra above zero, the summary view replaces the table. Otherwise it
     * draws the rows inside the limits and, for difficulty, the enabled average rows. A limit of
     * -100 means that side is unbounded.
     */
    private void showBars(List<SdvxUserScoreModel.ChartItem> items, RankingCategory amplitude) {
        List<SdvxUserScoreModel.ChartItem> chartItems;
        if (amplitude == RankingCategory.DIFFICULTY) {
            chartItems = getSdvxScreen().buildDifficultyItems(difficultyEntities, items);
        } else {
            chartItems = getSdvxScreen().buildMusicLevelItems(musicLevelEntities, items);
        }

        int afterLimiting = 0;
        int beforeLimiting = 0;
        // The limits come from the ranking getters when the share type is difficulty and from the
        // play-count getters otherwise.
        if (profileShareType == RankingCategory.DIFFICULTY) {
            afterLimiting = getSdvxScreen().getRankingMax();
            beforeLimiting = getSdvxScreen().getRankingMin();
        } else {
            afterLimiting = getSdvxScreen().getPlayCountMin();
            beforeLimiting = getSdvxScreen().getPlayCountMax();
        }

        // The emptiness check runs over the raw query items, while the drawn rows come from
        // chartItems.
        boolean isEmpty = true;
        for (SdvxUserScoreModel.ChartItem item : items) {
            if ((afterLimiting <= item.value || afterLimiting == -100)
                    && (item.value <= beforeLimiting || beforeLimiting == -100)) {
                if (item.ratioExtra > 0) {
                    isEmpty = false;
                    break;
                }
            }
        }

        // In difficulty mode an empty range still shows the table when either average row is
        // enabled, since the averages cover items outside the range. Level mode always falls back
        // to the summary view.
        if (profileShareType == RankingCategory.DIFFICULTY) {
            if (isEmpty && !getSdvxScreen().getTableVisible() && !getSdvxScreen().getGraphVisible()) {
                binding.tableLayout.setVisibility(View.GONE);
                binding.summaryLayout.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            if (isEmpty) {
                binding.tableLayout.setVisibility(View.GONE);
                binding.summaryLayout.setVisibility(View.VISIBLE);
                return;
            }
        }

        binding.tableLayout.setVisibility(View.VISIBLE);
        binding.summaryLayout.setVisibility(View.GONE);

        // Gradation Label
        String averageLabel = "";

        // total
        boolean topLine = true;
        // Sum ratio and ratioAlt over items whose value is 2 or higher.
        double raito13 = 0;
        double time13 = 0;

        // Sum ratio and ratioAlt over every chart item, whatever the display limits.
        double letioAll = 0;
        double timeAll = 0;

        // The limits only filter which rows are drawn; the totals include every item. averageLabel
        // takes the text of the item whose value is 2 and stays empty when there is no such item.
        for (SdvxUserScoreModel.ChartItem item : chartItems) {
            if ((afterLimiting <= item.value || afterLimiting == -100)
                    && (item.value <= beforeLimiting || beforeLimiting == -100)) {
                addBarRow(item, null, topLine, amplitude);
            }
            if (item.value == 2) {
                averageLabel = item.text;
            }
            if (item.value >= 2) {
                raito13 += item.ratio;
                time13 += item.ratioAlt;
            }
            letioAll += item.ratio;
            timeAll += item.ratioAlt;
            topLine = false;
        }

        if (amplitude == RankingCategory.DIFFICULTY) {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, IntKeys.keys);

            if (getSdvxScreen().getTableVisible()) {
                // The third value is the ratioAlt total divided by the ratio total for values of 2
                // and up; for example, 120 and 40 give 3.0. The colors are 0 because the gradient
                // drawable replaces the fill.
                addAverageBarRow(averageLabel + getString(R.string.sdvx_aggregate_average_item_more), raito13, time13, time13 / raito13, 0, 0, drawable);
            }
            if (getSdvxScreen().getGraphVisible()) {
                // The drawable is null, so addBarRow fills the gauge with the given color and a
                // white outline.
                addAverageBarRow(getString(R.string.sdvx_aggregate_average_item_all), letioAll, timeAll, timeAll / letioAll, 872415231, Color.WHITE, null);
            }
        }
    }

    /**
     * Hides all three content areas, then shows the one for the share type, sets the title and
     * starts its query. It runs from each profile emission, so the header is bound first, and each
     * call adds a new subscription.
     */
    private void refreshContent() {
        binding.chartLayout.setVisibility(View.GONE);
        binding.detailLayout.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);

        switch (profileShareType) {
            case DIFFICULTY:
                binding.detailLayout.setVisibility(View.VISIBLE);
                binding.titleText.setText(getString(R.string.sdvx_profile_share_preview_difficulty_bar_title));
                loadDifficultyBars(true);
                break;
            case LEVEL:
                binding.detailLayout.setVisibility(View.VISIBLE);
                binding.titleText.setText(getString(R.string.sdvx_profile_share_preview_level_bar_title));
                loadLevelBars(true);
                break;
            case CLEAR_TYPE: {
                binding.chartLayout.setVisibility(View.VISIBLE);
                binding.titleText.setText(getString(R.string.sdvx_profile_share_pie_chart_clear_title));
                // For the pie types, the host's four range ends build the filter, its arguments
                // and the captions. The first pair becomes the music-level caption and the second
                // pair the difficulty caption.
                String whereClause = getSdvxScreen().buildWhereClause(
                        "music_level", "difficulty",
                        getSdvxScreen().getScoreMin(), getSdvxScreen().getScoreMax(), getSdvxScreen().getClearMin(), getSdvxScreen().getClearMax());
                String[] paramArray = getSdvxScreen().buildWhereArgs(
                        getSdvxScreen().getScoreMin(), getSdvxScreen().getScoreMax(), getSdvxScreen().getClearMin(), getSdvxScreen().getClearMax());
                updateRangeLabels(getSdvxScreen().getScoreMin(), getSdvxScreen().getScoreMax(), getSdvxScreen().getClearMin(), getSdvxScreen().getClearMax());
                loadPieChartByType(whereClause, paramArray, true, "clear_type");
            }
            break;
            case SCORE_GRADE: {
                binding.chartLayout.setVisibility(View.VISIBLE);
                binding.titleText.setText(getString(R.string.sdvx_profile_share_pie_chart_grade_title));
                // Same steps as the clear-type case, but using the grade and average range ends
                // instead of the score and clear ends.
                String whereClause = getSdvxScreen().buildWhereClause(
                        "music_level", "difficulty",
                        getSdvxScreen().getGradeMin(), getSdvxScreen().getGradeMax(), getSdvxScreen().getAverageMin(), getSdvxScreen().getAverageMax());
                String[] paramArray = getSdvxScreen().buildWhereArgs(
                        getSdvxScreen().getGradeMin(), getSdvxScreen().getGradeMax(), getSdvxScreen().getAverageMin(), getSdvxScreen().getAverageMax());
                updateRangeLabels(getSdvxScreen().getGradeMin(), getSdvxScreen().getGradeMax(), getSdvxScreen().getAverageMin(), getSdvxScreen().getAverageMax());
                loadPieChartByType(whereClause, paramArray, true, "score_grade");
            }
            break;
            case RANKING:
                binding.footerLayout.setVisibility(View.VISIBLE);
                // The title is formatted with the row limit of 5.
                binding.titleText.setText(getString(R.string.sdvx_profile_share_preview_rank_title, SHOW_RANKING_ITEM_COUNT));
                loadRanking();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the old legend rows, then draws the chart. With no items it adds a single
     * placeholder slice to the passed list and shows the empty-legend text. Otherwise it computes
     * each item's share and rebuilds the legend.
     */
    private void showPieChart(List<PieChartItem> items) {
        // clear
        if (binding.legendLayout.getChildCount() > 0) {
            binding.legendLayout.removeAllViews();
        }
        if (items.size() == 0) {
            // The placeholder has an empty label, the blue_pale color, value 100 and ratio 1, so
            // one slice fills the whole chart.
            PieChartItem item = new PieChartItem("", AppUtils.getColor(getContext(), R.color.blue_pale), 100);
            item.ratio = 1;
            items.add(item);
            binding.pieChart.setListData(items);
            binding.legendText.setVisibility(View.VISIBLE);
        } else {
            binding.legendText.setVisibility(View.GONE);
            // Summed as int. Each item then gets this total as its offset, value divided by the
            // total as its ratio, and a percentage rounded to two decimals. For example, 1 of 3
            // gives ratio 0.3333 and weight round(3333.3) / 100 = 33.33.
            int totalCounts = 0;
            for (PieChartItem item : items) {
                totalCounts += item.value;
            }

            for (PieChartItem item : items) {
                item.offset = totalCounts;
                item.ratio = item.value / (float) totalCounts;
                item.weight = Math.round(item.ratio * 10000) / 100.0;
            }
            binding.pieChart.setListData(items);

            // set legend
            List<PieChartItem> chartItems = null;
            // The clear-type share uses the clear-type entities for the legend; every other share
            // type uses the grade entities.
            if (profileShareType == RankingCategory.CLEAR_TYPE) {
                chartItems = getSdvxScreen().buildClearTypeItems(clearTypeEntities, items);
            } else {
                chartItems = getSdvxScreen().buildScoreGradeItems(scoreGradeEntities, items);
            }
            getSdvxScreen().addChartRows(getContext(), binding.legendLayout, chartItems, dispNumber);
        }
    }

    /**
     * Returns early when the binding is gone, and hides the bottom block when the profile is null.
     * rootLayout follows getAscending; INVISIBLE still keeps its space in the layout. The
     * secondary footer shows when either the skill or the title plate is non-empty.
     */
    private void bindProfile(SdvxUserProfileEntity profile) {
        if (binding == null) return;
        if (profile == null) {
            binding.bottomLayout.setVisibility(View.GONE);
            return;
        }
        binding.bottomLayout.setVisibility(View.VISIBLE);
        if (getSdvxScreen().getAscending()) {
            binding.rootLayout.setVisibility(View.VISIBLE);
        } else {
            binding.rootLayout.setVisibility(View.INVISIBLE);
        }
        AppUtils.loadImage(getContext(), profile.appeal_card_url, binding.iconImage);

        binding.rankText.setText(profile.player_name);
        binding.rankLabelText.setText(profile.player_title);
        binding.legendValueText.setText(profile.player_id);

        binding.bottomText.setText(String.valueOf(profile.player_force));
        binding.totalText.setText(String.valueOf(profile.total_number_of_plays));

        String skillRank = profile.skill;
        String imgPlate = profile.title_plate;

        if (TextUtils.isEmpty(skillRank) && TextUtils.isEmpty(imgPlate)) {
            binding.footerLayoutSecondary.setVisibility(View.GONE);
        } else {
            binding.footerLayoutSecondary.setVisibility(View.VISIBLE);
            binding.footerTitleText.setText(profile.skill);
            // If skill_color is missing or fails to parse, the stack trace is printed and the
            // color stays 0, which as ARGB is fully transparent text.
            int titleColor = 0;
            try {
                titleColor = Color.parseColor(profile.skill_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            binding.footerTitleText.setTextColor(titleColor);
            AppUtils.loadImage(getContext(), profile.title_plate, binding.titlePlateImage);
        }
    }

    private void bindTitleLogo(SdvxUserProfileEntity profile) {
        // A null profile passes an empty URL to the image loader.
        String logoUrl = (profile != null) ? profile.save_title_logo_url : "";
        AppUtils.loadImage(getContext(), logoUrl, binding.arrowImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, profileShareType stays null and dispNumber stays false.
        if (getArguments() != null) {
            String type = getArguments().getString("arg_sdvx_profile_share_key");
            profileShareType = RankingCategory.fromCode(type);
            dispNumber = getArguments().getBoolean("arg_sdvx_profile_share_disp_num_key");
        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The order matters. The binding, subscription holder and database must exist before any
        // load subscribes. The profile load runs last because its result calls refreshContent,
        // which needs the lists from loadAggregateLists.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_profile_share_preview, container, false);
        disposables = new CompositeSubscription();
        repository = new SdvxDatabase(getContext());
        setupToolbar();
        loadAggregateLists();
        loadUserProfile();
        return binding.getRoot();
    }

    /**
     * Each profile emission stores the rival URL, binds the header and logo, and then starts the
     * content load. Any later emission repeats all of this.
     */
    private void loadUserProfile() {
        disposables.add(repository.observeUserProfile().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SdvxUserProfileEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(SdvxUserProfileEntity profile) {
                        rivalProfileUrl = profile.rival_profile_url;
                        bindProfile(profile);
                        bindTitleLogo(profile);
                        refreshContent();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        onLoadError(ex);
                    }
                }));
    }

    @Override
    public void onDetach() {
        // Unsubscribing before super.onDetach stops any pending callback from touching views after
        // the fragment detaches.
        if (disposables != null) {
            disposables.unsubscribe();
        }
        super.onDetach();
    }

    /**
     * Skips songs with zero plays and gives equal play counts the same dense rank, stopping once
     * five songs are kept. For example, plays 30, 30, 12, 0, 9 give ranks 1, 1, 2, then skip, then
     * 3. One row view is created per kept song.
     */
    public void showRankingRows(List<SdvxMusicEntity> items) {
        List<SdvxMusicEntity> musics = new ArrayList<>();
        HashMap<String, Integer> eachRankMap = new HashMap<String, Integer>();
        for (SdvxMusicEntity musicEntity : items) {
            if (musicEntity.all_number_of_plays == 0) {
                continue;
            }
            String keyPlayCount = TextHelper.intToString(musicEntity.all_number_of_plays);
            int eachRank = 0;
            if (eachRankMap.containsKey(keyPlayCount)) {
                eachRank = eachRankMap.get(keyPlayCount);
            } else {
                // Only a new play count enlarges the map, so size plus one gives dense ranks. This
                // relies on loadRanking's descending order.
                eachRank = eachRankMap.size() + 1;
                eachRankMap.put(keyPlayCount, eachRank);
            }
            musicEntity.play_count_rank = eachRank;
            musics.add(musicEntity);
            SdvxAggregateRankingView view = new SdvxAggregateRankingView(getActivity());
            rankingRows.add(view);

            if (musics.size() >= SHOW_RANKING_ITEM_COUNT) {
                break;
            }
        }
        // Rows are walked by rankingRows index and paired with musics by position.
        for (int i = 0; i < rankingRows.size(); i++) {
            binding.footerLayout.addView(rankingRows.get(i));
            rankingRows.get(i).bind(musics.get(i), true);
        }
    }

    /**
     * Holds the row views created for the ranking, in the same order as the kept songs.
     */
    private List<SdvxAggregateRankingView> rankingRows = new ArrayList<>();

    /**
     * Empty until a profile arrives; shareResultImage then treats it as having no rival URL.
     */
    private String rivalProfileUrl = "";

    /**
     * Caps the ranking rows, and is also the number shown in the ranking title.
     */
    private static final int SHOW_RANKING_ITEM_COUNT = 5;
}
