/*
 * Starts MainActivity through Start.launch with no arguments and checks the launch sequence end to
 * end: the splash screen comes first, and once Start.settle has run, the root screen is Home,
 * Home's controller in the ServiceRegistry holds tags, and the session reports no login.
 */
package jp.obririx.eam.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Start;
import jp.obririx.eam.link.blog.HomeController;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;

/** A1: the start as the README runs it, inside MainApplication, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void theLauncherShowsTheSplashThenHomeAsAGuest() throws Exception {
        ActivityController<MainActivity> controller = Start.launch(null, null);
        MainActivity activity = controller.get();
        // This is checked before settle, so it sees only what the launch itself put up.
        assertEquals(Screen.SPLASH, Start.screen(activity));

        Start.settle();
        assertEquals(Screen.HOME, Start.screens(activity).get(0));
        assertFalse(((HomeController) ServiceRegistry.get(RegistryKey.HOME)).getTagList().isEmpty());
        assertFalse(((SessionManager) ServiceRegistry.get(RegistryKey.LOGIN)).isLoggedIn(activity));
        // Takes the activity through pause, stop and destroy so it does not stay alive into later
        // tests.
        controller.pause().stop().destroy();
    }
}
