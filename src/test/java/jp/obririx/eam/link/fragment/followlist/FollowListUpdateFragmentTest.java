/*
 * Opens FollowListUpdateFragment through ScreenHost with a list id and name in its arguments, then
 * checks the name field's limits and the rename request. Decide is read from the latest
 * ToolbarConfig posted on EventBus, so its enabled flag follows each edit. The FollowController
 * registered under FOLLOW is the object the screen updates after a rename.
 */
package jp.obririx.eam.link.fragment.followlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/** G2: a follow list's name is 1 to 12 characters; a rename hands the new name to the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowListUpdateFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FollowController follow = new FollowController();
    private ToolbarConfig bar;

    @Subscribe
    public void onEvent(ToolbarConfig config) {
        bar = config;
    }

    @Before
    public void setUp() {
        ApiClient.setContext(app);
        ServiceRegistry.put(RegistryKey.FOLLOW, follow);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        ScreenHost.done();
    }

    private View open(String id, String name) throws Exception {
        Bundle args = new Bundle();
        args.putString("arg_followlist_id", id);
        args.putString("arg_followlist_name", name);
        // Either value may be null; the first test opens with both null and gets an empty field
        // with Decide disabled.
        return ScreenHost.show(Screen.FOLLOW_LIST_UPDATE, FollowListUpdateFragment.class, args).getView();
    }

    @Test
    public void twelveCharactersAreTheMostAndAnEmptyNameCannotBeDecided() throws Exception {
        View screen = open(null, null);
        EditText name = screen.findViewById(R.id.fragment_follow_list_update_edit_text);
        TextView left = screen.findViewById(R.id.fragment_follow_list_update_limit_count);
        // Decide starts disabled because an empty name cannot be decided.
        assertFalse(bar.getButtonText().enabled);

        name.setText("abcdefghijkl");
        assertTrue(bar.getButtonText().enabled);
        // Twelve characters leave zero in the remaining-count label, and no dialog has opened yet.
        assertEquals(app.getString(R.string.follow_list_update_limit_word, 0), left.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Fourteen characters go in, but the field keeps thirteen: one over the limit, which
        // disables Decide and opens the warning dialog.
        name.setText("abcdefghijklmn");
        assertEquals(13, name.length());
        assertFalse(bar.getButtonText().enabled);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRenameSendsTheListIdAndGivesTheNewNameToTheTimeline() throws Exception {
        ScreenHost.answer("blog/followlist/rename.php", "{\"status\":true}");
        EditText name = open("7", "Friends").findViewById(R.id.fragment_follow_list_update_edit_text);
        assertEquals("Friends", name.getText().toString());

        name.setText("Rivals");
        // Decides with the new name by calling the toolbar listener directly.
        bar.getButtonText().clickListener.onClick(name);
        // After the rename succeeds, the controller's selected id holds the new name rather than
        // the list id.
        assertTrue(ScreenHost.idleUntil(() -> "Rivals".equals(follow.getSelectedId())));
        // The request carries the list id from the arguments together with the new name.
        assertTrue(ScreenHost.requests.get(0).endsWith("&followlist_id=7&followlist_name=Rivals&format=json"));
    }
}
