package jp.obririx.eam.link.stamp;

import static jp.obririx.eam.link.AsUser.tap;
import static jp.obririx.eam.link.AsUser.textsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;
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
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.navigation.Screen;

/** J1-J4: alice's stamp books, one book's stamps and history, its notification switch, and the login stamp Home opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StampJobsTest {

    @After
    public void done() throws Exception {
        ScreenHost.done();
    }

    @Test
    public void theBooksListTheirCountsAndABookItsStampsAndHistory() throws Exception {   // J1, J2
        MainActivity activity = AsUser.alice("jp.573.eam://stamp").get();
        assertEquals(Screen.STAMP, Start.screen(activity));
        assertTrue(Start.texts().containsAll(List.of("Daily login stamps", "Arcade tour")));

        tap("Arcade tour");
        assertEquals(Screen.STAMP_DETAIL, Start.screen(activity));
        assertEquals("Until 2030/06/30", AsUser.text(activity, R.id.fragment_stamp_detail_expire));
        List<String> history = new ArrayList<>();
        for (Fragment tab : AsUser.top(activity).getChildFragmentManager().getFragments()) {
            if (tab instanceof StampHistoryListFragment) {
                history.addAll(textsIn(tab.getView()));
            }
        }
        assertTrue(history.contains("First arcade"));
        assertFalse(history.contains("Second arcade"));
    }

    @Test
    public void aBooksNotificationsTurnedOffStayOff() throws Exception {   // J3
        ActivityController<MainActivity> controller = AsUser.alice("jp.573.eam://stamp/2");
        View toggle = AsUser.view(controller.get(), R.id.fragment_stamp_detail_notification_layout);
        assertTrue(toggle.isSelected());
        toggle.performClick();
        Start.settle();
        AsUser.back(controller.get());
        AsUser.open(controller, "jp.573.eam://stamp/2");
        assertFalse(AsUser.view(controller.get(), R.id.fragment_stamp_detail_notification_layout).isSelected());
    }

    @Test
    public void homeOpensTheStampBooksForTheDaysLoginStamp() throws Exception {   // J4
        ScreenHost.answer("blog/home/info.php", "{\"status\":true,\"login_stamp_type\":\"2\",\"sidemenu_list\":{\"list\":[]},"
                + "\"profile_info\":{\"nick_name\":\"Alice\"}}");
        MainActivity activity = AsUser.alice(null).get();
        assertEquals(Screen.STAMP, Start.screen(activity));
        assertTrue(AsUser.view(activity, R.id.fragment_stamp_action_button).isShown());
    }
}
