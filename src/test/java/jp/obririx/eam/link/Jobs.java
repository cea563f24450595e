package jp.obririx.eam.link;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import host.Start;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;

/**
 * The jobs as a user runs them: the app started the way the README starts it (host.Start),
 * logged in as a seed user or as a guest, a deep link opened, then taps and typing on the shown
 * views, each followed by waiting until the app is idle. end() finishes the activity, so none of
 * its screens stays on the event bus for the next test.
 */
public final class Jobs {

    private static ActivityController<MainActivity> controller;

    /** Starts the app with {@code link} (null: the launcher), logged in as a seed user first unless null. */
    public static MainActivity launch(String user, String password, String link) throws Exception {
        return launch(user, password, null, link);
    }

    /** The same with an intent action (or a deep link, as above) to start with. */
    public static MainActivity launch(String user, String password, String action, String link) throws Exception {
        end();
        if (user != null) {
            server.StandInServer.shared();
            ApiClient.setContext(RuntimeEnvironment.getApplication());
            SessionManager session = new SessionManager();
            session.login(RuntimeEnvironment.getApplication(), user, password, "");
            for (int i = 0; i < 250 && !session.isLoggedIn(RuntimeEnvironment.getApplication()); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        controller = Start.launch(action, link);
        Start.settle();
        return controller.get();
    }

    public static MainActivity alice(String link) throws Exception {
        return launch("alice", "alicepass1", link);
    }

    public static MainActivity bob(String link) throws Exception {
        return launch("bob", "bobpass22", link);
    }

    /**
     * As launch, for a seed user ("alice", "bob"; null: a guest) who has opened the app before:
     * the first-run tutorial (B6) was seen, so only the link's screen opens over Home.
     */
    public static MainActivity again(String user, String link) throws Exception {
        jp.obririx.eam.link.util.PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "pref_key_is_open_tutorial", true);
        return launch(user, user == null ? null : user.equals("alice") ? "alicepass1" : "bobpass22", link);
    }

    /** Waits until the app is idle, then draws the window (what moves on drawing comes to rest). */
    public static void settle() throws Exception {
        Start.settle();
        draw();
    }

    /** Opens a deep link in the running app, as a notification or a link elsewhere would. */
    public static void open(String link) throws Exception {
        controller.newIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)));
        Start.settle();
    }

    public static void end() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    public static Screen top() {
        return Start.screen(controller.get());
    }

    public static <T> T service(RegistryKey key) {
        @SuppressWarnings("unchecked")
        T service = (T) ServiceRegistry.get(key);
        return service;
    }

    public static List<String> texts() {
        return Start.texts();
    }

    /** The screen on top of the main container. */
    public static androidx.fragment.app.Fragment screen() {
        return jp.obririx.eam.link.navigation.FragmentNavigator.findFragment(controller.get().getSupportFragmentManager(), R.id.main_container);
    }

    /**
     * The window drawn, as on a device: a pager or the side menu moves while it is drawn (for at
     * most 600 ms, so it is drawn again a second later, at rest).
     */
    private static void draw() {
        View decor = controller.get().getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        decor.draw(canvas);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        decor.draw(canvas);
    }

    /** The shown texts of the screen on top only, in layout order, the window drawn first. */
    public static List<String> screenTexts() {
        draw();
        List<String> texts = new ArrayList<>();
        List<View> views = new ArrayList<>(List.of(screen().getView()));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
                    texts.add(((TextView) view).getText().toString().trim());
                }
                for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(i, ((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return texts;
    }

    /** Clicks the shown view with that id name or text (or its clickable parent), then waits. */
    public static void tap(String target) throws Exception {
        tap(find(target));
    }

    public static void tap(View view) throws Exception {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Start.settle();
        draw();
    }

    public static void type(String id, String text) {
        ((EditText) find(id)).setText(text);
        shadowOf(getMainLooper()).idle();
    }

    /** The back key, as the device sends it to the activity (MainActivity.onKeyDown). */
    public static void back() throws Exception {
        View decor = controller.get().getWindow().getDecorView();
        decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Start.settle();
    }

    /** The shown view with that id name, text or description, top window and last drawn first. */
    public static View find(String target) {
        try {
            return Start.find(target);
        } catch (IllegalArgumentException e) {
            throw new AssertionError(e.getMessage() + " among " + texts());
        }
    }

    /** The shown view under {@code view} with that id name, text or description, the last drawn first. */
    public static View find(View view, String target) {
        return Start.find(view, target);
    }

    // ---- for the people jobs: the seed's uuids, views by id, the system's delivery of a started intent

    public static final String ALICE = "0b7e1c1e-0001";
    public static final String BOB = "0b7e1c1e-0002";
    public static final String CAROL = "0b7e1c1e-0003";

    public static MainActivity activity() {
        return controller.get();
    }

    /** The view with that id in the screen on top, else in the activity (the toolbar). */
    public static <T extends View> T view(int id) {
        T view = screen().getView().findViewById(id);
        return view != null ? view : controller.get().findViewById(id);
    }

    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The texts of every text view under {@code view}, shown or not. */
    public static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * The system's part: the app's next started activity, when its intent resolves to MainActivity
     * (singleTask), reaches the running one as a new intent. Returns whether it did.
     */
    public static boolean deliver() throws Exception {
        android.content.Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        if (!Start.toMain(intent)) {
            return false;
        }
        controller.newIntent(intent);
        Start.settle();
        return true;
    }

    /** Waits until {@code done} holds, as Start.settle waits; false if it does not within about a minute. */
    public static boolean until(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Start.settle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Waits until {@code done} holds, running what is due without moving the clock. */
    public static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    // ---- lists: a row found by scrolling the screen's first list

    /** Scrolls the top screen's list until a view with that text or id is shown, and returns it. */
    public static View show(String target) {
        RecyclerView list = list();
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            shadowOf(getMainLooper()).idle();
            View found = find(list, target);
            if (found != null) {
                return found;
            }
        }
        return find(target);
    }

    /** The first row of the top screen's list that holds all these texts, scrolled to the top. */
    public static View rowWith(String... texts) {
        RecyclerView list = list();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            shadowOf(getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (textsIn(row).containsAll(java.util.Arrays.asList(texts))) {
                return row;
            }
        }
        throw new AssertionError("No row with " + java.util.Arrays.asList(texts));
    }

    /** The list row (a RecyclerView's child) that shows {@code text}. */
    public static View row(String text) {
        View view = find(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text of the view with that id name inside the row showing {@code text}. */
    public static String textIn(String text, String id) {
        return ((TextView) find(row(text), id)).getText().toString();
    }

    /** The first shown list of the screen on top. */
    private static RecyclerView list() {
        List<View> views = new ArrayList<>(List.of(screen().getView()));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof RecyclerView && view.isShown()) {
                return (RecyclerView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(i, ((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }
}
