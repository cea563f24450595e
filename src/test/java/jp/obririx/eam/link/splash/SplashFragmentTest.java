/*
 * Starts the splash screen in a test host activity with a stored user id but no cookies. It then
 * polls until the main container no longer shows the splash, and expects Home. Every screen is
 * first registered as a plain NavigationFragment, and the splash is then registered as the real
 * SplashFragment, so only the splash runs its own code. StandInServer.shared() is called once,
 * before any test of the class runs.
 */
package jp.obririx.eam.link.splash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.Counter;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.fragment.NavigationFragmentTest;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.PreferenceHelper;
import server.StandInServer;

/** The start (A1): the splash checks the stored session and then hands over to Home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void aStoredUserWhoseSessionHasEndedGoesOnToHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiClient.setContext(context);
        ApiClient.getApiService();
        // Clearing cookies leaves the stored uuid u-1 with no session cookie, which is the ended
        // session the test name describes.
        ApiClient.clearCookies();
        PreferenceHelper.putString(context, "pref_key_uuid", "u-1");
        ServiceRegistry.put(RegistryKey.LOGIN, new SessionManager());
        // The splash reads its services from the registry, so both are put in before the screen is
        // shown.
        ServiceRegistry.put(RegistryKey.SPLASH, new Counter());
        for (Screen screen : Screen.values()) {
            FragmentNavigator.register(screen, NavigationFragment.class);
        }
        // This comes after the loop, so SplashFragment is the last class registered for SPLASH.
        FragmentNavigator.register(Screen.SPLASH, SplashFragment.class);
        FragmentManager manager = Robolectric.buildActivity(NavigationFragmentTest.Host.class).setup().get().getSupportFragmentManager();
        FragmentNavigator.replaceScreen(manager, R.id.main_container, Screen.SPLASH, null, TransitionType.NONE);

        Screen shown = Screen.SPLASH;
        // At most 300 rounds are run. Each moves the looper clock 100 ms and sleeps 10 ms of real
        // time, about 30 s of clock in all, leaving room for work on other threads. The loop stops
        // as soon as the shown screen is no longer SPLASH.
        for (int i = 0; i < 300 && shown == Screen.SPLASH; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            shown = ((NavigationFragment) FragmentNavigator.findFragment(manager, R.id.main_container)).getCurrentScreen();
        }
        assertEquals(Screen.HOME, shown);
    }
}
