/*
 * Starts MainActivity with a canned answer for the Home info request and checks which status
 * screen the app shows for it: maintenance, upgrade, over capacity or a banned word. failure()
 * builds each failure body from a status code and an error window flag, and the codes are used as
 * given. After the status screen appears, a tap on it is followed by Start.settle and a check of
 * the screen stack. tearDown calls ScreenHost.done and then takes the activity through pause, stop
 * and destroy.
 */
package jp.obririx.eam.link.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.Start;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.navigation.Screen;

/** W1-W4: the server's verdict on the first Home load, as the app starts, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class StatusScreensTest {
    /**
     * Set by startWithHomeAnswer and used by tearDown, so every test here starts through that
     * helper.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity startWithHomeAnswer(String json) throws Exception {
        ScreenHost.answer("blog/home/info.php", json);
        controller = Start.launch(null, null);
        Start.settle();
        // ScreenHost.done is called once the first load has settled, and again in tearDown.
        ScreenHost.done();
        return controller.get();
    }

    /**
     * For example, failure(100999000, 0) gives status false, status_code 100999000, message Not
     * now, notice Back at 6:00 and error_window_flg 0.
     */
    private static String failure(int code, int window) {
        return "{\"status\":false,\"status_code\":" + code + ",\"message\":\"Not now\",\"notice\":\"Back at 6:00\","
                + "\"error_window_flg\":" + window + "}";
    }

    @After
    public void tearDown() throws Exception {
        ScreenHost.done();
        controller.pause().stop().destroy();
    }

    @Test
    public void maintenanceShowsItsNoticeAndATapRetriesIntoHome() throws Exception {
        MainActivity activity = startWithHomeAnswer(failure(100999000, 0));
        assertEquals(Screen.MAINTENANCE, Start.screen(activity));
        // The maintenance screen shows the answer's notice, not its message.
        assertEquals("Back at 6:00", ((TextView) activity.findViewById(R.id.maintenance_period_text)).getText().toString());

        activity.findViewById(R.id.maintenance_layout).performClick();
        Start.settle();
        // After the retry, Home must be first in the list that Start.screens returns.
        assertEquals(Screen.HOME, Start.screens(activity).get(0));
    }

    @Test
    public void upgradeOpensTheStorePageOfTheApp() throws Exception {
        MainActivity activity = startWithHomeAnswer(failure(115000001, 0));
        assertEquals(Screen.UPGRADE, Start.screen(activity));

        activity.findViewById(R.id.upgrade_link_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The tap must start an activity whose data is the store page for this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=jp.obririx.eam.link", store.getDataString());
    }

    @Test
    public void anUnreadableAnswerIsOverCapacityAndATapGoesHome() throws Exception {
        // A body that is not JSON at all must lead to the over capacity screen.
        MainActivity activity = startWithHomeAnswer("<html>Too busy</html>");
        assertEquals(Screen.OVERCAPACITY, Start.screen(activity));

        ((android.view.ViewGroup) activity.findViewById(R.id.main_container)).getChildAt(0).performClick();
        Start.settle();
        assertEquals(Screen.HOME, Start.screens(activity).get(0));
    }

    @Test
    public void aBannedWordShowsTheServersMessageAndOkLeavesIt() throws Exception {
        MainActivity activity = startWithHomeAnswer(failure(100000001, 2));
        assertEquals(Screen.NG_WORD_ERROR, Start.screen(activity));
        // With window flag 2, the message field, Not now, is shown as the banned word text.
        assertEquals("Not now", ((TextView) activity.findViewById(R.id.fragment_ng_word_error_ng_word_text)).getText().toString());

        activity.findViewById(R.id.fragment_ng_word_error_ok_button).performClick();
        Start.settle();
        assertEquals(Screen.HOME, Start.screens(activity).get(0));
        // The error screen must be gone from the whole stack after OK, not only from first place.
        assertFalse(Start.screens(activity).contains(Screen.NG_WORD_ERROR));
    }
}
