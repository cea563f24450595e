/*
 * Crop screen for a photo. It loads the image at the passed path into the crop view, lets the user
 * rotate it in 90-degree steps, and on the decide button writes the crop as JPEG, at most maxSize
 * pixels per side, to the picker's cache URI. The cache file is "post.jpg" for posts, which
 * PostFragment reads, and "profile.jpg" otherwise. A successful save updates post or profile state
 * and goes back two screens; leaving without deciding discards the cache file.
 */
package jp.obririx.eam.link.fragment.post;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ImageCropBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.ShareTarget;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.crop.CropImageView;
import jp.obririx.eam.link.views.crop.callback.CropCallback;
import jp.obririx.eam.link.views.crop.callback.CropEmptyCallback;
import jp.obririx.eam.link.views.crop.callback.CropResultCallback;

/**
 * ポスト写真のトリミング画面
 */

public class PostPhotoCropFragment extends NavigationFragment {
    private ImageCropBinding binding;

    private PhotoPicker imagePicker;
    private String imagePath = null;
    private ShareTarget imageType = null;
    /**
     * The default of 400 survives only when there are no arguments; with arguments, getInt returns
     * 0 if "arg_photo_max_size" is absent.
     */
    private int maxSize = 400;

    /**
     * Set by the decide button so that onDetach keeps the cropped file for the screen returned to.
     */
    private boolean cropConfirmed = false;

    /**
     * Load callback: success hides the loading tooltip and sets the starred state; failure only
     * hides the tooltip.
     */
    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess() {
            hideLoading();
            setActionBarStarred(true);
        }

        @Override
        public void onError() {
            hideLoading();
        }
    };

    /**
     * The cropped bitmap is ignored here; the outcome is handled through the saved file's URI in
     * cropResultCallback.
     */
    private final CropEmptyCallback cropEmptyCallback = new CropEmptyCallback() {
        @Override
        public void onError() {
            // do nothing
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // do nothing
        }
    };

    private final CropResultCallback cropResultCallback = new CropResultCallback() {
        @Override
        public void onError() {
            hideLoading();
        }

        @Override
        public void onSuccess(Uri resultUri) {
            hideLoading();

            // Posts clear their targets; any other type is handed to the profile screen through
            // setHandler.
            if (imageType == ShareTarget.POST) {
                getPostScreen().clearTargets();
            } else {
                getProfileScreen().setHandler(imageType);
            }

            // 2画面前に戻る
            goBack(2);
        }
    };

    private void startCrop() {
        // Writes to the cache URI of the file whose name was chosen in onCreateView.
        binding.cropImageView.startCrop(
                imagePicker.getCacheUri(),
                cropEmptyCallback,
                cropResultCallback);
    }

    private void hideLoading() {
        dismissTooltip();
    }

    // ヘッダー領域を設定する
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon iconLeft = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton iconRight = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropConfirmed = true;
                startCrop();
            }
        });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.post_photo_crop_title), iconLeft, iconRight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString("arg_path_name");
            imageType = ShareTarget.fromCode(getArguments().getString("arg_request_image_type"));
            maxSize = getArguments().getInt("arg_photo_max_size");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_post_photo_crop, container, false);
        setupToolbar();
        String fileName = imageType == ShareTarget.POST ?
                "post.jpg" : "profile.jpg";
        imagePicker = new PhotoPicker(this.getActivity(), this, fileName);
        // The tooltip stays until the load callback hides it.
        showTooltip(binding.getRoot());

        binding.cropImageView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        binding.cropImageView.setOutputMaxSize(maxSize, maxSize);
        // Loading starts right away from the path argument, parsed as a URI.
        binding.cropImageView.startLoad(Uri.parse(imagePath), cropCallback);
        binding.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The cache file is discarded only when no crop was confirmed; after decide it is kept.
        if (!cropConfirmed && imagePicker != null) {
            imagePicker.discardCacheFile();
            imagePicker = null;
        }
    }
}
