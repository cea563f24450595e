package jp.obririx.eam.link.views.zoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view the layouts and bindings name.
 */
public class ImageViewTouch extends ZoomImageView {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
