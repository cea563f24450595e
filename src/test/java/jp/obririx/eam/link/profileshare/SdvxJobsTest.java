package jp.obririx.eam.link.profileshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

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

/** S4-S10 from the start: a player opens the SDVX data (deep link) and reaches each screen by taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SdvxJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    private static void alice() throws Exception {
        Jobs.alice("jp.573.eam://sdvx");
        assertEquals(Screen.SDVX, Jobs.top());
    }

    @Test
    public void songDetailAndItsCopyrightPage() throws Exception {
        alice();
        Jobs.tap("Starlit Engine");
        assertEquals(Screen.SDVX_SCORE_DETAIL, Jobs.top());
        assertTrue(Jobs.screenTexts().containsAll(List.of("Starlit Engine", "Mira", "Ken O.", "9,910,000", "9,650,000")));
        Jobs.tap("fragment_sdvx_score_detail_copyright_button");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("/aqb/web/sdvx/copyright.php"));
    }

    @Test
    public void clearTypePie() throws Exception {
        aggregate("fragment_sdvx_aggregate_clear_type_button", Screen.SDVX_AGGREGATE_PIE_CHART);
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
        assertEquals("9,720,000", texts.get(texts.indexOf("MXM") + 1));
    }

    @Test
    public void rankingOpensTheSong() throws Exception {
        aggregate("fragment_sdvx_aggregate_ranking_button", Screen.SDVX_AGGREGATE_RANKING);
        List<String> texts = Jobs.screenTexts();
        assertTrue(texts.toString(), texts.indexOf("Starlit Engine") < texts.indexOf("Glass Orbit"));
        Jobs.tap("Glass Orbit");
        assertEquals(Screen.SDVX_SCORE_DETAIL, Jobs.top());
    }

    @Test
    public void profileAndItsSitePage() throws Exception {
        alice();
        Jobs.tap("fragment_sdvx_header_profile");
        assertTrue(Jobs.screenTexts().containsAll(List.of("ALICE", "Sound Pilot", "SV-2000-0001", "Blocks", "1,200")));
        Jobs.tap("fragment_sdvx_profile_official_website_text");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("web/sdvx/profile.php?player_id=SV-2000-0001"));
    }

    @Test
    public void sharedProfileGoesToThePostScreen() throws Exception {
        alice();
        Jobs.tap("fragment_sdvx_header_profile");
        Jobs.tap("fragment_sdvx_profile_share_text");
        Jobs.tap("Preview");
        Jobs.tap("Done");
        assertEquals(Screen.POST, Jobs.top());
        Bundle args = Jobs.screen().getArguments();
        assertEquals("11", args.getString("arg_game_id"));
        assertTrue(args.getString("arg_content").endsWith("web/sdvx/rival.php?player_id=SV-2000-0001"));
    }

    @Test
    public void bobIsNotSubscribedAndTheCoursePageOpens() throws Exception {
        Jobs.bob("jp.573.eam://sdvx");
        assertTrue(Jobs.screenTexts().contains(Jobs.screen().getString(R.string.sdvx_message_not_subscribing_to_members)));
        Jobs.tap("fragment_sdvx_subscription_button");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertTrue(Jobs.screen().getArguments().getString("arg_url").endsWith("web/eabasic/select.php"));
    }

    private static void aggregate(String button, Screen screen) throws Exception {
        alice();
        Jobs.tap("fragment_sdvx_header_aggregate");
        Jobs.tap(button);
        assertEquals(screen, Jobs.top());
    }
}
