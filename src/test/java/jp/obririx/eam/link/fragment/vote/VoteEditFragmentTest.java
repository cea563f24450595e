/*
 * Checks the poll editor: its rows, per-row character limits, the deadline requirement and which
 * choices reach the draft. Before each test a BlogPostRegistrar draft and a BlogAnswerRepository
 * are put into ServiceRegistry. Every screen is mapped to a plain NavigationFragment, with
 * VOTE_EDIT overridden to the real editor. HOME and then the editor are shown, and the editor
 * fragment and its binding are kept. Toolbar state is read from ToolbarConfig events that the test
 * collects on the default EventBus.
 */
package jp.obririx.eam.link.fragment.vote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ButtonBarBindingBase;
import jp.obririx.eam.link.binding.VoteItemBindingBase;
import jp.obririx.eam.link.blog.BlogAnswerRepository;
import jp.obririx.eam.link.blog.BlogPostRegistrar;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.fragment.NavigationFragmentTest;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/** The poll editor (O1): 2 to 15 choices of 15 characters, a deadline, and empty rows dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoteEditFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Receives the choices, answer limit and answer range only once the decide warning is
     * accepted.
     */
    private final BlogPostRegistrar draft = new BlogPostRegistrar();
    /**
     * Holds the chosen deadline title and message that the editor reads.
     */
    private final BlogAnswerRepository limits = new BlogAnswerRepository();
    private ToolbarConfig toolbar;
    private NavigationFragment screen;
    private ButtonBarBindingBase binding;

    @Subscribe
    public void onEvent(ToolbarConfig config) {
        toolbar = config;
    }

    @Before
    public void start() {
        ServiceRegistry.put(RegistryKey.POST, draft);
        ServiceRegistry.put(RegistryKey.VOTE, limits);
        // Every screen gets a plain fragment so that HOME can be shown beneath the editor.
        for (Screen s : Screen.values()) {
            FragmentNavigator.register(s, NavigationFragment.class);
        }
        // Registered after the loop so this mapping replaces the plain one for VOTE_EDIT.
        FragmentNavigator.register(Screen.VOTE_EDIT, VoteEditFragment.class);
        EventBus.getDefault().register(this);
        FragmentManager manager = Robolectric.buildActivity(NavigationFragmentTest.Host.class).setup().get().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.HOME, null, TransitionType.NONE, false);
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.VOTE_EDIT, null, TransitionType.SLIDE_IN_BOTTOM, true);
        shadowOf(getMainLooper()).idle();
        screen = (NavigationFragment) FragmentNavigator.findFragment(manager, R.id.main_container);
        binding = DataBindingUtil.getBinding(screen.getView());
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private VoteItemBindingBase row(int index) {
        // Each choice row is a child of contentLayout with its own data binding.
        return DataBindingUtil.getBinding(binding.contentLayout.getChildAt(index));
    }

    /**
     * Sets the deadline title and message on the repository, then calls clearTransientUi; the
     * later assertions show that the decide button takes the deadline into account after this
     * call.
     */
    private void pickDeadline() {
        limits.setAnswerTitle("24h");
        limits.setAnswerMessage("24 hours");
        screen.clearTransientUi();
    }

    @Test
    public void twoFixedRowsUpToFifteenOfFifteenCharacters() {
        // The editor starts with two rows, and the second row's remove button is INVISIBLE, so it
        // keeps its space but cannot be tapped.
        assertEquals(2, binding.contentLayout.getChildCount());
        assertEquals(View.INVISIBLE, row(1).closeButton.getVisibility());
        // The message counts the rows still addable: 15 allowed minus 2 shown gives 13.
        assertEquals(context.getString(R.string.vote_edit_item_limit_count, 13), binding.messageText.getText().toString());

        // Twenty-one letters are cut to the first 15.
        row(0).inputText.setText("abcdefghijklmnopqrstu");
        assertEquals("abcdefghijklmno", row(0).inputText.getText().toString());
        row(1).inputText.setText("abcd");
        // Each row's title shows the characters left: 15 minus 4 for "abcd" gives 11.
        assertEquals("11", row(1).titleText.getText().toString());

        // Twenty taps of the add button stop at 15 rows, after which the add button is GONE.
        for (int i = 0; i < 20; i++) {
            binding.closeButton.performClick();
        }
        assertEquals(15, binding.contentLayout.getChildCount());
        assertEquals(View.GONE, binding.closeButton.getVisibility());
        // Rows after the first two can be removed; removing one gives 14 rows and shows the add
        // button again.
        assertEquals(View.VISIBLE, row(2).closeButton.getVisibility());
        row(2).closeButton.performClick();
        assertEquals(14, binding.contentLayout.getChildCount());
        assertEquals(View.VISIBLE, binding.closeButton.getVisibility());
    }

    @Test
    public void savedChoicesWithoutADeadlineCannotBeDecided() {
        // The draft already holds two choices but no deadline, and reopening the editor over it
        // must still leave decide disabled.
        draft.setQuestionChoices(Arrays.asList("A", "B"));
        FragmentNavigator.showScreen(screen.getParentFragmentManager(), R.id.main_container, Screen.VOTE_EDIT, null, TransitionType.SLIDE_IN_BOTTOM, true);
        shadowOf(getMainLooper()).idle();
        assertFalse(toolbar.getButtonText().enabled);
    }

    @Test
    public void decideNeedsTwoChoicesAndADeadlineAndDropsEmptyRows() {
        row(0).inputText.setText("A");
        row(1).inputText.setText("B");
        // Two filled choices without a deadline are not enough.
        assertFalse(toolbar.getButtonText().enabled);
        pickDeadline();
        assertTrue(toolbar.getButtonText().enabled);
        row(1).inputText.setText("");
        // Clearing row 1 leaves one filled choice, which disables decide again.
        assertFalse(toolbar.getButtonText().enabled);

        binding.closeButton.performClick();
        row(2).inputText.setText("C");
        // Rows "A", an empty row and "C" give two filled choices, so decide is enabled again.
        assertTrue(toolbar.getButtonText().enabled);
        toolbar.getButtonText().clickListener.onClick(null);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The decide click only opens a warning, and the draft stays untouched until it is
        // accepted.
        assertNull(draft.getQuestionChoices());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // After acceptance the empty row is dropped, leaving A and C in order, and the deadline
        // title and message become the answer limit and range.
        assertEquals(Arrays.asList("A", "C"), draft.getQuestionChoices());
        assertEquals("24h", draft.getAnswerLimit());
        assertEquals("24 hours", draft.getAnswerRange());
    }
}
