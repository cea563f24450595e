package jp.obririx.eam.link.views.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * An image view with pinch and double-tap zoom and panning (the imagezoom library's
 * ImageViewTouch), which tells one listener of taps, zooms and pans.
 */
public class ZoomImageView extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    /**
     * How the image is fitted into the view at scale 1.
     */
    public enum DisplayType {
        FIT_TO_SCREEN
    }

    /**
     * onTap: a confirmed single tap. onScale: the zoom changed to scale (1 = fitted). onTransform:
     * the image moved, by a zoom or a pan; translateY is its vertical offset in the view.
     */
    public interface OnImageViewGestureListener {
        default void onTap(MotionEvent event) {
        }

        default void onScale(float scale) {
        }

        default void onTransform(float translateY) {
        }
    }

    private OnImageViewGestureListener gestureListener = null;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisplayType(DisplayType type) {
        setDisplayType(ImageViewTouchBase.DisplayType.valueOf(type.name()));
    }

    public void setOnImageViewGestureListener(OnImageViewGestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onTap(e);
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);
        if (gestureListener != null) {
            gestureListener.onScale(scale);
            gestureListener.onTransform(getValue(getImageViewMatrix(), Matrix.MTRANS_Y));
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean scrolled = super.onScroll(e1, e2, distanceX, distanceY);
        if (scrolled && gestureListener != null) {
            gestureListener.onTransform(getValue(getImageViewMatrix(), Matrix.MTRANS_Y));
        }
        return scrolled;
    }
}
