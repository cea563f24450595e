/*
 * Starts the app through the Jobs helpers with a launcher action, a shared text intent and a
 * launch link, then checks the top screen and its texts. Jobs.end runs after every test.
 */
package jp.obririx.eam.link.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.navigation.Screen;

/** Y1, Y2: the launcher's post action, and text shared in from another app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntentJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void thePostActionOpensThePostForm() throws Exception {   // Y1 (PASELI: PaseliJobsTest)
        Jobs.launch("alice", "alicepass1", "jp.obririx.eam.link.action.POST", null);
        // The launcher's post action must open the post form directly after login.
        assertEquals(Screen.POST, Jobs.top());
    }

    @Test
    public void textSharedFromAnotherAppOpensAPostWithIt() throws Exception {   // Y2
        MainActivity activity = Jobs.alice(null);
        // The share intent is started from the running activity, and Jobs.deliver must report true
        // before the post screen is checked.
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "C++ at 100%"));
        assertTrue(Jobs.deliver());
        assertEquals(Screen.POST, Jobs.top());
        assertTrue(Jobs.texts().contains("C++ at 100%"));
        // %25 decodes to %, %2B to + and %20 to a space, so the post text becomes Got 100% + more.
        Jobs.open("jp.573.eam://postregist/101/Got%20100%25%20%2B%20more");
        assertTrue(Jobs.texts().contains("Got 100% + more"));
    }

    @Test
    public void theLaunchLinkLeftByBackStaysClosedWhenTheScreenTurns() throws Exception {
        MainActivity activity = Jobs.again("alice", "jp.573.eam://post/P1");
        assertEquals(Screen.POST_DETAIL, Jobs.top());
        Jobs.back();
        // Recreating the activity after Back must not replay the launch link, so Home stays on top
        // instead of the post detail.
        activity.recreate();
        Jobs.settle();
        assertEquals(Screen.HOME, Jobs.top());
    }
}
