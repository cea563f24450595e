/*
 * Shows a framed photo loaded from a path given in the arguments and offers post and save actions,
 * both gated on a storage permission. Arguments are read in onCreate and the bitmap is loaded in
 * onCreateView. Each button goes through handleAction, which either runs the action or stores it
 * in pendingAction while permission is requested. onRequestPermissionsResult replays the stored
 * action once the permission is granted. Posting and saving both register the photo and write it
 * to an external folder. Posting also writes a scaled copy and moves to a post screen, while
 * saving only shows a result dialog whose OK clears the back stack.
 */
package jp.obririx.eam.link.photoframe;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PhotoFrameResultBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.PostAction;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/**
 * Fragment showing the photo frame result image, which can be posted or saved.
 */
public class PhotoFrameResultFragment extends NavigationFragment {

    private PhotoPicker photoSaver;
    /**
     * These three argument values each stay null when no arguments bundle was set; savePathName is
     * what onCreateView passes to loadBitmap.
     */
    private String savePathName = null;
    private String gameId =  null;
    private String photoFrameId = null;
    /**
     * Loaded once in onCreateView and shared by postPhoto and savePhoto, so both write the same
     * bitmap.
     */
    private Bitmap frameBitmap;
    /**
     * Re-entry guards for postPhoto and savePhoto. Each is set at the start of its method and
     * cleared on every exit that follows.
     */
    private boolean isPosting = false;
    private boolean isSaving = false;

    private PhotoFrameResultBinding binding;
    /**
     * The action waiting for the storage permission. It is replayed by onRequestPermissionsResult
     * and dropped by clearTransientUi.
     */
    private PostAction pendingAction = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            savePathName = args.getString("arg_save_path_name");
            gameId = args.getString("arg_game_id");
            photoFrameId = args.getString("arg_photo_frame_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photo_frame_result, container, false);
        setupToolbar();

        photoSaver = new PhotoPicker(getActivity(), this, "photo_frame.jpg");
        frameBitmap = photoSaver.loadBitmap(savePathName);
        binding.image.setImageBitmap(frameBitmap);

        binding.postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(PostAction.POST);
            }
        });

        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(PostAction.SAVE);
            }
        });

        return binding.getRoot();
    }

    private void handleAction(PostAction action) {
        if (action == null) {
            return;
        }

        // As the casts here and below show, getStoragePermission returns the permission name at
        // index 0 and an Integer request code at index 1.
        String storagePermission = TextHelper.getStoragePermission()[0].toString();
        if (!hasPermission(storagePermission)) {
            // pendingAction is assigned after showPermissionDialog returns. The non-rationale
            // branch of that method sets pendingAction to null, so assigning it afterwards keeps
            // the action for replay on both branches.
            boolean shouldShowRationale = shouldShowPermissionRationale(storagePermission);
            showPermissionDialog(shouldShowRationale);
            pendingAction = action;
            return;
        }

        // These are two separate checks, but an action equals at most one constant, so at most one
        // of the two methods runs.
        if (action == PostAction.POST) {
            postPhoto();
        }
        if (action == PostAction.SAVE) {
            savePhoto();
        }
    }

    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon backIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.BACK);
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE,
                getString(R.string.photo_frame_result_title),
                backIcon,
                null);
    }

    private void postPhoto() {
        if (isPosting) {
            return;
        }
        isPosting = true;

        // The photo is registered before the file is written, so it counts as registered even when
        // the write fails.
        getPhotoFrameScreen().registerPhoto(photoFrameId);
        boolean success = false;
        try {
            // An IOException is logged and leaves success false, so a thrown error and a false
            // return both lead to the failure dialog.
            success = photoSaver.saveToExternalDir(frameBitmap, "/eAMPhoto/");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!success) {
            // Show failed dialog
            showResultDialog(false);
            // The flag must be cleared before this early return, or every later post tap would be
            // ignored.
            isPosting = false;
            return;
        } else {
            // Save a scaled copy of the photo for posting.
            PhotoPicker photoPicker = new PhotoPicker(getActivity(), this, "post.jpg");
            // A second PhotoPicker with the cache name post.jpg writes a scaled copy, with 900
            // passed as given. It is separate from the photo_frame.jpg picker used for the
            // external save.
            photoPicker.saveScaledBitmap(frameBitmap, 900);

            // If post screen is not underneath this screen, then we're launching a new one.
            Fragment screen = getActivity().getSupportFragmentManager().findFragmentByTag(Screen.POST.toString());
            if (screen == null) {
                getPhotoFrameScreen().setFrameIds(gameId, photoFrameId);
                goBack(2);
                showPost(null, null, false);
            } else {
                getPostScreen().setPostTarget(gameId, photoFrameId);
                goBack(3);
            }
        }
        isPosting = false;
    }

    private void savePhoto() {
        if (isSaving) {
            return;
        }
        isSaving = true;

        getPhotoFrameScreen().registerPhoto(photoFrameId);
        boolean success = false;
        try {
            success = photoSaver.saveToExternalDir(frameBitmap, "/eAMPhoto/");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Show success or failed dialog
        showResultDialog(success);

        isSaving = false;
    }

    /**
     * The argument is the rationale flag. True shows an explanation dialog that requests again;
     * false requests the permission directly and drops any pending action.
     */
    private void showPermissionDialog(boolean isForbidden) {
        if (!isForbidden) {
            pendingAction = null;
            requestPermission(TextHelper.getStoragePermission()[0].toString(),
                    (Integer) TextHelper.getStoragePermission()[1]);
        } else {

            // Without a context, neither the dialog nor the request happens, but handleAction
            // still stores the action afterwards.
            if (getContext() == null) {
                return;
            }

            // Build and display dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.dialog_permission_message_write_external_storage);
            builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission(TextHelper.getStoragePermission()[0].toString(),
                            (Integer) TextHelper.getStoragePermission()[1]);
                }
            });
            // Cancel only closes the dialog; no permission request is made and pendingAction stays
            // set.
            builder.setNegativeButton(R.string.common_words_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    private void showResultDialog(boolean success) {
        // If the fragment has no context, no dialog appears, so the back stack is not cleared
        // either.
        if (getContext() == null) {
            return;
        }

        // Build and display dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(success ? R.string.dialog_photo_frame_result_save_success : R.string.dialog_photo_frame_result_save_failed);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearBackStack();
            }
        });
        builder.show();
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Dropping the pending action stops a later permission grant from replaying an action
        // chosen before this reset.
        pendingAction = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results matching the storage request code are handled here; every other code goes
        // to the parent.
        Integer requestPermission = (Integer) TextHelper.getStoragePermission()[1];
        if (requestCode == requestPermission) {
            int len = grantResults.length;
            // The permission counts as granted only when exactly one result arrives and it is
            // PERMISSION_GRANTED, so an empty array counts as denied. On a grant, handleAction
            // replays pendingAction, and it returns at once if that is null.
            boolean isAllowed = len == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!isAllowed) {
                // When the permission is denied and no rationale should be shown,
                // showCameraPermissionDialog is called. When a rationale should be shown, nothing
                // happens and pendingAction stays set.
                boolean shouldShowRationale = shouldShowPermissionRationale(TextHelper.getStoragePermission()[0].toString());
                if (!shouldShowRationale) {
                    showCameraPermissionDialog();
                }
            } else {
                // Permission granted so reperform the original action.
                handleAction(pendingAction);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
