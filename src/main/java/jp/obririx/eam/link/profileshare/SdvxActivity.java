/*
 * Builds a three-page score screen (score list, aggregate, profile) and moves its data from a
 * remote score index into a local database and back out to the pages. A reload asks the score
 * model for the index. It can come from the toolbar, from the overlay's reload button, or from a
 * stored status of -1. The resulting IndexEvent either shows an error overlay or saves everything,
 * after which showMainContent runs a chained read: the level, difficulty, clear type and score
 * grade masters, then the profile, then the music list. Status code, message and link URLs are
 * kept in preferences so that checkSdvxStatus can rebuild the same screen when the view is
 * recreated. Each subscription goes into one CompositeSubscription that is replaced in
 * onCreateView and unsubscribed in onDetach.
 */
package jp.obririx.eam.link.profileshare;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.Date;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ProfileTabsBinding;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import rx.schedulers.Schedulers;

/**
 * Runs as a fragment whose view holds a ViewPager and an overlay (rootLayout with emptyText and
 * action buttons). showError, showErrorWithLinks and showMainContent switch which of the two is
 * visible.
 */
public class SdvxActivity extends NavigationFragment {

    private ProfileTabsBinding binding;
    /**
     * Holds the Rx subscriptions started here. It is recreated for each view so that work tied to
     * an old binding can be cancelled in one call.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private SdvxDatabase database;

    /**
     * Child pages created in setupPager. They stay null until onCreateView runs, which is why the
     * forwarding methods check them for null.
     */
    private NavigationFragment scoreFragment;
    private NavigationFragment aggregateFragment;
    private NavigationFragment profileFragment;
    private FragmentPagerAdapter adapter = null;

    /**
     * Last play time read from the saved profile. It is updated only when a non-null profile
     * arrives, so a null profile keeps the previous value.
     */
    private String profileLastPlayTime = null;
    /**
     * Last play time from the score model, set on each successful LastPlayTimeEvent and compared
     * with profileLastPlayTime in updateBannerState.
     */
    private String lastPlayTime = null;
    /**
     * True during the 60 s refresh window. Kept as a field so that updateBannerState redraws the
     * toolbar without re-enabling the refresh button early.
     */
    private boolean refreshing = false;
    /**
     * Result of the last successful time comparison. The refresh timer reuses it, so the alert
     * icon comes back when the disabled window ends.
     */
    private boolean lastPlayNewer = false;

    /**
     * Pending timer that ends the refresh window. onDetach cancels it and clears both fields.
     */
    private Handler handler;
    private Runnable refreshRunnable;

