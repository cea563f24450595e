package jp.obririx.eam.link.views.crop.callback;

import android.net.Uri;

/**
 * Gets the Uri CropImageView.startCrop saved the cropped image to.
 */
public interface CropResultCallback {
    void onSuccess(Uri resultUri);

    void onError();
}
