package jp.obririx.eam.link;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.android.controller.ActivityController;

import host.Start;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import server.StandInServer;

/**
 * The start as a seed user: the user logs in (the app's own login), then the program starts
 * with the deep link or action given, and runs until it is idle.
 */
public final class AsUser {

    public static final String ALICE = "0b7e1c1e-0001";
    public static final String BOB = "0b7e1c1e-0002";
    public static final String CAROL = "0b7e1c1e-0003";

    public static ActivityController<MainActivity> launch(String user, String password, String action, String link) throws Exception {
        StandInServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = (SessionManager) ServiceRegistry.get(RegistryKey.LOGIN);
        session.login(context, user, password, "");
        for (int i = 0; i < 250 && !session.isLoggedIn(context); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(session.isLoggedIn(context));
        ActivityController<MainActivity> controller = Start.launch(action, link);
        Start.settle();
        return controller;
    }

    public static ActivityController<MainActivity> alice(String link) throws Exception {
        return launch("alice", "alicepass1", null, link);
    }

    /** Taps the shown view with this id name, text or description (or its clickable parent), then runs until idle. */
    public static void tap(String target) throws Exception {
        View view = Start.find(target);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Start.settle();
    }

    /**
     * The system's part: the app's next started activity, if the intent resolves to MainActivity
     * (singleTask), reaches the running one as a new intent. Returns that intent, or null.
     */
    public static Intent deliver(ActivityController<MainActivity> controller) throws Exception {
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        ResolveInfo to = intent == null ? null : controller.get().getPackageManager().resolveActivity(intent, 0);
        if (to == null || !to.activityInfo.name.equals(MainActivity.class.getName())) {
            return null;
        }
        controller.newIntent(intent);
        Start.settle();
        return intent;
    }

    /** A deep link opened in the running app (a VIEW intent to MainActivity), then runs until idle. */
    public static void open(ActivityController<MainActivity> controller, String link) throws Exception {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Start.settle();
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

    /** The back key on the activity's window, then runs until idle. */
    public static void back(MainActivity activity) throws Exception {
        View top = activity.getWindow().getDecorView();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Start.settle();
    }

    /** The text of the view with this id in the screen on top. */
    public static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Runs until {@code done} holds (moving the clock as Start.settle does); false if it does not within a minute. */
    public static boolean until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Start.settle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The screen on top of the main container. */
    public static NavigationFragment top(MainActivity activity) {
        return (NavigationFragment) FragmentNavigator.findFragment(activity.getSupportFragmentManager(), R.id.main_container);
    }

    /** The view with this id in the screen on top, else in the activity (the toolbar). */
    public static <T extends View> T view(MainActivity activity, int id) {
        T view = top(activity).getView().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }
}
