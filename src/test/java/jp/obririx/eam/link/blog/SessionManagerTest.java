package jp.obririx.eam.link.blog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.network.ApiClient;
import server.StandInServer;

/** The logged-in state as login and logout store and clear it, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionManagerTest {

    private static StandInServer server;

    /** Answers login (password "password1" only) and logout the way the app's server does. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(0);
        server.mount("/aqb/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String json = "{\"status\":true}";
            if (path.endsWith("user/login.php")) {
                json = form.contains("password=password1")
                        ? "{\"status\":true,\"uuid\":\"u-1\",\"login_token\":\"t-1\",\"konami_id\":\"K-123\",\"username\":\"Player\"}"
                        : "{\"status\":false,\"status_code\":110000001,\"message\":\"wrong password\"}";
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.setting("link.baseUrl", "/aqb/");
        server.start();
        server.applySettings();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private final List<Object> events = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SessionManager session = new SessionManager();

    @Subscribe
    public void onEvent(SessionManager.LoginEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(SessionManager.LogoutEvent event) {
        events.add(event);
    }

    @Before
    public void listen() {
        ApiClient.setContext(context);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 250 && events.size() < count; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, events.size());
    }

    @Test
    public void loggedInFromALoginUntilTheLogout() throws Exception {
        assertFalse(session.isLoggedIn(context));

        session.login(context, "player", "password1", "");
        awaitEvents(1);
        assertTrue(session.isLoggedIn(context));
        assertEquals("K-123", session.getUserId(context));

        session.logout(context);
        awaitEvents(2);
        assertFalse(session.isLoggedIn(context));
        assertNull(session.getUserId(context));
    }

    @Test
    public void aRefusedLoginEndsTheStoredSession() throws Exception {
        session.login(context, "player", "password1", "");
        awaitEvents(1);
        assertTrue(session.isLoggedIn(context));

        session.login(context, "player", "wrong-one", "");
        awaitEvents(2);
        assertFalse(session.isLoggedIn(context));
        assertNull(session.getUserId(context));
    }
}
