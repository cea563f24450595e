package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import server.StandInServer;

/**
 * The host's start of the program: the stand-in server on loopback, the app's settings pointed at
 * it, and the launcher intent (or -Daction=ACTION, or -Dlink=DEEPLINK) sent to MainActivity inside
 * MainApplication. It shows the first screen, waits until the app is idle and shows it again,
 * then runs the steps of -Dsteps=FILE, one a line:
 *   tap TEXT-OR-ID | type ID TEXT | back | open DEEPLINK | wait   (# starts a comment)
 * After each it prints the Screen on top and the visible texts and writes a PNG to -Dout (target/start).
 * Run only on demand (README): mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private ActivityController<MainActivity> controller;
    private int shown;

    @Test
    public void start() throws Exception {
        controller = launch(System.getProperty("action"), System.getProperty("link"));
        show("launch");
        settle();
        show("wait");
        String steps = System.getProperty("steps");
        if (steps != null && !steps.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(steps))) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    try {
                        step(line);
                    } catch (RuntimeException e) {
                        System.out.println("== " + line + ": " + e.getMessage());
                        return;
                    }
                    show(line);
                }
            }
        }
    }

    /** Starts the stand-in server and the activity with the launcher intent, an action or a link. */
    public static ActivityController<MainActivity> launch(String action, String link) throws Exception {
        StandInServer.shared();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else if (action != null && !action.isEmpty()) {
            intent = new Intent(action);
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                View view = find(line.substring(4).trim());
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                View top = windows().get(windows().size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "open":
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
                break;
            case "wait":
                settle();
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + line);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app is idle: what is due, then the delayed tasks (moving the
     * clock, at most a minute of it), and waits for background work (threads, HTTP) to answer.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(getMainLooper());
        long end = SystemClock.uptimeMillis() + 60_000;
        for (int quiet = 0; quiet < 10 && SystemClock.uptimeMillis() < end; ) {
            main.idle();
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next > 0) {
                Thread.sleep(2);
                main.idleFor(Duration.ofMillis(Math.max(1, next - SystemClock.uptimeMillis())));
                quiet = 0;
            } else {
                Thread.sleep(30);
                quiet = main.isIdle() && !calling() ? quiet + 1 : 0;
                // The other loopers (image loading) wait on the same clock.
                main.idleFor(Duration.ofMillis(50));
            }
        }
    }

    /**
     * Whether an API call is running: the app makes each on a thread of Rx's newThread scheduler.
     * A thread whose work is done but whose stream never completed waits there for ever: not counted.
     */
    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxNewThreadScheduler") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** The Screen on top of the main container. */
    public static Screen screen(MainActivity activity) {
        Object top = FragmentNavigator.findFragment(activity.getSupportFragmentManager(), R.id.main_container);
        return top instanceof NavigationFragment ? ((NavigationFragment) top).getCurrentScreen() : null;
    }

    /** The Screens in the main container, the bottom one first. */
    public static List<Screen> screens(MainActivity activity) {
        List<Screen> screens = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NavigationFragment && fragment.getId() == R.id.main_container) {
                screens.add(((NavigationFragment) fragment).getCurrentScreen());
            }
        }
        return screens;
    }

    /** The texts of the shown text views in every window, the top window last. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static List<View> windows() {
        List<View> views = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) {
                views.add(root);
            }
        }
        return views;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? textView.getText().toString().replaceAll(".", "*") : textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the window as laid out, without the running view animations: drawing one that has not
     * started would start it on this drawing and stop Robolectric's runner of it.
     */
    private static void drawStill(View root, Canvas canvas) throws Exception {
        Field animation = View.class.getDeclaredField("mCurrentAnimation");
        animation.setAccessible(true);
        Map<View, Object> running = new HashMap<>();
        List<View> views = new ArrayList<>(List.of(root));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getAnimation() != null) {
                running.put(view, view.getAnimation());
                animation.set(view, null);
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        root.draw(canvas);
        for (Map.Entry<View, Object> e : running.entrySet()) {
            animation.set(e.getKey(), e.getValue());
        }
    }

    /** The shown view whose id name, text or content description is {@code target}, top window first. */
    public static View find(String target) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), target);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("No shown view with id, text or description: " + target);
    }

    /** The shown view under {@code view} whose id name, text or content description is {@code target}, the last drawn first. */
    public static View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        String id = null;
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id made at run time
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence description = view.getContentDescription();
        return target.equals(id) || (text != null && target.equals(text.toString().trim()))
                || (description != null && target.equals(description.toString())) ? view : null;
    }

    /** Draws the screen to a PNG (drawing also moves what moves on drawing, like the drawer), then prints it. */
    private void show(String step) throws Exception {
        shown++;
        File png = new File(System.getProperty("out", "target/start"), String.format("%02d-%s.png", shown, step.split("\\s+")[0]));
        png.getParentFile().mkdirs();
        View decor = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            canvas.save();
            if (root != decor) {
                // A dialog's window: dimmed behind, centred, on white.
                canvas.drawColor(0x99000000);
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                canvas.clipRect(0, 0, root.getWidth(), root.getHeight());
                canvas.drawColor(Color.WHITE);
            }
            drawStill(root, canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + shown + " " + step + ": " + screen(controller.get()) + "   (" + screens(controller.get()) + ")");
        for (String text : texts()) {
            System.out.println("   " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        System.out.println("   png: " + png);
    }
}
