/*
 * Runs the PASELI screens end to end through the Jobs helper on a fixed 360x640 dp xhdpi device
 * with native graphics. One test launches with the PASELI action and checks the balance figures
 * and the charge page. The other makes the history endpoint report maintenance and checks that the
 * maintenance screen is shown instead.
 */
package jp.obririx.eam.link.fragments.paseli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.navigation.Screen;

/** T1, T2, Y1: the PASELI screen from the launcher's PASELI action, its pages, and its maintenance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaseliJobsTest {

    @After
    public void end() throws Exception {
        // Both helpers are reset after each test, so the next test starts from a fresh launch and
        // fresh server answers.
        Jobs.end();
        ScreenHost.done();
    }

    @Test
    public void thePaseliActionShowsTheBalanceAndItsPages() throws Exception {   // Y1, T1
        Jobs.launch("alice", "alicepass1", "jp.obririx.eam.link.action.PASELI", null);
        assertEquals(Screen.PASELI, Jobs.top());
        // "1,200" and "35" are the figures the PASELI screen shows for alice.
        assertTrue(Jobs.screenTexts().containsAll(java.util.List.of("1,200", "35")));
        Jobs.tap("paseli_charge_button");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        // The charge button opens a web view whose arg_url argument ends with the help page path.
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("base/url/help.php"));
    }

    @Test
    public void underMaintenanceThePaseliMaintenanceScreenShows() throws Exception {   // T2
        // The history reply sets maintenance_flg to true, which sends the PASELI link to
        // PASELI_MAINTENANCE.
        ScreenHost.answer("user/paseli/history.php", "{\"status\":true,\"maintenance_flg\":true,"
                + "\"paseli_about_url\":\"https://paseli.example/about\"}");
        Jobs.alice("jp.573.eam://psl");
        assertEquals(Screen.PASELI_MAINTENANCE, Jobs.top());
    }
}
