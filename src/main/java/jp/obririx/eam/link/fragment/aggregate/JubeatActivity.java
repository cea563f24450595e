/*
 * Shows a user's score data in three child pages (score list, aggregate menu, profile) inside a
 * ViewPager, or an error panel in their place. On view creation it asks the screen object for the
 * server's last play time, then reads a status code saved in preferences to choose between the
 * error panel and content. Content starts a chain of database loads: music levels, difficulties,
 * clear marks, ratings, versions, target musics, profile, then the score list. Each step fills a
 * screen cache on the main thread and starts the next. A refresh runs through openSettings and
 * loadIndex; the UserScoreEvent reply clears local data, stores the status and either shows an
 * error or saves everything and reloads content.
 */
package jp.obririx.eam.link.fragment.aggregate;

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
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.binding.FragmentJubeatBindingBase;
import jp.obririx.eam.link.blog.JubeatUserScoreModel;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

import rx.schedulers.Schedulers;

public class JubeatActivity extends NavigationFragment {

    /**
     * Replaced on every onCreateView, so the listeners and loads set up there always write to the
     * current view.
     */
    private FragmentJubeatBindingBase mBinding;

    /**
     * Collects every database subscription so that onDetach, or the next onCreateView, can cancel
     * them all at once.
     */
    private rx.subscriptions.CompositeSubscription mSubscriptions;
    private JubeatDbHelper mRepository;

    /**
     * Created in setupPager; later calls go through instanceof checks, so a page of another type
     * is skipped rather than cast.
     */
    private NavigationFragment mScoreFragment;
    private NavigationFragment mAggregateFragment;
    private NavigationFragment mProfileFragment;
    private FragmentPagerAdapter mPagerAdapter = null;

