/*
 * Offers up to four actions for the profile photo: pick from the gallery, take a photo, open the
 * achievement screen, and remove the photo, which is shown only when the screen was opened for an
 * achievement add. Gallery and camera both go through a PhotoPicker that uses "profile.jpg".
 * Before the camera starts, the camera permission and then the storage permission must be granted,
 * each requested in turn with an optional rationale dialog. onActivityResult handles codes 10 and
 * 20: a non-OK result deletes the picker output, and an OK result sends the resolved URI to the
 * crop screen or shows an error dialog. Removing the photo shows a tooltip and sends an image
 * update, and the ProfileImageEvent handler dismisses the tooltip and, on success, clears the back
 * stack.
 */
package jp.obririx.eam.link.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.QuadFrameBinding;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.ShareTarget;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class ProfilePhotoSelectFragment extends NavigationFragment {

	private QuadFrameBinding binding;

	private String uuid = null;
	/**
	 * Set from the arguments; it decides whether the remove option is shown.
	 */
	private boolean isAchievementAdd = false;

	private PhotoPicker photoPicker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			isAchievementAdd = getArguments().getBoolean("arg_is_achievement_add");
			uuid = getArguments().getString("arg_uuid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_photo_select, container, false);

		setupToolbar();

		// A new picker is made each time the view is created, and its cache file is discarded
		// before any new pick starts.
		photoPicker = new PhotoPicker(getActivity(), this, "profile.jpg");
		photoPicker.discardCacheFile();

        getProfileScreen().setHandler(null);
		
		binding.thirdFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 10: gallery request code
				photoPicker.startPhotoPick(10);
			}
		});

		binding.fourthFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});

		binding.firstFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearBackStack();
				showAchievement(uuid);
			}
		});

		// When isAchievementAdd is false, the second frame is hidden and gets no click listener,
		// so removePhoto cannot be reached.
		if(isAchievementAdd) {
			binding.secondFrame.setVisibility(View.VISIBLE);
			binding.secondFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removePhoto();
				}
			});
		}
		else
		{
			binding.secondFrame.setVisibility(View.GONE);
		}

		return binding.getRoot();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// onDetach can run without onCreateView having made a picker, so one is created here only
		// to delete its output; the field is then cleared.
		if (photoPicker == null) {
			photoPicker = new PhotoPicker(getActivity(), this, "profile.jpg");
		}
		photoPicker.deleteOutput();
		photoPicker = null;
	}

    @Subscribe
	public void onEvent(ProfileRepository.ProfileImageEvent event) {

    	// The tooltip is dismissed before the error check, so it closes on both success and
    	// failure.
    	dismissTooltip();
    	
    	if(handleError(event.error, true, event.entity))
			return;

    	clearBackStack();
    }

//-----------------------------------------------//
//	Local Methods
//-----------------------------------------------//

    private void openCamera() {

        // Each missing permission starts a request and returns, and a grant re-enters openCamera.
        // Trace: camera missing, request code 40, granted, openCamera again, storage missing,
        // storage request, granted, openCamera again, startCamera(20).
        if (!hasPermission("android.permission.CAMERA")) {
            requestPermission("android.permission.CAMERA");
            return;
        }
		// getStoragePermission() is used as a pair: element 0 gives the permission name via
		// toString, and element 1 is cast to the Integer request code.
		if (!hasPermission(TextHelper.getStoragePermission()[0].toString())) {
			requestPermission(TextHelper.getStoragePermission()[0].toString());
			return;
		}

		// 20: camera request code
		photoPicker.startCamera(20);
	}
	
	private void setupToolbar() {
        ToolbarConfig.ToolbarIcon iconLeft = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);

        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.profile_photo_select_title), iconLeft, null);
    }
	
	private void removePhoto() {

		showTooltip(binding.getRoot());
        getProfileScreen().updateProfileImage(false, null, null);
    }
	
	private void requestPermission(String permission) {
		// The rationale flag decides whether an explanatory dialog comes before the system
		// request.
		boolean show = shouldShowPermissionRationale(permission);
		showPermissionDialog(show, permission);
	}
	
	private void showPhotoError() {
		
		if(getContext() == null)
			return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		builder.setMessage(R.string.error_photo);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
			
			@Override
            public void onClick(DialogInterface dialog, int id) {
				clearBackStack();
            }
        });

        builder.show();
	}

	private void showPermissionDialog(boolean show, final String permission) {

		final boolean isCamera = "android.permission.CAMERA".equals(permission);

		// When no rationale is to be shown, the permission is requested directly. A denial then
		// shows the camera permission dialog for both camera and storage.
		if (!show) {
			requestPermission(permission, isCamera ? 40 : (Integer) TextHelper.getStoragePermission()[1]);
            return;
        }
		
		if(getContext() == null)
			return;
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	    // The message is the camera text for the camera permission and the storage text for any
	    // other permission.
	    builder.setMessage(isCamera ? R.string.dialog_permission_message_camera : R.string.dialog_permission_message_write_external_storage);

	    builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which)
	      {
	    	  // 40: camera permission request code
	    	  requestPermission(permission, isCamera ? 40 : (Integer) TextHelper.getStoragePermission()[1]);
	      }
	    });

	    // Cancel only closes the dialog, so no request is made and the camera is not started.
	    builder.setNegativeButton(R.string.common_words_cancel, new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	      }
	    });

	    builder.show();		
	}
	
	private void handleImageResult(Intent intent) {

        Uri imageUri = photoPicker.resolveResultUri(intent);
        // A result with no resolvable image shows an error dialog whose OK button clears the back
        // stack.
        if(imageUri == null) {
            showPhotoError();
            return;
        }
		showPostPhotoCrop(imageUri.toString(), ShareTarget.PROFILE, 400);
	}
	
//-----------------------------------------------//
//	Extended Methods
//-----------------------------------------------//
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 10: gallery, 20: camera
		if(requestCode == 10 || requestCode == 20) {

			// Any non-OK result for these codes removes the picker's output file before returning.
			if (resultCode != Activity.RESULT_OK) {
				photoPicker.deleteOutput();
				return;
			}

			handleImageResult(data);
			
			return;
		}

		// All other request codes are passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // A grant needs exactly one result entry and it must be PERMISSION_GRANTED; an empty
        // grantResults array counts as a denial.
        boolean success = (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

        // 40: camera permission request code
        if(requestCode == 40) {
            
        	// showCameraPermissionDialog is called only when shouldShowPermissionRationale returns
        	// false; otherwise a denial does nothing further.
        	if (!success) {
                boolean show = shouldShowPermissionRationale("android.permission.CAMERA");
                if (!show) {
                    showCameraPermissionDialog();
                }
            } else {
                openCamera();
            }

            return;
        }
		
		// This branch mirrors the camera branch for the storage request code, and it too ends in
		// showCameraPermissionDialog on denial.
		if(requestCode == (Integer)TextHelper.getStoragePermission()[1]) {

			if (!success) {
				boolean show = shouldShowPermissionRationale(TextHelper.getStoragePermission()[0].toString());
				if (!show) {
					showCameraPermissionDialog();
				}
			} else {
				// After storage is granted, openCamera checks both permissions again and then
				// starts the camera.
				openCamera();
			}

			return;
		}

        // Codes other than 40 and the storage code go to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
