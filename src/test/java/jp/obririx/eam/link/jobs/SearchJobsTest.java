/*
 * Runs search, hashtags and the ranking end to end through the Jobs helper. Tests open home, a
 * hashtag link or the ranking link, run a keyword search or change filters, and check the top
 * screen, its arguments and the visible texts. The seeded posts decide what each search and
 * ranking returns.
 */
package jp.obririx.eam.link.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.navigation.Screen;

/** Search and tags (H1-H4) and the ranking (M1-M3), from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    /**
     * Opens the search field from the toolbar, sets the keyword and sends the IME search action as
     * the keyboard would, then settles so the results load.
     */
    private static void search(String keyword) throws Exception {
        Jobs.tap("toolbar_right_second_button");
        EditText field = (EditText) Jobs.find("fragment_search_edit_text");
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.settle();
    }

    @Test
    public void h1AKeywordOpensItsResults() throws Exception {
        Jobs.again("alice", null);
        search("ar");
        assertEquals(Screen.SEARCH, Jobs.top());
        assertEquals("ar", Jobs.screen().getArguments().getString("arg_keyword"));
        // Carol, #arcade and the posts holding "ar".
        assertEquals(1, ((android.view.ViewGroup) Jobs.find("search_user_list_layout")).getChildCount());
        assertEquals("arcade", ((android.widget.TextView) Jobs.find("search_hash_tag_1st_button")).getText().toString());
        Jobs.show("Looking for rivals at Station Arcade #arcade");
        Jobs.show("Cleared the new chart at last! #fullcombo");
    }

    @Test
    public void h2AllTheHashtagsFound() throws Exception {
        Jobs.again("alice", null);
        search("c");
        // The "more" button under the hashtag results opens the full list on SEARCH_RESULT.
        Jobs.tap(Jobs.show("search_hash_tag_more_button"));
        assertEquals(Screen.SEARCH_RESULT, Jobs.top());
        Jobs.show("arcade");
    }

    @Test
    public void h3AHashtagLinkListsItsPosts() throws Exception {
        Jobs.again("alice", "jp.573.eam://searchHashtag/arcade");
        assertEquals(Screen.SEARCH_RESULT, Jobs.top());
        Jobs.show("Looking for rivals at Station Arcade #arcade");
    }

    @Test
    public void h4TheGamePickerNarrowsTheSearch() throws Exception {
        Jobs.again("alice", null);
        search("#fullcombo");
        // The game picker starts at "All games", and picking "Sound Voltage" keeps only that
        // game's posts.
        Jobs.tap("All games");
        Jobs.tap("Sound Voltage");
        assertEquals(Screen.SEARCH, Jobs.top());
        // The #fullcombo posts are all of the other game.
        assertTrue(Jobs.screenTexts().contains("Sound Voltage"));
        // The drums post matches #fullcombo but belongs to another game, so it must be gone.
        assertFalse(Jobs.screenTexts().contains("Today's play #fullcombo #drums"));
    }

    @Test
    public void m2TheRankingOfOneGame() throws Exception {
        Jobs.again("alice", "jp.573.eam://ranking");
        // The ranking's toolbar game filter keeps the practice post and drops the fullcombo post.
        Jobs.tap("toolbar_right_first_button");
        Jobs.tap("Sound Voltage");
        assertEquals(Screen.RANKING, Jobs.top());
        assertTrue(Jobs.screenTexts().contains("Which track should I practise next? #practice"));
        assertFalse(Jobs.screenTexts().contains("Cleared the new chart at last! #fullcombo"));
    }

    private static String rank(String post) {
        // Reads the rank number shown in the row holding the given post text.
        return ((android.widget.TextView) Jobs.find(Jobs.rowWith(post), "ranking_number_text")).getText().toString();
    }

    @Test
    public void m1TheRankingFromTheSideMenu() throws Exception {
        Jobs.again("alice", null);
        Jobs.tap("toolbar_left_first_button");
        Jobs.tap("Ranking");
        assertEquals(Screen.RANKING, Jobs.top());
        // The seed's daily order, then its weekly one.
        assertEquals("1", rank("Cleared the new chart at last! #fullcombo"));
        assertEquals("3", rank("Which track should I practise next? #practice"));
        // Switching to weekly brings in the arcade post.
        Jobs.tap("fragment_ranking_weekly_button");
        assertTrue(Jobs.screenTexts().contains("Looking for rivals at Station Arcade #arcade"));
    }

    @Test
    public void m3ARankedPostOpensItsDetail() throws Exception {
        Jobs.again("alice", "jp.573.eam://ranking");
        Jobs.tap(Jobs.show("Which track should I practise next? #practice"));
        assertEquals(Screen.POST_DETAIL, Jobs.top());
        // The detail opened from the ranking gets the post's id, P2, as arg_post_id.
        assertEquals("P2", Jobs.screen().getArguments().getString("arg_post_id"));
        assertTrue(Jobs.screenTexts().contains("Which track should I practise next? #practice"));
    }
}
