/*
 * Puts a SearchFragment for the keyword arcade into a ScreenHost, with its managers registered and
 * both endpoints answered with a bare success. The first test submits rejected keywords and checks
 * that the same fragment stays in main_container, then submits a 30-character one and finds a new
 * fragment carrying it. The second test checks that typing alone raises the too-long dialog, and
 * that once cancelled it comes back as a new dialog for the next too-long text.
 */
package jp.obririx.eam.link.f.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.blog.GameListManager;
import jp.obririx.eam.link.blog.SearchManager;
import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;

/** H1: a keyword search, and a new keyword of 1 to 30 characters opens a new search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchFragmentTest {

    @Test
    public void onlyANewKeywordOfAtMostThirtyCharactersOpensANewSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchFragment search = showSearchForArcade(app);
        // The first search must have gone out with the starting keyword before any editing.
        assertTrue(ScreenHost.idleUntil(() -> ScreenHost.requests.contains("/aqb/blog/search.php?keyword=arcade&game_id=0&format=json")));

        EditText keyword = search.getView().findViewById(R.id.fragment_search_edit_text);
        // 31 characters, the keyword already shown, and empty: none of them opens a new search.
        for (String ignored : new String[] {"a234567890b234567890c234567890d", "arcade", ""}) {
            keyword.setText(ignored);
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ScreenHost.idleUntil(() -> true);
            // Still the original fragment, so the action was refused.
            assertSame(search, FragmentNavigator.findFragment(search.getParentFragmentManager(), R.id.main_container));
        }
        // The 31-character text raised the warning, whose message names the limit of 30.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_search_keyword_text_max, 30),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Exactly 30 characters is allowed.
        keyword.setText("a234567890b234567890c234567890");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ScreenHost.idleUntil(() -> true);
        // The search screen was replaced by a new SearchFragment carrying the new keyword.
        SearchFragment next = (SearchFragment) FragmentNavigator.findFragment(search.getParentFragmentManager(), R.id.main_container);
        assertEquals("a234567890b234567890c234567890", next.getArguments().getString("arg_keyword"));
    }

    @Test
    public void theTooLongWarningShowsAgainAfterBackClosedIt() throws Exception {
        SearchFragment search = showSearchForArcade(RuntimeEnvironment.getApplication());
        EditText keyword = search.getView().findViewById(R.id.fragment_search_edit_text);
        // Typing past 30 characters alone raises the dialog; no editor action is sent.
        keyword.setText("a234567890b234567890c234567890d");
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancelling is what a back press does to a dialog.
        first.cancel();
        ScreenHost.idleUntil(() -> !first.isShowing());
        // A valid text in between, then too long again, must raise the warning once more.
        keyword.setText("arcade");
        keyword.setText("a234567890b234567890c234567890d");
        // A fresh dialog, not the cancelled one shown again.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Registers the search, game-list and preference services the screen reads from the registry,
     * and answers both requests with a bare success, so no results are needed.
     */
    private static SearchFragment showSearchForArcade(Application app) throws Exception {
        ApiClient.setContext(app);
        ServiceRegistry.put(RegistryKey.SEARCH, new SearchManager());
        ServiceRegistry.put(RegistryKey.SELECT, new GameListManager());
        ServiceRegistry.put(RegistryKey.PREFERENCES, new UserSettingViewModel(app));
        ScreenHost.answer("blog/search.php", "{\"status\":true}");
        ScreenHost.answer("blog/game/index.php", "{\"status\":true}");
        Bundle args = new Bundle();
        args.putString("arg_keyword", "arcade");
        return ScreenHost.show(Screen.SEARCH, SearchFragment.class, args);
    }

    @After
    public void done() throws Exception {
        ScreenHost.done();
    }
}
