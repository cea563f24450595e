package jp.obririx.eam.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import host.Start;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;

/** B6, B5 and A4 from the start: the first Home opens the tutorial; the side menu's items open their screens as the root; its logout leaves a guest at Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SideMenuJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void b6TheTutorialB5AMenuItemReplacesTheRootThenA4TheLogoutLeavesAGuestAtHome() throws Exception {
        MainActivity activity = Jobs.alice(null);
        assertEquals(Screen.WEB_VIEW, Jobs.top());   // B6: the first Home opens the tutorial once
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("/base/url/tutorial.php"));
        Jobs.back();
        Jobs.tap("toolbar_left_first_button");
        Jobs.tap("Ranking");
        List<Screen> screens = Start.screens(activity);
        assertEquals(Screen.RANKING, screens.get(screens.size() - 1));
        assertEquals(1, screens.size());

        Jobs.tap("toolbar_left_first_button");
        Jobs.tap("menu_header_logout_button");
        Jobs.tap(activity.getString(R.string.common_words_logout));
        assertEquals(Screen.HOME, Jobs.top());
        assertFalse(((SessionManager) Jobs.service(RegistryKey.LOGIN)).isLoggedIn(activity));
    }
}