    /**
     * Last play time from the locally stored profile, compared with the server value in
     * checkNewPlay.
     */
    private String mLastPlayDatetime = null;
    /**
     * Server last play time taken from LastPlayTimeEvent. checkNewPlay needs both values, so
     * whichever of the two arrives second triggers the comparison.
     */
    private String mSelectedDatetime = null;
    /**
     * True for one minute after a save starts; while set, the toolbar shows a disabled refresh
     * icon with no click action.
     */
    private boolean mRefreshing = false;
    private boolean mHasNewPlay = false;
    /**
     * Handler and runnable are kept so a pending timer can be cancelled when a new one starts and
     * in onDetach.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Forwards to each child page that exists; the pages stay null until setupPager has run once.
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        if (mScoreFragment != null) {
            mScoreFragment.clearTransientUi();
        }
        if (mAggregateFragment != null) {
            mAggregateFragment.clearTransientUi();
        }
        if (mProfileFragment != null) {
            mProfileFragment.clearTransientUi();
        }
    }

    /**
     * Same forwarding as clearTransientUi, skipping pages not yet created.
     */
    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();
        if (mScoreFragment != null) {
            mScoreFragment.unregisterAndDismiss();
        }
        if (mAggregateFragment != null) {
            mAggregateFragment.unregisterAndDismiss();
        }
        if (mProfileFragment != null) {
            mProfileFragment.unregisterAndDismiss();
        }
    }

    /**
     * Re-registers the child pages too, so their event subscriptions follow this fragment's own.
     */
    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();
        if (mScoreFragment != null) {
            mScoreFragment.ensureEventBusRegistered();
        }
        if (mAggregateFragment != null) {
            mAggregateFragment.ensureEventBusRegistered();
        }
        if (mProfileFragment != null) {
            mProfileFragment.ensureEventBusRegistered();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat, container, false);
        // When the view is rebuilt, loads started for the previous view are cancelled before a
        // fresh subscription holder is made.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        mSubscriptions = new rx.subscriptions.CompositeSubscription();
        mRepository = new JubeatDbHelper(getContext());

        // Each new view starts with a plain, enabled refresh icon, even if a timer from an earlier
        // view was running.
        mRefreshing = false;
        mHasNewPlay = false;
        updateToolbar(false, false);

        // Screen state is reset before setupPager creates new child pages, so no cache from an
        // earlier view reaches them.
        getJubeatScreen().resetAll();
        setupPager();

        // Button indices 0, 1 and 2 match the page order passed to the adapter in setupPager.
        mBinding.scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPage(0);
            }
        });
        mBinding.aggregateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPage(1);
            }
        });
        mBinding.profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPage(2);
            }
        });

        // 起動時処理
        requestInit();
        // Runs right after the last-play-time request is sent; that reply arrives later through
        // LastPlayTimeEvent, while this call picks the initial panel from stored preferences.
        checkStatusCode();

        return mBinding.getRoot();
    }

    @Override
    public void onDetach() {
        // Cancels pending loads and the refresh timer, so no callback updates the binding or
        // toolbar after the fragment detaches.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
        super.onDetach();
    }

    @Subscribe
    public void onEvent(JubeatUserScoreModel.LastPlayTimeEvent event) {
        // Only a reply without error, with an entity and a true status, updates the server time;
        // any other reply is ignored without a message.
        if ((event.error == null) && (event.entity != null)) {
            if (event.entity.status) {
                mSelectedDatetime = getJubeatScreen().getLastPlayDatetime();
                checkNewPlay(mLastPlayDatetime, mSelectedDatetime);
            }
        }
    }

    @Subscribe
    public void onEvent(JubeatUserScoreModel.UserScoreEvent event) {
        // Removes the tooltip shown by openSettings, whatever the outcome of the request.
        dismissTooltip();
        if (event.error != null) {
            showMessage(getString(R.string.error_unknown));
        } else if (event.entity != null) {
            // 全削除処理
            reloadUserData();

            // 以前のエラーメッセージ類は破棄
            PreferenceHelper.removePreference(getContext(), "pref_key_jubeat_status_code");
            // These four removals clear everything checkStatusCode reads on the next start; each
            // branch below writes back only what it shows. The user database was already cleared
            // just above, before the status is examined.
            PreferenceHelper.removePreference(getContext(), "pref_key_jubeat_error_message");
            PreferenceHelper.removePreference(getContext(), "pref_key_jubeat_select_url");
            PreferenceHelper.removePreference(getContext(), "pref_key_jubeat_about_url");

            // If status is false, the status code key stays removed, while showMessage stores the
            // new text.
            boolean status = event.entity.status;
            int statusCode = event.entity.status_code;
            String message = event.entity.message;

            if (!status) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.error_unknown);
                }
                showMessage(message);
            } else {
                // Saved so that checkStatusCode shows the same panel the next time the view is
                // created. For example, 230000004 with the URLs stored by showNetworkError brings
                // back the subscription panel.
                PreferenceHelper.putInt(getContext(), "pref_key_jubeat_status_code", statusCode);
                // Both special codes fall back to local string resources when the server sends no
                // message.
                if (statusCode == 230000002) {
                    // "プレーデータはありません"
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.jubeat_message_no_play_data);
                    }
                    showMessage(message);
                } else if (statusCode == 230000004) {
                    // 未契約
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.jubeat_message_not_subscribing_to_members);
                    }
                    // The panel's subscription and help buttons open the course URLs provided by
                    // the screen object.
                    showNetworkError(message, getJubeatScreen().getEaBasicCourseSelectUrl(), getJubeatScreen().getEaBasicCourseAboutUrl());
                } else {
                    // 取れた楽曲数が0件だったらエラーとする
                    if ((getJubeatScreen().getUserScoreMusics() == null) || getJubeatScreen().getUserScoreMusics().isEmpty()) {
                        // A success status with zero musics is still shown as no play data, but
                        // the stored code is neither special value, so the next start goes to
                        // showContent.
                        showMessage(getString(R.string.jubeat_message_no_play_data));
                    } else {
                        // Saves every list the screen object holds from the response; showContent
                        // runs only after the save reports a result.
                        saveRefineSettings(
                                getJubeatScreen().getUserScoreMusics(),
                                getJubeatScreen().getUserProfile(),
                                getJubeatScreen().getMusicLevelRefines(),
                                getJubeatScreen().getDifficultyRefines(),
                                getJubeatScreen().getClearMarkRefines(),
                                getJubeatScreen().getRatingRefines(),
                                getJubeatScreen().getVersionRefines(),
                                getJubeatScreen().getTargetMusicRefines(),
                                getJubeatScreen().getOtherRefines()
                        );
                    }
                }
            }
        } else {
            // A reply with neither error nor entity is shown as the overcapacity state.
            showOvercapacity();
        }
    }

    @Subscribe
    public void onEvent(ScoreListFragment.FilterChangedEvent event) {
        // The score page's filter is reset first, then the list is reloaded with the parameters
        // carried by the event.
        refreshScoreFragment();
        loadMusicList(event.filterKey, event.filterValues, event.sortKey, event.sortDateKey, event.descending);
    }

    private void requestInit() {
        // The reply comes back through onEvent(LastPlayTimeEvent).
        getJubeatScreen().loadLastPlayTime();
    }

    private void showContent() {
        // Always starts the full load chain from music levels with isReload false.
        mBinding.viewPager.setVisibility(View.VISIBLE);
        mBinding.errorLayout.setVisibility(View.GONE);
        loadMusicLevels(false);
    }

    private void refreshScoreFragment() {
        if (mScoreFragment instanceof ScoreListFragment) {
            ((ScoreListFragment) mScoreFragment).resetFilter();
        }
    }

    /**
     * INVISIBLE keeps the pager's layout space while the error panel covers it. The button
     * listeners capture the given URLs, and the reload button sends a fresh index request through
     * openSettings.
     */
    private void showNetworkError(String title, String selectUrl, String aboutUrl) {
        mBinding.viewPager.setVisibility(View.INVISIBLE);
        mBinding.errorLayout.setVisibility(View.VISIBLE);
        mBinding.errorText.setVisibility(View.VISIBLE);
        {
            // エラーテキスト表示
            mBinding.errorText.setText(title);
        }
        {
            // ボタン表示
            mBinding.subscriptionButton.setVisibility(View.VISIBLE);
            mBinding.subscriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWebView(selectUrl);
                }
            });
        }
        {
            // ボタン表示
            mBinding.helpButton.setVisibility(View.VISIBLE);
            mBinding.helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWebView(aboutUrl);
                }
            });
        }
        {
            // ボタン表示
            mBinding.reloadButton.setVisibility(View.VISIBLE);
            mBinding.reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSettings();
                }
            });
        }

        // メッセージをプリファレンスに保持
        PreferenceHelper.putString(getContext(), "pref_key_jubeat_error_message", title);
        // The URLs are stored with the message so checkStatusCode can rebuild this panel, buttons
        // included.
        PreferenceHelper.putString(getContext(), "pref_key_jubeat_select_url", selectUrl);
        PreferenceHelper.putString(getContext(), "pref_key_jubeat_about_url", aboutUrl);
    }

    /**
     * Hides the buttons and clears their listeners so nothing from an earlier showNetworkError
     * panel can still be tapped. Only the text is stored, not the URLs.
     */
    private void showMessage(String text) {
        mBinding.viewPager.setVisibility(View.INVISIBLE);
        mBinding.errorLayout.setVisibility(View.VISIBLE);
        mBinding.errorText.setVisibility(View.VISIBLE);
        {
            // エラーテキスト表示
            mBinding.errorText.setText(text);
        }
        {
            // ボタン類は全て非表示
            mBinding.subscriptionButton.setVisibility(View.GONE);
            mBinding.subscriptionButton.setOnClickListener(null);
            mBinding.helpButton.setVisibility(View.GONE);
            mBinding.helpButton.setOnClickListener(null);
            mBinding.reloadButton.setVisibility(View.GONE);
            mBinding.reloadButton.setOnClickListener(null);
        }

        // メッセージをプリファレンスに保持
        PreferenceHelper.putString(getContext(), "pref_key_jubeat_error_message", text);
    }

    // 各種描画制御
    private void selectPage(int index) {
        // Changing the page fires onPageSelected, which updates the tab highlight, so button taps
        // and swipes take the same path.
        mBinding.viewPager.setCurrentItem(index);
    }

    /**
     * Highlights the selected tab and clears the other two; positions outside 0 to 2 change
     * nothing.
     */
    private void updateTabHighlight(int position) {
        switch (position) {
            case 0: {
                mBinding.scoreButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
                mBinding.aggregateButton.setBackgroundColor(Color.TRANSPARENT);
                mBinding.profileButton.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
            case 1: {
                mBinding.aggregateButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
                mBinding.scoreButton.setBackgroundColor(Color.TRANSPARENT);
                mBinding.profileButton.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
            case 2: {
                mBinding.profileButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
                mBinding.scoreButton.setBackgroundColor(Color.TRANSPARENT);
                mBinding.aggregateButton.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
        }
    }

    /**
     * Called only for unfiltered results, so the aggregate page shows empty only when the whole
     * local list is empty.
     */
    private void updateAggregateEmpty(boolean isEmpty) {
        if (mAggregateFragment instanceof AggregateMenuFragment) {
            ((AggregateMenuFragment) mAggregateFragment).updateView(isEmpty);
        }
    }

    private void showProfileLogo(JubeatIndexEntity.JubeatUserProfileEntity entity) {
        // ロゴを反映させる
        String url = (entity != null) ? entity.save_title_logo_url : "";
        AppUtils.loadImage(getContext(), url, mBinding.logoImage);
    }

    /**
     * Returns without changing anything if either value is empty or cannot be parsed, so the alert
     * icon keeps its previous state.
     */
    private void checkNewPlay(String a, String b) {
        if ((TextUtils.isEmpty(a)) || (TextUtils.isEmpty(b))) {
            return;
        }
        Date dateA = TextHelper.parseDate(a, "yyyy/MM/dd hh:mm");
        Date dateB = TextHelper.parseDate(b, "yyyy/MM/dd hh:mm");
        if ((dateA == null) || (dateB == null)) {
            return;
        }

        // Only a strictly later server time counts as new. Equal times give false and turn off an
        // alert shown earlier.
        mHasNewPlay = (dateB.compareTo(dateA) > 0);
        updateToolbar(mRefreshing, mHasNewPlay);
    }

    private void updateProfileFragment(JubeatIndexEntity.JubeatUserProfileEntity profile) {
        if (mProfileFragment instanceof ProfileFragment) {
            ((ProfileFragment) mProfileFragment).setUserProfile(profile);
        }
    }

    /**
     * Passes the screen's cached level, difficulty, rating and version lists with the musics; the
     * load chain fills these caches before this runs.
     */
    private void updateScoreMusic(List<JubeatMusicEntity> musicEntities) {
        if (mScoreFragment instanceof ScoreListFragment) {
            ((ScoreListFragment) mScoreFragment).showResults(
                    musicEntities,
                    getJubeatScreen().getMusicLevelCache(),
                    getJubeatScreen().getDifficultyCache(),
                    getJubeatScreen().getRatingCache(),
                    getJubeatScreen().getVersionCache()
            );
        }
    }

    /**
     * Reads the preferences written by onEvent(UserScoreEvent), showNetworkError and showMessage.
     * Only the two special codes and -1 leave content hidden; any other value shows content.
     */
    private void checkStatusCode() {
        int statusCode = PreferenceHelper.getInt2(getContext(), "pref_key_jubeat_status_code");
        String errorMessage = PreferenceHelper.getString2(getContext(), "pref_key_jubeat_error_message");
        String selectUrl = PreferenceHelper.getString2(getContext(), "pref_key_jubeat_select_url");
        String aboutUrl = PreferenceHelper.getString2(getContext(), "pref_key_jubeat_about_url");
        if (statusCode == 230000002) {
            // "プレーデータはありません"
            showMessage(errorMessage);
        } else if (statusCode == 230000004) {
            // 未契約
            showNetworkError(errorMessage, selectUrl, aboutUrl);
        } else if (statusCode == -1) {
            // A stored -1 shows an empty panel with its text hidden, then at once sends an index
            // request through openSettings.
            showMessage("");
            mBinding.errorText.setVisibility(View.INVISIBLE);
            openSettings();
        } else {
            // 通常はコンテンツ表示
            showContent();
        }
    }

    // DBからのデータ取得とエラー処理
    private void handleError(Throwable e) {
        // The throwable is not examined; every failed load or save ends in the overcapacity state.
        showOvercapacity();
    }

    /**
     * Each load runs on a new thread and returns on the main thread. The next load starts only in
     * onNext, so a failure at any step stops the rest and leaves the later caches unchanged.
     */
    private void loadMusicLevels(boolean isReload) {
        mSubscriptions.add(mRepository
                .loadMusicLevels(isReload)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<JubeatIndexEntity.JubeatRefineMusicLevelEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> entities) {
                        getJubeatScreen().setMusicLevelCache(entities);
                        // Passes the same reload flag down the chain.
                        loadDifficulties(isReload);
                    }
                }));
    }

    private void loadDifficulties(boolean isReload) {
        mSubscriptions.add(mRepository
                .loadDifficulties(isReload)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<JubeatIndexEntity.JubeatRefineDifficultyEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(List<JubeatIndexEntity.JubeatRefineDifficultyEntity> entities) {
                        getJubeatScreen().setDifficultyCache(entities);
                        // Clear marks are cached but not passed on to the score page by
                        // updateScoreMusic.
                        loadClearMarks(isReload);
                    }
                }));
    }

    private void loadClearMarks(boolean isReload) {
        mSubscriptions.add(mRepository
                .loadClearMarks(isReload)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<JubeatIndexEntity.JubeatRefineClearMarkEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(List<JubeatIndexEntity.JubeatRefineClearMarkEntity> entities) {
                        getJubeatScreen().setClearMarkCache(entities);
                        // Next step in the chain after clear marks.
                        loadRatings(isReload);
                    }
                }));
    }

    private void loadRatings(boolean isReload) {
        mSubscriptions.add(mRepository
                .loadRatings(isReload)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<JubeatIndexEntity.JubeatRefineRatingEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(List<JubeatIndexEntity.JubeatRefineRatingEntity> entities) {
                        getJubeatScreen().setRatingCache(entities);
                        loadVersions(isReload);
                    }
                }));
    }

    private void loadVersions(boolean isReload) {
        mSubscriptions.add(mRepository
                .loadVersions(isReload)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<JubeatIndexEntity.JubeatRefineVersionEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(List<JubeatIndexEntity.JubeatRefineVersionEntity> entities) {
                        getJubeatScreen().setVersionCache(entities);
                        // Next step in the chain after versions.
                        loadTargetMusic(isReload);
                    }
                }));
    }

    private void loadTargetMusic(boolean isReload) {
        mSubscriptions.add(mRepository
                .loadTargetMusics(isReload)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<JubeatIndexEntity.JubeatRefineTargetMusicEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> entities) {
                        getJubeatScreen().setTargetMusicCache(entities);
                        // Last of the cached lists; the profile load takes no reload flag.
                        loadUserProfile();
                    }
                }));
    }

    private void loadUserProfile() {
        mSubscriptions.add(mRepository
                .loadUserProfile()
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JubeatIndexEntity.JubeatUserProfileEntity>() {
                    @Override
                    public void onNext(JubeatIndexEntity.JubeatUserProfileEntity entity) {
                        // Logo and profile page are updated even when the entity is null.
                        showProfileLogo(entity);
                        updateProfileFragment(entity);
                        if (entity != null) {
                            // A null profile keeps the previous local time, so the comparison
                            // below uses the older value.
                            mLastPlayDatetime = entity.last_play_datetime;
                        }
                        // Compares with the server time if LastPlayTimeEvent has already arrived;
                        // otherwise it waits for that event.
                        checkNewPlay(mLastPlayDatetime, mSelectedDatetime);
                        // Final step of the chain; the list is queried with the score page's
                        // current filter and sort.
                        loadScoreList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    private void loadScoreList() {
        // Without a ScoreListFragment the chain ends here and no music query runs.
        if (mScoreFragment instanceof ScoreListFragment) {
            String key = ((ScoreListFragment) mScoreFragment).getFilterKey();
            String[] values = ((ScoreListFragment) mScoreFragment).getFilterValues();
            String sortKey = ((ScoreListFragment) mScoreFragment).getSortKey();
            String sortDateKey = ((ScoreListFragment) mScoreFragment).getSortDateKey();
            boolean descending = ((ScoreListFragment) mScoreFragment).isDescending();
            loadMusicList(key, values, sortKey, sortDateKey, descending);
        }
    }

    private void loadMusicList(final String filterKey, String[] filterValues, String sortKey, String sortDateKey, boolean descending) {
        // Builds the ORDER-style string. With sortKey "X", sortDateKey "Y" and descending true the
        // query is "X DESC, Y ASC"; the date key is always ascending. An empty sortKey leaves just
        // " ASC" or " DESC".
        if (TextUtils.isEmpty(sortKey)) {
            sortKey = "";
        }
        final String query;
        if (TextUtils.isEmpty(sortDateKey)) {
            query = descending ? sortKey + " DESC" : sortKey + " ASC";
        } else {
            query = descending ? sortKey + " DESC, " + sortDateKey + " ASC" : sortKey + " ASC, " + sortDateKey + " ASC";
        }

        mSubscriptions.add(mRepository
                .loadUserMusic(filterKey, filterValues, query)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<JubeatMusicEntity>>() {
                    @Override
                    public void onNext(List<JubeatMusicEntity> musicEntities) {
                        updateScoreMusic(musicEntities);
                        // フィルタが掛けられていないのであれば空判定を行う
                        if ((filterKey == null) && (filterValues == null)) {
                            updateAggregateEmpty((musicEntities == null) || musicEntities.isEmpty());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    private void saveRefineSettings(
            final List<JubeatMusicEntity> musics,
            final JubeatIndexEntity.JubeatUserProfileEntity user,
            final List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levels,
            final List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties,
            final List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarks,
            final List<JubeatIndexEntity.JubeatRefineRatingEntity> ratings,
            final List<JubeatIndexEntity.JubeatRefineVersionEntity> versions,
            final List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> targets,
            final List<String> others) {

        // Only the first entry of the list is stored.
        if ((others != null) && (others.size() > 0)) {
            PreferenceHelper.putString(getContext(), "pref_key_jubeat_other_text", others.get(0));
        }
        // The one-minute refresh lock starts before the save, so it holds whether or not the save
        // succeeds.
        startRefreshTimer();
        refreshScoreFragment();

        // One call writes the musics, profile and every list; the result reaches onNext on the
        // main thread.
        mSubscriptions.add(mRepository
                .saveAll(musics, user, levels, difficulties, clearMarks, ratings, versions, targets)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(Boolean isCompleted) {
                        // 入る時点で成功扱いとする
                        showContent();
                    }
                }));
    }

    private void reloadUserData() {
        // Clears local user data through the screen object, using this fragment's repository.
        getJubeatScreen().deleteUserDatabase(getContext(), mRepository);
    }

    /**
     * Locks the refresh icon at once, then schedules its release. Any earlier pending release is
     * cancelled, so the lock always lasts one minute from the latest call.
     */
    private void startRefreshTimer() {
        mRefreshing = true;
        updateToolbar(mRefreshing, mHasNewPlay);

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        // Created on the calling thread, the main thread here, so the runnable updates the toolbar
        // on that thread.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                updateToolbar(mRefreshing, mHasNewPlay);
            }
        };
        // 1分間の時限分として処理を行う
        int time = 1000 * 60;
        // 1000 ms times 60 gives the 60000 ms delay.
        mHandler.postDelayed(mRunnable, time);
    }

    // 初期化ロジック
    private void setupPager() {
        // The creation order fixes the page indices: score 0, aggregate 1, profile 2.
        mScoreFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_SCORE, null);
        mAggregateFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_AGGREGATE, null);
        mProfileFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_PROFILE, null);

        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), mScoreFragment, mAggregateFragment, mProfileFragment);
        mBinding.viewPager.setAdapter(mPagerAdapter);
        mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabHighlight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 2 keeps all three pages alive, so updates reach pages that are not on screen.
        mBinding.viewPager.setOffscreenPageLimit(2);
    }

    private void updateToolbar(boolean refreshing, boolean isNew) {
        // A close icon when the fragment slid in from the bottom, otherwise the menu icon.
        ToolbarConfig.ToolbarIcon leftIcon = new ToolbarConfig.ToolbarIcon((getTransition() == TransitionType.SLIDE_IN_BOTTOM) ? CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.MENU);
        // While refreshing, the right icon is disabled and has no listener. Otherwise it shows the
        // alert or plain variant from isNew, and either one opens settings.
        ToolbarConfig.ToolbarIcon rightIcon = refreshing ? new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CHANGE_DISABLE, null) : new ToolbarConfig.ToolbarIcon(isNew ? CustomToolbar.IconType.CHANGE_ALERT : CustomToolbar.IconType.CHANGE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });

        setActionBarFull(CustomToolbar.BarColor.WHITE, null, leftIcon, null, rightIcon, null, 0);
    }

    private void openSettings() {
        // Shows a tooltip over the root until onEvent(UserScoreEvent) removes it, and starts the
        // index request that produces that event.
        showTooltip(mBinding.getRoot());
        getJubeatScreen().loadIndex();
    }
}
