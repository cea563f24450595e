/*
 * Tests PostDetailCommentFragment on its own. open builds a bare host activity, registers the
 * session, post and vote services, shows POST_DETAIL for post p-1 and returns the view's data
 * binding, whose header holds the comment box. The test types through type, which also moves the
 * cursor to the end. It then checks the send button's state, the length cap and its dialog, and
 * when Enter may still add a line. The @BeforeClass hook makes sure the shared server used by the
 * screen's loading is running before any test.
 */
package jp.obririx.eam.link.post.detail;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.binding.SearchListBinding;
import jp.obririx.eam.link.blog.BlogAnswerRepository;
import jp.obririx.eam.link.blog.BlogPostManager;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.fragment.NavigationFragmentTest;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.network.ApiClient;
import server.StandInServer;
import jp.obririx.eam.link.util.PreferenceHelper;

/** The comment box of a post's detail (E2): 1 to 500 characters, Enter stopped at 99 line breaks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostDetailCommentFragmentTest {

    /**
     * Robolectric's application for the current test, used as the context for preferences,
     * ApiClient and string lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the screen loads on opening goes to the web API stand-in, which lives for the JVM. */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    private SearchListBinding open(boolean loggedIn) {
        // Storing a uuid and a login token is what open does to sign in. With loggedIn false
        // nothing is stored, and the comment header is expected to be GONE.
        if (loggedIn) {
            PreferenceHelper.putString(context, "pref_key_uuid", "u-1");
            PreferenceHelper.putString(context, "pref_key_login_token", "t-1");
        }
        // Everything the fragment reads is put in place before showScreen is called.
        ApiClient.setContext(context);
        ServiceRegistry.put(RegistryKey.LOGIN, new SessionManager());
        ServiceRegistry.put(RegistryKey.POST_DETAIL, new BlogPostManager());
        ServiceRegistry.put(RegistryKey.VOTE, new BlogAnswerRepository());
        FragmentNavigator.register(Screen.POST_DETAIL, PostDetailCommentFragment.class);
        FragmentManager manager = Robolectric.buildActivity(NavigationFragmentTest.Host.class).setup().get().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("arg_post_id", "p-1");
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.POST_DETAIL, args, TransitionType.SLIDE_IN_RIGHT, true);
        // Idling the main looper runs the pending fragment transaction and posted work, so the
        // fragment's view exists when its binding is looked up.
        shadowOf(getMainLooper()).idle();
        // The fragment's layout binds as SearchListBinding, so queryEdit is the comment field,
        // searchButton the send button and headerLayout the comment box.
        return DataBindingUtil.getBinding(((NavigationFragment) FragmentNavigator.findFragment(manager, R.id.main_container)).getView());
    }

    private static String repeat(String s, int times) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < times; i++) {
            b.append(s);
        }
        return b.toString();
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // Puts the cursor after the last character, as typing would, so the later Enter checks act
        // at the end of the text.
        field.setSelection(field.length());
    }

    @Test
    public void sendingNeedsOneTo500CharactersAndEnterStopsAt99LineBreaks() {
        SearchListBinding screen = open(true);
        assertEquals(View.VISIBLE, screen.headerLayout.getVisibility());
        assertFalse(screen.searchButton.isEnabled());

        // Sending is enabled from 1 to 500 characters, and at exactly 500 no warning dialog has
        // appeared.
        type(screen.queryEdit, "a");
        assertTrue(screen.searchButton.isEnabled());
        type(screen.queryEdit, repeat("a", 500));
        assertTrue(screen.searchButton.isEnabled());
        assertNull(ScreenHost.dialogText());
        // Setting 600 characters leaves 501, one past the limit. That disables sending and shows
        // the dialog naming 500.
        type(screen.queryEdit, repeat("a", 600));
        assertEquals(501, screen.queryEdit.length());
        assertFalse(screen.searchButton.isEnabled());
        assertEquals(context.getString(R.string.dialog_comment_text_max, 500), ScreenHost.dialogText());

        type(screen.queryEdit, repeat("a", 499));
        // With 499 characters, Enter adds a line break to make 500. A second Enter would make 501,
        // so it is refused.
        assertTrue(ScreenHost.enterAddsLine(screen.queryEdit));
        assertFalse(ScreenHost.enterAddsLine(screen.queryEdit));
        // This gives 98 line breaks between 99 letters. Enter adds the 99th break, and a 100th is
        // refused.
        type(screen.queryEdit, repeat("l\n", 98) + "l");
        assertTrue(ScreenHost.enterAddsLine(screen.queryEdit));
        assertFalse(ScreenHost.enterAddsLine(screen.queryEdit));
    }

    @Test
    public void guestsGetNoCommentBox() {
        assertEquals(View.GONE, open(false).headerLayout.getVisibility());
    }
}
