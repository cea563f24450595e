package jp.obririx.eam.link;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sun.net.httpserver.HttpExchange;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.fragment.NavigationFragmentTest;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import server.StandInServer;
import server.WebApiServer;

/**
 * What the screen tests share. The screens reach the web API stand-in, StandInServer.shared()
 * (the API client is built once per JVM). Where a test needs an answer the stand-in does not give
 * yet, answer() puts one before it for that endpoint until done(); the requests those endpoints
 * got are kept as "path?query-or-form" lines. And the host: a screen shown in an activity the way
 * the app navigates.
 */
public final class ScreenHost {

    public static final List<String> requests = new ArrayList<>();
    private static final List<String> answered = new ArrayList<>();
    private static ActivityController<NavigationFragmentTest.Host> last;

    /** Until done(), {@code endpoint} (a path under the web API) is answered with {@code json}. */
    public static void answer(String endpoint, String json) throws IOException {
        String path = WebApiServer.PATH + endpoint;
        StandInServer.shared().mount(path, exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(path + "?" + (form.isEmpty() ? exchange.getRequestURI().getRawQuery() : form));
            }
            reply(exchange, json);
        });
        answered.add(path);
    }

    /** Gives the endpoints of answer() back to the stand-in. */
    public static void done() throws IOException {
        for (String path : answered) {
            StandInServer.shared().unmount(path);
        }
        answered.clear();
        requests.clear();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Shows {@code screen} as the root of a new host activity, the way the app navigates. The
     * previous host's screens leave the event bus first.
     */
    public static <T extends NavigationFragment> T show(Screen screen, Class<T> type, Bundle args) throws IOException {
        StandInServer.shared();
        if (last != null) {
            leaveBus(last.get().getSupportFragmentManager());
        }
        FragmentNavigator.register(screen, type);
        last = Robolectric.buildActivity(NavigationFragmentTest.Host.class).setup();
        FragmentManager manager = last.get().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, screen, args, TransitionType.NONE, false);
        shadowOf(getMainLooper()).idle();
        return type.cast(FragmentNavigator.findFragment(manager, R.id.main_container));
    }

    private static void leaveBus(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
            leaveBus(fragment.getChildFragmentManager());
        }
    }

    /**
     * Runs the main looper, its clock a frame ahead each time so views get laid out, until
     * {@code done} holds; for at most five seconds.
     */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Presses Enter at the end of the text and says whether a line was added. */
    public static boolean enterAddsLine(android.widget.EditText field) {
        int before = field.length();
        field.getKeyListener().onKeyDown(field, field.getText(), android.view.KeyEvent.KEYCODE_ENTER,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        return field.length() > before;
    }

    /** The message of the latest dialog, or null. */
    public static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
