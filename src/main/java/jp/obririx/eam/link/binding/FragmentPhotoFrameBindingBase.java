/*
 * Holds the camera preview container, the captured image view, the camera change view and the
 * shutter button as non-null public fields, each set once by the subclass constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentPhotoFrameBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView changeButton;
    @NonNull
    public final ImageView cameraImage;
    @NonNull
    public final FrameLayout cameraPreview;
    @NonNull
    public final ImageButton shutterButton;

    /**
     * Arguments come in alphabetical id order, so the change view comes before the image and the
     * preview. The field names differ from these parameter names.
     */
    protected FragmentPhotoFrameBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView fragmentPhotoFrameCameraChange
        , ImageView fragmentPhotoFrameCameraImage
        , View fragmentPhotoFrameCameraMaskBottomView
        , FrameLayout fragmentPhotoFrameCameraPreview
        , ImageButton fragmentPhotoFrameCameraShutterButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changeButton = fragmentPhotoFrameCameraChange;
        this.cameraImage = fragmentPhotoFrameCameraImage;
        this.cameraPreview = fragmentPhotoFrameCameraPreview;
        this.shutterButton = fragmentPhotoFrameCameraShutterButton;
    }
}
