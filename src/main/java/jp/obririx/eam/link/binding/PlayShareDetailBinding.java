/*
 * Exposes the play-share detail screen's zoomable ImageViewTouch, its decide button and that
 * button's FrameLayout, and a header background view as public final fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.zoom.ImageViewTouch;

public abstract class PlayShareDetailBinding extends ViewDataBinding {
    public final Button decideButton;
    public final FrameLayout decideLayout;
    public final View headerBackgroundLayout;
    public final ImageViewTouch image;
    /**
     * Only stores the views after the base constructor runs. Whether any of them is null depends
     * entirely on what the subclass passes.
     */
    protected PlayShareDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button decideButton, FrameLayout decideLayout, View headerBackgroundLayout,
            ImageViewTouch image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.decideButton = decideButton;
        this.decideLayout = decideLayout;
        this.headerBackgroundLayout = headerBackgroundLayout;
        this.image = image;
    }
}
