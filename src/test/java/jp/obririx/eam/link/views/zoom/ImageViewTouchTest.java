/*
 * Sends raw touch events to an ImageViewTouch that shows an 800 x 400 bitmap in a 400 x 400 frame,
 * and checks which gestures reach its listener and that a double tap raises the scale. Main-looper
 * time is moved forward by hand, so a single tap is only reported after the wait for a possible
 * second tap has passed.
 */
package jp.obririx.eam.link.views.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageViewTouchTest {

    /**
     * Down and up at one point 50 ms apart, sent through dispatchTouchEvent so the view's own
     * gesture handling sees them as a tap.
     */
    private void tap(ImageViewTouch view, long t, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapIsReportedAndADoubleTapZoomsInAndIsReportedAsScaleAndTransform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewTouch view = new ImageViewTouch(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        final List<String> events = new ArrayList<>();
        view.setDisplayType(ZoomImageView.DisplayType.FIT_TO_SCREEN);
        view.setOnImageViewGestureListener(new ZoomImageView.OnImageViewGestureListener() {
            @Override public void onTap(MotionEvent event) { events.add("tap"); }
            @Override public void onScale(float scale) { events.add("scale"); }
            @Override public void onTransform(float translateY) { events.add("transform"); }
        });
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
        // Idling lets the layout and fitting run, so fitted is the scale they leave behind.
        shadowOf(Looper.getMainLooper()).idle();
        // Showing and fitting the image is no gesture.
        assertEquals(new ArrayList<String>(), events);
        float fitted = view.getScale();

        long t = SystemClock.uptimeMillis();
        tap(view, t, 200, 200);
        // 500 ms of fake time passes the double-tap wait, after which the lone tap is reported; a
        // size of 1 shows no scale or transform came with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("tap", events.get(0));
        assertEquals(1, events.size());

        t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at one point make a double tap; a second of fake time lets the
        // zoom finish, and contains is used because the list already holds the earlier tap.
        tap(view, t, 200, 200);
        tap(view, t + 100, 200, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(events.contains("scale"));
        assertTrue(events.contains("transform"));
        assertTrue(view.getScale() > fitted);
    }
}
