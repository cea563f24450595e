/*
 * Shows a live camera preview and a frame image, and turns a shot into a square picture with that
 * frame drawn over it. loadFrame fetches the frame image and the change-button thumbnail and keeps
 * the frame bitmap once it loads. The shutter button calls takePicture2, whose JPEG callback
 * reaches onPictureData through a weak reference. onPictureData decodes the shot down-sampled to
 * about the frame's smaller side, composeFrame scales and rotates it into a square and overlays
 * the frame, and the cached file's path goes to the result screen. The capturing flag and the
 * stopped preview are reset only by clearTransientUi, and the camera is released in onDetach.
 */
package jp.obririx.eam.link.photoframe;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import com.squareup.picasso.Callback;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentPhotoFrameBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.CameraPreview;

public class PhotoFrameCameraFragment extends NavigationFragment {

    // ---------------------------------------------------------------------------------------------------
    // Fields

    private FragmentPhotoFrameBindingBase binding = null;

    /**
     * Created in setupCameraView and released and nulled in onDetach; each camera path checks it
     * for null before use.
     */
    private CameraPreview cameraPreview = null;
    /**
     * Set only by the success callback in loadFrame and cleared by its error callback; its smaller
     * side sets the output size, and takePicture2 and onPictureData refuse to capture while it is
     * null.
     */
    private Bitmap frameBitmap = null;

    /**
     * URLs of the last requested load, compared by loadFrame to skip loading the same pair again.
     */
    private String frameUrl = null;
    private String frameThumbUrl = null;

    private final Camera.AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    private final Camera.ShutterCallback shutterCallback = new EmptyShutterCallback();
    /**
     * Passed as takePicture's second argument, the raw-data slot, and does nothing.
     */
    private final Camera.PictureCallback pictureCallback = new EmptyPictureCallback();
    /**
     * Passed as takePicture's third argument, which the Camera API calls with the JPEG data; it is
     * the only path into onPictureData.
     */
    private final Camera.PictureCallback rawPictureCallback = new WeakPictureCallback(this);

    /**
     * Set by takePicture2 and cleared only in clearTransientUi, so after one shot, successful or
     * not, the shutter does nothing until the UI is reset.
     */
    private boolean capturing = false;

    // ---------------------------------------------------------------------------------------------------
    // Lifecycle entries

    /**
     * UIをリセットする
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Camera.takePicture stops the preview, so it is restarted here together with clearing the
        // capture guard.
        capturing = false;
        if (cameraPreview != null) {
            if (cameraPreview.getCamera() != null) {
                cameraPreview.getCamera().startPreview();
            }
        }
        // loadFrame does nothing when both URLs match the last load, so calling it on every
        // reset reloads only a changed frame.
        loadFrame(getPhotoFrameScreen().getFrameName(), getPhotoFrameScreen().getCategoryId());
    }

    /**
     * 最初に呼ばれる(このタイミングでDBをセットする)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The binding must exist first, because the toolbar, camera, preview-size and frame setup
        // below all use its views.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photo_frame_camera, container, false);

        setupToolbar();
        setupCameraView();
        adjustPreviewSize();

        loadFrame(getPhotoFrameScreen().getFrameName(), getPhotoFrameScreen().getCategoryId());

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Once released, takePicture2 finds no preview and shows the error dialog instead of
        // shooting.
        if (cameraPreview != null) {
            cameraPreview.release();
            cameraPreview = null;
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // Control

    private void autoFocusCamera() {
        if (cameraPreview == null) return;
        if (cameraPreview.getCamera() == null) return;

        // Devices that AppUtils reports as lacking autofocus are left unfocused.
        if (!AppUtils.hasAutofocusCamera(getContext())) return;

        // Any focus pass in progress is cancelled before a new one is started with the callback.
        cameraPreview.getCamera().cancelAutoFocus();
        cameraPreview.getCamera().autoFocus(autoFocusCallback);
    }

    /**
     * Returns a size by size ARGB bitmap holding the scaled, rotated picture with the frame drawn
     * unscaled at the origin, or null when the bitmap cannot be allocated.
     */
    private Bitmap composeFrame(int size, int rotation, Bitmap pictureBitmap, Bitmap frameBitmap) {

        final int w = pictureBitmap.getWidth();
        final int h = pictureBitmap.getHeight();
        final int d = Math.abs(w - h);

        final float kw = ((float) size / w);
        final float kh = ((float) size / h);
        // The larger factor makes the shorter side equal size and lets the longer side overhang;
        // e.g. 1600x1200 into 1000 gives kw 0.625 and kh 0.833, so scale 0.833 and a 1333x1000
        // picture.
        final float scale = (kw > kh) ? kw : kh;

        // Scaled overhang of the longer side; in the example 0.833 * 400 is about 333, which is
        // 1333 - 1000.
        final float position = scale * d;

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oome) {
            // On allocation failure a collection is requested and null is returned, which
            // onPictureData turns into the error dialog.
            System.gc();

            return null;
        }

