package jp.obririx.eam.link.fragment.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.navigation.Screen;

/** R4-R9 from the start: alice opens her jubeat data (deep link) and reaches each screen by taps; bob has none (R1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JubeatJobsTest {

    private static void alice() throws Exception {
        Jobs.alice("jp.573.eam://jubeat");
        assertEquals(Screen.JUBEAT, Jobs.top());
    }

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void songDetail() throws Exception {
        alice();
        Jobs.tap("Neon Run");
        assertEquals(Screen.JUBEAT_SCORE_DETAIL, Jobs.top());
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
        assertEquals("817,500", texts.get(texts.indexOf("EXT") + 1));
    }

    @Test
    public void playCountRankingOpensTheSong() throws Exception {
        aggregate("fragment_jubeat_aggregate_play_count_ranking", Screen.JUBEAT_AGGREGATE_RANKING);
        List<String> texts = Jobs.screenTexts();
        assertEquals(List.of("1", "Morning Glow", "Lumen", "9", "EXT", "20"), texts.subList(texts.indexOf("1"), texts.indexOf("1") + 6));
        Jobs.tap("Paper Planes");
        assertEquals(Screen.JUBEAT_SCORE_DETAIL, Jobs.top());
    }

    @Test
    public void jubilityPickUpList() throws Exception {
        aggregate("fragment_jubeat_aggregate_jubility", Screen.JUBEAT_JUBILITY);
        List<String> texts = Jobs.screenTexts();
        assertTrue(texts.containsAll(List.of("Morning Glow", "Neon Run")));
        assertFalse(texts.contains("Paper Planes"));
    }

    @Test
    public void profileCardAndItsSitePage() throws Exception {
        alice();
        Jobs.tap("fragment_jubeat_header_profile");
        assertTrue(Jobs.screenTexts().containsAll(List.of("Rhythm Seeker", "ALICE", "J-1000-0001", "57")));
        Jobs.tap("fragment_jubeat_profile_official_website_text");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("web/jubeat/profile.php?player_id=J-1000-0001"));
    }

    @Test
    public void bobHasNoPlayData() throws Exception {
        Jobs.bob("jp.573.eam://jubeat");
        assertTrue(Jobs.screenTexts().contains(Jobs.screen().getString(R.string.jubeat_message_no_play_data)));
    }

    private static void aggregate(String button, Screen screen) throws Exception {
        alice();
        Jobs.tap("fragment_jubeat_header_aggregate");
        Jobs.tap(button);
        assertEquals(screen, Jobs.top());
    }

    private static List<String> tail(List<String> list, int n) {
        return list.subList(list.size() - n, list.size());
    }
}
