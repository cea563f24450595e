package jp.obririx.eam.link.f.notification;

import static jp.obririx.eam.link.AsUser.back;
import static jp.obririx.eam.link.AsUser.tap;
import static jp.obririx.eam.link.AsUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Start;
import jp.obririx.eam.link.AsUser;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.util.ActivityMode;

/** I2, I3: alice opens an activity from Home's bell, then reads all management notices; the bell counts what is left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationJobsTest {

    @Test
    public void anOpenedActivityAndTheNoticesReadAllAreNoLongerCounted() throws Exception {
        ActivityController<MainActivity> controller = AsUser.alice(null);
        MainActivity activity = controller.get();
        back(activity);
        int unread = Integer.parseInt(text(activity, R.id.toolbar_badge_text));
        tap("toolbar_right_first_button");
        assertEquals(Screen.NOTIFICATION, Start.screen(activity));
        tap("Bob followed you.");
        assertNotNull(AsUser.deliver(controller));
        assertEquals(Screen.PROFILE, Start.screen(activity));
        assertEquals("Bob", text(activity, R.id.profile_user_nickname));
        back(activity);
        assertEquals(Screen.NOTIFICATION, Start.screen(activity));
        assertFalse(Start.texts().contains(activity.getString(R.string.notification_count_text, 1)));

        tap("fragment_notification_manage_text");
        for (Fragment page : AsUser.top(activity).getChildFragmentManager().getFragments()) {
            if (ActivityMode.MANAGE.getCode().equals(page.getArguments().getString("arg_notification_list_type"))) {
                page.getView().findViewById(R.id.notification_header_collectively_read_button).performClick();
            }
        }
        Start.settle();
        back(activity);
        assertEquals(Screen.HOME, Start.screen(activity));
        assertEquals(3, unread);   // the seed's one activity and two notices: none is left
        assertFalse(AsUser.view(activity, R.id.toolbar_badge_text).isShown());
    }
}
