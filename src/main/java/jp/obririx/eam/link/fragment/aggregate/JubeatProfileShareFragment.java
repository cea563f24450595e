/*
 * Builds a screen that gathers a player's profile and play statistics into four swipeable pages:
 * two pie charts, a bar chart and a ranking list. Once the view is created, a chain of background
 * loads runs, each step starting the next only after its own result arrives on the main thread:
 * profile, then the two pie datasets, then the bar datasets, then the ranking list. Filters and
 * ranges are read from getJubeatHelper(), while every query goes through the separate
 * contextHelper instance. The index of the visible page, kept in currentTab, decides which chart
 * refreshContent reloads and which filter the preview opens with. All pending loads live in one
 * CompositeSubscription that is replaced when the view is recreated and cancelled on detach.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.JubeatProfileShareBinding;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.blog.JubeatUserScoreModel.DifficultyStat;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ListFilter;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class JubeatProfileShareFragment extends NavigationFragment {
    /**
     * Inflated layout binding, replaced on every onCreateView and read by every apply and
     * highlight method.
     */
    private JubeatProfileShareBinding binding;
    /**
     * The four page fragments are held as NavigationFragment and downcast behind instanceof
     * checks, so a mismatched screen type makes the matching apply call a silent no-op.
     */
    private NavigationFragment clearMarkChart;
    private NavigationFragment ratingChart;
    private NavigationFragment barChart;
    private NavigationFragment rankingChart;
    /**
     * Holds every in-flight load; replaced in onCreateView and unsubscribed in onDetach so
     * callbacks stop touching the binding.
     */
    private CompositeSubscription subscriptions;
    private FragmentPagerAdapter pagerAdapter = null;
    /**
     * Index of the selected page (0 to 3), written only by updateTabHighlight and read by
     * refreshContent and showPreview.
     */
    private int currentTab = 0;
    /**
     * Query source for every load in this class; it is distinct from getJubeatHelper(), which
     * supplies only flags and ranges.
     */
    private JubeatDbHelper contextHelper;

    public JubeatProfileShareFragment() {
    }

    /**
     * The preview action reads currentTab at click time, so it always previews the page that is
     * showing.
     */
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon backIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.BACK);
        ToolbarConfig.ActionButton previewButton = new ToolbarConfig.ActionButton(this.getString(R.string.jubeat_profile_share_preview), new View.OnClickListener() {
            public void onClick(View v) {
                JubeatProfileShareFragment.this.showPreview();
            }
        });
        this.setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, this.getString(R.string.jubeat_profile_share_title), backIcon, previewButton);
        this.setActionBarStarred(true);
    }

    /**
     * The order of fragments given to the adapter fixes the page indices 0 to 3 that the tab
     * listeners, updateTabHighlight, refreshContent and showPreview all assume.
     */
    private void setupPager() {
        Bundle args = new Bundle();
        // Both pie pages are the same screen type and are told apart only by this argument's
        // ListFilter code.
        args.putString("arg_jubeat_share_pie_chart_type", ListFilter.CLEAR_MARK.getCode());
        this.clearMarkChart = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_PROFILE_SHARE_PIE_CHART, args);
        Bundle args2 = new Bundle();
        args2.putString("arg_jubeat_share_pie_chart_type", ListFilter.RATING.getCode());
        this.ratingChart = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_PROFILE_SHARE_PIE_CHART, args2);
        // Bar chart and ranking pages take no arguments; their data is pushed in later through
        // setter calls.
        this.barChart = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_PROFILE_SHARE_BAR_CHART, null);
        this.rankingChart = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_PROFILE_SHARE_RANKING, null);
        FragmentPagerAdapter adapter = this.pagerAdapter = new FragmentPagerAdapter(this.getChildFragmentManager(), this.clearMarkChart, this.ratingChart, this.barChart, this.rankingChart);
        this.binding.viewPager.setAdapter(adapter);
        this.binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swipes and tab taps both land here, which keeps the header styling and currentTab in
            // step with the pager.
            public void onPageSelected(int position) {
                JubeatProfileShareFragment.this.updateTabHighlight(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // With four pages, a limit of 3 keeps every page fragment retained by the pager whichever
        // page is selected.
        this.binding.viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Re-applies the visibility flags to the three count rows, then reloads just the chart on the
     * visible page with the current ranges and flags.
     */
    private void refreshContent() {
        // Each boolean drives a different count row: isShowScore the play count, isShowClearMark
        // the full-combo count, isShowRating the excellent count.
        boolean displayRating = this.getJubeatHelper().isShowScore();
        boolean displayClearMark = this.getJubeatHelper().isShowClearMark();
        boolean displayBest = this.getJubeatHelper().isShowRating();
        this.binding.playCountLayout.setVisibility(displayRating ? View.VISIBLE : View.GONE);
        this.binding.fcCountLayout.setVisibility(displayClearMark ? View.VISIBLE : View.GONE);
        this.binding.excCountLayout.setVisibility(displayBest ? View.VISIBLE : View.GONE);
        // Reload only the chart on the currently visible tab
        switch (currentTab) {
            // Clear-mark page: level and difficulty ranges filter the query, and the hidden flag
            // picks both the played column and how the chart draws.
            case 0:
                this.loadPieChartData(
                        getJubeatHelper().getLevelMin(),
                        getJubeatHelper().getLevelMax(),
                        getJubeatHelper().getDifficultyMin(),
                        getJubeatHelper().getDifficultyMax(),
                        true,
                        getJubeatHelper().isFlagHidden());
                return;
            case 1:
                // Rating page: clear-mark and rating ranges are passed into the level and
                // difficulty slots of loadPieChartData, and false routes the query to the rating
                // counts.
                this.loadPieChartData(
                        getJubeatHelper().getClearMarkMin(),
                        getJubeatHelper().getClearMarkMax(),
                        getJubeatHelper().getRatingMin(),
                        getJubeatHelper().getRatingMax(),
                        false,
                        getJubeatHelper().isFlagHighlight());
                return;
            // Bar page: version and target ranges are forwarded to the chart setters, not to the
            // query.
            case 2:
                int vMin = getJubeatHelper().getVersionMin();
                int vMax = getJubeatHelper().getVersionMax();
                int cMin = getJubeatHelper().getTargetMin();
                int cMax = getJubeatHelper().getTargetMax();
                boolean chartHiddenFlag = getJubeatHelper().isShowAverage();
                // When the bar page isn't a ProfileBarChartFragment, difficulty mode is assumed.
                boolean useDifficulty = this.barChart instanceof ProfileBarChartFragment
                        ? ((ProfileBarChartFragment) this.barChart).isDifficultyMode()
                        : true;
                boolean isDifficultyMode = useDifficulty;
                // Difficulty mode pairs with isFlagSorted and level mode with isFlagRecent, the
                // same pairing loadTotalCounts uses for its two queries.
                boolean isCounterMode = useDifficulty
                        ? getJubeatHelper().isFlagSorted()
                        : getJubeatHelper().isFlagRecent();
                // Arguments map by position: isShowAverage becomes displayClearMark, the mode
                // becomes displayBest and the counter flag becomes displayRating.
                this.loadBarChartData(vMin, vMax, cMin, cMax,
                        chartHiddenFlag,
                        isDifficultyMode,
                        isCounterMode);
                return;
            // The ranking page (3) is not reloaded by a refresh.
            default:
                return;
        }
    }

    // Loading chain: profile -> pie charts -> bar charts -> ranking
    private void loadUserProfile() {
        // Queries run on a fresh thread and results come back on the main thread, since
        // bindUserProfile writes to views.
        this.subscriptions.add(contextHelper.loadUserProfile()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JubeatIndexEntity.JubeatUserProfileEntity>() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        JubeatProfileShareFragment.this.showLoadError(e);
                    }

                    public void onNext(JubeatIndexEntity.JubeatUserProfileEntity data) {
                        JubeatProfileShareFragment.this.bindUserProfile(data);
                        // The next step starts only after a profile arrives; an error ends the
                        // chain at this step.
                        JubeatProfileShareFragment.this.loadChartData();
                    }
                }));
    }

    /**
     * Loads both pie datasets at once and feeds each to its page, then continues the chain with
     * loadTotalCounts.
     */
    private void loadChartData() {
        boolean clearMarkHidden = this.getJubeatHelper().isFlagHidden();
        boolean ratingHidden = this.getJubeatHelper().isFlagHighlight();
        // Both the query and the chart use the same flag. For example, isFlagHidden true selects
        // hard_played_flg IN ("1").
        String clearMarkCondition = clearMarkHidden ? "hard_played_flg IN (?)" : "normal_played_flg IN (?)";
        // A single bind value for the one placeholder in each condition string.
        ArrayList clearMarkArgs = new ArrayList();
        clearMarkArgs.add("1");
        String[] clearMarkWhereArgs = (String[]) clearMarkArgs.toArray(new String[clearMarkArgs.size()]);
        // Read with the negation undone: ratingHidden true selects hard_played_flg and false
        // selects normal_played_flg, the same rule as the clear-mark condition.
        String ratingCondition = !ratingHidden ? "normal_played_flg IN (?)" : "hard_played_flg IN (?)";
        ArrayList ratingArgs = new ArrayList();
        ratingArgs.add("1");
        String[] ratingWhereArgs = (String[]) ratingArgs.toArray(new String[ratingArgs.size()]);
        // Each hidden flag is passed to its loader and later to its chart, so query and drawing
        // agree.
        rx.Observable clearMarkObservable = contextHelper.loadClearMarkCounts(clearMarkCondition, clearMarkWhereArgs, clearMarkHidden);
        rx.Observable ratingObservable = contextHelper.loadRatingCounts(ratingCondition, ratingWhereArgs, ratingHidden);
        // zip emits only after both sources emit, pairing clear-mark data (first) with rating data
        // (second); an error in either skips onNext and ends the chain.
        this.subscriptions.add(rx.Observable.zip(clearMarkObservable, ratingObservable, new Func2<LinkedHashMap<Integer, Float>, LinkedHashMap<Integer, Float>, Pair<LinkedHashMap<Integer, Float>, LinkedHashMap<Integer, Float>>>() {
            public Pair<LinkedHashMap<Integer, Float>, LinkedHashMap<Integer, Float>> call(LinkedHashMap<Integer, Float> clearMarkMap, LinkedHashMap<Integer, Float> ratingMap) {
                return Pair.create(clearMarkMap, ratingMap);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<LinkedHashMap<Integer, Float>, LinkedHashMap<Integer, Float>>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                JubeatProfileShareFragment.this.showLoadError(e);
            }

            public void onNext(Pair<LinkedHashMap<Integer, Float>, LinkedHashMap<Integer, Float>> data) {
                JubeatProfileShareFragment.this.applyClearMarkData(data.first, clearMarkHidden);
                JubeatProfileShareFragment.this.applyRatingData(data.second, ratingHidden);
                // Chaining here rather than loading in parallel keeps the steps in sequence and
                // lets one failure stop everything after it.
                JubeatProfileShareFragment.this.loadTotalCounts();
            }
        }));
    }

    /**
     * Loads difficulty and level statistics together and hands both to the bar chart, then starts
     * the ranking load.
     */
    private void loadTotalCounts() {
        boolean difficultyMode = this.getJubeatHelper().isShowAverage();
        boolean isFavoriteFilter = this.getJubeatHelper().isFlagSorted();
        boolean windowMode = this.getJubeatHelper().isFlagRecent();
        // isFlagSorted filters the difficulty query and isFlagRecent the level query; all three
        // flags are captured now, so later flag changes don't affect this result.
        rx.Observable difficultyObservable = this.contextHelper.loadDifficultyStats(isFavoriteFilter);
        rx.Observable levelObservable = this.contextHelper.loadMusicLevelStats(windowMode);
        this.subscriptions.add(rx.Observable.zip(difficultyObservable, levelObservable, new Func2<List<DifficultyStat>, List<DifficultyStat>, Pair<List<DifficultyStat>, List<DifficultyStat>>>() {
            public Pair<List<DifficultyStat>, List<DifficultyStat>> call(List<DifficultyStat> difficulties, List<DifficultyStat> levels) {
                return Pair.create(difficulties, levels);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<List<DifficultyStat>, List<DifficultyStat>>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                JubeatProfileShareFragment.this.showLoadError(e);
            }

            public void onNext(Pair<List<DifficultyStat>, List<DifficultyStat>> data) {
                // Argument order is difficulties, levels, then isShowAverage, isFlagSorted and
                // isFlagRecent.
                JubeatProfileShareFragment.this.applyTotalCounts(data.first, data.second, difficultyMode, isFavoriteFilter, windowMode);
                JubeatProfileShareFragment.this.loadMusicList();
            }
        }));
    }

    private void loadMusicList() {
        // No condition, so every row is returned, ordered by play count descending with reading
        // text as tie-break; two songs with 40 plays each are listed in reading order.
        this.subscriptions.add(this.contextHelper.loadUserMusic(null, null, "total_play_cnt DESC, music_name_reading_text ASC")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<JubeatMusicEntity>>() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        JubeatProfileShareFragment.this.showLoadError(e);
                    }

                    public void onNext(List<JubeatMusicEntity> data) {
                        JubeatProfileShareFragment.this.applyMusicList(data);
                    }
                }));
    }

    /**
     * Builds the filter from the two ranges and displayBest, then loads either clear-mark or
     * rating counts for just one pie page.
     */
    private void loadPieChartData(int level1, int level2, int difficulty1, int difficulty2, boolean displayClearMark, boolean displayBest) {
        // displayBest shapes the where clause, is passed to the loader and is given to the chart
        // as its drawing flag.
        String where = this.getJubeatHelper().buildWhereClause(level1, level2, difficulty1, difficulty2, displayBest);
        String[] args = this.getJubeatHelper().buildWhereArgs(level1, level2, difficulty1, difficulty2);
        // true targets the clear-mark page and false the rating page; refreshContent passes true
        // for tab 0 and false for tab 1.
        if (displayClearMark) {
            this.subscriptions.add(this.contextHelper.loadClearMarkCounts(where, args, displayBest)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LinkedHashMap<Integer, Float>>() {
                        public void onCompleted() {
                        }

                        public void onError(Throwable e) {
                            JubeatProfileShareFragment.this.showLoadError(e);
                        }

                        public void onNext(LinkedHashMap<Integer, Float> data) {
                            JubeatProfileShareFragment.this.applyClearMarkData(data, displayBest);
                        }
                    }));
        } else {
            this.subscriptions.add(this.contextHelper.loadRatingCounts(where, args, displayBest)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LinkedHashMap<Integer, Float>>() {
                        public void onCompleted() {
                        }

                        public void onError(Throwable e) {
                            JubeatProfileShareFragment.this.showLoadError(e);
                        }

                        public void onNext(LinkedHashMap<Integer, Float> data) {
                            JubeatProfileShareFragment.this.applyRatingData(data, displayBest);
                        }
                    }));
        }
    }

    /**
     * Reloads one of the two bar datasets; displayBest chooses the difficulty query when true and
     * the level query when false.
     */
    private void loadBarChartData(int version1, int version2, int target1, int target2, boolean displayClearMark, boolean displayBest, boolean displayRating) {
        if (displayBest) {
            this.subscriptions.add(this.contextHelper.loadDifficultyStats(displayRating)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DifficultyStat>>() {
                        public void onCompleted() {
                        }

                        public void onError(Throwable e) {
                            JubeatProfileShareFragment.this.showLoadError(e);
                        }

                        public void onNext(List<DifficultyStat> data) {
                            // Target bounds and flags go to setPickupBars in the order
                            // applyBarChartList declares them.
                            JubeatProfileShareFragment.this.applyBarChartList(data, target1, target2, displayClearMark, displayRating);
                        }
                    }));
        } else {
            this.subscriptions.add(this.contextHelper.loadMusicLevelStats(displayRating)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DifficultyStat>>() {
                        public void onCompleted() {
                        }

                        public void onError(Throwable e) {
                            JubeatProfileShareFragment.this.showLoadError(e);
                        }

                        public void onNext(List<DifficultyStat> data) {
                            // Level mode forwards the version bounds and the counter flag to
                            // setCommonBars.
                            JubeatProfileShareFragment.this.applyLevelChartList(data, version1, version2, displayRating);
                        }
                    }));
        }
    }

    // Highlights the selected tab and dims the others
    private void updateTabHighlight(int position) {
        // The selected header gets the dark tab shape and full opacity, and the other three get
        // the gray shape and half opacity.
        switch (position) {
            case 0:
                this.binding.clearMarkLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_light_black_tab);
                this.binding.clearMarkImage.setAlpha(1f);
                this.binding.ratingLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.ratingImage.setAlpha(0.5f);
                this.binding.headerAverageLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.headerAverageImage.setAlpha(0.5f);
                this.binding.headerBestLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.headerBestImage.setAlpha(0.5f);
                break;
            case 1:
                this.binding.ratingLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_light_black_tab);
                this.binding.ratingImage.setAlpha(1f);
                this.binding.clearMarkLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.clearMarkImage.setAlpha(0.5f);
                this.binding.headerAverageLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.headerAverageImage.setAlpha(0.5f);
                this.binding.headerBestLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.headerBestImage.setAlpha(0.5f);
                break;
            case 2:
                // Switching to the bar page first asks the chart to refresh its mode, before the
                // header styling.
                if (this.barChart instanceof ProfileBarChartFragment) {
                    ((ProfileBarChartFragment) this.barChart).refreshMode();
                }
                this.binding.headerAverageLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_light_black_tab);
                this.binding.headerAverageImage.setAlpha(1f);
                this.binding.clearMarkLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.clearMarkImage.setAlpha(0.5f);
                this.binding.ratingLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.ratingImage.setAlpha(0.5f);
                this.binding.headerBestLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.headerBestImage.setAlpha(0.5f);
                break;
            case 3:
                this.binding.headerBestLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_light_black_tab);
                this.binding.headerBestImage.setAlpha(1f);
                this.binding.clearMarkLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.clearMarkImage.setAlpha(0.5f);
                this.binding.ratingLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.ratingImage.setAlpha(0.5f);
                this.binding.headerAverageLayout.setBackgroundResource(R.drawable.shape_5dp_jubeat_gray_tab);
                this.binding.headerAverageImage.setAlpha(0.5f);
                break;
        }
        // Set after styling for any position, so refreshContent and showPreview see the page now
        // selected.
        this.currentTab = position;
    }

    /**
     * Maps the visible page to a ListFilter and a display flag for the preview screen.
     */
    private void showPreview() {
        ListFilter tab = null;
        boolean uses_difficulty;
        switch (currentTab) {
            case 0:
                tab = ListFilter.CLEAR_MARK;
                // Pie pages pass their own isDisplayText, or true when the page isn't a
                // JubeatProfileSharePieChartFragment.
                uses_difficulty = (clearMarkChart instanceof JubeatProfileSharePieChartFragment)
                        ? ((JubeatProfileSharePieChartFragment) clearMarkChart).isDisplayText()
                        : true;
                break;
            case 1:
                tab = ListFilter.RATING;
                uses_difficulty = (ratingChart instanceof JubeatProfileSharePieChartFragment)
                        ? ((JubeatProfileSharePieChartFragment) ratingChart).isDisplayText()
                        : true;
                break;
            case 2:
                // Unlike refreshContent, a bar page that isn't a ProfileBarChartFragment counts
                // here as not in difficulty mode, so LEVEL is chosen.
                if ((this.barChart instanceof ProfileBarChartFragment)
                        ? ((ProfileBarChartFragment) this.barChart).isDifficultyMode()
                        : false) {
                    tab = ListFilter.DIFFICULTY;
                } else {
                    tab = ListFilter.LEVEL;
                }
                uses_difficulty = true;
                break;
            case 3:
                tab = ListFilter.RANKING;
                uses_difficulty = true;
                break;
            // An index outside 0 to 3 leaves tab null and the flag true.
            default:
                uses_difficulty = true;
                break;
        }
        this.showJubeatProfileSharePreview(tab, uses_difficulty);
    }

    /**
     * The throwable is not inspected; every load failure shows the same overcapacity message.
     */
    private void showLoadError(Throwable e) {
        this.showOvercapacity();
    }

    private void bindUserProfile(JubeatIndexEntity.JubeatUserProfileEntity data) {
        // A null profile leaves every view as it was.
        if (data != null) {
            // An empty emblem URL skips the load, so the image view keeps whatever it already
            // showed.
            if (!TextUtils.isEmpty(data.emblem_url_1)) {
                AppUtils.loadImageCached(this.getContext(), data.emblem_url_1, this.binding.emblemImage01);
            }

            if (!TextUtils.isEmpty(data.emblem_url_2)) {
                AppUtils.loadImageCached(this.getContext(), data.emblem_url_2, this.binding.emblemImage02);
            }

            if (!TextUtils.isEmpty(data.emblem_url_3)) {
                AppUtils.loadImageCached(this.getContext(), data.emblem_url_3, this.binding.emblemImage03);
            }

            if (!TextUtils.isEmpty(data.emblem_url_4)) {
                AppUtils.loadImageCached(this.getContext(), data.emblem_url_4, this.binding.emblemImage04);
            }

            if (!TextUtils.isEmpty(data.emblem_url_5)) {
                AppUtils.loadImageCached(this.getContext(), data.emblem_url_5, this.binding.emblemImage05);
            }

            this.binding.playerTitle.setText(data.player_title);
            this.binding.playerName.setText(data.player_name);
            // -1 is the ARGB value of opaque white, the color used when parsing fails.
            int nameColor = -1;

            // Color.parseColor throws on a malformed or missing string; the exception is caught so
            // binding goes on with white.
            try {
                nameColor = Color.parseColor(data.player_name_color);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.binding.playerName.setTextColor(nameColor);
            this.binding.playerId.setText(data.player_id);
            String total_play_text = TextHelper.intToString(data.total_play_cnt);
            String total_fc_text = TextHelper.intToString(data.total_full_combo_cnt);
            String total_exc_text = TextHelper.intToString(data.total_excellent_cnt);
            this.binding.playCountText.setText(total_play_text);
            this.binding.fcCountText.setText(total_fc_text);
            this.binding.excCountText.setText(total_exc_text);
            // Splits the value's text form at the decimal point: "1234.5" puts "1234" in the large
            // label and ".5" in the small one.
            String total_jubility_string = String.valueOf(data.total_jubility);
            if (TextUtils.isEmpty(total_jubility_string)) {
                this.binding.jubilityLarge.setText("0");
                this.binding.jubilitySmall.setText(".0");
            } else {
                // Integer part in the large label, fraction in the small one
                String[] array = total_jubility_string.split("\\.");
                // Text without a single dot, such as "987", goes through parseIntSafe and is shown
                // with ".0" appended.
                if (array.length == 2) {
                    this.binding.jubilityLarge.setText(array[0]);
                    this.binding.jubilitySmall.setText("." + array[1]);
                } else {
                    int total_jubility_int = TextHelper.parseIntSafe(total_jubility_string);
                    this.binding.jubilityLarge.setText(TextHelper.intToString(total_jubility_int));
                    this.binding.jubilitySmall.setText(".0");
                }
            }

        }
    }

    /**
     * Each apply method forwards data only when the page has the expected fragment type, and
     * otherwise drops it.
     */
    private void applyMusicList(List<JubeatMusicEntity> data) {
        if (this.rankingChart instanceof JubeatProfileShareRankingFragment) {
            ((JubeatProfileShareRankingFragment) this.rankingChart).showRanking(data);
        }
    }

    private void applyClearMarkData(LinkedHashMap<Integer, Float> data, boolean uses_difficulty) {
        if (this.clearMarkChart instanceof JubeatProfileSharePieChartFragment) {
            ((JubeatProfileSharePieChartFragment) this.clearMarkChart).showChart(data, uses_difficulty);
        }
    }

    private void applyRatingData(LinkedHashMap<Integer, Float> data, boolean uses_difficulty) {
        if (this.ratingChart instanceof JubeatProfileSharePieChartFragment) {
            ((JubeatProfileSharePieChartFragment) this.ratingChart).showChart(data, uses_difficulty);
        }
    }

    /**
     * The parameter order here (displayRating, then displayClearMark) defines how
     * loadBarChartData's flags reach setPickupBars.
     */
    private void applyBarChartList(List<DifficultyStat> data, int cMin, int cMax, boolean displayRating, boolean displayClearMark) {
        if (this.barChart instanceof ProfileBarChartFragment) {
            ((ProfileBarChartFragment) this.barChart).setPickupBars(data, cMin, cMax, displayRating, displayClearMark);
        }
    }

    private void applyLevelChartList(List<DifficultyStat> data, int vMin, int vMax, boolean displayBest) {
        if (this.barChart instanceof ProfileBarChartFragment) {
            ((ProfileBarChartFragment) this.barChart).setCommonBars(data, vMin, vMax, displayBest);
        }
    }

    /**
     * Receives both datasets from the initial chain in one call, along with the three flags
     * loadTotalCounts captured.
     */
    private void applyTotalCounts(List<DifficultyStat> difficulties, List<DifficultyStat> levels, boolean flag1, boolean flag2, boolean flag3) {
        if (this.barChart instanceof ProfileBarChartFragment) {
            ((ProfileBarChartFragment) this.barChart).setBarCharts(difficulties, levels, flag1, flag2, flag3);
        }
    }

    /**
     * Changing the pager item fires onPageSelected, which updates the header styling and
     * currentTab.
     */
    private void selectTab(int i) {
        this.binding.viewPager.setCurrentItem(i);
    }

    /**
     * Cancels every pending load so no callback reaches the binding or child fragments after
     * detach.
     */
    public void onDetach() {
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        super.onDetach();
    }

    /**
     * Runs the base cleanup first, then re-reads flags and reloads the visible chart via
     * refreshContent.
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        this.refreshContent();
    }

    /**
     * The order below matters: subscriptions and contextHelper must exist before any load, and the
     * pager must exist before results arrive to be applied.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_profile_share, container, false);
        // A recreated view cancels loads started for the previous binding before a fresh container
        // replaces them.
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        this.subscriptions = new CompositeSubscription();
        // A new helper per view, bound to the current context.
        this.contextHelper = new JubeatDbHelper(this.getContext());
        this.setupToolbar();
        // Flags are reset before the pager is built and before the loading chain reads them.
        this.getJubeatHelper().resetFlags();
        this.setupPager();
        // onPageSelected doesn't fire for the starting page, so page 0 is styled and recorded
        // here.
        this.updateTabHighlight(0);
        this.binding.clearMarkLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JubeatProfileShareFragment.this.selectTab(0);
            }
        });
        this.binding.ratingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JubeatProfileShareFragment.this.selectTab(1);
            }
        });
        this.binding.headerAverageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JubeatProfileShareFragment.this.selectTab(2);
            }
        });
        this.binding.headerBestLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JubeatProfileShareFragment.this.selectTab(3);
            }
        });
        this.binding.editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JubeatProfileShareFragment.this.showJubeatProfileShareFilter(ListFilter.PROFILE);
            }
        });
        // Starts the sequential load last, once the pager and child fragments exist to receive
        // results.
        this.loadUserProfile();
        return this.binding.getRoot();
    }
}
