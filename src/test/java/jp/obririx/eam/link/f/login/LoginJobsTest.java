/*
 * Starts MainActivity through Start.launch with an optional deep link, lets queued work finish
 * with Start.settle, then checks the session held by the SessionManager registered under
 * RegistryKey.LOGIN. Input is typed straight into the login fields, and clicks and back keys are
 * sent directly to the activity. ScreenHost records API requests and serves canned answers.
 * tearDown clears it before taking the controller through pause, stop and destroy, so each test
 * must assign controller.
 */
package jp.obririx.eam.link.f.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.Start;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;
import server.WebApiServer;

/** A2, A5, A6, A7: logging in, by the form and by a link, staying in, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Set by every test; tearDown uses it without a null check.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        ScreenHost.done();
        controller.pause().stop().destroy();
    }

    private boolean loggedIn() {
        // Asks the registered session manager, with the running activity as its context, whether a
        // session is stored.
        return ((SessionManager) ServiceRegistry.get(RegistryKey.LOGIN)).isLoggedIn(controller.get());
    }

    private void type(int id, String text) {
        ((EditText) controller.get().findViewById(id)).setText(text);
    }

    /**
     * A2, then A6: a gated link sends a guest to the form; a short password is refused there, the
     * seed's is not; after that each resume keeps the session.
     */
    @Test
    public void theFormChecksThePasswordThenLogsInAndAResumeInitializesTheSession() throws Exception {
        // The setting link needs a login, so a guest lands on the login form.
        controller = Start.launch(null, "jp.573.eam://setting");
        Start.settle();
        MainActivity activity = controller.get();
        assertEquals(Screen.LOGIN, Start.screen(activity));

        type(R.id.fragment_login_username, "alice");
        // Refused on the client: the error is set on the password field and no login happens.
        type(R.id.fragment_login_password, "short");
        activity.findViewById(R.id.fragment_login_button).performClick();
        assertEquals(activity.getString(R.string.error_login_invalid_password),
                ((EditText) activity.findViewById(R.id.fragment_login_password)).getError().toString());

        // The seeded server's password for alice.
        type(R.id.fragment_login_password, "alicepass1");
        activity.findViewById(R.id.fragment_login_button).performClick();
        Start.settle();
        assertTrue(loggedIn());
        assertEquals(Screen.HOME, Start.screens(activity).get(0));

        // Canned so the resume's initialize call gets an answer; the request list then shows
        // exactly one call.
        ScreenHost.answer("user/initialize.php", "{\"status\":true,\"status_code\":0}");
        // Pausing then resuming the logged-in activity is what triggers the initialize request.
        controller.pause().resume();
        Start.settle();
        assertEquals(1, ScreenHost.requests.size());
    }

    /** A5: a login/<token> link logs in through the splash. */
    @Test
    public void aTokenLinkLogsIn() throws Exception {
        // A token handed out by a real login on the test server, so the link carries one the
        // server knows.
        String token = loginToken("bob", "bobpass22");
        controller = Start.launch(null, "jp.573.eam://login/" + token);
        Start.settle();
        assertTrue(loggedIn());
    }

    /** A7: back on Home asks before the app finishes. */
    @Test
    public void backOnHomeAsksThenFinishes() throws Exception {
        controller = Start.launch(null, null);
        Start.settle();
        MainActivity activity = controller.get();
        // Backs out of whatever screens the start stacked until Home is on top.
        while (Start.screen(activity) != Screen.HOME) {
            back(activity);
        }
        // Back on Home shows the confirm dialog instead of finishing.
        back(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the positive button posted, after which the finishing state is
        // visible.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static void back(MainActivity activity) throws InterruptedException {
        // Sends key down only; the activity handles back in onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.settle();
    }

    /** A login token as an earlier login on this server handed it out. */
    private static String loginToken(String username, String password) throws Exception {
        String url = StandInServer.shared().url(WebApiServer.PATH + "user/login.php");
        // A form POST with the same username and password fields the login form uses, under an
        // app-shaped User-Agent.
        Request request = new Request.Builder().url(url).header("User-Agent", "test; app-version; 1.0.1)")
                .post(new FormBody.Builder().add("username", username).add("password", password).build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // Pulls login_token out of the JSON reply; a reply without it throws here.
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("login_token").getAsString();
    }
}
