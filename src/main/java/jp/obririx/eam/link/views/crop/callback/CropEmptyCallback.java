package jp.obririx.eam.link.views.crop.callback;

import android.graphics.Bitmap;

/**
 * Gets the cropped and scaled bitmap of CropImageView.startCrop, before it is saved.
 */
public interface CropEmptyCallback {
    void onSuccess(Bitmap bitmap);

    void onError();
}
