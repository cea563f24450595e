/*
 * Hosts the home screen: a toolbar that depends on login state, a two-page pager holding the tag
 * tab and the follow tab, a banner, and a horizontal play-share strip. onCreateView reads the
 * login state, syncs the stored user id, builds the toolbar and pager, restores the last page, and
 * asks for home info. The HomeEvent reply goes to applyHomeData, which stores agreement data,
 * binds the banner and can show the tutorial or reset local game data. For logged-in users it also
 * updates the drawer, then schedules the login stamp or loads play shares. Lifecycle hooks are
 * forwarded to both tabs.
 */
package jp.obririx.eam.link.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.adapter.PlayShareAdapter;
import jp.obririx.eam.link.binding.HomeFragmentBinding;
import jp.obririx.eam.link.blog.HomeController;
import jp.obririx.eam.link.blog.NotificationViewModel;
import jp.obririx.eam.link.blog.PlayShareViewModel;
import jp.obririx.eam.link.entities.HomeEntity;
import jp.obririx.eam.link.entities.PlayShareListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ホーム一覧
 */
public class HomeFragment
        extends NavigationFragment {
    private HomeFragmentBinding binding;
    private FragmentPagerAdapter pagerAdapter = null;
    /**
     * Kept so the overridden lifecycle hooks can forward to the tabs; both stay null until
     * setupPager runs.
     */
    private NavigationFragment homeTab;
    private NavigationFragment followTab;
    private PlayShareAdapter tagAdapter = null;
    private boolean loggedIn = false;    //ログインがされてるかされてないか
    /**
     * Set by applyHomeData from playshare_new_flg; the PlayShareLoadEvent handler shows the strip
     * only while this is true.
     */
    private boolean hasNewPlayShare = false;
    /**
     * Set when the stamp is scheduled, not when it appears; afterwards applyHomeData skips the
     * stamp step and continues to the play-share step.
     */
    private boolean stampShown = false;
    private int footerHeight = 0;
    /**
     * Index of the selected page. updateTabIndicator writes it, onDetach saves it under
     * pref_key_home_show_position, and onCreateView restores it.
     */
    private int currentPage = 0;

    /**
     * Posted with no payload from onViewCreated once the view exists.
     */
    public static class HomeRefreshEvent {}

    //ニックネームを更新
    //アカウントが切り替わっていないことを確認し、ログアウトされていたら、ニックネーム
    //を削除してEvent通知する。
    private void syncNickname() {
        // When the saved id equals the current id nothing is posted. Otherwise a null or empty
        // current id becomes "", and that value is both posted in a UserIdEvent and saved. For
        // example, saved "A" and current null posts UserIdEvent("") and saves "".
        String userDD = getLoginScreen().getUserId(getContext());
        String savedDD = getLoginScreen().getSavedUserId();
        if (savedDD != null && savedDD.equals(userDD)) {
            return;
        }
        if (TextUtils.isEmpty(userDD)) {
            userDD = "";
        }
        EventBus.getDefault().post(new MainActivity.UserIdEvent(userDD));
        getLoginScreen().saveUserId(userDD);
    }

    //ビューページャーを設定する
    //viewPagerに上位画面のfooterのサイズを渡す
    private void setupPager(final int position) {
        // Footer height goes to both tabs, the login flag only to the follow tab. The keys must
        // match those the tabs read in their own onCreate.
        Bundle homeArgs = new Bundle();
        homeArgs.putInt("arg_footer_height", footerHeight);
        this.homeTab = (NavigationFragment)
                FragmentNavigator.createFragment(Screen.HOME_TAG, homeArgs);
        Bundle followArgs = new Bundle();
        followArgs.putBoolean("arg_is_already_logged", loggedIn);
        followArgs.putInt("arg_footer_height", footerHeight);
        this.followTab = (NavigationFragment)
                FragmentNavigator.createFragment(Screen.HOME_FOLLOW, followArgs);
        // homeTab is passed first and followTab second. tagButton selects page 0 and
        // followAndFacilityButton page 1, and updateTabIndicator treats index 0 as the tag button.
        this.pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), homeTab, followTab);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabIndicator(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Opens the page restored from preferences.
        binding.viewPager.setCurrentItem(position);
    }

    //プレイシェアリストを設定する
    private void setupPlayShareList() {
        tagAdapter = new PlayShareAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Play-share items scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.playShareRecyclerView.setLayoutManager(layoutManager);
        binding.playShareRecyclerView.setAdapter(tagAdapter);
    }

    /**
     * At both call sites the second argument is the unread notification count, which is forwarded
     * to setActionBarWithIndex; it is ignored when logged out.
     */
    private void setupToolbar(boolean loggedIn, int position) {
        if (!loggedIn) {
            ToolbarConfig.ToolbarIcon icon1 = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.LOGIN, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogin(null);
                }
            });
            ToolbarConfig.ToolbarIcon icon2 = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.HELP, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebView(ApiClient.getHelpUrl(null));
                }
            });
            // Logged-out toolbar: login and help icons only.
            setActionBarSimple(CustomToolbar.BarColor.WHITE, icon1, icon2);
        } else {
            ToolbarConfig.ToolbarIcon menu = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);
            ToolbarConfig.ToolbarIcon alert = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.ALERT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNotifications();
                }
            });
            ToolbarConfig.ToolbarIcon search = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.SEARCH, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearch(null);
                }
            });
            // Logged-in toolbar: the menu icon has no listener here, the second slot is null, and
            // alert and search open notifications and search.
            setActionBarWithIndex(CustomToolbar.BarColor.WHITE, menu, null, alert, search, position);
        }
    }

    private void reloadData() {
        // Only starts the fetch. The HomeEvent handler below then reads the fetched values back
        // from getHomeScreen().
        getHomeScreen().fetchHomeInfo();
        refreshNotifications();
    }

    private void showLoginStamp(final boolean hasPopup) {
        // The no-argument Handler posts to the calling thread's looper, and the stamp opens 100 ms
        // later. stampShown is set at once, so a second HomeEvent inside that delay cannot
        // schedule another stamp.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasPopup) {
                    showStampDetail(true, true, 0);
                } else {
                    showStamp(true, true);
                }
            }
        }, 100);
        this.stampShown = true;
    }

    private void openBanner(final String url, final String id) {
        // Opens the banner through its deep-link form, then reports the click using the banner id.
        openUrl(DeepLinkRouter.toDeepLink(url));
        getHomeScreen().sendHomeClickCount(id);
    }

    private void selectPage(final int index) {
        // When the index differs from the current page, ViewPager calls onPageSelected, so the tab
        // indicator and currentPage follow.
        binding.viewPager.setCurrentItem(index);
    }

    private void onPostClicked() {
        // Posting needs login; otherwise the login screen opens with the post-specific error
        // message.
        if (loggedIn) {
            showPost(null, null, true);
        } else {
            String message = getString(R.string.error_login_message_post);
            showLogin(message);
        }
    }

    //アクティブなタグを可視化する
    private void updateTabIndicator(final int index) {
        // Index 0 highlights the tag button, and every other index highlights the follow button.
        // Colour 0 is fully transparent, which clears the unselected button.
        if (index == 0) {
            binding.tagButton.setBackgroundResource(R.drawable.shape_5dp_white);
            binding.followAndFacilityButton.setBackgroundColor(0);
        } else {
            binding.tagButton.setBackgroundColor(0);
            binding.followAndFacilityButton.setBackgroundResource(R.drawable.shape_5dp_white);
        }
        this.currentPage = index;
    }

    //未読通知を更新
    private void refreshNotifications() {
        // Skipped when logged out. The count comes back through ActivityCountEvent, which rebuilds
        // the toolbar.
        if (!loggedIn) {
            return;
        }
        getNotificationScreen().loadActivityCount();
    }

    private void applyHomeData(final HomeEntity entity,
                               final String bannerIUrl,
                               final String bannerUrl,
                               final String bannerId) {
        // Agreement flag, text and URL are stored on every response, before any early return.
        getLoginScreen().saveAgreement(getContext(),
                entity.agreement_disp_flg,
                entity.agreement_text,
                entity.agreement_url);
        AppUtils.loadImage(getContext(), bannerIUrl, binding.bannerImage);
        // With no link URL the listener is removed, so a listener from earlier data cannot open an
        // old link.
        if (TextUtils.isEmpty(bannerUrl)) {
            binding.bannerImage.setOnClickListener(null);
        } else {
            binding.bannerImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBanner(bannerUrl, bannerId);
                        }
                    });
        }
        // The tutorial opens only while the flag is false, and the flag is set right after, so it
        // shows once per install.
        boolean isTutorialOpened = PreferenceHelper
                .getBoolean2(getContext(), "pref_key_is_open_tutorial");
        if (!isTutorialOpened) {
            showWebView(getHomeScreen().getTutorialUrl(), false, false);
            PreferenceHelper
                    .putBoolean(getContext(), "pref_key_is_open_tutorial", true);
        }
        //各タイトルのデータ初期化について保存されいてるバージョン番号を読み出す
        int dataVersion = PreferenceHelper.getInt2(getContext(), "pref_key_initialize_local_game_data");
        String appVersion = PreferenceHelper.getString2(getContext(), "pref_key_initialize_app_version");
        //実行するバージョン番号を受け取る。アップデートでデータ初期化・バージョン番号を保存し直す
        int newDataVersion = getHomeScreen().getInitializeLocalGameData();
        String newAppVersion = AppUtils.getAppVersion(getContext(), true);
        // A reset runs when either the app version string or the data version number differs from
        // the saved one. For example, saved data version 2 and server version 3 delete both title
        // databases and their four stored keys each, even if the app version is unchanged.
        if (!newAppVersion.equals(appVersion) || dataVersion != newDataVersion) {
            //jubeatアプリで保存していた情報を全て削除する
            getJubeatScreen().deleteUserDatabase(getContext(), null);
            PreferenceHelper.removePreference(getContext(), "pref_key_jubeat_status_code");
            PreferenceHelper.removePreference(getContext(), "pref_key_jubeat_error_message");
            PreferenceHelper.removePreference(getContext(), "pref_key_jubeat_select_url");
            PreferenceHelper.removePreference(getContext(), "pref_key_jubeat_about_url");
            //sdvxアプリで保存していた情報を全て削除する
            getSdvxScreen().deleteLocalDatabase(getContext(), null);
            PreferenceHelper.removePreference(getContext(), "pref_key_sdvx_status_code");
            PreferenceHelper.removePreference(getContext(), "pref_key_sdvx_error_message");
            PreferenceHelper.removePreference(getContext(), "pref_key_sdvx_select_url");
            PreferenceHelper.removePreference(getContext(), "pref_key_sdvx_about_url");
        }
        //各タイトルの初期化バージョンを記憶する
        PreferenceHelper.putInt(getContext(), "pref_key_initialize_local_game_data", newDataVersion);
        PreferenceHelper.putString(getContext(), "pref_key_initialize_app_version", newAppVersion);
        // For logged-out users nothing below runs: no drawer update, no stamp, and no change to
        // the play-share strip.
        if (!loggedIn) {
            return;
        }
        //Drawerを更新
        EventBus.getDefault().post(new MainActivity.SidemenuUpdateEvent(entity.sidemenu_list.list,
                entity.profile_info.nick_name,
                entity.profile_info.profile_url,
                entity.profile_info.achievement_image_url));
        //ログインスタンプ
        final String message = entity.login_stamp_type;
        if (!stampShown && ("1".equals(message))) {
            showLoginStamp(true);
            return;
        } else if (!stampShown && ("2".equals(message))) {
            showLoginStamp(false);
            return;
        }
        //プレイシェア
        if (!"1".equals(entity.playshare_new_flg)) {
            binding.playShareListLayout.setVisibility(View.GONE);
            this.hasNewPlayShare = false;
        } else {
            this.hasNewPlayShare = true;
            getPlayShareScreen().loadPlayShareList();
        }
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Each tab is cleared before the home data is fetched again.
        if (homeTab != null) {
            homeTab.clearTransientUi();
        }
        if (followTab != null) {
            followTab.clearTransientUi();
        }
        reloadData();
        refreshNotifications();
    }

    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();
        // Null checks cover calls made before setupPager has created the tabs.
        if (homeTab != null) {
            homeTab.unregisterAndDismiss();
        }
        if (followTab != null) {
            followTab.unregisterAndDismiss();
        }
    }

    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();
        // Registers both tabs as well, so their own @Subscribe handlers receive HomeEvent.
        if (homeTab != null) {
            homeTab.ensureEventBusRegistered();
        }
        if (followTab != null) {
            followTab.ensureEventBusRegistered();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_home,
                container,
                false);
        // Must be set before setupPager, which passes it to both tabs as their footer height.
        this.footerHeight = getToolbarHeight();
        // Read before the toolbar and pager are built, since both depend on it.
        loggedIn = getLoginScreen().isLoggedIn(getContext());
        syncNickname();
        int unreadCount = getNotificationScreen().getTotalCount();
        setupToolbar(loggedIn, unreadCount);
        // Falls back to page 0, the tag tab, when nothing was saved.
        this.currentPage = PreferenceHelper.getIntWithDefault(
                getContext(),
                "pref_key_home_show_position",
                0);
        setupPager(this.currentPage);
        binding.tagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(0);
            }
        });
        binding.followAndFacilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(1);
            }
        });
        binding.postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClicked();
            }
        });
        // tagAdapter is created before reloadData, so it exists when a play-share result arrives.
        setupPlayShareList();
        reloadData();

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Saves the last selected page for the next onCreateView.
        PreferenceHelper.putInt(
                getContext(),
                "pref_key_home_show_position",
                this.currentPage);
    }

    @Subscribe
    public void onEvent(HomeController.HomeEvent entity) {
        dismissTooltip();
        // When handleError returns true the error is taken as handled and the banner and other
        // data are left as they were.
        if (handleError(entity.error, true, entity.entity)) {
            return;
        }
        // All values are read from the home screen rather than from the event.
        applyHomeData(getHomeScreen().getHomeEntity(),
                getHomeScreen().getHomeBannerImageUrl(),
                getHomeScreen().getHomeBannerUrl(),
                getHomeScreen().getHomeBannerId());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().post(new HomeRefreshEvent());
    }

    @Subscribe
    public void onEvent(NotificationViewModel.ActivityCountEvent event) {
        // Ignoring counts while logged out keeps the logged-out toolbar from being replaced by the
        // logged-in one.
        if (!loggedIn) {
            return;
        }
        setupToolbar(true, event.count);
    }

    @Subscribe
    public void onEvent(PlayShareViewModel.PlayShareLoadEvent event) {
        // Shows the strip only when new play shares were flagged and the load succeeded. Null
        // entries and entries whose new_flg is not "1" are dropped. For example, three shares with
        // one flagged "1" show a strip of one item. When none remain, the strip is hidden.
        if (this.hasNewPlayShare && event.error == null && event.entity.status) {
            if (getPlayShareScreen().getPlayShares() == null ||
                    getPlayShareScreen().getPlayShares().isEmpty()) {
                binding.playShareListLayout.setVisibility(View.GONE);
                return;
            }
            List<PlayShareListEntity.PlayShareEntity> tagList = new ArrayList<>();
            for (PlayShareListEntity.PlayShareEntity tag : getPlayShareScreen().getPlayShares()) {
                if (tag == null || !"1".equals(tag.new_flg)) {
                    continue;
                }
                tagList.add(tag);
            }
            if (tagList.isEmpty()) {
                binding.playShareListLayout.setVisibility(View.GONE);
                return;
            }
            binding.playShareListLayout.setVisibility(View.VISIBLE);
            tagAdapter.setItems(tagList);
            // Closing hides the strip and calls readWebdav on the play-share screen.
            binding.playShareCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.playShareListLayout.setVisibility(View.GONE);
                    getPlayShareScreen().readWebdav();
                }
            });
        } else {
            binding.playShareListLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(final PlayShareAdapter.PlayShareEvent event) {
        // Taps are ignored when logged out.
        if (!loggedIn) {
            return;
        }
        //プレイシェア画面へ遷移
        showPlayShare();
    }
}