        Canvas canvas = new Canvas(result);

        canvas.save();

        // Rotation is about the square's centre; for 180 and 270 the drawing is also shifted by
        // the overhang along the rotated x axis, while 0 and 90 get no shift.
        canvas.rotate(rotation, size / 2, size / 2);
        if (rotation == 180) canvas.translate(-position, 0);
        if (rotation == 270) canvas.translate(-position, 0);

        // NOTE フィルタは使わない
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        canvas.drawBitmap(pictureBitmap, matrix, null);
        // Restoring drops the rotation and shift, so the frame below is drawn upright at its own
        // size.
        canvas.restore();

        if (frameBitmap == null) return result;

        // The frame is drawn at (0,0) at its own pixels; since size is its smaller side, a square
        // frame covers the whole result.
        canvas.drawBitmap(frameBitmap, 0, 0, null);

        return result;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes pixels with a
     * sample size taken from the larger side; returns null on allocation failure.
     */
    private Bitmap decodeScaled(byte[] data, int threshold) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 最初にサイズだけ判別する
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // 大きいほうのサイズ
        final int largeSize = Math.max(options.outWidth, options.outHeight);

        // 閾値を下回っていたらサンプリングしない
        options.inSampleSize = (threshold < largeSize) ? Math.round(largeSize / threshold) : 1;
        // largeSize / threshold is integer division before Math.round, e.g. 3500 / 1000 gives 3;
        // BitmapFactory rounds a sample size down to a power of two, so that decodes at half size.
        options.inJustDecodeBounds = false;

