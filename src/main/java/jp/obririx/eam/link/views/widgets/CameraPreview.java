/*
 * A SurfaceView that opens a camera when its surface is created, draws the camera preview into
 * that surface and releases the camera when the surface is destroyed. On each surface change it
 * stops the preview, picks 4:3 preview and picture sizes, resizes its own layout to fit the
 * preview shape inside the surface, turns on continuous autofocus when offered and then restarts
 * the preview. The open camera and the rotation applied to it are exposed through getCamera and
 * getDegrees. release stops the camera and detaches the view from its holder once the owner is
 * finished with it.
 */
package jp.obririx.eam.link.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Activity activity;
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * The facing constant is used directly as the index given to Camera.open and getCameraInfo, so
     * the camera with that index is opened.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Rotation last passed to setDisplayOrientation; it stays 0 until a camera has been opened.
     */
    private int degrees = 0; // カメラの角度
    private boolean mirrored;
    private OnSurfaceChangedListener listener = null;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public CameraPreview(Context context, Activity activity) {
        super(context);
        this.activity = activity;

        // SurfaceHolder の生成とコールバックの登録
        holder = getHolder();
        // Registering here lets surfaceCreated, surfaceChanged and surfaceDestroyed drive the
        // whole camera lifecycle.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 最適解像度の選択
     *
     * @param sizes
     * @return
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizes) {
        if (sizes == null) return null;
        Camera.Size optimalSize = null;
        for (Camera.Size candidateSize : sizes) {
            // アスペクト比 4:3 のサイズのみを対象とする
            int maxSide = Math.max(candidateSize.width, candidateSize.height);
            int minSide = Math.min(candidateSize.width, candidateSize.height);
            float aspect = (float) maxSide / (float) minSide;
            // Only sizes whose long side divided by the short side equals 4/3 as a float pass;
            // taking max and min makes the test ignore orientation.
            if (aspect != 4.0f / 3.0f) continue;
            // The first 4:3 size is kept. Each later one replaces it if it is larger in both
            // dimensions or has a width or height between 1000 and 2000, so the last match wins
            // rather than the closest one. For 640x480, 1280x960, 2560x1920 in that order, 640x480
            // is taken first, 1280x960 replaces it, then 2560x1920 replaces that by being larger.
            if (optimalSize == null) {
                optimalSize = candidateSize;
            } else if ((optimalSize.width < candidateSize.width && optimalSize.height < candidateSize.height)
                    || (candidateSize.width < 2000 && candidateSize.width > 1000)
                    || (candidateSize.height < 2000 && candidateSize.height > 1000)) {
                optimalSize = candidateSize;
            }
        }
        // Null when the list is null or holds no 4:3 entry; surfaceChanged then keeps the current
        // size.
        return optimalSize;
    }

    /**
     * プレビューの表示の角度設定
     *
     * @param activity
     * @param cameraId
     * @param camera
     */
    private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        // Each display rotation constant maps to its angle in degrees; any other value leaves 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        this.mirrored = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

        // オルタナティブ（プレビューが崩れない方向で）
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the sensor orientation is added, then the sum is negated modulo 360
            // because the preview is mirrored. With orientation 270 and rotation 0, 270 becomes
            // 90.
            degrees = (degrees + info.orientation) % 360;
            degrees = (360 - degrees) % 360;  // compensate the mirror
        } else {  // back-facing
            // Back camera: the display rotation is subtracted from the sensor orientation, and 360
            // is added to keep the result non-negative. Orientation 90 with rotation 90 gives 0.
            degrees = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(degrees);
        // Kept so getDegrees reports the rotation that was actually applied.
        this.degrees = degrees;
    }

    /**
     * [SPEC] 固定ではなく比率に応じたサイズに可変（View の幅に)
     *
     * @param isVertical
     * @param w
     * @param h
     * @param w2
     * @param h2
     */
    private void adjustLayoutSize(boolean isVertical, int w, int h, int w2, int h2) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // In portrait the preview width and height are swapped so they line up with the screen
        // before fitting.
        float srcWidth = isVertical ? h : w;
        float srcHeight = isVertical ? w : h;
        float ratioWidth = w2 / srcWidth;
        float ratioHeight = h2 / srcHeight;
        // The smaller scale factor is used for both sides, so the view keeps the preview's shape
        // and fits inside the surface. A 1280x960 preview in portrait on a 1080x1920 surface
        // becomes 960x1280, with scales 1.125 and 1.5, so the result is 1080x1440.
        ratioWidth = (ratioHeight < ratioWidth) ? ratioHeight : ratioWidth;
        params.width = (int) (srcWidth * ratioWidth);
        params.height = (int) (srcHeight * ratioWidth);
        setLayoutParams(params);
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // Camera.open throws when the camera cannot be opened. The catch releases whatever was
            // opened and leaves camera null, so surfaceChanged then does nothing.
            this.camera = Camera.open(cameraId);
            if (this.camera == null) {
                return;
            }
            setCameraDisplayOrientation(activity, cameraId, this.camera);
            this.camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (this.camera == null) {
            return;
        }
        // The preview is stopped before release. The field is nulled so repeated calls and later
        // surface callbacks return early.
        this.camera.stopPreview();
        this.camera.release();
        this.camera = null;
    }

    public void release() {
        releaseCamera();
        if (null == this.holder) {
            return;
        }
        // The holder is nulled after its callback is removed, so a second release only re-checks
        // the camera.
        holder.removeCallback(this);
        this.holder = null;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getDegrees() {
        return degrees;
    }

    public void setOnSurfaceChangedListener(OnSurfaceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // There is no camera when opening failed or it was already released.
        if (camera == null) return;

        // プレビューの停止
        camera.stopPreview();

        Camera.Parameters params = camera.getParameters();
        // 1 is Configuration.ORIENTATION_PORTRAIT.
        boolean isVertical = activity.getResources().getConfiguration().orientation == 1;

        // プレビューの解像度変更
        Camera.Size size = chooseOptimalSize(params.getSupportedPreviewSizes());
        // Falls back to the current preview size when no 4:3 size is offered.
        if (size == null) size = params.getPreviewSize();
        params.setPreviewSize(size.width, size.height);
        // The preview size is applied before the picture size is chosen; both steps reuse the same
        // Parameters object.
        camera.setParameters(params);

        // キャプチャーの解像度変更
        Camera.Size pictureSize = chooseOptimalSize(params.getSupportedPictureSizes());
        if (pictureSize == null) pictureSize = params.getPictureSize();
        params.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(params);

        // 画面端までの表示サイズ設定
        adjustLayoutSize(isVertical, size.width, size.height, w, h);

        // フォーカスモードが「連続オートフォーカス」に対応してる場合のみフォーカスモードを変更
        int index = params.getSupportedFocusModes().indexOf(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // Continuous-picture focus is set only when it is listed as supported. Otherwise the
        // listener, if any, is told, and the default focus mode stays.
        if (index != -1) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
        } else if (listener != null) {
            listener.onFocusModeUnsupported();
        }

        // プレビュー再開
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public interface OnSurfaceChangedListener {
        void onFocusModeUnsupported();
    }
}
