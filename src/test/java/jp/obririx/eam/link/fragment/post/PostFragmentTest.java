/*
 * Shows PostFragment through FragmentNavigator inside a Robolectric-built
 * NavigationFragmentTest.Host activity. It checks the content field's length and line-break
 * limits, the warning dialog, and the vote screen's round trip back to the form. start puts a
 * fresh instance of each service into ServiceRegistry and maps every Screen to NavigationFragment.
 * POST and VOTE_EDIT are then registered again with their own fragments, so any other screen the
 * form opens is a plain NavigationFragment. The test subscribes to EventBus for the latest
 * ToolbarConfig, whose text button is the post or decide action read by type and the vote test.
 */
package jp.obririx.eam.link.fragment.post;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.binding.ButtonBarBindingBase;
import jp.obririx.eam.link.binding.PostBinding;
import jp.obririx.eam.link.binding.VoteItemBindingBase;
import jp.obririx.eam.link.blog.BlogAnswerRepository;
import jp.obririx.eam.link.blog.BlogPostRegistrar;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.blog.GameListManager;
import jp.obririx.eam.link.blog.PhotoFrameViewModel;
import jp.obririx.eam.link.blog.PlayShareViewModel;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.fragment.NavigationFragmentTest;
import jp.obririx.eam.link.fragment.vote.VoteEditFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.network.ApiClient;
import server.StandInServer;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/** The post form (D1): its length and line rules, and the vote written on the screen its option opens (O1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FragmentManager manager;
    private ToolbarConfig toolbar;

    /** What the screen loads on opening goes to the web API stand-in, which lives for the JVM. */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Subscribe
    public void onEvent(ToolbarConfig config) {
        toolbar = config;
    }

    @Before
    public void start() {
        ApiClient.setContext(context);
        ServiceRegistry.put(RegistryKey.POST, new BlogPostRegistrar());
        ServiceRegistry.put(RegistryKey.SELECT, new GameListManager());
        ServiceRegistry.put(RegistryKey.PREFERENCES, new UserSettingViewModel(context));
        ServiceRegistry.put(RegistryKey.FOLLOW, new FollowController());
        ServiceRegistry.put(RegistryKey.VOTE, new BlogAnswerRepository());
        ServiceRegistry.put(RegistryKey.PHOTO_FRAME, new PhotoFrameViewModel());
        ServiceRegistry.put(RegistryKey.PLAY_SHARE, new PlayShareViewModel());
        ServiceRegistry.put(RegistryKey.PROFILE, new ProfileRepository());
        // Every screen is mapped to NavigationFragment first; POST and VOTE_EDIT are registered
        // again afterwards with their own classes.
        for (Screen screen : Screen.values()) {
            FragmentNavigator.register(screen, NavigationFragment.class);
        }
        FragmentNavigator.register(Screen.POST, PostFragment.class);
        FragmentNavigator.register(Screen.VOTE_EDIT, VoteEditFragment.class);
        EventBus.getDefault().register(this);
        // setup() takes the host activity through create, start and resume, so its fragment
        // manager can show screens straight away.
        manager = Robolectric.buildActivity(NavigationFragmentTest.Host.class).setup().get().getSupportFragmentManager();
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private NavigationFragment show(Screen screen) {
        // Shows the screen in main_container with a slide-in-from-bottom transition; idling the
        // main looper runs the pending transaction so top() finds the new fragment.
        FragmentNavigator.showScreen(manager, R.id.main_container, screen, null, TransitionType.SLIDE_IN_BOTTOM, true);
        shadowOf(getMainLooper()).idle();
        return top();
    }

    private NavigationFragment top() {
        return (NavigationFragment) FragmentNavigator.findFragment(manager, R.id.main_container);
    }

    private static String repeat(String s, int times) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < times; i++) {
            b.append(s);
        }
        return b.toString();
    }

    /** Types into the field as the keyboard would, and says whether the post button is enabled. */
    private boolean type(EditText field, String text) {
        field.setText(text);
        // Moves the cursor to the end, where typing leaves it, so Enter keys sent later insert at
        // the end.
        field.setSelection(field.length());
        return toolbar.getButtonText().enabled;
    }

    @Test
    public void postingNeedsOneTo1800CharactersAndEnterStopsAt499LineBreaks() {
        EditText content = ((PostBinding) DataBindingUtil.getBinding(show(Screen.POST).getView())).postContentEditText;

        // Empty text disables posting; anything from 1 to 1800 characters enables it.
        assertFalse(type(content, ""));
        assertTrue(type(content, "a"));
        assertTrue(type(content, repeat("a", 1800)));
        assertNull(ScreenHost.dialogText());
        // 1900 characters are cut to 1801, one over the limit, which disables posting and shows
        // the warning with 1800 in it.
        assertFalse(type(content, repeat("a", 1900)));
        assertEquals(1801, content.length());
        assertEquals(context.getString(R.string.dialog_post_content_text_max, 1800), ScreenHost.dialogText());

        // At 1799 characters one Enter fits, reaching 1800; a second Enter would make 1801 and is
        // refused.
        type(content, repeat("a", 1799));
        assertTrue(ScreenHost.enterAddsLine(content));
        assertFalse(ScreenHost.enterAddsLine(content));
        // Enter stops once the text holds 499 line breaks.
        type(content, repeat("l\n", 498) + "l");
        // 498 breaks plus this Enter make 499; the next Enter is refused although the text is far
        // below 1800 characters.
        assertTrue(ScreenHost.enterAddsLine(content));
        assertFalse(ScreenHost.enterAddsLine(content));
    }

    @Test
    public void theLengthWarningClosedWithBackComesAgainOnTheNextOverflow() {
        EditText content = ((PostBinding) DataBindingUtil.getBinding(show(Screen.POST).getView())).postContentEditText;
        type(content, repeat("a", 1900));
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        // cancel() is what Back does to a dialog; idling runs the dismissal.
        warning.cancel();
        shadowOf(getMainLooper()).idle();

        type(content, repeat("b", 1900));
        // The second overflow opens a new dialog instead of the cancelled one coming back or being
        // suppressed.
        assertNotSame(warning, ShadowDialog.getLatestDialog());
        assertEquals(context.getString(R.string.dialog_post_content_text_max, 1800), ScreenHost.dialogText());
    }

    @Test
    public void theVoteWrittenOnItsScreenComesBackToTheForm() {
        PostBinding form = DataBindingUtil.getBinding(show(Screen.POST).getView());
        // The vote option's button; its drawable changes once a vote is attached to the draft.
        ImageButton voteButton = form.optionLayout.findViewById(R.id.option_vote_image_button);
        // The form's draft is the BlogPostRegistrar under POST, and the vote screen writes its
        // result into it.
        BlogPostRegistrar draft = (BlogPostRegistrar) ServiceRegistry.get(RegistryKey.POST);

        voteButton.performClick();
        shadowOf(getMainLooper()).idle();
        NavigationFragment voteEdit = top();
        assertEquals(Screen.VOTE_EDIT, voteEdit.getCurrentScreen());
        // Each child of contentLayout is one choice row bound with VoteItemBindingBase; the first
        // two rows get A and B.
        ButtonBarBindingBase vote = DataBindingUtil.getBinding(voteEdit.getView());
        ((VoteItemBindingBase) DataBindingUtil.getBinding(vote.contentLayout.getChildAt(0))).inputText.setText("A");
        ((VoteItemBindingBase) DataBindingUtil.getBinding(vote.contentLayout.getChildAt(1))).inputText.setText("B");
        // What a row of the deadline list stores before it closes and this screen is in front again.
        BlogAnswerRepository limits = (BlogAnswerRepository) ServiceRegistry.get(RegistryKey.VOTE);
        // The title becomes the draft's answer limit, and the message is what the deadline button
        // shows.
        limits.setAnswerTitle("48h");
        limits.setAnswerMessage("48 hours");
        // Makes the vote screen reread the repository as if it were back in front, so the deadline
        // button shows "48 hours".
        voteEdit.clearTransientUi();
        assertEquals("48 hours", vote.cancelButton.getText().toString());
        // Two choices and a deadline are enough to enable Decide.
        assertTrue(toolbar.getButtonText().enabled);
        toolbar.getButtonText().clickListener.onClick(null);
        shadowOf(getMainLooper()).idle();

        assertEquals(Screen.POST, top().getCurrentScreen());
        assertEquals(Arrays.asList("A", "B"), draft.getQuestionChoices());
        assertEquals("48h", draft.getAnswerLimit());
        // The button now shows contribut_vote_on, checked through the resource its drawable was
        // created from.
        assertEquals(R.drawable.contribut_vote_on, shadowOf(voteButton.getDrawable()).getCreatedFromResId());
    }
}
