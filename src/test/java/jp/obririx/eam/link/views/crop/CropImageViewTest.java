/*
 * Loads a generated two-colour PNG into a CropImageView laid out at 100 x 100, crops it to a file
 * and reads the colours of the decoded result to find where the frame was. Loading and cropping
 * finish through callbacks posted back to the main looper, so each step waits on a flag its
 * callback sets, idling the looper while it polls. A test gets its view from loadedView and may
 * call crop on it as often as it needs; crop always writes the same cache file, deleting the
 * previous result first.
 */
package jp.obririx.eam.link.views.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;


import java.io.File;
import java.io.FileOutputStream;

import jp.obririx.eam.link.views.crop.callback.CropCallback;
import jp.obririx.eam.link.views.crop.callback.CropEmptyCallback;
import jp.obririx.eam.link.views.crop.callback.CropResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-element arrays let the anonymous callbacks, which can only capture effectively final
     * variables, hand results back; saved is shared by every crop in a test and is checked after
     * each one.
     */
    private final Uri[] saved = new Uri[1];
    private final boolean[] loaded = new boolean[1];

    /**
     * Polls at most 200 times, 10 ms apart, running the main looper's queued tasks each time so
     * callbacks posted to the main thread get to run; the test fails if the flag is still false
     * after that.
     */
    private void waitFor(boolean[] flag) throws InterruptedException {
        for (int i = 0; i < 200 && !flag[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(flag[0]);
    }

    /**
     * A 200 x 100 image, red on its left half and blue on its right, in a 100 x 100 view.
     */
    private CropImageView loadedView() throws Exception {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                source.setPixel(x, y, Color.BLUE);
            }
        }
        // The view loads from a Uri, so the bitmap goes to a file first; PNG is lossless, so the
        // pure red and blue stay exact for the pixel checks.
        File file = new File(app.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageView view = new CropImageView(app);
        // At 100 x 100 the 200 x 100 image fits at half size, 100 wide and 50 high, which gives
        // the 25..75 band the drag test counts on.
        view.layout(0, 0, 100, 100);
        view.startLoad(Uri.fromFile(file), new CropCallback() {
            @Override public void onSuccess() { loaded[0] = true; }
            @Override public void onError() { }
        });
        waitFor(loaded);
        // PNG output keeps the cropped colours exact, and the 40 x 40 limit is what the size
        // asserts check against.
        view.setCompressFormat(Bitmap.CompressFormat.PNG);
        view.setOutputMaxSize(40, 40);
        return view;
    }

    private Bitmap crop(CropImageView view) throws InterruptedException {
        // done is local so each crop waits on its own flag, while saved keeps the last Uri across
        // crops.
        final boolean[] done = new boolean[1];
        File out = new File(app.getCacheDir(), "cropped.png");
        // Deleting the earlier result means the decode below can only read what this crop wrote.
        out.delete();
        // Only the second callback matters here; it sets done on error too, so the wait ends at
        // once rather than running out its two seconds.
        view.startCrop(Uri.fromFile(out), new CropEmptyCallback() {
            @Override public void onSuccess(Bitmap bitmap) { }
            @Override public void onError() { }
        }, new CropResultCallback() {
            @Override public void onSuccess(Uri resultUri) { saved[0] = resultUri; done[0] = true; }
            @Override public void onError() { done[0] = true; }
        });
        waitFor(done);
        assertEquals(Uri.fromFile(out), saved[0]);
        // decodeFile gives null when there is no file to decode.
        return BitmapFactory.decodeFile(out.getPath());
    }

    @Test
    public void cropsTheCentredSquareScaledToTheMaxSizeIntoTheFileAndFollowsRotation() throws Exception {
        CropImageView view = loadedView();
        Bitmap result = crop(view);
        // The frame starts on the centred 100 x 100 square, half red and half blue, and 40 is the
        // most either side may have.
        assertEquals(40, result.getWidth());
        assertEquals(40, result.getHeight());
        // In the 40 x 40 result, x below 20 is the red half and x from 20 on the blue; x = 5 and x
        // = 35 sit well inside each half.
        assertEquals(Color.RED, result.getPixel(5, 20));
        assertEquals(Color.BLUE, result.getPixel(35, 20));

        // Turned clockwise, the red half is on top.
        view.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        result = crop(view);
        assertEquals(40, result.getWidth());
        // After the turn, y = 5 lies in the top half and y = 35 in the bottom, with x = 20 at the
        // middle.
        assertEquals(Color.RED, result.getPixel(20, 5));
        assertEquals(Color.BLUE, result.getPixel(20, 35));
    }

    @Test
    public void aDraggedFrameStopsAtTheImageEdge() throws Exception {
        CropImageView view = loadedView();
        // The image fills 0..100 x 25..75 of the view and the frame 25..75 x 25..75. Dragged far
        // to the right, the frame stops at the image's right edge: the blue half.
        long t = SystemClock.uptimeMillis();
        // Touching at the frame's centre (50, 50) and moving 200 px right would put the frame at
        // 225..275; held at the image edge it ends at 50..100, which is source x 100..200, all
        // blue.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 250, 50, 0));
        Bitmap result = crop(view);
        // x = 1 and x = 38 lie near either side of the result, so both being blue shows the whole
        // frame lies over the right half.
        assertEquals(Color.BLUE, result.getPixel(1, 20));
        assertEquals(Color.BLUE, result.getPixel(38, 20));
    }
}
