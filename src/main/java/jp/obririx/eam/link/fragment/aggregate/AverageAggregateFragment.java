/*
 * Shows per-difficulty and per-music-level statistics as two bar-chart pages in a ViewPager, with
 * two buttons acting as tabs. onCreateView first creates both child chart fragments. It then
 * queries JubeatDbHelper on a background thread, zips the two result lists into one pair and hands
 * each list to its child on the main thread. showingAverage records which state of the screen's
 * AVERAGE flag the toolbar and data currently reflect, and clearTransientUi reloads only when the
 * live flag differs from it. Event-bus and transient-UI lifecycle calls are forwarded to both
 * children.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentPagerButtonsBinding;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.blog.JubeatUserScoreModel.DifficultyStat;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.util.ScoreSortType;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AverageAggregateFragment extends NavigationFragment {

    private FragmentPagerButtonsBinding binding;
    private FragmentPagerAdapter pagerAdapter = null;
    private NavigationFragment difficultyFragment;
    private NavigationFragment musicLevelFragment;

    /**
     * Collects the load subscriptions so they can be cancelled together when the fragment detaches
     * or its view is rebuilt.
     */
    private CompositeSubscription subscriptions;
    private JubeatDbHelper repository;
    private boolean showingAverage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_jubeat_aggregate_average, container, false);
        // When the view is recreated, a load started for the previous view is cancelled here, so
        // it cannot deliver to child fragments that are about to be replaced.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();

        // Save a context reference
        Context context = getContext();
        repository = new JubeatDbHelper(context);

        // The flag is stored so that clearTransientUi can later detect a change made while this
        // screen was not rebuilding, for example through the filter selector opened from the
        // toolbar.
        showingAverage = getJubeatScreen().isFlagEnabled(context, ScoreSortType.AVERAGE);
        setupToolbar(showingAverage);

        binding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(0);
            }
        });
        binding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(1);
            }
        });

        // The children must exist before loadChartData runs, because results are routed through
        // the difficultyFragment and musicLevelFragment fields.
        setupViewPager();

        loadChartData(showingAverage);

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        super.onDetach();
    }

    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();
        // These fields stay null until setupViewPager has run from onCreateView, so forwarding is
        // skipped before then.
        if (difficultyFragment != null) {
            difficultyFragment.ensureEventBusRegistered();
        }
        if (musicLevelFragment != null) {
            musicLevelFragment.ensureEventBusRegistered();
        }
    }

    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();
        if (difficultyFragment != null) {
            difficultyFragment.unregisterAndDismiss();
        }
        if (musicLevelFragment != null) {
            musicLevelFragment.unregisterAndDismiss();
        }
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        if (difficultyFragment != null) {
            difficultyFragment.clearTransientUi();
        }
        if (musicLevelFragment != null) {
            musicLevelFragment.clearTransientUi();
        }

        boolean currentShowingAverage = getJubeatScreen().isFlagEnabled(getContext(), ScoreSortType.AVERAGE);
        // The condition is true when the stored and current flags are equal, so nothing is rebuilt
        // unless the flag changed. For example, stored false and current true falls through and
        // refreshes both the toolbar and the data.
        if ((showingAverage && currentShowingAverage) || (!showingAverage && !currentShowingAverage)) {
            return;
        }
        setupToolbar(currentShowingAverage);
        loadChartData(currentShowingAverage);
        // The field is updated only after the reload starts, so the next comparison is made
        // against the mode just requested.
        showingAverage = currentShowingAverage;
    }

    // -------------------------------------------------------------------------

    private void setupViewPager() {
        // Both children are the same screen type. Only the "arg_jubeat_bar_chart_key" value
        // decides, inside BarChartFragment, which row layout is used and whether a total row is
        // added. Each child gets its own Bundle so the two arguments do not overwrite each other.
        Bundle arguments = new Bundle();
        arguments.putString("arg_jubeat_bar_chart_key", "difficulty");
        difficultyFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_AGGREGATE_BAR_CHART, arguments);

        arguments = new Bundle();
        arguments.putString("arg_jubeat_bar_chart_key", "music_level");
        musicLevelFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_AGGREGATE_BAR_CHART, arguments);

        // The adapter order fixes the page indices: 0 is difficulty and 1 is music level.
        // selectPage from the buttons and updateTabIndicator both rely on this order.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), difficultyFragment, musicLevelFragment);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nop
            }

            @Override
            public void onPageSelected(int position) {
                updateTabIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // nop
            }
        });
        // With only two pages, an offscreen limit of 1 keeps both child fragments in the pager at
        // once, not just the visible one.
        binding.viewPager.setOffscreenPageLimit(1);
    }

    private void setupToolbar(boolean average) {
        ToolbarIcon icon1;
        // When the screen slides in from the bottom, the toolbar shows a close icon and no menu
        // icon; otherwise it shows back and menu icons.
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            icon1 = new ToolbarIcon(CustomToolbar.IconType.CLOSE);
        } else {
            icon1 = new ToolbarIcon(CustomToolbar.IconType.BACK);
        }
        ToolbarIcon icon2;
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            icon2 = null;
        } else {
            icon2 = new ToolbarIcon(CustomToolbar.IconType.MENU);
        }
        // The third icon opens the filter selector keyed by ScoreSortType.AVERAGE, the same flag
        // that onCreateView and clearTransientUi read.
        ToolbarIcon icon3 = new ToolbarIcon(CustomToolbar.IconType.SELECT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJubeatScoreFilterSelect(ScoreSortType.AVERAGE);
            }
        });

        // The current mode is appended in full-width parentheses: the hard-mode label when average
        // is true, the normal-mode label otherwise.
        String score = (average) ? "（" + getString(R.string.jubeat_mode_hard) + "）" : "（" + getString(R.string.jubeat_mode_normal) + "）";
        setActionBarFull(CustomToolbar.BarColor.WHITE, getString(R.string.jubeat_aggregate_title_average) + score, icon1, icon2, icon3, null, 0);
    }

    /**
     * A failure from either query shows the same overcapacity screen, and the throwable itself is
     * not examined.
     */
    private void onLoadError(Throwable e) {
        showOvercapacity();
    }

    private void loadChartData(boolean average) {

        // zip waits for one item from each query and pairs them, so both charts are filled in the
        // same onNext. If either source errors, onError runs and neither chart receives data. The
        // queries run on a new thread, and delivery is moved to the main thread because setData
        // changes views.
        subscriptions.add(Observable.zip(repository.loadDifficultyStats(average),
                repository.loadMusicLevelStats(average),
                new Func2<List<DifficultyStat>, List<DifficultyStat>, Pair<List<DifficultyStat>, List<DifficultyStat>>>() {
                    @Override
                    public Pair<List<DifficultyStat>, List<DifficultyStat>> call(List<DifficultyStat> difficultyStats, List<DifficultyStat> musicLevelStats) {
                        return Pair.create(difficultyStats, musicLevelStats);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<List<DifficultyStat>, List<DifficultyStat>>>() {
                    @Override
                    public void onCompleted() {
                        // nop
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e);
                    }

                    @Override
                    public void onNext(Pair<List<DifficultyStat>, List<DifficultyStat>> result) {
                        setDifficultyData(result.first);
                        setMusicLevelData(result.second);
                    }
                }));
    }

    private void selectPage(int position) {
        binding.viewPager.setCurrentItem(position);
    }

    private void updateTabIndicator(int index) {
        if (index == 0) {
            // The selected tab gets the rounded gray shape, and the other tab's background is
            // cleared to color 0, which is transparent. Any index other than 0 is treated as the
            // second tab.
            binding.firstButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
            binding.secondButton.setBackgroundColor(0);
        } else {
            binding.firstButton.setBackgroundColor(0);
            binding.secondButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
        }
    }

    private void setDifficultyData(List<DifficultyStat> difficultyList) {
        // The instanceof check skips delivery when the child is null or is not a BarChartFragment,
        // because only that class has setData.
        if (difficultyFragment instanceof BarChartFragment) {
            BarChartFragment fragment = (BarChartFragment) difficultyFragment;
            List<DifficultyStat> stats = difficultyList;
            fragment.setData(stats);
        }
    }

    private void setMusicLevelData(List<DifficultyStat> musicLevelList) {
        if (musicLevelFragment instanceof BarChartFragment) {
            BarChartFragment fragment = (BarChartFragment) musicLevelFragment;
            List<DifficultyStat> stats = musicLevelList;
            fragment.setData(stats);
        }
    }
}
