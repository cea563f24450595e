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

/** Search and tags (H2-H4) and the ranking by game (M2), from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    private static void search(String keyword) throws Exception {
        Jobs.tap("toolbar_right_second_button");
        EditText field = (EditText) Jobs.find("fragment_search_edit_text");
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.settle();
    }

    @Test
    public void h2AllTheHashtagsFound() throws Exception {
        Jobs.again("alice", null);
        search("c");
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
        Jobs.tap("All games");
        Jobs.tap("Sound Voltage");
        assertEquals(Screen.SEARCH, Jobs.top());
        // The #fullcombo posts are all of the other game.
        assertTrue(Jobs.screenTexts().contains("Sound Voltage"));
        assertFalse(Jobs.screenTexts().contains("Today's play #fullcombo #drums"));
    }

    @Test
    public void m2TheRankingOfOneGame() throws Exception {
        Jobs.again("alice", "jp.573.eam://ranking");
        Jobs.tap("toolbar_right_first_button");
        Jobs.tap("Sound Voltage");
        assertEquals(Screen.RANKING, Jobs.top());
        assertTrue(Jobs.screenTexts().contains("Which track should I practise next? #practice"));
        assertFalse(Jobs.screenTexts().contains("Cleared the new chart at last! #fullcombo"));
    }
}
