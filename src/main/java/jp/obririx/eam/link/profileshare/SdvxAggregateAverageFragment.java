/*
 * Shows two pages of aggregate average bar charts, one built with the key "difficulty" and one
 * with "music_level", in a ViewPager switched by two header buttons. onCreateView reads the
 * all/latest flag for RecordKind.AVERAGE, builds the toolbar and both child charts, then calls
 * loadData. loadData runs both statistics queries on a new thread, zips them into one pair and
 * hands each list to its child on the main thread. averageMode holds the flag the shown data was
 * loaded with, so clearTransientUi reloads only when the stored flag differs from it. Lifecycle
 * calls are forwarded to both children, and every query subscription is held in one
 * CompositeSubscription that onDetach unsubscribes.
 */
package jp.obririx.eam.link.profileshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ViewPagerBinding;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.RecordKind;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SdvxAggregateAverageFragment extends NavigationFragment {

    private ViewPagerBinding binding;
    private FragmentPagerAdapter pagerAdapter = null;
    private SdvxDatabase dataSource;
    /**
     * Collects every load started by loadData; it is replaced in onCreateView and unsubscribed in
     * onDetach.
     */
    private CompositeSubscription subscription;

    /**
     * Kept so loaded lists and lifecycle calls can reach the pages; both stay null until
     * setupCharts runs, which the null checks in the lifecycle overrides rely on.
     */
    private NavigationFragment difficultyChart;
    private NavigationFragment musicLevelChart;

    /**
     * The all/latest flag that the current data and toolbar subtitle were built for; true selects
     * the "all" label in setupToolbar.
     */
    private boolean averageMode = false;

    private void setupCharts() {
        final Bundle arg1 = new Bundle();
        arg1.putString("arg_sdvx_bar_chart_key", "difficulty");
        difficultyChart = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_AGGREGATE_BAR_CHART, arg1);

        final Bundle arg2 = new Bundle();
        arg2.putString("arg_sdvx_bar_chart_key", "music_level");
        musicLevelChart = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_AGGREGATE_BAR_CHART, arg2);

        // Page order is difficulty at 0 and music level at 1, matching leftButton and rightButton
        // in selectTab and onPageSelected.
        this.pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), difficultyChart, musicLevelChart);
        this.binding.pager.setAdapter(this.pagerAdapter);
        this.binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                SdvxAggregateAverageFragment.this.onPageSelected(position);
            }
        });
        // With only two pages, a limit of 1 keeps both chart fragments alive, so either can take
        // updateData while it is off screen.
        this.binding.pager.setOffscreenPageLimit(1);
    }

    private void setupToolbar(boolean allMode) {
        CustomToolbar.IconType leftIcon = CustomToolbar.IconType.BACK;
        // When the screen slid in from the bottom, the left icon closes instead of going back, and
        // the menu icon is dropped.
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            leftIcon = CustomToolbar.IconType.CLOSE;
        }
        ToolbarConfig.ToolbarIcon back = new ToolbarConfig.ToolbarIcon(leftIcon);
        ToolbarConfig.ToolbarIcon menu = (getTransition() == TransitionType.SLIDE_IN_BOTTOM ? null : new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU));
        ToolbarConfig.ToolbarIcon select = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.SELECT, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the all/latest filter for RecordKind.AVERAGE; the chosen value is read
                // back later in clearTransientUi.
                showSdvxScoreFilterSelect(RecordKind.AVERAGE);
            }
        });

        String subtitle;
        // The subtitle is the average title followed by the all or latest label in full-width
        // parentheses.
        if (allMode) {
            subtitle = getString(R.string.sdvx_aggregate_title_average) +
                    "（" + getString(R.string.sdvx_title_all) + "）";
        } else {
            subtitle = getString(R.string.sdvx_aggregate_title_average) +
                    "（" + getString(R.string.sdvx_title_latest) + "）";
        }

        setActionBarFull(CustomToolbar.BarColor.WHITE, subtitle, back, menu, select, null, 0);
    }

    private void onLoadError(Throwable e) {
        // The throwable is not inspected, so a failure from either query shows the same
        // overcapacity screen.
        showOvercapacity();
    }

    private void loadData(boolean allFlag) {
        // zip pairs the n-th emission of each query, so onNext runs only once both have produced a
        // list, and an error from either ends the stream through onError. The queries run on a new
        // thread and results arrive on the main thread, where the child views can be touched.
        subscription.add(Observable.zip(
                dataSource.observeDifficultyStats(allFlag),
                dataSource.observeMusicLevelStats(allFlag),
                new Func2<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>, Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>>>() {
                    @Override
                    public Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>> call(List<SdvxUserScoreModel.ChartItem> difficulty, List<SdvxUserScoreModel.ChartItem> level) {
                        return Pair.create(difficulty, level);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e);
                    }

                    @Override
                    public void onNext(Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>> chart) {
                        // first is the difficulty list and second the music level list, in the
                        // order they were zipped.
                        updateDifficultyChart(chart.first);
                        updateMusicLevelChart(chart.second);
                    }
                }));
    }

    private void selectTab(int position) {
        this.binding.pager.setCurrentItem(position);
    }

    private void onPageSelected(int position) {
        // Position 0 highlights the left button and any other position the right one; background
        // colour 0 is transparent.
        if (position == 0) {
            this.binding.leftButton.setBackgroundResource(R.drawable.shape_5dp_blue_pale);
            this.binding.rightButton.setBackgroundColor(0);
        } else {
            this.binding.leftButton.setBackgroundColor(0);
            this.binding.rightButton.setBackgroundResource(R.drawable.shape_5dp_blue_pale);
        }
    }

    private void updateDifficultyChart(List<SdvxUserScoreModel.ChartItem> list) {
        // instanceof is false for null or for any other fragment type, so in those cases the
        // update is skipped.
        if (this.difficultyChart instanceof SdvxAggregateBarChartFragment) {
            ((SdvxAggregateBarChartFragment) difficultyChart).updateData(list);
        }
    }

    private void updateMusicLevelChart(List<SdvxUserScoreModel.ChartItem> list) {
        if (this.musicLevelChart instanceof SdvxAggregateBarChartFragment) {
            ((SdvxAggregateBarChartFragment) musicLevelChart).updateData(list);
        }
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // The children are cleared before the flag is compared, so this happens even when no
        // reload follows.
        if (this.difficultyChart != null) {
            this.difficultyChart.clearTransientUi();
        }
        if (this.musicLevelChart != null) {
            this.musicLevelChart.clearTransientUi();
        }
        // Reload only when the all/latest setting has changed
        final boolean currentSdvxFlag = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.AVERAGE);
        // Same as averageMode == currentSdvxFlag. For example, data loaded with false and a flag
        // still false returns here, while false then true rebuilds the toolbar and reloads.
        if ((averageMode && currentSdvxFlag) || (!averageMode && !currentSdvxFlag)) {
            return;
        }
        setupToolbar(currentSdvxFlag);
        loadData(currentSdvxFlag);
        // Stored after the reload starts, so the next call compares against the flag now being
        // shown.
        averageMode = currentSdvxFlag;
    }

    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();
        // Forwarded so both pages are unregistered together with this fragment.
        if (this.difficultyChart != null) {
            this.difficultyChart.unregisterAndDismiss();
        }
        if (this.musicLevelChart != null) {
            this.musicLevelChart.unregisterAndDismiss();
        }
    }

    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();
        // Forwarded so both pages receive events again along with this fragment.
        if (this.difficultyChart != null) {
            this.difficultyChart.ensureEventBusRegistered();
        }
        if (this.musicLevelChart != null) {
            this.musicLevelChart.ensureEventBusRegistered();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_aggregate_average, container, false);

        // Loads from an earlier view are ended here. A fresh composite is needed because an
        // unsubscribed CompositeSubscription also unsubscribes anything added to it later.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = new CompositeSubscription();
        dataSource = new SdvxDatabase(getContext());
        // Seeds averageMode so the first clearTransientUi reloads only if the flag changes after
        // this point.
        averageMode = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.AVERAGE);
        setupToolbar(averageMode);
        this.binding.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        this.binding.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });

        // The charts must exist before loadData, otherwise its results would have no fragment to
        // go to.
        setupCharts();

        loadData(averageMode);

        return this.binding.getRoot();
    }

    @Override
    public void onDetach() {
        // Stops pending queries so their results no longer reach the charts after detach.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
        super.onDetach();
    }

}
