package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ScrollingView;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 *   tap TEXT-OR-ID [N] | type ID TEXT | enter ID | back | open DEEPLINK | wait | allow | pick FILE
 *   | link TEXT | resume | swipe ID up|down|left|right   (# starts a comment)
 * After each the phone does its part (the activities the app started, the camera's surface), then
 * it prints the Screen on top and the visible texts (and `finished` once the app finishes
 * MainActivity) and writes a PNG to -Dout (target/start).
 * Run only on demand (README): mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.PhoneCamera.class)
public class Start {

    private static final Pattern NUMBERED = Pattern.compile("(.+?)\\s+(\\d+)");

    private ActivityController<MainActivity> controller;
    private int shown;
    /** The activities the app started elsewhere since the last screen was shown. */
    private final List<String> started = new ArrayList<>();
    /** The surfaces the phone has created. */
    private final Set<View> surfaces = new HashSet<>();
    /** The permission request `allow` answered last. */
    private ShadowActivity.PermissionsRequest answered;
    /** The settings page the app opened for a result, until the user comes back from it. */
    private Intent settings;
    private boolean finished;

    /** The phone's camera: a shot waits until `pick FILE` gives its picture. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        static Consumer<byte[]> shot;
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shutter.onShutter();
            shot = picture -> jpeg.onPictureTaken(picture, camera);
        }
    }

    @Test
    public void start() throws Exception {
        // The phone has a back camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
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
                View view = reach(named(line.substring(4).trim()));
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (!view.isEnabled()) {
                    throw new IllegalStateException("A finger can't tap it: it is disabled");
                }
                // As a finger: the first tap on a text field focuses it instead of clicking.
                if (!(view instanceof EditText && view.isFocusableInTouchMode() && !view.isFocused() && view.requestFocus())) {
                    view.performClick();
                }
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "enter":
                TextView field = (TextView) find(words[1]);
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            case "allow":
                allow();
                break;
            case "pick":
                pick(new File(line.substring(5).trim()));
                break;
            case "link":
                link(line.substring(5).trim());
                break;
            case "swipe":
                swipe(reach(named(line.substring(6, line.lastIndexOf(' ')).trim())), line.substring(line.lastIndexOf(' ') + 1));
                break;
            case "resume":
                controller.pause().stop().restart().resume();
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
     * As a user allows them in the settings: every permission the app's manifest asks for, the
     * pending request answered, and the settings page the app opened answered as Back there does.
     */
    private void allow() throws Exception {
        MainActivity activity = controller.get();
        String[] asked = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        if (settings != null) {
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            settings = null;
        }
    }

    /**
     * The phone's camera or picker answers the app's pending request for a picture with {@code file}:
     * the app's own camera takes it as its shot; a camera app writes it to EXTRA_OUTPUT; the album
     * hands back its Uri.
     */
    private void pick(File file) throws Exception {
        byte[] picture = Files.readAllBytes(file.toPath());
        if (PhoneCamera.shot != null) {
            PhoneCamera.shot.accept(picture);
            PhoneCamera.shot = null;
            return;
        }
        ShadowActivity activity = shadowOf(controller.get());
        for (ShadowActivity.IntentForResult asked; (asked = activity.getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
                Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                shadowOf(controller.get().getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(picture));
                activity.receiveResult(asked.intent, Activity.RESULT_OK, null);
                return;
            }
            if (Intent.ACTION_PICK.equals(asked.intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())) {
                activity.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
                return;
            }
        }
        throw new IllegalStateException("The app asks for no picture");
    }

    /** A finger on the middle of the link (a ClickableSpan) whose text is {@code text} in a shown text, top window first. */
    public static void link(String text) {
        for (View view : shownViews()) {
            CharSequence content = view instanceof TextView ? ((TextView) view).getText() : null;
            for (ClickableSpan span : content instanceof Spanned ? ((Spanned) content).getSpans(0, content.length(), ClickableSpan.class) : new ClickableSpan[0]) {
                int start = ((Spanned) content).getSpanStart(span);
                int end = ((Spanned) content).getSpanEnd(span);
                if (text.equals(content.subSequence(start, end).toString().trim())) {
                    TextView textView = (TextView) reach(view);
                    Layout layout = textView.getLayout();
                    int line = layout.getLineForOffset((start + end) / 2);
                    float x = layout.getPrimaryHorizontal((start + end) / 2) + textView.getTotalPaddingLeft() - textView.getScrollX() + 1;
                    float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + textView.getTotalPaddingTop() - textView.getScrollY();
                    long now = SystemClock.uptimeMillis();
                    textView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    textView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No shown link: " + text);
    }

    /**
     * A finger drags across the shown part of the scrolling view that is or holds {@code named} toward {@code direction}, from a tenth
     * of it from one edge to a tenth from the other, through its window as a touch goes (parents
     * such as a pull to refresh may take it), and rests before it lifts: no fling.
     */
    private static void swipe(View named, String direction) throws Exception {
        // A view that doesn't scroll itself (a row, a text) is dragged with the scrolling view that holds it.
        View view = named;
        while (!(view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof ScrollingView || view instanceof AbsListView)
                && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        int dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
        int dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        if (dx == 0 && dy == 0) {
            throw new IllegalArgumentException("Swipe up, down, left or right, not " + direction);
        }
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        float rx = 0.4f * area.width() * dx;
        float ry = 0.4f * area.height() * dy;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            float f = Math.min(i, 10) / 10f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (i > 0) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(i == 11 ? 200 : 20));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    area.exactCenterX() - rx + 2 * rx * f, area.exactCenterY() - ry + 2 * ry * f, 0));
        }
        // The phone draws frames, at their time, while a view animates: a pull to refresh's spinner
        // ends its move (and starts the refresh) on a frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        Field info = View.class.getDeclaredField("mAttachInfo");
        info.setAccessible(true);
        Field time = info.getType().getDeclaredField("mDrawingTime");
        time.setAccessible(true);
        for (int i = 0; i < 60 && shownViews().stream().anyMatch(v -> v.getAnimation() != null); i++) {
            time.setLong(info.get(root), SystemClock.uptimeMillis());
            root.draw(frame);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * The phone's part after a step: the activities the app started reach the running MainActivity
     * (singleTask) when they resolve to it, the others are noted; a shown surface (the camera's
     * preview) is created.
     */
    private void phone() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        for (Intent intent : intents) {
            if (toMain(intent)) {
                controller.newIntent(intent);
                shadowOf(getMainLooper()).idle();
            } else {
                settings = Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()) ? intent : settings;
                String to = intent.getPackage() != null ? intent.getPackage() : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
                CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                started.add("started: " + (intent.getAction() != null ? intent.getAction() : "")
                        + (intent.getData() != null ? " " + intent.getData() : "")
                        + (intent.getComponent() != null ? " " + intent.getComponent().getClassName() : "")
                        + (to != null ? " to " + to : "")
                        + (text != null ? " text: " + text : ""));
            }
        }
        for (View view : shownViews()) {
            if (view instanceof SurfaceView && surfaces.add(view)) {
                SurfaceHolder holder = ((SurfaceView) view).getHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
                shadowOf(getMainLooper()).idle();
            }
        }
        if (!intents.isEmpty()) {
            phone();
        }
    }

    /** Whether the system hands {@code intent} to MainActivity: the app's own schemes or its name. */
    public static boolean toMain(Intent intent) {
        ResolveInfo to = intent == null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return to != null && to.activityInfo.name.equals(MainActivity.class.getName());
    }

    /**
     * Runs the main looper until the app is idle: what is due, then the delayed tasks (moving the
     * clock, at most a minute of it), and waits for background work (threads, HTTP) to answer.
     * While a call runs the clock stands, as a user's does for the server (at most a minute).
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(getMainLooper());
        long end = SystemClock.uptimeMillis() + 60_000;
        long wait = System.currentTimeMillis() + 60_000;
        for (int quiet = 0; quiet < 10 && SystemClock.uptimeMillis() < end && System.currentTimeMillis() < wait; ) {
            main.idle();
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next > 0) {
                Thread.sleep(2);
                if (!calling()) {
                    // Read again: a call that ended meanwhile has posted its answer. The clock
                    // goes no further than the minute.
                    long due = Math.min(main.getNextScheduledTaskTime().toMillis(), end);
                    main.idleFor(Duration.ofMillis(Math.max(1, due - SystemClock.uptimeMillis())));
                }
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
     * One that waits for a lock counts. A thread whose work is done but whose stream never
     * completed waits there for ever: not counted.
     */
    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread.getName().startsWith("RxNewThreadScheduler") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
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
        if (view instanceof WebView && view.isShown()) {
            // Robolectric lays a web view out at 0 px: shown is enough.
            texts.add("web: " + ((WebView) view).getUrl());
        }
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
        List<View> found = findAll(target);
        return found.get(found.size() - 1);
    }

    /** The shown views whose id name, text or content description is {@code target}, in the top window that has one, in drawing order. */
    public static List<View> findAll(String target) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            findAll(roots.get(i), target, found);
            if (!found.isEmpty()) {
                return found;
            }
        }
        throw new IllegalArgumentException("No shown view with id, text or description: " + target);
    }

    /** The shown view under {@code view} whose id name, text or content description is {@code target}, the last drawn first. */
    public static View find(View view, String target) {
        List<View> found = new ArrayList<>();
        findAll(view, target, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void findAll(View view, String target, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        String id = null;
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id made at run time
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence description = view.getContentDescription();
        if (target.equals(id) || (text != null && target.equals(text.toString().trim()))
                || (description != null && target.equals(description.toString()))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), target, found);
        }
    }

    /** The view a step names: TARGET, or `TARGET N`, the Nth from the top of the views TARGET names that a finger reaches. */
    private static View named(String target) {
        Matcher numbered = NUMBERED.matcher(target);
        try {
            return find(target);
        } catch (IllegalArgumentException e) {
            if (!numbered.matches()) {
                throw e;
            }
        }
        List<View> found = new ArrayList<>(findAll(numbered.group(1)));
        found.removeIf(view -> unreachable(view) != null);
        found.sort(Comparator.comparingInt((View view) -> onScreen(view)[1]).thenComparingInt(view -> onScreen(view)[0]));
        int n = Integer.parseInt(numbered.group(2));
        if (n < 1 || n > found.size()) {
            throw new IllegalArgumentException(found.size() + " shown views are " + numbered.group(1) + ", not " + n);
        }
        return found.get(n - 1);
    }

    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * The view, if a finger reaches it: it has a visible area in the top window, and no view drawn
     * after it there (another screen, the side menu) covers that area with a background or a click.
     */
    private static View reach(View view) {
        String unreachable = unreachable(view);
        if (unreachable != null) {
            throw new IllegalStateException("A finger can't reach it: it " + unreachable);
        }
        return view;
    }

    private static String unreachable(View view) {
        Rect area = new Rect();
        if (!view.getGlobalVisibleRect(area)) {
            return "has no visible area";
        }
        List<View> roots = windows();
        if (view.getRootView() != roots.get(roots.size() - 1)) {
            return "is under another window";
        }
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                View above = parent.getChildAt(i);
                Rect covers = new Rect();
                if (above.isShown() && (above.getBackground() != null || above.isClickable())
                        && above.getGlobalVisibleRect(covers) && covers.contains(area)) {
                    return "is under another screen";
                }
            }
        }
        return null;
    }

    /** The shown views of every window, the top window first, each in drawing order. */
    private static List<View> shownViews() {
        List<View> views = new ArrayList<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            addShown(roots.get(i), views);
        }
        return views;
    }

    private static void addShown(View view, List<View> views) {
        if (view.isShown()) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                addShown(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** Draws the screen to a PNG (drawing also moves what moves on drawing, like the drawer), then prints it. */
    private void show(String step) throws Exception {
        phone();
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
        for (String intent : started) {
            System.out.println("   " + intent);
        }
        started.clear();
        if (!finished && controller.get().isFinishing()) {
            finished = true;
            System.out.println("   finished");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        System.out.println("   png: " + png);
    }
}
