/*
 * Checks that the share-with-comment screen enables its toolbar button only for comments of 1 to
 * 150 characters. The test puts a timeline loader holding one post and a settings view model into
 * ServiceRegistry. It maps TIMELINE_SHARE to the fragment, shows it in a host activity and takes
 * the data binding of its view. The fragment's toolbar state arrives as ToolbarConfig events on
 * the default EventBus, and the test keeps the latest one in a field. The test registers before
 * the screen is shown so the first config is caught, and unregisters afterwards so later tests on
 * the shared bus are not affected.
 */
package jp.obririx.eam.link.fragment.share;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.UserTimelinePostBinding;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.fragment.NavigationFragmentTest;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/** Sharing a post with a comment (C7): the share button works for 1 to 150 characters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineShareFragmentTest {

    /**
     * Application context, used to format the expected resource strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The latest ToolbarConfig received from the bus; it stays null until the fragment posts one.
     */
    private ToolbarConfig toolbar;

    /**
     * EventBus's default posting mode runs this on the posting thread, so a config posted while
     * setText runs is already stored when type reads it.
     */
    @Subscribe
    public void onEvent(ToolbarConfig config) {
        toolbar = config;
    }

    @After
    public void stop() {
        // The default bus is process-wide, so a registered test instance would otherwise keep
        // receiving events in later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the comment text and reports whether the latest config's button is enabled, so each
     * call checks the screen's reaction to one length.
     */
    private boolean type(UserTimelinePostBinding screen, String text) {
        screen.commentEdit.setText(text);
        return toolbar.getButtonText().enabled;
    }

    @Test
    public void shareButtonOnlyForOneTo150Characters() {
        PostEntity post = new PostEntity();
        post.post_id = "p-1";
        post.content = "hello";
        BlogTimelineLoader timeline = new BlogTimelineLoader();
        timeline.setPost(post);
        // The share screen reads the post from the TIMELINE service, so the loader must be in
        // place before the screen is shown.
        ServiceRegistry.put(RegistryKey.TIMELINE, timeline);
        ServiceRegistry.put(RegistryKey.PREFERENCES, new UserSettingViewModel(context));
        FragmentNavigator.register(Screen.TIMELINE_SHARE, TimelineShareFragment.class);
        // Registering before showScreen lets the handler catch the config posted while the screen
        // starts.
        EventBus.getDefault().register(this);
        FragmentManager manager = Robolectric.buildActivity(NavigationFragmentTest.Host.class).setup().get().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.TIMELINE_SHARE, null, TransitionType.SLIDE_IN_BOTTOM, true);
        // Idling the main looper runs the pending fragment transaction, so the view exists before
        // its binding is read.
        shadowOf(getMainLooper()).idle();
        UserTimelinePostBinding screen = DataBindingUtil.getBinding(((NavigationFragment) FragmentNavigator.findFragment(manager, R.id.main_container)).getView());

        assertFalse(type(screen, ""));
        assertTrue(type(screen, "a"));
        // A char array of 150 NULs with each replaced by 'a' gives a 150-character string, the
        // largest accepted length.
        assertTrue(type(screen, new String(new char[150]).replace('\0', 'a')));
        // With exactly 150 characters the title is the limit string formatted with 0.
        assertEquals(context.getString(R.string.post_detail_share_comment_limit, 0), toolbar.getTitle().text);
        // Setting 200 characters leaves the button disabled, keeps 151 characters in the field and
        // opens a dialog naming the 150 maximum.
        assertFalse(type(screen, new String(new char[200]).replace('\0', 'a')));
        assertEquals(151, screen.commentEdit.length());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_share_comment_text_max, 150),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
