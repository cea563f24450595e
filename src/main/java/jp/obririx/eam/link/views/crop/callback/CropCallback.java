package jp.obririx.eam.link.views.crop.callback;

/**
 * Told whether CropImageView.startLoad could load the image.
 */
public interface CropCallback {
    void onSuccess();

    void onError();
}
