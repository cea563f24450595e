/*
 * Shows one play-share image in a zoomable view and lets the user carry it into a post.
 * onCreateView builds the image URL from the shared play-share screen's text and loads it. It also
 * wires gestures that show or hide the header and decide bars, and sends the decide button to
 * onShareClicked. onShareClicked takes one of two paths, depending on whether a fragment tagged
 * with the post screen name is already in the activity's fragment manager; both paths pass the
 * play-share screen's details on. clearTransientUi resets that shared play-share state.
 */
package jp.obririx.eam.link.fragment.playshare;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PlayShareDetailBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.zoom.ZoomImageView;

/**
 * Fragment to display a playshare image fullscreen.
 */
public class PlayShareDetailFragment extends NavigationFragment {

    private PlayShareDetailBinding binding;
    /**
     * Created in onCreateView with the cache name post.jpg, so it stays null until the view
     * exists; onShareClicked uses it to cache the bitmap on screen.
     */
    private PhotoPicker imageSaver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_play_share_detail, container, false);
        setupCloseToolbar();

        imageSaver = new PhotoPicker(getActivity(), this, "post.jpg");

        // Configure zoomable image view.
        binding.image.setDisplayType(ZoomImageView.DisplayType.FIT_TO_SCREEN);
        // A tap restores the close toolbar and both overlays. Any transform hides the action bar
        // and sets the overlays INVISIBLE, which keeps their layout space reserved rather than
        // removing them.
        binding.image.setOnImageViewGestureListener(new ZoomImageView.OnImageViewGestureListener() {
            @Override
            public void onTap(MotionEvent e) {
                setupCloseToolbar();
                binding.headerBackgroundLayout.setVisibility(View.VISIBLE);
                binding.decideLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTransform(float translateY) {
                hideActionBar();
                binding.headerBackgroundLayout.setVisibility(View.INVISIBLE);
                binding.decideLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Load the play share image.
        String filePath = ApiClient.getWebdavDetailUrl(getPlayShareScreen().getText());
        // Both callbacks are empty, so a failed load simply leaves the view without a drawable. In
        // that case the post-exists branch of onShareClicked returns without doing anything.
        AppUtils.loadImageWithPlaceholder(getContext(), filePath, binding.image, 0, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() { }
            @Override
            public void onError() { }
        }, null);

        binding.decideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });

        return binding.getRoot();
    }

    private void setupCloseToolbar() {
        ToolbarConfig.ToolbarIcon closeIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        setActionBarSimple(CustomToolbar.BarColor.WHITE, closeIcon, null);
    }

    private void onShareClicked() {
        if (getActivity() == null) {
            return;
        }

        // If no post fragment is found, the details are stored with setPostDetails, goBack(2) is
        // called and a new post screen is opened. If one is found, the details go through
        // setEditTarget and goBack(3) is called, with no new screen opened.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Screen.POST.toString());
        if (fragment == null) {
            getPlayShareScreen().setPostDetails(getPlayShareScreen().getText(),
                                                getPlayShareScreen().getTitle(),
                                                getPlayShareScreen().getImageUrl(),
                                                getPlayShareScreen().getWebdavPaths(),
                                                getPlayShareScreen().getScreenshotUrl(),
                                                getPlayShareScreen().getThumbnailUrl());
            goBack(2);
            showPost(null, null, true);
        } else {
            // Save the displayed image and hand it to the post screen.
            if (binding.image.getDrawable() == null) {
                return;
            }
            // The cast expects the loaded drawable to be a BitmapDrawable; any other drawable type
            // would throw ClassCastException here.
            Bitmap bitmap = ((BitmapDrawable)binding.image.getDrawable()).getBitmap();
            imageSaver.saveBitmapToCache(bitmap);
            getPostScreen().setEditTarget(getPlayShareScreen().getText(),
                    getPlayShareScreen().getTitle(),
                    getPlayShareScreen().getImageUrl(),
                    getPlayShareScreen().getWebdavPaths(),
                    getPlayShareScreen().getScreenshotUrl(),
                    getPlayShareScreen().getThumbnailUrl());
            goBack(3);
        }
    }

    @Override
    public void clearTransientUi() {
        // The parent cleanup runs first, then the shared play-share screen is reset, so its
        // details do not carry into the next use of that screen.
        super.clearTransientUi();
        // Clear playshare config.
        getPlayShareScreen().reset();
    }
}
