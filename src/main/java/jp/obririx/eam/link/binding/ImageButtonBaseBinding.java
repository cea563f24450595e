/*
 * Exposes the four photo source buttons, the guide link text and the e-amusement pass error text
 * as final fields for a subclass that binds the concrete layout. The constructor stores each view
 * once.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the photo source choices of a post: album, camera, photo frame and play
 * share, with the guide link and the e-amusement pass error.
 */
public abstract class ImageButtonBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button albumButton;
    @NonNull
    public final android.widget.Button cameraButton;
    @NonNull
    public final android.widget.TextView eaPassErrorText;
    @NonNull
    public final android.widget.TextView guideLinkText;
    @NonNull
    public final android.widget.Button photoFrameButton;
    @NonNull
    public final android.widget.Button playShareButton;

    /**
     * Parameters run alphabetically by field name; the four Buttons share a type, so a subclass
     * that passes them in another order swaps the buttons without any cast error.
     */
    protected ImageButtonBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button albumButton
        , android.widget.Button cameraButton
        , android.widget.TextView eaPassErrorText
        , android.widget.TextView guideLinkText
        , android.widget.Button photoFrameButton
        , android.widget.Button playShareButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumButton = albumButton;
        this.cameraButton = cameraButton;
        this.eaPassErrorText = eaPassErrorText;
        this.guideLinkText = guideLinkText;
        this.photoFrameButton = photoFrameButton;
        this.playShareButton = playShareButton;
    }
}