        try {
            // decodeByteArray returns null for data it cannot decode, which the caller treats like
            // a failure.
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError oome) {
            System.gc();

            return null;
        }

    }

    /**
     * Each failure shows the error dialog and returns, and capturing stays set in every case, so
     * only clearTransientUi allows another shot.
     */
    private void onPictureData(final byte[] data) {
        if (data == null) {
            // 画像データの取得に失敗
            showCaptureError();

            return;
        }

        if (frameBitmap == null) {
            // フレームの未取得
            showCaptureError();

            return;
        }

        // NOTE 小さいほうに合わせて作る
        final int composeSize = Math.min(frameBitmap.getWidth(), frameBitmap.getHeight());

        // 画像データのデコード
        Bitmap pictureBitmap = decodeScaled(data, composeSize);
        if (pictureBitmap == null) {
            // 画像のデコードに失敗した
            showCaptureError();

            return;
        }

        // Preview rotation in degrees; composeFrame applies the extra shift only for 180 and 270.
        final int rotation = cameraPreview.getDegrees();

        // 撮影したフレーム付き画像を作る
        Bitmap composedBitmap = composeFrame(composeSize, rotation, pictureBitmap, frameBitmap);
        if (composedBitmap == null) {
            // 合成画像の作成に失敗した
            showCaptureError();

            return;
        }

        // The composed bitmap is written to the cache through PhotoPicker under that file name,
        // and only its path goes to the result screen.
        PhotoPicker photoPicker = new PhotoPicker(getActivity(), this, "photo_frame.jpg");
        android.net.Uri photo = photoPicker.saveBitmapToCache(composedBitmap);

        showPhotoFrameResult(photo.getPath(), getPhotoFrameScreen().getTitleId(), getPhotoFrameScreen().getFrameId());
    }

    // ---------------------------------------------------------------------------------------------------
    // Camera control

    private void setupCameraView() {
        // カメラのセットアップ
        cameraPreview = new CameraPreview(getContext(), getActivity());
        // When the preview reports its focus mode unsupported, a one-shot autofocus pass is run
        // instead.
        cameraPreview.setOnSurfaceChangedListener(new CameraPreview.OnSurfaceChangedListener() {
            @Override
            public void onFocusModeUnsupported() {
                autoFocusCamera();
            }
        });
        binding.cameraPreview.addView(cameraPreview);

        binding.shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture2();
            }
        });
    }

    /**
     * Makes the frame image view a square as wide as the screen.
     */
    private void adjustPreviewSize() {
        final int w = AppUtils.getScreenSize(getContext()).x;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.cameraImage.getLayoutParams();
        params.width = w;
        params.height = w;
        binding.cameraImage.setLayoutParams(params);
    }

    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon left = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);

        setActionBarSimple(
                CustomToolbar.BarColor.WHITE,
                left,
                null
        );
    }

    /**
     * url is the frame image and thumbUrl the change-button thumbnail. An empty value hides the
     * button and clears the image without touching frameUrl or frameBitmap; the same pair as last
     * time returns early.
     */
    private void loadFrame(String url, String thumbUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(thumbUrl)) {
            // かならず何かを指定させる
            binding.changeButton.setVisibility(View.INVISIBLE);
            binding.cameraImage.setImageBitmap(null);
            return;
        } else {
            if (url.equals(frameUrl) && thumbUrl.equals(frameThumbUrl)) {
                // すでに読み込み済という想定
                return;
            }
        }

        // ほかの枠を選ぶリンクを設定
        binding.changeButton.setVisibility(View.VISIBLE);
        // Opens the detail screen as a modal from the bottom, where picking a frame stores the
        // selection and closes it.
        binding.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ほかの枠を選ぶのリンク
                showPhotoFrameDetail(
                        getPhotoFrameScreen().getTitleId(),
                        getPhotoFrameScreen().getTitleName(),
                        getPhotoFrameScreen().getFrameId(),
                        TransitionType.SLIDE_IN_BOTTOM
                );
            }
        });
        AppUtils.loadImage(getContext(), thumbUrl, binding.changeButton);

        // frameBitmap is taken from the image view only when onSuccess() runs. Until then it keeps its
        // previous value, null on the first load, and a capture shows the error dialog. The
        // drawable must be a BitmapDrawable.
        AppUtils.loadImageWithPlaceholder(getContext(), url, binding.cameraImage, 0, new Callback() {
            @Override
            public void onSuccess() {
                frameBitmap = ((BitmapDrawable) binding.cameraImage.getDrawable()).getBitmap();
            }

            @Override
            public void onError() {
                // Clears state only if this URL is still the latest request, so a late failure of
                // an older load leaves a newer one alone; nulling frameUrl lets the next call
                // retry the same URL.
                if (url.equals(frameUrl)) {
                    frameUrl = null;
                    frameBitmap = null;
                }
            }
        }, null);

        frameUrl = url;
        frameThumbUrl = thumbUrl;
    }

    /**
     * Pressing OK clears the back stack and leaves this screen.
     */
    private void showCaptureError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dialog_photo_frame_camera_picture_failed);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearBackStack();
            }
        });
        builder.show();
    }

    private void takePicture2() {
        // A missing preview or frame shows the error dialog, while a preview without a camera
        // returns silently.
        if (cameraPreview == null || frameBitmap == null) {
            showCaptureError();
            return;
        }

        if (cameraPreview.getCamera() == null) return;

        if (capturing) return;
        capturing = true;

        cameraPreview.getCamera().takePicture(shutterCallback, pictureCallback, rawPictureCallback);
    }

    // ---------------------------------------------------------------------------------------------------
    // Types

    private static class AutoFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(final boolean success, final Camera camera) {
            try {
                // After a focus pass ends, another pass is started with no callback, so focusing
                // does not chain further; any exception is printed and ignored.
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class EmptyPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
        }
    }

    private static class EmptyShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
        }
    }

    private static class WeakPictureCallback implements Camera.PictureCallback {
        /**
         * Held weakly so a pending camera callback does not keep the fragment alive; if it has
         * been collected, the picture data is dropped.
         */
        private WeakReference<PhotoFrameCameraFragment> cameraFragment = null;

        WeakPictureCallback(PhotoFrameCameraFragment fragment) {
            cameraFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            PhotoFrameCameraFragment fragment = cameraFragment.get();
            if (fragment == null) return;

            fragment.onPictureData(data);
        }
    }
}
