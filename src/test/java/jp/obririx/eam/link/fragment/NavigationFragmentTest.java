/*
 * Checks how NavigationFragment.handleError turns an exception or an API status into a dialog or a
 * new screen. Each case builds a fresh Host activity, adds a HOME fragment to main_container,
 * calls handleError, runs the main looper and reads the screen now in front. Every Screen is first
 * mapped to NavigationFragment, so any target can be created. The handled field keeps
 * handleError's return value from the last call made through after. The tooltip test checks that
 * the loading animation leaves nothing scheduled on the main looper once its popup is dismissed.
 */
package jp.obririx.eam.link.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Duration;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;

/** handleError: the order in which an API result leads to a dialog or to a screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationFragmentTest {

    /** A screen's activity: the main container, under the app's theme. */
    public static class Host extends AppCompatActivity {
        /**
         * The app theme is set before super.onCreate so AppCompat views and dialogs inflate with
         * it; the container carries main_container, the id the navigator looks up.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.main_container);
            setContentView(container);
        }
    }

    /**
     * Return value of the last handleError call made through after.
     */
    private boolean handled;

    @Before
    public void registerScreens() {
        // Maps every screen to the plain NavigationFragment, so navigating to any target builds a
        // fragment whose getCurrentScreen can be read.
        for (Screen screen : Screen.values()) {
            FragmentNavigator.register(screen, NavigationFragment.class);
        }
    }

    /** Hands the result to a HOME screen and returns the screen in front afterwards. */
    private Screen after(Throwable error, BaseEntity status) {
        // A new activity per call, so an earlier screen does not carry over, though ShadowDialog's
        // latest dialog does.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NavigationFragment home = (NavigationFragment) FragmentNavigator.createFragment(Screen.HOME, null);
        host.getSupportFragmentManager().beginTransaction().add(R.id.main_container, home).commitNow();
        handled = home.handleError(error, false, status);
        // The dialog and fragment transactions posted by handleError run here.
        shadowOf(getMainLooper()).idle();
        // Whatever fragment now fills the container: HOME if handleError stayed, the target screen
        // if it navigated.
        return ((NavigationFragment) FragmentNavigator.findFragment(host.getSupportFragmentManager(), R.id.main_container)).getCurrentScreen();
    }

    /**
     * Builds the status fields handleError reads: the success flag, the code, the error window
     * flag and the message.
     */
    private static BaseEntity result(boolean ok, int code, int windowFlag, String message) {
        BaseEntity entity = new BaseEntity();
        entity.status = ok;
        entity.status_code = code;
        entity.error_window_flg = windowFlag;
        entity.message = message;
        return entity;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet in this test.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aThrowableWinsOverTheStatusAndOnlyNetworkTroubleStaysOnScreen() {
        // A host lookup failure beats a status that alone would lead to maintenance: the screen
        // stays and the unknown-error text is shown.
        assertEquals(Screen.HOME, after(new UnknownHostException(), result(false, 100999000, 2, "m")));
        assertTrue(handled);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_unknown), dialogText());

        // Another IO failure leads to the over-capacity screen even with a success status.
        assertEquals(Screen.OVERCAPACITY, after(new IOException("refused"), result(true, 0, 0, null)));
        // No error and no status at all also lead there.
        assertEquals(Screen.OVERCAPACITY, after(null, null));
        assertTrue(handled);
    }

    @Test
    public void aTimeoutAfterTheUserLeftTheScreenShowsNothing() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NavigationFragment home = (NavigationFragment) FragmentNavigator.createFragment(Screen.HOME, null);
        host.getSupportFragmentManager().beginTransaction().add(R.id.main_container, home).commitNow();
        // Removed before the error arrives, as when the user has left the screen.
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // Still reported as handled, with no dialog to show.
        assertTrue(home.handleError(new SocketTimeoutException(), false, null));
        assertNull(dialogText());
    }

    @Test
    public void theLoadingAnimationStopsWhenItsPopupClosesAndRunsWhenItShowsAgain() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NavigationFragment home = (NavigationFragment) FragmentNavigator.createFragment(Screen.HOME, null);
        host.getSupportFragmentManager().beginTransaction().add(R.id.main_container, home).commitNow();
        View anchor = host.findViewById(R.id.main_container);
        home.showTooltip(anchor);
        // Lets the animation run for a while before the popup goes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.dismissTooltip();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // ZERO means nothing is left on the looper, so the animation stopped with its popup.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());

        home.showTooltip(anchor);
        shadowOf(getMainLooper()).idle();
        // Showing the popup again schedules frames once more.
        assertNotEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void maintenanceThenUpgradeThenNgWordThenTheMessage() {
        // The same failed status and window flag 2 lead to a different screen per code, checked in
        // the order maintenance, upgrade, NG word.
        assertEquals(Screen.MAINTENANCE, after(null, result(false, 100999000, 2, "ng")));
        assertEquals(Screen.UPGRADE, after(null, result(false, 115000001, 2, "ng")));
        assertEquals(Screen.NG_WORD_ERROR, after(null, result(false, 110000001, 2, "ng")));
        assertTrue(handled);

        // With window flag 0 the NG-word code no longer navigates; its message goes into a dialog
        // instead.
        assertEquals(Screen.HOME, after(null, result(false, 110000001, 0, "wrong password")));
        assertTrue(handled);
        assertEquals("wrong password", dialogText());
    }

    @Test
    public void onlySuccessReturnsFalseAndItsMessageIsStillShown() {
        // No dialog exists yet, so the dialog checked below comes from this call.
        assertNull(dialogText());
        // A success status stays on Home even with the code that otherwise leads to maintenance,
        // and handleError returns false while still showing its message.
        assertEquals(Screen.HOME, after(null, result(true, 100999000, 2, "saved")));
        assertFalse(handled);
        assertEquals("saved", dialogText());
    }
}
