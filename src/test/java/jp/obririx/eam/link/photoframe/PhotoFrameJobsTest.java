/*
 * Runs the whole photo-frame flow in one test. It deep-links to the frame list, picks a title and
 * its second thumbnail, and sets up camera hardware and permissions. It then fires the preview
 * surface's callbacks, presses the shutter, checks the composited image, saves it and moves on to
 * posting. HostCamera, registered through the @Config shadows, replaces Camera.takePicture so that
 * the shutter yields a 640×480 solid blue JPEG. near compares pixels with a tolerance because JPEG
 * encoding shifts channel values.
 */
package jp.obririx.eam.link.photoframe;

import static jp.obririx.eam.link.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

import host.Start;
import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.PhotoFrameViewModel;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.util.TextHelper;

/**
 * L1-L5: alice browses the frame titles, picks a frame of one, shoots through it, saves the
 * framed photo and posts it. The camera is the host's: a device with a back camera whose
 * surface the host creates, and whose picture is one colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PhotoFrameJobsTest.HostCamera.class)
public class PhotoFrameJobsTest {

    /** The host's camera: its picture is a JPEG of one colour. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera this shadow is attached to, and it is passed on to the
         * picture callbacks.
         */
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A single solid colour makes any pixel of the shot predictable, so the middle of the
            // framed result must be close to blue.
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            // The callbacks are called in this order: shutter, then raw with null data, then jpeg
            // with the encoded bytes. None is checked for null, so the code under test must supply
            // all three.
            shutter.onShutter();
            raw.onPictureTaken(null, camera);
            jpeg.onPictureTaken(bytes.toByteArray(), camera);
        }
    }

    /** Each channel within a JPEG's error of the colour's. */
    private static boolean near(int rgb, int pixel) {
        // Checks the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha, so a plain
        // 0x81d4fa matches an opaque pixel. Each channel may differ by up to 24. For example,
        // Color.BLUE against 0xff0a05f0 differs by 10 in red, 5 in green and 15 in blue, so it
        // passes.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xff) - (pixel >> shift & 0xff)) > 24) {
                return false;
            }
        }
        return true;
    }

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void aFrameOfATitleFramesTheShotWhichIsSavedThenPosted() throws Exception {
        MainActivity activity = Jobs.alice("jp.573.eam://photoframe");
        assertEquals(Screen.PHOTO_FRAME, Jobs.top());                                            // L1
        assertTrue(Jobs.texts().containsAll(List.of("Rhythm Drums", "2/3", "Sound Voltage", "1/2")));

        tap("Rhythm Drums");                                                                    // L2
        assertEquals(Screen.PHOTO_FRAME_DETAIL, Jobs.top());
        ViewGroup thumbnails = Jobs.view(R.id.photo_frame_detail_horizontal_layout);
        // The chosen title has three frame thumbnails, and child 1, the second one, is tapped
        // below.
        assertEquals(3, thumbnails.getChildCount());
        // The camera feature, a camera entry at index 0 and both permissions are set before the
        // camera button is tapped. This way the camera screen finds a camera and needs no
        // permission request.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA", TextHelper.getStoragePermission()[0].toString());
        Jobs.tap(thumbnails.getChildAt(1));
        tap("photo_frame_detail_camera_button");

        assertEquals(Screen.PHOTO_FRAME_CAMERA, Jobs.top());                                    // L3
        SurfaceView preview = (SurfaceView) ((ViewGroup) Jobs.view(R.id.fragment_photo_frame_camera_preview)).getChildAt(0);
        // Calls surfaceCreated on every callback the preview registered, as a device would when
        // its surface appears. This has to happen before the shutter is tapped.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        tap("fragment_photo_frame_camera_shutter_button");
        assertEquals(Screen.PHOTO_FRAME_RESULT, Jobs.top());
        // The shot shows through the frame's window, inside the frame's own colour.
        Bitmap framed = BitmapFactory.decodeFile(Jobs.screen().getArguments().getString("arg_save_path_name"));
        assertTrue(near(Color.BLUE, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2)));
        // The pixel at (4, 4), near a corner, must show the frame's own colour 0x81d4fa rather
        // than the photo's blue.
        assertTrue(near(0x81d4fa, framed.getPixel(4, 4)));

        tap("fragment_photo_frame_result_save_button");                                         // L4
        assertTrue(Jobs.texts().contains(activity.getString(R.string.dialog_photo_frame_result_save_success)));
        PhotoFrameViewModel frames = Jobs.service(RegistryKey.PHOTO_FRAME);
        frames.loadLastUse();
        // Jobs.until waits until the reloaded last-use record is present and its contents_id is
        // PF2.
        assertTrue(Jobs.until(() -> frames.getLastUseInfo() != null && "PF2".equals(frames.getLastUseInfo().contents_id)));

        // The save-success dialog is closed before the post button is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        tap("fragment_photo_frame_result_post_button");                                         // L5
        assertEquals(Screen.POST, Jobs.top());
    }
}
