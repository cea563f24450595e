/*
 * Hosts the app's single fragment container, toolbar and left drawer, and reacts to EventBus
 * events posted by fragments, the side menu adapter and the session and profile components.
 * onCreate registers with the bus, builds the drawer menu, stores a pending deep-link URL taken
 * from saved state or the launch intent, and shows the splash or home screen. The pending URL is
 * opened only when a HomeRefreshEvent arrives, and is then cleared. Every screen change goes
 * through FragmentNavigator on R.id.main_container, and toolbar configs are applied only when they
 * come from the screen currently shown. A login event asks for notification permission and
 * registers the FCM token, a user id event starts ValdelixNetwork, and releaseResources undoes the
 * bus registration from onPause when finishing and from onDestroy.
 */
package jp.obririx.eam.link;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.List;

import jp.valdelix.sdk.valdelix.ValdelixNetwork;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixWebViewListener4;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.recommend.RecommendNetwork;
import jp.obririx.eam.link.blog.BlogProfileRepository;
import jp.obririx.eam.link.blog.HomeController;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.blog.UserDeviceRepository;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.binding.MainBinding;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.entities.SidemenuListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.home.HomeFragment;
import jp.obririx.eam.link.status.MaintenanceFragment;
import jp.obririx.eam.link.status.UpgradeFragment;
import jp.obririx.eam.link.adapter.SidemenuAdapter;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Bus event carrying a user id; on receipt the activity refreshes the login state and then
     * initializes ValdelixNetwork with that id.
     */
    public static class UserIdEvent{
        public UserIdEvent(
                String userId
        ){
            this.userId = userId;
        }
        final String userId;
    }
    /**
     * Bus event that replaces the whole drawer menu: the entry list plus the header title,
     * subtitle and icon, all passed as they are to SidemenuAdapter.updateAll.
     */
    public static class SidemenuUpdateEvent {
        public SidemenuUpdateEvent(
                List<SidemenuListEntity.DrawerMenuEntity> menuList
                , String menuTitle
                , String menuSubtitle
                , String menuIcon
        ){
            this.menuList = menuList;
            this.menuTitle = menuTitle;
            this.menuSubtitle = menuSubtitle;
            this.menuIcon = menuIcon;
        }
        final List<SidemenuListEntity.DrawerMenuEntity> menuList;
        final String menuTitle;
        final String menuSubtitle;
        final String menuIcon;

    }
    /**
     * Assigned once in onCreate; the drawer and toolbar helpers check it for null so they return
     * early if called before setContentView.
     */
    private MainBinding binding = null;
    private SidemenuAdapter menuAdapter = null;
    /**
     * Deep-link URL waiting to be opened once home has refreshed; an empty string means nothing is
     * pending. It is saved under "pending_url" across recreation.
     */
    private String pendingUrl = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ValdelixNetwork whatever its request code; the activity
        // itself does nothing else with results.
        ValdelixNetwork.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration only happens
        // when it is not already registered.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        this.binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_main);
        // NotificationChannel exists only from API 26 (O), so the channel is created only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.createDefaultNotificationChannel();
        }
        getHomeController().onMainActivityCreated(getApplicationContext());

        setSupportActionBar(this.binding.toolbar);
        this.menuAdapter = new SidemenuAdapter(getApplicationContext(), null);
        this.binding.drawerMenu.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.binding.drawerMenu.setAdapter(this.menuAdapter);
        // The drawer starts locked closed; a later ToolbarConfig whose hasMenuIcon() is true
        // unlocks it.
        this.setDrawerEnabled(false);
        String action = "";
        final Intent intent = this.getIntent();
        // action stays "" without an intent, and a null action is harmless because each equals is
        // called on the string constant, so both cases fall through to the last branch.
        if (intent != null) {
            action = intent.getAction();
        }
        // Saved state is checked first, so that after recreation the launch intent, which still
        // holds the original data, is not read again. The three custom actions map to fixed link
        // prefixes, and any other intent is parsed as a deep link.
        if (savedInstanceState != null) {
            pendingUrl = savedInstanceState.getString("pending_url", "");
        } else if ("jp.obririx.eam.link.action.POST".equals(action)) {
            pendingUrl = DeepLinkRouter.LinkType.PostRegist.getUrlPrefix();
        } else if ("jp.obririx.eam.link.action.PLAY_SHARE".equals(action)) {
            pendingUrl = DeepLinkRouter.LinkType.PlayShare.getUrlPrefix();
        } else if ("jp.obririx.eam.link.action.PASELI".equals(action)) {
            pendingUrl = DeepLinkRouter.LinkType.Paseli.getUrlPrefix();
        }
        else {
            pendingUrl = DeepLinkRouter.getUrlFromIntent(intent);
        }
        // A fresh start shows the splash screen; a recreated activity goes straight to home
        // without a transition.
        if (savedInstanceState == null) {
            navigateTo(Screen.SPLASH, null, TransitionType.NONE);
        } else {
            navigateTo(Screen.HOME, null, TransitionType.NONE);
        }
        // The login link is handled at once, whereas the general pending URL waits for
        // HomeRefreshEvent.
        DeepLinkRouter.handleLoginLink(this.getApplicationContext(), this.pendingUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps an unopened deep link across recreation; onCreate reads it back before it looks at
        // the intent.
        outState.putString("pending_url", pendingUrl);
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }


    @org.greenrobot.eventbus.Subscribe
    public void onEvent(HomeFragment.HomeRefreshEvent event) {
        // The URL is cleared right after opening so that later home refreshes do not open the same
        // link again.
        DeepLinkRouter.open(MainActivity.this, pendingUrl);
        pendingUrl = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. It is always consumed here, so the default back handling
        // never runs, and handleBackPress chooses between closing the drawer, resetting to root,
        // exiting and going home.
        if (keyCode == 4) {
            this.handleBackPress(this.getSupportFragmentManager(), keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a link arriving on the existing instance is opened at once instead of
        // being stored in pendingUrl.
        final String url = DeepLinkRouter.getUrlFromIntent(intent);
        DeepLinkRouter.open(this, url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, cleanup also runs here so bus events stop before onDestroy;
        // releaseResources unregisters only while still registered, so the second call does not
        // unregister again.
        if (this.isFinishing()) {
            this.releaseResources();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing is recorded.
        if (grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            // Request code 1 is the POST_NOTIFICATIONS request made in the LoginEvent handler.
            // Only a grant (0 is PERMISSION_GRANTED) calls setNotificationDisplayed; a denial
            // records nothing.
            case 1: {
                if (grantResults[0] == 0) {
                    getLoginController().setNotificationDisplayed(getApplicationContext());

                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            // The SDK is resumed first, then login initialization runs again if a UUID is stored.
            ValdelixNetwork.resume();
        refreshLoginStatus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The navigation fragment's own bus registration is checked again on every start.
        final NavigationFragment navigationFragment = this.getNavigationFragment();
        if (navigationFragment != null) {
            navigationFragment.ensureEventBusRegistered();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final SidemenuAdapter.MenuFlagEvent event) {
        // true opens the app list after a status check; false asks the user to confirm logout.
        if (event.flag) {
            this.showAppListAfterLogin();
        }
        else {
            this.showLogoutDialog();
        }
    }
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final SidemenuAdapter.WebUrlEvent event) {
        // The tapped entry is recorded as selected before navigating, and the drawer closes after
        // navigation starts.
        getHomeController().setSelectedMenuId(event.menuId);
        DeepLinkRouter.navigate(MainActivity.this, event.url, true);
        this.closeDrawer();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final SidemenuAdapter.MenuSelectedEvent event) {
        final Screen screen = event.destination;
        getHomeController().setSelectedMenuId(event.menuId);
        // A web view entry opens only when no WEB_VIEW screen is already in the container;
        // otherwise the tap just closes the drawer. forceExternalBrowser sends the URL to an
        // outside browser instead of the in-app web view.
        if (screen == Screen.WEB_VIEW) {
            if (!FragmentNavigator.hasScreen(this.getSupportFragmentManager(),screen)) {
                final Bundle bundle = new Bundle();
                bundle.putString("arg_url", event.url);
                bundle.putBoolean("arg_is_show_footer", event.footerVisible);
                bundle.putBoolean("arg_is_enable_share", event.externalBrowser);
                if (event.forceExternalBrowser) {
                    this.openExternalUrl(event.url);
                }
                else {
                    this.navigateWithTransition(screen, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
                }
            }
        } else if (!FragmentNavigator.hasScreen(this.getSupportFragmentManager(),screen)) {
            final Bundle bundle = new Bundle();
            boolean isMyPage = screen == Screen.PROFILE;
            if (isMyPage) {
                bundle.putBoolean("arg_is_menu_open", true);
            }
            this.navigateTo(screen, isMyPage ? bundle : null, TransitionType.NONE);
        }
        this.closeDrawer();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final ToolbarConfig config) {
        if (this.binding.toolbar == null) {
            return;
        }
        if (config == null) {
            return;
        }
        final Screen screen = config.fragmentTag;
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final Fragment findFragment = FragmentNavigator.findFragment(fragmentManager,R.id.main_container);
        // Ignore toolbar settings from a screen that is no longer shown
        if (findFragment instanceof NavigationFragment && ((NavigationFragment) findFragment).getCurrentScreen() != screen) {
            return;
        }
        // The drawer is unlocked only while the shown screen's toolbar has a menu icon, and the
        // menu highlights the entry for that screen.
        this.setDrawerEnabled(config.hasMenuIcon());
        if (this.menuAdapter != null) {
            this.menuAdapter.setSelectedDestination(screen);
        }
        // All four icon slots pass through resolveToolbarButton, so BACK, CLOSE and MENU icons
        // that have no listener get default actions before applyConfig draws them.
        config.setIcons(resolveToolbarButton(config.getLeftIcon()),resolveToolbarButton(config.getLeftSecondIcon()),resolveToolbarButton(config.getRightIcon()),resolveToolbarButton(config.getRightSecondIcon()));
        this.binding.toolbar.applyConfig(config);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final SidemenuUpdateEvent event) {

        // Updates that arrive before onCreate has built the adapter are dropped.
        if (this.menuAdapter == null) {
            return;
        }
        this.menuAdapter.updateAll(event.menuList, event.menuTitle, event.menuSubtitle, event.menuIcon);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final UserIdEvent event) {
        // Login is refreshed first; the SDK's success callback then stores the id and checks the
        // app list status with show=false, so this path never opens the list.
        refreshLoginStatus();
        initValdelix(event.userId);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(final SessionManager.LoginEvent event) {
        // Failed logins are ignored. On API 33 (TIRAMISU) and above, notification permission is
        // requested only while the display flag is missing; the answer returns to
        // onRequestPermissionsResult with code 1.
        if (event.error != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!getLoginController().hasNotificationDisplayFlag(getApplicationContext())) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
            }
        }
        // The FCM token is fetched asynchronously and sent to the device repository on success; a
        // failure has no listener, so nothing happens.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();
                getFcmController().registerUserDevice(getApplicationContext(),token);
            }
        });
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(SessionManager.LogoutEvent event) {
        // The drawer is closed in any case. Success needs both a null error and a true status in
        // the response; anything else shows the failure dialog and keeps the current screen.
        if (this.isDrawerOpen()) {
            this.binding.drawerLayout.closeDrawer(Gravity.LEFT);
        }
        if (event.error == null && event.entity.status) {
            navigateTo(Screen.HOME, null, TransitionType.NONE);
        }
        else {
            this.showLogoutFailedDialog();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(BlogProfileRepository.ProfileEvent event) {
        // Opens the profile's my-page URL in a web view without a transition, with the same true
        // flag that the menu-driven web views pass.
        final Bundle arguments = new Bundle();
        arguments.putString("arg_url", event.profile.profile_info.kiwi_mypage_url);
        this.navigateWithTransition(Screen.WEB_VIEW, arguments, TransitionType.NONE, true);
    }
    /**
     * Scans every attached fragment and returns the last NavigationFragment in list order,
     * skipping null entries; returns null when none is attached.
     */
    public NavigationFragment getNavigationFragment() {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return null;
        }
        NavigationFragment navigationFragment = null;
        for (final Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null) {
                if (!(fragment instanceof NavigationFragment)) {
                    continue;
                }
                navigationFragment = (NavigationFragment)fragment;
            }
        }
        return navigationFragment;
    }

    /**
     * Returns 0 while the binding or toolbar is missing, and also before layout, since getHeight()
     * stays 0 until the view has been measured.
     */
    public int getToolbarHeight() {
        if (this.binding == null) {
            return 0;
        }
        if (this.binding.toolbar == null) {
            return 0;
        }
        return this.binding.toolbar.getHeight();
    }

    /**
     * Passes a header title and thumbnail to the menu; ignored before the adapter exists.
     */
    public void updateMenuItem(final String title, final String thumbnailUrl) {
        if (this.menuAdapter == null) {
            return;
        }
        this.menuAdapter.setThumbnail(title, thumbnailUrl);
    }
    /**
     * Icons that already have a click listener are kept. Otherwise BACK and CLOSE get a listener
     * that resets main_container to its root screen, MENU gets one that toggles the drawer, and
     * other types come back unchanged. Example: a BACK icon with a null listener becomes a new
     * BACK ToolbarIcon whose click calls FragmentNavigator.resetToRoot.
     */
    private ToolbarConfig.ToolbarIcon resolveToolbarButton(final ToolbarConfig.ToolbarIcon icon) {
        if (icon == null) {
            return null;
        }
        if (icon.clickListener != null) {
            return icon;
        }
        final CustomToolbar.IconType type = icon.type;
        if (type == CustomToolbar.IconType.BACK || type == CustomToolbar.IconType.CLOSE) {
            return new ToolbarConfig.ToolbarIcon(icon.type, (View.OnClickListener) new View.OnClickListener() {
                public void onClick(final View view) {
                    FragmentNavigator.resetToRoot(getSupportFragmentManager(),R.id.main_container);
                }
            });
        }
        if (type == CustomToolbar.IconType.MENU) {
            return new ToolbarConfig.ToolbarIcon(type, (View.OnClickListener) new View.OnClickListener() {
                public void onClick(final View view) {
                    toggleDrawer();
                }
            });
        }
        return icon;
    }

    private void closeDrawer() {
        if (this.binding == null) {
            return;
        }
        if (this.binding.drawerLayout == null) {
            return;
        }
        this.binding.drawerLayout.closeDrawer(Gravity.LEFT);
    }

    private void createDefaultNotificationChannel() {
        // The channel uses the fixed id channel_default with IMPORTANCE_DEFAULT; its name and
        // description come from string resources.
        final NotificationChannel notificationChannel = new NotificationChannel("channel_default",this.getString(R.string.channel_name_default),NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(this.getString(R.string.channel_name_default_description));
        // Creating a channel whose id already exists updates its name and description but keeps
        // its importance.
        final NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case no channel is created.
        if (notificationManager == null) {
            return;
        }
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Unregisters only while registered, then tells the home controller that the activity is gone.
     */
    private void releaseResources() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        getHomeController().onMainActivityDestroyed(getApplicationContext());
        System.gc();
    }

    /**
     * Each getter looks its controller up in ServiceRegistry on every call and casts it; an entry
     * of another type throws ClassCastException.
     */
    private UserDeviceRepository getFcmController() {
        return (UserDeviceRepository) ServiceRegistry.get(RegistryKey.FCM);
    }

    private HomeController getHomeController() {
        return (HomeController) ServiceRegistry.get(RegistryKey.HOME);
    }

    private SessionManager getLoginController() {
        return (SessionManager) ServiceRegistry.get(RegistryKey.LOGIN);
    }
    /**
     * Starts the SDK with the app id and the environment from ApiClient. Only on success is the
     * user id set and the app list status checked; a failure just prints the stack trace.
     */
    private void initValdelix(final String userId) {
        ValdelixNetwork.initialize(getApplicationContext(),"YOUR_VALDELIX_APP_ID", ApiClient.getEnvironment(), new ValdelixNetworkHandler() {
            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Object responseBody) {
                ValdelixNetwork.setUserId(userId);
                MainActivity.this.checkAppListAndOpen(false);
            }
        });
        
    }
    /**
     * True only for a non-null manager that has at least one back stack entry.
     */
    private boolean hasBackStack(final FragmentManager fragmentManager) {
        return fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0;
    }

    /**
     * Back order: an open drawer is closed first; with any back stack entry the container is reset
     * to its root; on the home, maintenance or upgrade screen an exit dialog appears; any other
     * root screen returns to home.
     */
    private void handleBackPress(final FragmentManager fragmentManager, final int keyCode, final KeyEvent event) {
        if (this.isDrawerOpen()) {
            this.binding.drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        final Fragment fragment = FragmentNavigator.findFragment(fragmentManager,R.id.main_container);
        if (this.hasBackStack(fragmentManager)) {
            FragmentNavigator.resetToRoot(fragmentManager,R.id.main_container);
            return;
        }
        if (fragment instanceof HomeFragment || fragment instanceof MaintenanceFragment || fragment instanceof UpgradeFragment) {
            this.showExitDialog();
        }
        else {
            this.navigateTo(Screen.HOME, null, TransitionType.NONE);
        }

    }

    private boolean isDrawerOpen() {
        return this.binding != null && this.binding.drawerLayout != null && this.binding.drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Shortcut that always passes false as the last flag to showScreen.
     */
    private void navigateTo(final Screen screen, final Bundle bundle, final TransitionType transitionType) {
        this.navigateWithTransition(screen, bundle, transitionType, false);
    }

    private void navigateWithTransition(final Screen screen, final Bundle bundle, final TransitionType transitionType, final boolean b) {
        FragmentNavigator.showScreen(getSupportFragmentManager(),R.id.main_container, screen, bundle, transitionType, b);
    }

    /**
     * Login is initialized only when a UUID is stored; without one nothing happens.
     */
    private void refreshLoginStatus() {
        if (getLoginController().hasUuid(getApplicationContext())) {
            getLoginController().initialize();
        }
    }

    /**
     * true sets LOCK_MODE_UNLOCKED (0); false sets LOCK_MODE_LOCKED_CLOSED (1), which keeps the
     * drawer shut and stops the user from swiping it open.
     */
    private void setDrawerEnabled(final boolean b) {
        if (this.binding == null) {
            return;
        }
        if (this.binding.drawerLayout == null) {
            return;
        }
        if (b) {
            this.binding.drawerLayout.setDrawerLockMode(0);
        } else {
            this.binding.drawerLayout.setDrawerLockMode(1);
        }
    }

    /**
     * The activity finishes only on the positive button; cancel just dismisses the dialog.
     */
    private void showExitDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_app_finish);
        builder.setPositiveButton(R.string.common_words_finish, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton(R.string.common_words_cancel, (DialogInterface.OnClickListener) null);
        builder.show();
    }

    private void showAppListAfterLogin() {
        checkAppListAndOpen(true);
    }
    /**
     * The list is opened only when the response is the Integer 1 and b is true; any other value, a
     * non-Integer response or a failure opens nothing. Example: the menu path passes true, so
     * status 1 opens it, while the SDK init path passes false and never opens it.
     */
    private void checkAppListAndOpen(boolean b) {
        final boolean show = b;
        RecommendNetwork.getAppListStatus(new ValdelixNetworkHandler() {
            public void onFailure(final Throwable t) {
                t.printStackTrace();
            }

            public void onSuccess(final Object responseBody) {
                if (responseBody instanceof Integer && (int)responseBody == 1 && show) {
                    MainActivity.this.openAppList();
                }
            }
        });
    }
    
    /**
     * Opens the app list under the "ADL_MENU" placement; none of the listener callbacks react to
     * the outcome.
     */
    private void openAppList() {
        RecommendNetwork.openAppList(MainActivity.this, "ADL_MENU", new ValdelixWebViewListener4() {
            public void onClosed(ValdelixListenerContainer container)
            {

            }

            public void onClosedWithError(ValdelixListenerContainer container, int code, String message)
            {

            }

            public void onFailed(ValdelixListenerContainer container, int code, String message, Throwable error)
            {

            }

            public void onFailedOpen(ValdelixListenerContainer container, int code, String message, Throwable error)
            {

            }

            public void onLoaded(ValdelixListenerContainer container)
            {

            }

            public void onOpened(ValdelixListenerContainer container)
            {

            }

            public void onSoundUseFinished(ValdelixListenerContainer container)
            {

            }

            public void onSoundUseStarted(ValdelixListenerContainer container)
            {

            }

            public void onMovieFinished(ValdelixListenerContainer container) {

            }
        });
    }
    private void showLogoutDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_logout);
        builder.setPositiveButton(R.string.common_words_logout, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                // Logout starts only after the user confirms with the positive button.
                getLoginController().logout(getApplicationContext());
            }
        });
        builder.setNegativeButton(R.string.common_words_cancel, (DialogInterface.OnClickListener) null);
        builder.show();
    }

    private void showLogoutFailedDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_logout_failed);
        builder.setPositiveButton(R.string.common_words_ok, (DialogInterface.OnClickListener) null);
        builder.show();
    }

    /**
     * Returns false for null or empty input and when no app can handle the view intent, and true
     * once the intent is started. A non-hierarchical URI gets "/" appended to the raw string
     * instead of to its path.
     */
    private boolean openExternalUrl(final String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // A "/" is always appended to the path, so a path that already ends in "/" ends up with two.
        final Uri uri = Uri.parse(s);
        final Uri parse = uri.isHierarchical() ? uri.buildUpon().encodedPath((uri.getEncodedPath() == null ? "" : uri.getEncodedPath()) + "/").build() : Uri.parse(s + "/");
        final Intent intent = new Intent(Intent.ACTION_VIEW, parse);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens or closes the left drawer depending on its current state; does nothing before the
     * binding exists.
     */
    private void toggleDrawer() {
        if (this.binding == null) {
            return;
        }
        if (this.binding.drawerLayout == null) {
            return;
        }
        if (this.binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            this.binding.drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            this.binding.drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

}