    /**
     * Shows the overlay with three buttons: actionButton5 opens selectUrl, actionButton3 opens
     * aboutUrl and actionButton4 fetches the index again. The message and both URLs go to
     * preferences so that checkSdvxStatus can rebuild this exact overlay later.
     */
    private void showErrorWithLinks(String message, final String selectUrl, final String aboutUrl) {
        binding.viewPager.setVisibility(View.INVISIBLE);
        binding.rootLayout.setVisibility(View.VISIBLE);
        binding.emptyText.setVisibility(View.VISIBLE);
        binding.emptyText.setText(message);

        binding.actionButton5.setVisibility(View.VISIBLE);
        binding.actionButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(selectUrl);
            }
        });

        binding.actionButton3.setVisibility(View.VISIBLE);
        binding.actionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(aboutUrl);
            }
        });

        // 更新
        binding.actionButton4.setVisibility(View.VISIBLE);
        binding.actionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTooltipAndReload();
            }
        });

        PreferenceHelper.putString(getContext(), "pref_key_sdvx_error_message", message);
        PreferenceHelper.putString(getContext(), "pref_key_sdvx_select_url", selectUrl);
        PreferenceHelper.putString(getContext(), "pref_key_sdvx_about_url", aboutUrl);
    }

    /**
     * Shows the overlay with only the message and hides the three buttons. Their listeners are
     * dropped so that an earlier showErrorWithLinks call leaves no live link behind. Only the
     * message is persisted.
     */
    private void showError(String message) {
        binding.viewPager.setVisibility(View.INVISIBLE);
        binding.rootLayout.setVisibility(View.VISIBLE);
        binding.emptyText.setVisibility(View.VISIBLE);
        binding.emptyText.setText(message);

        binding.actionButton5.setVisibility(View.GONE);
        binding.actionButton5.setOnClickListener(null);

        binding.actionButton3.setVisibility(View.GONE);
        binding.actionButton3.setOnClickListener(null);

        // 更新
        binding.actionButton4.setVisibility(View.GONE);
        binding.actionButton4.setOnClickListener(null);

        PreferenceHelper.putString(getContext(), "pref_key_sdvx_error_message", message);
    }

    private void selectPage(int pageIndex) {
        binding.viewPager.setCurrentItem(pageIndex);
    }

    /**
     * Highlights the tab button for the page at position and clears the other two: 0 is
     * actionButton2, 1 is retryButton and 2 is actionButton1, matching the click handlers set in
     * onCreateView. Any other position leaves all backgrounds as they are.
     */
    private void updateTabs(int position) {
        switch (position) {
            case 0:
                binding.actionButton2.setBackgroundResource(R.drawable.shape_5dp_blue_pale);
                binding.retryButton.setBackgroundColor(Color.TRANSPARENT);
                binding.actionButton1.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                binding.retryButton.setBackgroundResource(R.drawable.shape_5dp_blue_pale);
                binding.actionButton2.setBackgroundColor(Color.TRANSPARENT);
                binding.actionButton1.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 2:
                binding.actionButton1.setBackgroundResource(R.drawable.shape_5dp_blue_pale);
                binding.actionButton2.setBackgroundColor(Color.TRANSPARENT);
                binding.retryButton.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    /**
     * This helper and the two after it pass data to a page only when the page is the expected
     * fragment type; a page of another type is skipped without error.
     */
    private void updateAggregateSummaryMode(boolean summaryMode) {
        if (aggregateFragment instanceof SdvxAggregateActivity) {
            ((SdvxAggregateActivity)aggregateFragment).setSummaryMode(summaryMode);
        }
    }

    private void bindProfileFragment(final SdvxIndexEntity.SdvxUserProfileEntity entity) {
        if (profileFragment instanceof SdvxProfileFragment) {
            ((SdvxProfileFragment)profileFragment).bindProfile(entity);
        }
    }

    private void bindScoreMusics(final List<SdvxMusicEntity> musics) {
        if (scoreFragment instanceof ScoreFragment) {
            ((ScoreFragment)scoreFragment).showList(musics);
        }
    }

    /**
     * A null profile passes an empty URL to loadImage.
     */
    private void loadProfileImage(final SdvxIndexEntity.SdvxUserProfileEntity entity) {
        String url = entity != null ? entity.save_title_logo_url : "";
        AppUtils.loadImage(getContext(), url, binding.iconImage);
    }

    /**
     * Starts the model's last-play-time request; the answer arrives later as LastPlayTimeEvent.
     */
    private void loadLastPlayTime() {
        getScoreModel()
                .loadLastPlayTime();
    }

    /**
     * Restores the screen from the preferences written by the last IndexEvent. Code 220000002
     * shows the plain overlay, 220000004 the overlay with links, -1 starts a fresh fetch, and any
     * other value reads the local database.
     */
    private void checkSdvxStatus() {
        int currentStatus = PreferenceHelper.getInt(getContext(), "pref_key_sdvx_status_code");
        String message = PreferenceHelper.getString(getContext(), "pref_key_sdvx_error_message");
        String selectUrl = PreferenceHelper.getString(getContext(), "pref_key_sdvx_select_url");
        String aboutUrl = PreferenceHelper.getString(getContext(), "pref_key_sdvx_about_url");

        if (currentStatus == 220000002) {
            showError(message);
        } else if (currentStatus == 220000004) {
            showErrorWithLinks(message, selectUrl, aboutUrl);
        } else {
            if (currentStatus == -1) {
                // Shows a blank overlay with hidden buttons, so the pager stays hidden while the
                // index is fetched.
                showError("");
                binding.emptyText.setVisibility(View.INVISIBLE);
                showTooltipAndReload();
            } else {
                showMainContent();
            }
        }
    }

    /**
     * Sets lastPlayNewer when the model's last play time is later than the saved profile's, which
     * switches the refresh icon to CHANGE_ALERT. Nothing changes until both times are present and
     * parse with the pattern. An equal or earlier time clears the flag.
     */
    private void updateBannerState(String profileTime, String lastTime) {
        if (TextUtils.isEmpty(profileTime) || TextUtils.isEmpty(lastTime)) {
            return;
        }
        Date profDate = TextHelper.parseDate(profileTime, "yyyy/MM/dd hh:mm");
        Date lastDate = TextHelper.parseDate(lastTime, "yyyy/MM/dd hh:mm");
        if (profDate == null || lastDate == null) {
            return;
        }
        lastPlayNewer = (lastDate.compareTo(profDate) > 0);
        updateToolbar(refreshing, lastPlayNewer);
    }

    private void loadProfile() {
        // combineLatest emits only after both sources have produced a value, then again whenever
        // either of them does. Each emission binds the profile, updates the banner and re-queries
        // the music list, which is the last step of the chain that showMainContent starts.
        subscriptions.add(
                rx.Observable.combineLatest(database.observeProfileItems(), database.observeUserProfile(), new rx.functions.Func2<List<SdvxIndexEntity.SdvxProfileItemEntity>, SdvxIndexEntity.SdvxUserProfileEntity, androidx.core.util.Pair<List<SdvxIndexEntity.SdvxProfileItemEntity>, SdvxIndexEntity.SdvxUserProfileEntity>>() {
                    @Override
                    public androidx.core.util.Pair<List<SdvxIndexEntity.SdvxProfileItemEntity>, SdvxIndexEntity.SdvxUserProfileEntity> call(List<SdvxIndexEntity.SdvxProfileItemEntity> sdvxProfileItemEntities, SdvxIndexEntity.SdvxUserProfileEntity sdvxUserProfileEntity) {
                        return androidx.core.util.Pair.create(sdvxProfileItemEntities, sdvxUserProfileEntity);
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<androidx.core.util.Pair<List<SdvxIndexEntity.SdvxProfileItemEntity>, SdvxIndexEntity.SdvxUserProfileEntity>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                onLoadError(e, "6.readDatabaseProfileInfo()");
                            }

                            @Override
                            public void onNext(androidx.core.util.Pair<List<SdvxIndexEntity.SdvxProfileItemEntity>, SdvxIndexEntity.SdvxUserProfileEntity> pair) {
                                SdvxIndexEntity.SdvxUserProfileEntity profileEntity = pair.second;
                                if (profileEntity != null) {
                                    // The title list is attached before the profile reaches the
                                    // image loader and the profile page.
                                    profileEntity.setTitleValueList(pair.first);
                                }

                                loadProfileImage(profileEntity);
                                bindProfileFragment(profileEntity);

                                if (profileEntity != null) {
                                    profileLastPlayTime = profileEntity.last_play_datetime;
                                }
                                updateBannerState(profileLastPlayTime, lastPlayTime);

                                loadMusicList();
                            }
                        })
        );
    }

    /**
     * Every database read or write failure in this class ends here and shows the overcapacity
     * screen.
     */
    private void onLoadError(final Throwable e, final String label) {
        showOvercapacity();
    }

    /**
     * First link of a chain. Each master list is handed to the score model, and its onNext starts
     * the next read, in the order level, difficulty, clear type, score grade, then profile. A
     * failure at any link calls onLoadError and does not start the next read.
     */
    private void loadMusicLevelMaster(final boolean isTest) {
        subscriptions.add(database.observeMusicLevelMaster(isTest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<SdvxIndexEntity.SdvxRefineMusicLevelEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e, "2.readDatabaseMusicLevelMstList()");
                    }

                    @Override
                    public void onNext(List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> list) {
                        getScoreModel().setLevelSelection(list);

                        // Passes isTest on so that every master in the chain is read with the same
                        // flag.
                        loadDifficultyMaster(isTest);
                    }
                }));
    }

    private void loadDifficultyMaster(final boolean isTest) {
        subscriptions.add(database.observeDifficultyMaster(isTest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<SdvxIndexEntity.SdvxRefineDifficultyEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e, "3.readDatabaseDifficultyMstList()");
                    }

                    @Override
                    public void onNext(List<SdvxIndexEntity.SdvxRefineDifficultyEntity> list) {
                        getScoreModel().setDifficultySelection(list);

                        loadClearTypeMaster(isTest);
                    }
                }));
    }

    private void loadClearTypeMaster(final boolean isTest) {
        subscriptions.add(database.observeClearTypeMaster(isTest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<SdvxIndexEntity.SdvxRefineClearTypeEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e, "4.readDatabaseClearTypeMstList()");
                    }

                    @Override
                    public void onNext(List<SdvxIndexEntity.SdvxRefineClearTypeEntity> list) {
                        getScoreModel().setClearTypeSelection(list);

                        loadScoreGradeMaster(isTest);
                    }
                }));
    }

    private void loadScoreGradeMaster(final boolean isTest) {
        subscriptions.add(database.observeScoreGradeMaster(isTest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<SdvxIndexEntity.SdvxRefineScoreGradeEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e, "5.readDatabaseScoreGradeMstList()");
                    }

                    @Override
                    public void onNext(List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> list) {
                        getScoreModel().setGradeSelection(list);

                        // All four master selections are now set on the score model before the
                        // profile and music list are read.
                        loadProfile();
                    }
                }));
    }

    /**
     * Reuses the score page's current filter and sort settings, so a reload keeps what the user
     * chose. Does nothing when the page is not a ScoreFragment.
     */
    private void loadMusicList() {
        if (scoreFragment instanceof ScoreFragment) {
            queryMusicList(
                    ((ScoreFragment)scoreFragment).getFilterKey(),
                    ((ScoreFragment)scoreFragment).getFilterValues(),
                    ((ScoreFragment)scoreFragment).getSortKey(),
                    ((ScoreFragment)scoreFragment).getSecondarySortKey(),
                    ((ScoreFragment)scoreFragment).isDescending(),
                    ((ScoreFragment)scoreFragment).isFilterEnabled()
            );
        }
    }

    /**
     * Switches from the overlay to the pager and starts the read chain with isTest false.
     */
    private void showMainContent() {
        binding.viewPager.setVisibility(View.VISIBLE);
        binding.rootLayout.setVisibility(View.GONE);

        loadMusicLevelMaster(false);
    }

    /**
     * Builds the ORDER BY text and subscribes to the music rows. When alphabetized is true, the
     * three keys are first mapped with toAllColumnNames. Example: sortKey score, secondarySortKey
     * title and descending true give "score DESC, title ASC". The secondary key is always
     * ascending, and without it the clause is only the primary key and direction.
     */
    private void queryMusicList(
            String filterKey,
            final String[] filterValues,
            String sortKey,
            String secondarySortKey,
            boolean descending,
            boolean alphabetized
    ) {
        if (alphabetized) {
            filterKey = database.toAllColumnNames(filterKey);
            sortKey = database.toAllColumnNames(sortKey);
            secondarySortKey = database.toAllColumnNames(secondarySortKey);
        }

        String orderBy;
        // A null sort key becomes an empty string, so the concatenation never yields the text
        // null.
        if (TextUtils.isEmpty(sortKey)) sortKey = "";
        if (TextUtils.isEmpty(secondarySortKey)) {
            orderBy = descending ?
                    sortKey + " DESC" :
                    sortKey + " ASC";
        } else {
            orderBy = descending ?
                    sortKey + " DESC, " + secondarySortKey + " ASC" :
                    sortKey + " ASC, " + secondarySortKey + " ASC";
        }

        // Final copy of the possibly mapped filter key, needed by the anonymous subscriber.
        final String queryFilterKey = filterKey;

        subscriptions.add(database.observeUserMusic(filterKey, filterValues, orderBy)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<SdvxMusicEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadError(e, "7.readDatabaseMusicList()");
                    }

                    @Override
                    public void onNext(List<SdvxMusicEntity> list) {
                        bindScoreMusics(list);

                        // フィルタリングの無い初回読込みの場合、集計データの表示を予測
                        if (queryFilterKey == null && filterValues == null) {
                            // An unfiltered result that is null or empty turns the aggregate
                            // page's summary mode on, and any returned row turns it off.
                            boolean summaryMode = list == null || list.isEmpty();
                            updateAggregateSummaryMode(summaryMode);
                        }
                    }
                }));
    }

    private void resetScoreList() {
        if (scoreFragment instanceof ScoreFragment) {
            ((ScoreFragment)scoreFragment).resetList();
        }
    }

    /**
     * Creates the pages in pager order score, aggregate, profile. updateTabs and the tab click
     * handlers rely on this order.
     */
    private void setupPager() {
        scoreFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_SCORE, null);
        aggregateFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_AGGREGATE, null);
        profileFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_PROFILE, null);

        adapter = new FragmentPagerAdapter(
                getChildFragmentManager(),
                scoreFragment,
                aggregateFragment,
                profileFragment
        );
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // With three pages, a limit of 2 keeps all of them attached, so the pages stay in place
        // while another tab is shown and the bind helpers still reach them.
        binding.viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Rebuilds the whole toolbar on each call. The left icon depends on how this screen was
     * opened, and the right icon gets no click listener while refreshing.
     */
    private void updateToolbar(boolean refreshing, boolean lastPlayNewer) {
        ToolbarConfig.ToolbarIcon slideLeftIcon;
        ToolbarConfig.ToolbarIcon slideRightIcon = null;

        // 左ボタン
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            slideLeftIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        } else {
            slideLeftIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);
        }

        // 右ボタン
        if (refreshing) {
            // 更新無効
            slideRightIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CHANGE_DISABLE, null);
        } else {
            // 更新ボタン
            slideRightIcon = new ToolbarConfig.ToolbarIcon(lastPlayNewer ?
                    CustomToolbar.IconType.CHANGE_ALERT
                    : CustomToolbar.IconType.CHANGE,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTooltipAndReload();
                        }
                    });
        }
        setActionBarFull(CustomToolbar.BarColor.WHITE, null, slideLeftIcon, null, slideRightIcon, null, 0);
    }

    /**
     * Shows a tooltip over the root view and asks the model for the full index. The IndexEvent
     * handler closes the tooltip with dismissTooltip.
     */
    private void showTooltipAndReload() {
        showTooltip(binding.getRoot());
        getScoreModel()
                .loadScoreIndex();
    }

    /**
     * The refresh icon stays disabled for 60 s (60 * 1000 ms), and then the runnable restores it.
     * Each call removes the pending runnable, then creates a new Handler and runnable. onDetach
     * removes the current pair.
     */
    private void startRefreshTimer() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        refreshing = true;
        // The disabled icon shows at once. The posted runnable later redraws with whatever
        // lastPlayNewer holds at that moment.
        updateToolbar(true, lastPlayNewer);
        handler = new Handler();
        refreshRunnable =  new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                updateToolbar(refreshing, lastPlayNewer);
            }
        };
        handler.postDelayed(refreshRunnable, 60 * 1000L);
    }

    /**
     * Clears the local data through the score model before new index data is saved.
     */
    private void deleteDatabase() {
        getScoreModel()
                .deleteLocalDatabase(getContext(), database);
    }

    /**
     * Stores up to three extra texts in preferences and ignores later entries. It then starts the
     * refresh window, empties the list and writes all lists in one database call.
     */
    private void saveSdvxDatabase(
            List<SdvxMusicEntity> musics,
            SdvxIndexEntity.SdvxUserProfileEntity profile,
            List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> masterMusicLevels,
            List<SdvxIndexEntity.SdvxRefineDifficultyEntity> masterDifficulties,
            List<SdvxIndexEntity.SdvxRefineClearTypeEntity> masterClearTypes,
            List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> masterScoreGrades,
            List<String> others
    ) {

        if (others != null) {
            int otherCount = others.size();
            if (otherCount > 0) {
                PreferenceHelper.putString(getContext(), "pref_key_sdvx_other_text1", others.get(0));
            }
            if (otherCount > 1) {
                PreferenceHelper.putString(getContext(), "pref_key_sdvx_other_text2", others.get(1));
            }
            if (otherCount > 2) {
                PreferenceHelper.putString(getContext(), "pref_key_sdvx_other_text3", others.get(2));
            }
        }

        startRefreshTimer();
        // Empties the visible list, so rows from before the save are not shown while it runs.
        resetScoreList();

        subscriptions.add(database.observeSaveAllData(
                musics,
                profile,
                masterMusicLevels,
                masterDifficulties,
                masterClearTypes,
                masterScoreGrades)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        onLoadError(e, "1.writeSdvxDatabase()");
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // Reruns the read chain so that every page shows the data just written.
                        showMainContent();
                    }
                }));
    }

    /**
     * This override and the two after it run the parent's version first, then repeat the same call
     * on each page that setupPager has created.
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();

        if (scoreFragment != null) {
            scoreFragment.clearTransientUi();
        }
        if (aggregateFragment != null) {
            aggregateFragment.clearTransientUi();
        }
        if (profileFragment != null) {
            profileFragment.clearTransientUi();
        }
    }

    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();

        if (scoreFragment != null) {
            scoreFragment.unregisterAndDismiss();
        }
        if (aggregateFragment != null) {
            aggregateFragment.unregisterAndDismiss();
        }
        if (profileFragment != null) {
            profileFragment.unregisterAndDismiss();
        }
    }

    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();

        if (scoreFragment != null) {
            scoreFragment.ensureEventBusRegistered();
        }
        if (aggregateFragment != null) {
            aggregateFragment.ensureEventBusRegistered();
        }
        if (profileFragment != null) {
            profileFragment.ensureEventBusRegistered();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cancels subscriptions from an earlier view before making a new set, so their callbacks
        // do not write into a discarded binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx, container, false);
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new rx.subscriptions.CompositeSubscription();
        database = new SdvxDatabase(getContext());
        refreshing = false;
        lastPlayNewer = false;
        // Draws the toolbar with refresh enabled before any data is loaded.
        updateToolbar(refreshing, lastPlayNewer);

        // Clears the score model's state, so data from an earlier view is not reused.
        getScoreModel().reset();

        setupPager();

        binding.actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(0);
            }
        });
        binding.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(1);
            }
        });
        binding.actionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(2);
            }
        });

        // Both calls come after the pager and buttons are set up, because both can end up writing
        // to them.
        loadLastPlayTime();
        checkSdvxStatus();

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        // Cancels all pending reads and writes and the refresh timer, so no callback touches the
        // view after detaching.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
            refreshRunnable = null;
        }
        super.onDetach();
    }

    ///// Event /////

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final SdvxUserScoreModel.LastPlayTimeEvent event) {
        // プロフィール更新ボタン表示制御

        if (event.error != null) {
            return;
        }
        // status-true のみ対象
        final BaseEntity entity = event.entity;
        if (entity == null || !entity.status) {
            return;
        }

        // The banner updates only once loadProfile has also set profileLastPlayTime. Until then
        // updateBannerState returns without changes.
        lastPlayTime = getScoreModel().getLastPlayDatetime();
        updateBannerState(profileLastPlayTime, lastPlayTime);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final SdvxUserScoreModel.IndexEvent event) {
        // Closes the tooltip from showTooltipAndReload whatever the outcome.
        dismissTooltip();

        if (event.error != null) {
            showError(getString(R.string.error_unknown));
            return;
        }

        final BaseEntity entity = event.entity;
        if (entity == null) {
            // レスポンス取得失敗はサーバー容量超過とみなす
            showOvercapacity();
            return;
        }

        // The old local data and all four stored preferences are dropped before the status is
        // checked. A false status therefore leaves only the error message stored by showError, and
        // no status code.
        deleteDatabase();

        PreferenceHelper.removePreference(getContext(), "pref_key_sdvx_status_code");
        PreferenceHelper.removePreference(getContext(), "pref_key_sdvx_error_message");
        PreferenceHelper.removePreference(getContext(), "pref_key_sdvx_select_url");
        PreferenceHelper.removePreference(getContext(), "pref_key_sdvx_about_url");

        final boolean status = entity.status;
        final int statusCode = entity.status_code;
        final String message = entity.message;

        if (!status) {
            if (TextUtils.isEmpty(message)) {
                showError(getString(R.string.error_unknown));
            } else {
                showError(message);
            }
            return;
        }

        // Stored so that checkSdvxStatus can restore the matching screen when the view is
        // recreated.
        PreferenceHelper.putInt(getContext(), "pref_key_sdvx_status_code", statusCode);

        // The two listed codes show overlays, with a string resource used when the message is
        // empty. Otherwise an empty music list shows the no-play-data message, and a non-empty one
        // is saved.
        if (statusCode == 220000002) {
            if (TextUtils.isEmpty(message)) {
                showError(getString(R.string.sdvx_message_no_play_data));
            } else {
                showError(message);
            }
        } else if (statusCode == 220000004) {
            if (TextUtils.isEmpty(message)) {
                showErrorWithLinks(getString(R.string.sdvx_message_not_subscribing_to_members), getScoreModel().getCourseSelectUrl(), getScoreModel().getCourseAboutUrl());
            } else {
                showErrorWithLinks(message, getScoreModel().getCourseSelectUrl(), getScoreModel().getCourseAboutUrl());
            }
        } else if (getScoreModel().getMusicList() == null || getScoreModel().getMusicList().isEmpty()) {
            showError(getString(R.string.sdvx_message_no_play_data));
        } else {
            saveSdvxDatabase(
                    getScoreModel().getMusicList(),
                    getScoreModel().getProfileInfo(),
                    getScoreModel().getMusicLevelList(),
                    getScoreModel().getDifficultyList(),
                    getScoreModel().getClearTypeList(),
                    getScoreModel().getScoreGradeList(),
                    getScoreModel().getOtherList());
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final ScoreFragment.ScoreFilterEvent event) {
        // Empties the list before the new query, so old rows do not stay visible under the new
        // filter or sort.
        resetScoreList();
        queryMusicList(event.filterKey, event.filterValues, event.sortKey, event.secondarySortKey, event.descending, event.filterEnabled);
    }
}
