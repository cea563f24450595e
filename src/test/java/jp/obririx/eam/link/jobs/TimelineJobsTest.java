/*
 * Drives the app end to end through the Jobs helper. Each test starts a session with Jobs.again,
 * taking a user id (or null for a guest) and an optional deep link. It then taps views by resource
 * name or by visible text and asserts on the top Screen and on the texts shown. The @After hook
 * calls Jobs.end, so no session carries into the next test. The P constants are post texts that
 * the tests find rows by.
 */
package jp.obririx.eam.link.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.navigation.Screen;

/** Home's ways into the timelines (B2-B4, B8) and the timeline jobs (C1-C7), from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimelineJobsTest {

    /**
     * Post texts matched exactly when finding rows. P1 doubles as the text that must be missing
     * from a narrowed timeline and present in a post's detail.
     */
    private static final String P1 = "Cleared the new chart at last! #fullcombo";
    private static final String P2 = "Which track should I practise next? #practice";
    private static final String P4 = "Looking for rivals at Station Arcade #arcade";

    /**
     * Runs after every test, pass or fail, so whatever Jobs holds from one session never reaches
     * the next.
     */
    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void b2TheBannerOpensItsLink() throws Exception {
        // A null user starts as a guest, and a null deep link means the app opens on Home.
        Jobs.again(null, null);
        Jobs.tap("fragment_home_banner_image");
        assertTrue(Jobs.deliver());
        assertEquals(Screen.TIMELINE, Jobs.top());
    }

    @Test
    public void b3AGameTagOpensThatGamesTimeline() throws Exception {
        Jobs.again(null, null);
        // Whatever Jobs.show returns for the tag text is handed straight to Jobs.tap, so the tag
        // must be on screen before it can be tapped.
        Jobs.tap(Jobs.show("Sound Voltage"));
        assertEquals(Screen.TIMELINE, Jobs.top());
        Jobs.show(P4);
        // Finding P4 but not P1 proves the timeline was narrowed to the tapped tag's posts rather
        // than showing every post.
        assertTrue(!Jobs.screenTexts().contains(P1));
    }

    @Test
    public void b4AFollowListOpensItsTimeline() throws Exception {
        Jobs.again("alice", null);
        Jobs.tap("fragment_home_follow_and_facility_button");
        // The brackets in this label are full-width characters with the member count 1 inside. A
        // label typed with ASCII brackets would not match.
        Jobs.tap(Jobs.show("Rivals（1）"));
        assertEquals(Screen.TIMELINE, Jobs.top());
        assertTrue(Jobs.screenTexts().contains("Rivals"));
    }

    @Test
    public void c3TheFollowListHeaderListsItsMembers() throws Exception {
        Jobs.again("alice", null);
        Jobs.tap("fragment_home_follow_and_facility_button");
        Jobs.tap(Jobs.show("Rivals（1）"));
        // The same header button leads to USER_LIST from a follow list's timeline and, in c4, from
        // a facility's timeline.
        Jobs.tap("fragment_timeline_header_follow_list_button");
        assertEquals(Screen.USER_LIST, Jobs.top());
    }

    @Test
    public void c4TheFacilityHeaderListsItsUsers() throws Exception {
        Jobs.again("alice", null);
        Jobs.tap("fragment_home_follow_and_facility_button");
        Jobs.tap(Jobs.show("Station Arcade"));
        // The header is tapped only after P1 is on screen, so the facility timeline has loaded
        // before the list is opened.
        Jobs.show(P1);
        Jobs.tap("fragment_timeline_header_follow_list_button");
        assertEquals(Screen.USER_LIST, Jobs.top());
    }

    @Test
    public void b8ThePostButtonOpensTheForm() throws Exception {
        Jobs.again("alice", null);
        Jobs.tap("fragment_home_post_button");
        assertEquals(Screen.POST, Jobs.top());
    }

    @Test
    public void c1AGuestReadsEveryonesPosts() throws Exception {
        // A guest deep link to the general timeline, where both the announcement text and P1 must
        // be reachable.
        Jobs.again(null, "jp.573.eam://timeline");
        assertEquals(Screen.TIMELINE, Jobs.top());
        Jobs.show("Look at this");
        Jobs.show(P1);
    }

    @Test
    public void c2TheGameHeadersAnnouncementOpensItsPost() throws Exception {
        // The number after timeline/ selects one game's timeline, whose header must name the game.
        Jobs.again("alice", "jp.573.eam://timeline/101");
        assertTrue(Jobs.screenTexts().contains("Rhythm Drums"));
        Jobs.tap("New charts this week");
        assertTrue(Jobs.deliver());
        assertEquals(Screen.POST_DETAIL, Jobs.top());
        assertTrue(Jobs.screenTexts().contains(P1));
    }

    @Test
    public void c5APostsTextOpensItsDetail() throws Exception {
        Jobs.again("alice", "jp.573.eam://timeline/102");
        Jobs.tap(Jobs.show(P2));
        assertEquals(Screen.POST_DETAIL, Jobs.top());
        assertTrue(Jobs.screenTexts().contains("Track A"));
    }

    @Test
    public void c6EmpathyTogglesTheCount() throws Exception {
        Jobs.again("alice", "jp.573.eam://timeline/102");
        Jobs.show(P4);
        // The empathy button's text is read as an integer count. One tap must move it by exactly
        // one in either direction, so the test holds whether the post starts liked or not. A
        // second tap must bring back the original string.
        String before = Jobs.textIn(P4, "timeline_empathy_button");
        Jobs.tap(Jobs.find(Jobs.row(P4), "timeline_empathy_button"));
        String after = Jobs.textIn(P4, "timeline_empathy_button");
        assertEquals(1, Math.abs(Integer.parseInt(after) - Integer.parseInt(before)));
        Jobs.tap(Jobs.find(Jobs.row(P4), "timeline_empathy_button"));
        assertEquals(before, Jobs.textIn(P4, "timeline_empathy_button"));
    }

    @Test
    public void c7ASharedPostShowsAgainOnTheTimeline() throws Exception {
        Jobs.again("alice", "jp.573.eam://timeline/102");
        Jobs.show(P2);
        Jobs.tap(Jobs.find(Jobs.row(P2), "timeline_share_button"));
        // Tapping the text Share confirms the choice offered after the row's share button.
        Jobs.tap("Share");
        // Reopening the same timeline reloads it, so the new share row is listed.
        Jobs.open("jp.573.eam://timeline/102");
        // Alice's share carries Bob's post.
        List<String> share = Jobs.textsIn(Jobs.rowWith("Alice", "Bob", P2));
        // Within the share row, the sharer's name must come before the original author's name.
        assertTrue(share.indexOf("Alice") < share.indexOf("Bob"));
    }
}
