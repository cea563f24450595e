/*
 * Exposes a CropImageView and a Button from an image crop layout as public final fields. They are
 * filled once by the constructor from views a subclass maps out of the inflated tree. Nothing is
 * data bound.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.crop.CropImageView;
import jp.obririx.eam.link.views.widgets.AspectRatioImageView;

public abstract class ImageCropBinding extends ViewDataBinding {
    public final CropImageView cropImageView;
    public final Button rotateButton;

    protected ImageCropBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AspectRatioImageView aspectRatioView, CropImageView cropView, Button confirmButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cropImageView = cropView;
        this.rotateButton = confirmButton;
    }
}
