/*
 * Holds typed references to five views of one photo frame row, so callers reach them as fields
 * instead of looking them up by id; a subclass locates the views and passes them to the protected
 * constructor, and nothing here binds data.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a photo frame row: its thumbnail, camera button and layouts.
 */
public abstract class ItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout animationLayout;
    @NonNull
    public final android.widget.Button cameraButton;
    @NonNull
    public final android.widget.LinearLayout horizontalLayout;
    @NonNull
    public final android.widget.ImageView largeThumbnail;
    @NonNull
    public final android.view.View spaceView;

    /**
     * Arguments are positional and in alphabetical name order, with two LinearLayouts among them,
     * so swapping those two still compiles and only mislabels the views.
     */
    protected ItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout animationLayout
        , android.widget.Button cameraButton
        , android.widget.LinearLayout horizontalLayout
        , android.widget.ImageView largeThumbnail
        , android.view.View spaceView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationLayout = animationLayout;
        this.cameraButton = cameraButton;
        this.horizontalLayout = horizontalLayout;
        this.largeThumbnail = largeThumbnail;
        this.spaceView = spaceView;
    }
}
