/*
 * Lets the user choose a profile background image. onCreateView sets up the toolbar, creates a
 * PhotoPicker with the cache file name "profile.jpg", deletes any old cached file and clears the
 * ProfileRepository handler; tapping the frame starts a photo pick with request code 10.
 * onActivityResult sends that code to handleImageResult, which opens the crop screen for the
 * BACKGROUND target, or shows an error dialog whose OK button clears the back stack.
 */
package jp.obririx.eam.link.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FrameBindingBase;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.ShareTarget;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

public class ProfileBackgroundSelectFragment extends NavigationFragment {
    /**
     * Created in onCreateView; handleImageResult uses it without a null check.
     */
    private PhotoPicker imagePicker = null;
    private FrameBindingBase binding;




    /**
     * ツールバーを設定する
     */
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon rightIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.profile_background_select_title), rightIcon, null);
    }

    private void showErrorDialog() {
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.error_photo);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaves the selection flow when the user confirms the error.
                clearBackStack();
            }
        });
        builder.show();
    }

    private void handleImageResult(Intent uri) {
        // A null result means the picked image could not be resolved, and the error dialog is
        // shown.
        Uri resolvedUri = this.imagePicker.resolveResultUri(uri);
        if (resolvedUri == null) {
            showErrorDialog();
            return;
        }

        // Passed to the crop screen as its size argument.
        int size = 900;
        showPostPhotoCrop(resolvedUri.toString(), ShareTarget.BACKGROUND, size);
    }




    /**
     * Lifecycle Method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                // A cancelled pick, or any result other than OK, is ignored and no dialog appears.
                if (resultCode != Activity.RESULT_OK) return;
                handleImageResult(data);
                return;

            default:
                // Any other request code is handled by the parent class.
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_background_select, container, false);

        setupToolbar();

        this.imagePicker = new PhotoPicker(getActivity(), this, "profile.jpg");
        // Deletes a file left in the cache by an earlier pick.
        this.imagePicker.discardCacheFile();

        ProfileRepository profileData = getProfileRepository();
        // With a null handler, ProfileDetailFragment.clearTransientUi only fetches the profile
        // again and uploads nothing.
        profileData.setHandler(null);

        this.binding.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.startPhotoPick(10);
            }
        });

        return this.binding.getRoot();
    }
}
