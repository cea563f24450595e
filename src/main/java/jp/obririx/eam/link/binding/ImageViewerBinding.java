/*
 * Abstract holder for the views of an image viewer screen: a zoomable ImageViewTouch, a header
 * with back, comment and reset controls, and an error layout. Subclasses supply each view once
 * through the constructor, and callers reach the views through the public final fields. No binding
 * logic lives here.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.zoom.ImageViewTouch;

public abstract class ImageViewerBinding extends ViewDataBinding {
    public final ImageButton backButton;
    public final Button commentButton;
    public final LinearLayout errorLayout;
    public final LinearLayout headerLayout;
    public final ImageViewTouch imageView;
    public final RelativeLayout rootLayout;
    public final Button resetButton;

    /**
     * The parameter order differs from the field declaration order, so subclasses must pass views
     * in this order.
     */
    protected ImageViewerBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, LinearLayout headerLayout, Button commentButton, Button resetButton, ImageButton backButton, LinearLayout errorLayout, ImageViewTouch imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.commentButton = commentButton;
        this.resetButton = resetButton;
        this.backButton = backButton;
        this.errorLayout = errorLayout;
        this.imageView = imageView;
    }
}
