/*
 * Logs alice in through the full app, reads Home's unread badge, opens the bell, taps an activity,
 * then marks every management notice read and expects the badge to be gone back on Home. The seed
 * gives one unread activity and two unread notices, which is why the starting count is 3.
 */
package jp.obririx.eam.link.f.notification;

import static jp.obririx.eam.link.Jobs.tap;
import static jp.obririx.eam.link.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.util.ActivityMode;

/** I2, I3: alice opens an activity from Home's bell, then reads all management notices; the bell counts what is left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void anOpenedActivityAndTheNoticesReadAllAreNoLongerCounted() throws Exception {
        MainActivity activity = Jobs.alice(null);
        // Backs out to Home so the badge read is Home's toolbar badge.
        Jobs.back();
        int unread = Integer.parseInt(text(R.id.toolbar_badge_text));
        tap("toolbar_right_first_button");
        assertEquals(Screen.NOTIFICATION, Jobs.top());
        tap("Bob followed you.");
        // Lets the tap's navigation run before the profile is checked.
        assertTrue(Jobs.deliver());
        assertEquals(Screen.PROFILE, Jobs.top());
        assertEquals("Bob", text(R.id.profile_user_nickname));
        Jobs.back();
        assertEquals(Screen.NOTIFICATION, Jobs.top());
        // After returning, no row says there is one unread item, so opening the activity marked it
        // read.
        assertFalse(Jobs.texts().contains(activity.getString(R.string.notification_count_text, 1)));

        tap("fragment_notification_manage_text");
        // The pager holds both list pages, and the manage one is found by its list-type argument
        // rather than by its position.
        for (Fragment page : Jobs.screen().getChildFragmentManager().getFragments()) {
            if (ActivityMode.MANAGE.getCode().equals(page.getArguments().getString("arg_notification_list_type"))) {
                Jobs.tap(page.getView().findViewById(R.id.notification_header_collectively_read_button));
            }
        }
        Jobs.back();
        assertEquals(Screen.HOME, Jobs.top());
        assertEquals(3, unread);   // the seed's one activity and two notices: none is left
        // With all three read, the badge is no longer shown.
        assertFalse(Jobs.view(R.id.toolbar_badge_text).isShown());
    }
}
