package jp.obririx.eam.link.views.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import jp.obririx.eam.link.views.crop.callback.CropCallback;
import jp.obririx.eam.link.views.crop.callback.CropEmptyCallback;
import jp.obririx.eam.link.views.crop.callback.CropResultCallback;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows a picked image fitted into the view under a crop frame. Dragging inside the frame moves
 * it, dragging a corner resizes it, and the frame always stays on the image. startCrop cuts the
 * framed part out of the image, scales it down to the output max size and writes it to a Uri.
 */
public class CropImageView extends View {

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * What a touch holds: a corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), the
     * whole frame, or nothing.
     */
    private static final int GRAB_NONE = -1;
    private static final int GRAB_FRAME = 4;

    private Bitmap bitmap = null;
    /**
     * Maps the bitmap's pixels to view coordinates; imageRect and frameRect are in view
     * coordinates.
     */
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /**
     * 0 leaves that side unlimited.
     */
    private int outputMaxWidth = 0;
    private int outputMaxHeight = 0;
    private int grab = GRAB_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        this.outputMaxWidth = maxWidth;
        this.outputMaxHeight = maxHeight;
    }

    /**
     * Decodes the image off the main thread, then shows it with the frame on its largest centred
     * square. An image that can't be read gives onError and leaves the view as it was.
     */
    public void startLoad(final Uri uri, final CropCallback callback) {
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                try {
                    Bitmap decoded = BitmapFactory.decodeStream(in);
                    if (decoded == null) {
                        throw new IOException("no image at " + uri);
                    }
                    return decoded;
                } finally {
                    in.close();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onNext(Bitmap loaded) {
                setBitmap(loaded);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Turns the image clockwise; the frame goes back to the largest centred square.
     */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees.getValue());
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /**
     * Off the main thread: cuts the framed part out of the image, scales it (keeping its aspect)
     * so that neither side exceeds the output max size, and writes it to saveUri in the compress
     * format. Then cropCallback gets the bitmap and saveCallback the Uri; on failure both get
     * onError. Either callback may be null.
     */
    public void startCrop(final Uri saveUri, final CropEmptyCallback cropCallback, final CropResultCallback saveCallback) {
        final Bitmap source = bitmap;
        final Rect cropRect = getCropRect();
        final Bitmap.CompressFormat format = compressFormat;
        final int maxWidth = outputMaxWidth;
        final int maxHeight = outputMaxHeight;
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                if (source == null) {
                    throw new IllegalStateException("no image loaded");
                }
                Bitmap cropped = Bitmap.createBitmap(source, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                float scale = 1f;
                if (maxWidth > 0) {
                    scale = Math.min(scale, (float) maxWidth / cropped.getWidth());
                }
                if (maxHeight > 0) {
                    scale = Math.min(scale, (float) maxHeight / cropped.getHeight());
                }
                if (scale < 1f) {
                    cropped = Bitmap.createScaledBitmap(cropped,
                            Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
                OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                try {
                    if (!cropped.compress(format, 100, out)) {
                        throw new IOException("could not write " + saveUri);
                    }
                } finally {
                    out.close();
                }
                return cropped;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onNext(Bitmap result) {
                if (cropCallback != null) {
                    cropCallback.onSuccess(result);
                }
                if (saveCallback != null) {
                    saveCallback.onSuccess(saveUri);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (cropCallback != null) {
                    cropCallback.onError();
                }
                if (saveCallback != null) {
                    saveCallback.onError();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * The frame in bitmap pixels, inside the bitmap and at least one pixel each way.
     */
    private Rect getCropRect() {
        if (bitmap == null) {
            return new Rect();
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF mapped = new RectF(frameRect);
        inverse.mapRect(mapped);
        int left = Math.max(0, Math.min(Math.round(mapped.left), bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(Math.round(mapped.top), bitmap.getHeight() - 1));
        int right = Math.max(left + 1, Math.min(Math.round(mapped.right), bitmap.getWidth()));
        int bottom = Math.max(top + 1, Math.min(Math.round(mapped.bottom), bitmap.getHeight()));
        return new Rect(left, top, right, bottom);
    }

    private void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
        layoutImage();
        invalidate();
    }

    /**
     * Fits the image into the view, centred, and puts the frame on its largest centred square.
     */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        float half = Math.min(imageRect.width(), imageRect.height()) / 2f;
        frameRect.set(imageRect.centerX() - half, imageRect.centerY() - half, imageRect.centerX() + half, imageRect.centerY() + half);
    }

    /**
     * A height the layout leaves open is made equal to the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // The image outside the frame is dimmed, the frame outlined.
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, framePaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, framePaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, framePaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, framePaint);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        canvas.drawRect(frameRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grab = findGrab(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (grab == GRAB_FRAME) {
                    moveFrame(x - lastX, y - lastY);
                } else if (grab != GRAB_NONE) {
                    moveCorner(grab, x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                grab = GRAB_NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * A corner within 24dp wins over the inside of the frame.
     */
    private int findGrab(float x, float y) {
        float[] xs = {frameRect.left, frameRect.right, frameRect.right, frameRect.left};
        float[] ys = {frameRect.top, frameRect.top, frameRect.bottom, frameRect.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - xs[i], y - ys[i]) <= 24 * density) {
                return i;
            }
        }
        return frameRect.contains(x, y) ? GRAB_FRAME : GRAB_NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frameRect.left, Math.min(dx, imageRect.right - frameRect.right));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(dy, imageRect.bottom - frameRect.bottom));
        frameRect.offset(dx, dy);
    }

    /**
     * The corner follows the finger inside the image; the frame keeps at least 48dp a side (or
     * the image's shorter side, if smaller).
     */
    private void moveCorner(int corner, float x, float y) {
        float min = Math.min(48 * density, Math.min(imageRect.width(), imageRect.height()));
        if (corner == 0 || corner == 3) {
            frameRect.left = Math.max(imageRect.left, Math.min(x, frameRect.right - min));
        } else {
            frameRect.right = Math.min(imageRect.right, Math.max(x, frameRect.left + min));
        }
        if (corner == 0 || corner == 1) {
            frameRect.top = Math.max(imageRect.top, Math.min(y, frameRect.bottom - min));
        } else {
            frameRect.bottom = Math.min(imageRect.bottom, Math.max(y, frameRect.top + min));
        }
    }
}
