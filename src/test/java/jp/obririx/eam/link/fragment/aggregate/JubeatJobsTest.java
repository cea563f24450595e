/*
 * Drives the jubeat screens end to end through the Jobs helper: alice opens a deep link with play
 * data and bob opens one without. Each test taps by resource id name or visible text, then asserts
 * on Jobs.top() and the texts on screen. NATIVE graphics mode and fixed qualifiers give every test
 * the same real layout at one screen size. aggregate chains alice with the two taps that reach an
 * aggregate screen, and songs counts rows straight from JubeatDbHelper. titles and tail pick parts
 * out of screenTexts, and Jobs.end closes the session after each test.
 */
package jp.obririx.eam.link.fragment.aggregate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import jp.obririx.eam.link.blog.JubeatUserScoreModel;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;

/** R2-R10 from the start: alice opens her jubeat data (deep link) and reaches each screen by taps; bob has none (R1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JubeatJobsTest {

    private static void alice() throws Exception {
        // The deep link must land on the JUBEAT screen; every test that starts with alice relies
        // on starting there.
        Jobs.alice("jp.573.eam://jubeat");
        assertEquals(Screen.JUBEAT, Jobs.top());
    }

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void refreshDownloadsTheScoresAgainThenLocksTheButton() throws Exception {
        alice();
        JubeatDbHelper db = new JubeatDbHelper(Jobs.activity());
        // Empties the user's tables through the model registered under JUBEAT, so the later count
        // of 5 can only come from the refresh download.
        Jobs.<JubeatUserScoreModel>service(RegistryKey.JUBEAT).deleteUserDatabase(Jobs.activity(), db);
        assertEquals(0, songs(db));
        View change = Jobs.activity().findViewById(R.id.toolbar_right_first_button);
        TextView filter = Jobs.activity().findViewById(R.id.fragment_jubeat_score_filter_button);
        // Just after opening, the change button has no listener; it gets one only after a minute
        // of main-looper time, as the next two lines show.
        assertFalse(change.hasOnClickListeners());
        // Advances the main looper's clock by one minute and runs every task due in that span; the
        // click after it starts a new download.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(change.hasOnClickListeners());
        change.performClick();
        // Waits without moving the clock: the button locks as the new download is saved, and the list empties, then fills.
        assertTrue(Jobs.idleUntil(() -> !change.hasOnClickListeners()));
        // "Filter (5)" is the label for five rows once the list has refilled from the newly saved
        // data.
        assertTrue(Jobs.idleUntil(() -> filter.getText().toString().equals("Filter (5)")));
        assertEquals(5, songs(db));
    }

    @Test
    public void filterOneLevelThenSortByName() throws Exception {
        alice();
        Jobs.tap("fragment_jubeat_score_filter_button");
        assertEquals(Screen.JUBEAT_SCORE_FILTER_SELECT, Jobs.top());
        // "8" is a level row on the filter screen; after Done the list keeps only the two level-8
        // songs.
        Jobs.tap("8");
        Jobs.tap("Done");
        assertEquals(List.of("Neon Run", "Deep Current"), titles());
        Jobs.tap("fragment_jubeat_score_sort_button");
        // Taps the left part of the "Song name" row in the sort list, which puts the titles in
        // name order: Deep Current before Neon Run.
        Jobs.tap(Jobs.find(Jobs.row("Song name"), "item_select_sort_layout_left"));
        assertEquals(List.of("Deep Current", "Neon Run"), titles());
    }

    @Test
    public void songDetail() throws Exception {
        alice();
        Jobs.tap("Neon Run");
        assertEquals(Screen.JUBEAT_SCORE_DETAIL, Jobs.top());
        // The detail screen shows the title, a second text of the song and its score with
        // thousands separators.
        assertTrue(Jobs.screenTexts().containsAll(List.of("Neon Run", "Tape Cats", "920,000")));
    }

    @Test
    public void clearMarkPie() throws Exception {
        aggregate("fragment_jubeat_aggregate_pie_chart_clear_type", Screen.JUBEAT_AGGREGATE_PIE_CHART);
        // The four played charts, one of each mark; the unplayed one is left out.
        assertEquals(List.of("EXCELLENT", "25.0%", "FULL COMBO", "25.0%", "CLEARED", "25.0%", "PLAYED", "25.0%"),
                tail(Jobs.screenTexts(), 8));
    }

    @Test
    public void averageScores() throws Exception {
        aggregate("fragment_jubeat_aggregate_average_score", Screen.JUBEAT_AGGREGATE_AVERAGE);
        List<String> texts = Jobs.screenTexts();
        // Reads the text drawn right after the EXT label, which is that bar's average with a
        // thousands separator.
        assertEquals("817,500", texts.get(texts.indexOf("EXT") + 1));
        assertEquals(1, java.util.Collections.frequency(texts, "817,500"));   // one value a bar
    }

    @Test
    public void playCountRankingOpensTheSong() throws Exception {
        aggregate("fragment_jubeat_aggregate_play_count_ranking", Screen.JUBEAT_AGGREGATE_RANKING);
        List<String> texts = Jobs.screenTexts();
        // Takes six texts starting at the first "1", the top row's rank, so the whole top row is
        // checked in order.
        assertEquals(List.of("1", "Morning Glow", "Lumen", "9", "EXT", "20"), texts.subList(texts.indexOf("1"), texts.indexOf("1") + 6));
        // Tapping a ranked row other than the first also opens that song's detail screen.
        Jobs.tap("Paper Planes");
        assertEquals(Screen.JUBEAT_SCORE_DETAIL, Jobs.top());
    }

    @Test
    public void jubilityPickUpList() throws Exception {
        aggregate("fragment_jubeat_aggregate_jubility", Screen.JUBEAT_JUBILITY);
        List<String> texts = Jobs.screenTexts();
        assertTrue(texts.containsAll(List.of("Morning Glow", "Neon Run")));
        // The pick-up list holds only some songs: two titles are in it and Paper Planes is not.
        assertFalse(texts.contains("Paper Planes"));
    }

    @Test
    public void profileCardAndItsSitePage() throws Exception {
        alice();
        Jobs.tap("fragment_jubeat_header_profile");
        // The profile card shows the title, the name, the player id and a number taken from
        // alice's data.
        assertTrue(Jobs.screenTexts().containsAll(List.of("Rhythm Seeker", "ALICE", "J-1000-0001", "57")));
        Jobs.tap("fragment_jubeat_profile_official_website_text");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        // arg_url is the bundle key the web screen reads; only its path and query are checked.
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("web/jubeat/profile.php?player_id=J-1000-0001"));
    }

    @Test
    public void sharedProfileGoesToThePostScreen() throws Exception {   // R10
        alice();
        Jobs.tap("fragment_jubeat_header_profile");
        Jobs.tap("fragment_jubeat_profile_share_text");
        assertEquals(Screen.JUBEAT_PROFILE_SHARE, Jobs.top());
        Jobs.tap("Preview");
        Jobs.tap("Done");
        assertEquals(Screen.POST, Jobs.top());
        // "29" is the game id handed to the post screen; arg_content ends with the rival page for
        // the same player id.
        assertEquals("29", Jobs.screen().getArguments().getString("arg_game_id"));
        assertTrue(Jobs.screen().getArguments().getString("arg_content").endsWith("web/jubeat/rival.php?player_id=J-1000-0001"));
    }

    @Test
    public void bobHasNoPlayData() throws Exception {
        Jobs.bob("jp.573.eam://jubeat");
        // bob's deep link leads to a screen that shows the no-play-data message.
        assertTrue(Jobs.screenTexts().contains(Jobs.screen().getString(R.string.jubeat_message_no_play_data)));
    }

    private static void aggregate(String button, Screen screen) throws Exception {
        alice();
        Jobs.tap("fragment_jubeat_header_aggregate");
        Jobs.tap(button);
        assertEquals(screen, Jobs.top());
    }

    private static int songs(JubeatDbHelper db) {
        // Loads with no selection, ordered by level; toBlocking().first() waits for the first list
        // the RxJava observable emits.
        return db.loadUserMusic(null, null, "music_level ASC").toBlocking().first().size();
    }

    private static List<String> titles() {
        List<String> texts = Jobs.screenTexts();
        // Keeps only the four known titles, in the order screenTexts gave them, which is their
        // order on screen.
        texts.retainAll(List.of("Morning Glow", "Neon Run", "Paper Planes", "Deep Current"));
        return texts;
    }

    /** Runs what is due on the main looper, the clock standing still, until {@code done} holds. */
    private static List<String> tail(List<String> list, int n) {
        // Returns the last n items; n may not exceed the list's size, or subList throws.
        return list.subList(list.size() - n, list.size());
    }
}
