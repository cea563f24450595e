/*
 * Drives SessionManager's login and logout against StandInServer and checks what isLoggedIn and
 * getUserId return after each. The test instance subscribes to the default EventBus for login and
 * logout events. Each call completes asynchronously, so awaitEvents pumps the main looper until
 * the expected number of events has arrived, and only then is the stored state read. A refused
 * login is shown to end a session started earlier.
 */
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
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.network.ApiClient;
import server.StandInServer;

/** The logged-in state as login and logout store and clear it, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionManagerTest {

    /** The app's web API stand-in, for the whole JVM (the API client is built once). */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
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
        // The default bus is shared by the whole JVM, so an instance left registered would keep
        // collecting events after its test ends.
        EventBus.getDefault().unregister(this);
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Polls at most 250 rounds of 20 ms, about five seconds. The exact-count assert after it
        // also fails if an extra event arrived.
        for (int i = 0; i < 250 && events.size() < count; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, events.size());
    }

    @Test
    public void loggedInFromALoginUntilTheLogout() throws Exception {
        assertFalse(session.isLoggedIn(context));

        session.login(context, "alice", "alicepass1", "");
        awaitEvents(1);
        assertTrue(session.isLoggedIn(context));
        assertEquals("K00000001", session.getUserId(context));

        session.logout(context);
        awaitEvents(2);
        assertFalse(session.isLoggedIn(context));
        assertNull(session.getUserId(context));
    }

    @Test
    public void aRefusedLoginEndsTheStoredSession() throws Exception {
        session.login(context, "alice", "alicepass1", "");
        awaitEvents(1);
        assertTrue(session.isLoggedIn(context));

        session.login(context, "alice", "wrong-one", "");
        // The refused attempt still posts an event, here the second one, and it clears the user id
        // and logged-in state that the first login stored.
        awaitEvents(2);
        assertFalse(session.isLoggedIn(context));
        assertNull(session.getUserId(context));
    }
}
