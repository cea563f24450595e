/*
 * Drives the SDVX screens through the shared Jobs helpers under Robolectric, on a fixed 360 by 640
 * dp screen. Each test reaches the SDVX screen from a deep link, taps views by shown text or by
 * resource name, and then checks the top screen, the texts shown, or the arguments handed to the
 * next screen. The aggregate helper runs alice() and two taps, so the three aggregate tests share
 * one path to their chart. songs() reads the row count straight from the local SdvxDatabase, so
 * the refresh test can compare the stored data with what the list shows. Jobs.end is called after
 * every test.
 */
package jp.obririx.eam.link.profileshare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;

/** S2-S10 from the start: a player opens the SDVX data (deep link) and reaches each screen by taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SdvxJobsTest {

    @After
    public void end() {
        // Runs after each test, even a failed one, so every test starts with Jobs.end already
        // called.
        Jobs.end();
    }

    /**
     * Every test here except bob's starts through this helper. The assertion fails at once if the
     * link did not land on the SDVX screen, before any tap depends on it.
     */
    private static void alice() throws Exception {
        Jobs.alice("jp.573.eam://sdvx");
        assertEquals(Screen.SDVX, Jobs.top());
    }

    @Test
    public void refreshDownloadsTheScoresAgainThenLocksTheButton() throws Exception {
        alice();
        SdvxDatabase db = new SdvxDatabase(Jobs.activity());
        // Empties the local database first, so the 3 rows counted at the end can only come from
        // the download that the tap starts.
        Jobs.<SdvxUserScoreModel>service(RegistryKey.SDVX).deleteLocalDatabase(Jobs.activity(), db);
        assertEquals(0, songs(db));
        View change = Jobs.activity().findViewById(R.id.toolbar_right_first_button);
        TextView filter = Jobs.activity().findViewById(R.id.fragment_sdvx_score_filter_button);
        // Just after opening, the refresh button has no listener. It gets one only after the
        // looper clock moves on by a minute.
        assertFalse(change.hasOnClickListeners());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(change.hasOnClickListeners());
        change.performClick();
        // Waits without moving the clock: the button locks as the new download is saved, and the list empties, then fills.
        assertTrue(Jobs.idleUntil(() -> !change.hasOnClickListeners()));
        // The wait is on the label the test expects with three songs listed. It matches the three
        // rows then counted in the database.
        assertTrue(Jobs.idleUntil(() -> filter.getText().toString().equals("Filter (3)")));
        assertEquals(3, songs(db));
    }

    @Test
    public void filterTwoLevelsThenSortByName() throws Exception {
        alice();
        // The filter button opens the level picker. Tapping 17 and 18 and then Done leaves the two
        // titles checked next, in the order they are shown.
        Jobs.tap("fragment_sdvx_score_filter_button");
        assertEquals(Screen.SDVX_SCORE_FILTER_SELECT, Jobs.top());
        Jobs.tap("17");
        Jobs.tap("18");
        Jobs.tap("Done");
        assertEquals(List.of("Starlit Engine", "Glass Orbit"), titles());
        Jobs.tap("fragment_sdvx_score_sort_button");
        // Jobs.row finds the sort row labelled Song name, and the tap goes to that row's
        // item_select_sort_layout_left view. After it the two titles swap into name order.
        Jobs.tap(Jobs.find(Jobs.row("Song name"), "item_select_sort_layout_left"));
        assertEquals(List.of("Glass Orbit", "Starlit Engine"), titles());
    }

    @Test
    public void songDetailAndItsCopyrightPage() throws Exception {
        alice();
        Jobs.tap("Starlit Engine");
        assertEquals(Screen.SDVX_SCORE_DETAIL, Jobs.top());
        // The detail screen for Starlit Engine must show its title, both names and both scores
        // somewhere among its texts.
        assertTrue(Jobs.screenTexts().containsAll(List.of("Starlit Engine", "Mira", "Ken O.", "9,910,000", "9,650,000")));
        Jobs.tap("fragment_sdvx_score_detail_copyright_button");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        // Only the end of the URL is checked, so the assertion holds whatever host the web view is
        // given.
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("/aqb/web/sdvx/copyright.php"));
    }

    @Test
    public void clearTypePie() throws Exception {
        aggregate("fragment_sdvx_aggregate_clear_type_button", Screen.SDVX_AGGREGATE_PIE_CHART);
        // Each value is read as the text right after its label in screen order, so every label
        // must come just before its percentage.
        List<String> texts = Jobs.screenTexts();
        // Of the two played songs, one ultimate chain and one complete.
        assertEquals("50.0%", texts.get(texts.indexOf("UC") + 1));
        assertEquals("50.0%", texts.get(texts.indexOf("COMP") + 1));
        assertEquals("0.0%", texts.get(texts.indexOf("PUC") + 1));
    }

    @Test
    public void averageScores() throws Exception {
        aggregate("fragment_sdvx_aggregate_average_button", Screen.SDVX_AGGREGATE_AVERAGE);
        List<String> texts = Jobs.screenTexts();
        // The MXM average is read the same way, as the text that follows its label.
        assertEquals("9,720,000", texts.get(texts.indexOf("MXM") + 1));
    }

    @Test
    public void rankingOpensTheSong() throws Exception {
        aggregate("fragment_sdvx_aggregate_ranking_button", Screen.SDVX_AGGREGATE_RANKING);
        List<String> texts = Jobs.screenTexts();
        // The full text list is the failure message, so a wrong order is shown when it fails.
        // Starlit Engine must come before Glass Orbit.
        assertTrue(texts.toString(), texts.indexOf("Starlit Engine") < texts.indexOf("Glass Orbit"));
        Jobs.tap("Glass Orbit");
        assertEquals(Screen.SDVX_SCORE_DETAIL, Jobs.top());
    }

    @Test
    public void profileAndItsSitePage() throws Exception {
        alice();
        Jobs.tap("fragment_sdvx_header_profile");
        // The profile must show the name, title, player ID, a Blocks label and its value, in any
        // order.
        assertTrue(Jobs.screenTexts().containsAll(List.of("ALICE", "Sound Pilot", "SV-2000-0001", "Blocks", "1,200")));
        Jobs.tap("fragment_sdvx_profile_official_website_text");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        // The official site link must carry the same player ID as its query, SV-2000-0001.
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("web/sdvx/profile.php?player_id=SV-2000-0001"));
    }

    @Test
    public void sharedProfileGoesToThePostScreen() throws Exception {
        alice();
        Jobs.tap("fragment_sdvx_header_profile");
        // Share, then Preview, then Done must end on the post form.
        Jobs.tap("fragment_sdvx_profile_share_text");
        Jobs.tap("Preview");
        Jobs.tap("Done");
        assertEquals(Screen.POST, Jobs.top());
        Bundle args = Jobs.screen().getArguments();
        // The post form must get game id 11, and content ending with the rival page of the same
        // player.
        assertEquals("11", args.getString("arg_game_id"));
        assertTrue(args.getString("arg_content").endsWith("web/sdvx/rival.php?player_id=SV-2000-0001"));
    }

    @Test
    public void bobIsNotSubscribedAndTheCoursePageOpens() throws Exception {
        // As bob, the same SDVX link shows the not-subscribing message instead of scores. The
        // message is matched through its string resource, not fixed text.
        Jobs.bob("jp.573.eam://sdvx");
        assertTrue(Jobs.screenTexts().contains(Jobs.screen().getString(R.string.sdvx_message_not_subscribing_to_members)));
        Jobs.tap("fragment_sdvx_subscription_button");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("web/eabasic/select.php"));
    }

    private static int songs(SdvxDatabase db) {
        // Reads observeUserMusic once, blocking for its first emitted list, with null for each of
        // its three arguments. The size of that list is the count the refresh test compares.
        return db.observeUserMusic(null, null, null).toBlocking().first().size();
    }

    private static List<String> titles() {
        List<String> texts = Jobs.screenTexts();
        // retainAll keeps only the three known titles, in screen order, so the result equals the
        // visible song order with every other text dropped.
        texts.retainAll(List.of("Starlit Engine", "Glass Orbit", "Quiet Static"));
        return texts;
    }

    /** Runs what is due on the main looper, the clock standing still, until {@code done} holds. */
    private static void aggregate(String button, Screen screen) throws Exception {
        // Opens SDVX, taps the header's aggregate entry and then the given button, and checks that
        // the expected chart screen is on top.
        alice();
        Jobs.tap("fragment_sdvx_header_aggregate");
        Jobs.tap(button);
        assertEquals(screen, Jobs.top());
    }
}
