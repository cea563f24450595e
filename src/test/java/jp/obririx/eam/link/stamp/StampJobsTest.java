/*
 * Walks the stamp screens through the Jobs helpers. The tests cover alice's book list, one book's
 * detail with its history tab, the notification switch of book 2 kept after leaving and reopening,
 * and carol's launch, which lands on the login stamp book. Each test starts the app itself, and
 * Jobs.end runs after every test.
 */
package jp.obririx.eam.link.stamp;

import static jp.obririx.eam.link.Jobs.tap;
import static jp.obririx.eam.link.Jobs.textsIn;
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

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.navigation.Screen;

/** J1-J4: alice's stamp books, one book's stamps and history, its notification switch; the login stamp Home opens for carol. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StampJobsTest {

    @After
    public void end() throws Exception {
        Jobs.end();
    }

    @Test
    public void theBooksListTheirCountsAndABookItsStampsAndHistory() throws Exception {   // J1, J2
        Jobs.alice("jp.573.eam://stamp");
        assertEquals(Screen.STAMP, Jobs.top());
        // Both books must appear in the list, with other texts allowed around them.
        assertTrue(Jobs.texts().containsAll(List.of("Daily login stamps", "Arcade tour")));

        tap("Arcade tour");
        assertEquals(Screen.STAMP_DETAIL, Jobs.top());
        // The expiry line of the Arcade tour book is read by its view id.
        assertEquals("Until 2030/06/30", Jobs.text(R.id.fragment_stamp_detail_expire));
        List<String> history = new ArrayList<>();
        // History is gathered only from child fragments that are StampHistoryListFragment, so
        // texts of other tabs do not mix in.
        for (Fragment tab : Jobs.screen().getChildFragmentManager().getFragments()) {
            if (tab instanceof StampHistoryListFragment) {
                history.addAll(textsIn(tab.getView()));
            }
        }
        assertTrue(history.contains("First arcade"));
        assertFalse(history.contains("Second arcade"));
    }

    @Test
    public void aBooksNotificationsTurnedOffStayOff() throws Exception {   // J3
        Jobs.alice("jp.573.eam://stamp/2");
        // The layout's selected state stands for the switch. It is on before the tap.
        assertTrue(Jobs.view(R.id.fragment_stamp_detail_notification_layout).isSelected());
        Jobs.tap(Jobs.view(R.id.fragment_stamp_detail_notification_layout));
        Jobs.back();
        Jobs.open("jp.573.eam://stamp/2");
        // After Back and the same link again, the switch must still be off, so the change has to
        // outlive the screen.
        assertFalse(Jobs.view(R.id.fragment_stamp_detail_notification_layout).isSelected());
    }

    @Test
    public void homeOpensTheLoginStampBookWithTheStampThatWaits() throws Exception {   // J4
        // Logging in as carol with no link must land directly on the stamp detail, showing the
        // waiting stamp Day 1 and its text.
        Jobs.launch("carol", "carolpass3", null);
        assertEquals(Screen.STAMP_DETAIL, Jobs.top());
        assertTrue(Jobs.texts().containsAll(List.of("Daily login stamps", "Day 1", "Logged in on the first day.")));
    }
}
