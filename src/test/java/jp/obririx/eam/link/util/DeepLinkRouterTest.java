/*
 * Opens links through DeepLinkRouter in a real MainActivity and reads the screen at the top of the
 * main container, so each test checks only which Screen a link picks. start() registers the Home
 * and Login services and maps every Screen to a plain NavigationFragment before the activity is
 * built. logIn() stores a uuid and a login token, which turns the gated links from Login to their
 * own screens. One test reads the share intent that a tweet link starts, and another builds a
 * second activity with a login link and reads the stored token.
 */
package jp.obririx.eam.link.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.HomeController;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;

/** Deep links, opened in the main activity: which screen each prefix shows, and the login gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkRouterTest {

    /**
     * The application context, used both by the API client and by the stored preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The registries as the application fills them; every screen is a plain NavigationFragment. */
    @Before
    public void start() {
        ApiClient.setContext(context);
        ServiceRegistry.put(RegistryKey.HOME, new HomeController());
        ServiceRegistry.put(RegistryKey.LOGIN, new SessionManager());
        for (Screen screen : Screen.values()) {
            FragmentNavigator.register(screen, NavigationFragment.class);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Ends the activity, so no subscriber of it is left on the event bus for the next tests. */
    @After
    public void finish() {
        // Runs after each test, even a failed one.
        controller.pause().stop().destroy();
    }

    private Screen open(String link) {
        DeepLinkRouter.open(activity, link);
        // Runs what the router left on the main looper before the top fragment is read.
        shadowOf(getMainLooper()).idle();
        return ((NavigationFragment) FragmentNavigator.findFragment(activity.getSupportFragmentManager(), R.id.main_container)).getCurrentScreen();
    }

    private void logIn() {
        // Both keys are written. With them stored, the gated links open their own screens, as the
        // first test shows.
        PreferenceHelper.putString(context, "pref_key_uuid", "u-1");
        PreferenceHelper.putString(context, "pref_key_login_token", "t-1");
    }

    @Test
    public void gatedLinksOpenTheLoginScreenUntilLoggedIn() {
        assertEquals(Screen.LOGIN, open("jp.573.eam://jubeat"));
        assertEquals(Screen.LOGIN, open("jp.573.eam://postregist/1/hello"));
        assertEquals(Screen.LOGIN, open("kiwik00020://kiwi.jp/stamp/3"));
        // A post link is not gated and opens the post detail while logged out.
        assertEquals(Screen.POST_DETAIL, open("jp.573.eam://post/123"));

        logIn();
        assertEquals(Screen.JUBEAT, open("jp.573.eam://jubeat"));
        assertEquals(Screen.POST, open("jp.573.eam://postregist/1/hello"));
        assertEquals(Screen.STAMP_DETAIL, open("kiwik00020://kiwi.jp/stamp/3"));
    }

    @Test
    public void eachPrefixPicksItsScreen() {
        logIn();
        assertEquals(Screen.TIMELINE, open("jp.573.eam://"));
        assertEquals(Screen.ACHIEVEMENT, open("jp.573.eam://acvlist"));
        assertEquals(Screen.ACHIEVEMENT_DETAIL, open("jp.573.eam://acv/7"));
        assertEquals(Screen.STAMP, open("jp.573.eam://stamp"));
        assertEquals(Screen.PASELI, open("jp.573.eam://psl"));
        assertEquals(Screen.WEB_VIEW, open("https://example.org/page"));
        // A notification link with a trailing user id opens a web view. Without that id the link
        // goes to Login, even though the user is logged in.
        assertEquals(Screen.WEB_VIEW, open("jp.573.eam://api/notification/5/u-2"));
        assertEquals(Screen.LOGIN, open("jp.573.eam://api/notification/5"));
    }

    @Test
    public void aTweetLinkSharesItsTextWithAPercentSign() {
        open("https://twitter.com/intent/tweet?text=100%25%20sure&url=https://example.org/");
        Intent shared = shadowOf(activity).getNextStartedActivity();
        // %25 decodes to a percent sign and %20 to a space. The text and the url are joined with
        // no separator between them.
        assertEquals("100% surehttps://example.org/", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLoginLinkAtLaunchStoresItsToken() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("jp.573.eam://login/tok-9"));
        // A second activity is started with the login link as its launch intent and torn down at
        // once, so the token must already be saved by then.
        Robolectric.buildActivity(MainActivity.class, launch).setup().pause().stop().destroy();
        assertEquals("tok-9", PreferenceHelper.getString(context, "pref_key_login_token"));
    }
}
