/*
 * Shows one post image full screen with pinch zoom, plus buttons for empathy, comments and sharing
 * taken from getTimelineScreen().getPost(). The toolbar menu saves the shown bitmap to external
 * storage. When the permission is missing it requests it first, and onRequestPermissionsResult
 * calls saveImage again once it is granted. Empathy taps change only local state and the button.
 * onDetach compares the final state with the flag read at start and posts one EventBus event if it
 * changed, and isPostDetail picks which event type is posted there and for sharing.
 */
package jp.obririx.eam.link.post.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.io.IOException;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ImageViewerBinding;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.PostDetailAdapter;
import jp.obririx.eam.link.adapter.PostListAdapter;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.MenuPopupView;
import jp.obririx.eam.link.views.zoom.ZoomImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 画像拡大表示フラグメント
 */
public class PostDetailImageFragment extends NavigationFragment {
    private ImageViewerBinding binding;

    /**
     * True when opened from the post detail screen; it picks PostDetailAdapter or PostListAdapter
     * events and stops openComments from opening the detail again.
     */
    private boolean isPostDetail = false;
    private boolean isFacilityDisplay = false;
    private String postId;
    private String imageUrl;
    private PhotoPicker imageSaver;
    /**
     * The post's original empathy flag, kept unchanged so onDetach can tell whether the user
     * changed it.
     */
    private String empathyFlag;
    private boolean empathized = false;
    /**
     * A local count shown on the button; each toggle moves it by one.
     */
    private int empathyCount = 0;
    private boolean loggedIn = false;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isPostDetail = getArguments().getBoolean("arg_is_post_detail");
            isFacilityDisplay = getArguments().getBoolean("arg_is_facility_display");
            postId = getArguments().getString("arg_post_id");
            imageUrl = getArguments().getString("arg_image_url");
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                       final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_post_detail_image, container, false);
        Context context = getContext();

        // The saver gets the activity, this fragment and the file name for the saved image.
        imageSaver = new PhotoPicker(getActivity(), this, "post_detail.jpg");
        loggedIn = getLoginScreen().isLoggedIn(context);

        // 左ポップアップ
        MenuPopupView popupView = new MenuPopupView(context);
        // The menu has one item, which closes the popups and then saves the image.
        popupView.addFirstItem(R.drawable.common_list_profile_img_edit_icon, R.string.post_detail_image_save,
                new View.OnClickListener() {
                    @Override public void onClick(final View view) {
                        dismissPopups();
                        saveImage();
                    }
                });
        setLeftPopup(context, popupView);
        // The settings icon set up here opens the popup just registered.
        setupToolbar();

        // 拡大設定
        binding.imageView.setDisplayType(ZoomImageView.DisplayType.FIT_TO_SCREEN);
        // Zooming hides the toolbar and overlay layouts so the image fills the screen, and a tap
        // brings them back.
        binding.imageView.setOnImageViewGestureListener(new ZoomImageView.OnImageViewGestureListener() {
            @Override public void onTap(MotionEvent event) {
                setupToolbar();
                binding.errorLayout.setVisibility(View.VISIBLE);
                binding.headerLayout.setVisibility(View.VISIBLE);
                binding.rootLayout.setVisibility(View.VISIBLE);
            }

            @Override public void onScale(float scale) {
                hideToolbar();
                binding.errorLayout.setVisibility(View.INVISIBLE);
                binding.headerLayout.setVisibility(View.INVISIBLE);
                binding.rootLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Both callbacks are empty, so load success or failure changes nothing else here.
        AppUtils.loadImageWithPlaceholder(context, imageUrl, binding.imageView, 0, new com.squareup.picasso.Callback() {
            @Override public void onSuccess() {}
            @Override public void onError() {}
        }, null);

        // タイムラインデータから投稿情報を表示
        PostEntity entity = getTimelineScreen().getPost();
        // The post comes from the timeline screen; if it is null, the buttons keep no data and no
        // click listeners.
        bindPost(entity);

        return binding.getRoot();
    }

    /**
     * ツールバー設定
     */
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon leftAction = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ToolbarIcon rightAction = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.SETTING, new View.OnClickListener() {
            @Override public void onClick(final View view) {
                showLeftPopup(binding.getRoot());
            }
        });
        setActionBarSimple(CustomToolbar.BarColor.GRAY, leftAction, rightAction);
    }

    /**
     * 画像を保存
     */
    private void saveImage() {
        // Without permission nothing is saved now; saving is retried from
        // onRequestPermissionsResult when the user grants it.
        if (!hasStoragePermission()) {
            requestStoragePermission(shouldShowStorageRationale());
        } else {
            String resultMessage;
            if (isImageSaved()) {
                resultMessage = getString(R.string.post_detail_image_result_save_success);
            } else {
                resultMessage = getString(R.string.post_detail_image_result_save_failed);
            }

            Context context = getContext();
            // The image is saved before this check; only the toast is skipped when detached.
            if (context == null) {
                return;
            }
            Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 画像を保存できたかどうか
     *
     * @return 画像の保存に成功した場合はtrue、失敗した場合はfalse
     */
    private boolean isImageSaved() {
        if (binding == null) {
            return false;
        }
        ImageView imageView = binding.imageView;
        if (imageView == null) {
            return false;
        }

        // Each missing step (binding, view, drawable, bitmap) returns false, so the caller shows
        // the failure toast.
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageView.getDrawable());
        if (bitmapDrawable == null) {
            return false;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null) {
            return false;
        }

        boolean success = false;
        try {
            // Saves into the "/eAMPhoto/" folder; an IOException is logged and counts as a
            // failure.
            success = imageSaver.saveToExternalDir(bitmap, "/eAMPhoto/");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * タイムラインデータから投稿情報を表示
     *
     * @param entity 投稿情報
     */
    private void bindPost(PostEntity entity) {
        if (entity == null) {
            return;
        }

        empathyFlag = entity.post_empathy_flg;
        // Only the string "1" means already empathized; any other value or null counts as not.
        empathized = "1".equals(empathyFlag);
        // A null count shows 0; otherwise TextHelper.parseIntSafe converts the string.
        empathyCount = (entity.empathy_count == null ?
                              0 : TextHelper.parseIntSafe(entity.empathy_count));
        updateEmpathyButton(empathized, empathyCount);
        binding.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                toggleEmpathy();
            }
        });

        // The comment button shows only when comment_flg is "1", with the server's count string as
        // its label.
        if ("1".equals(entity.comment_flg)) {
            binding.commentButton.setVisibility(View.VISIBLE);
            binding.commentButton.setText(entity.comment_count);
            binding.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    openComments();
                }
            });
        } else {
            binding.commentButton.setVisibility(View.GONE);
        }

        // With public_range "2", the share button ends up hidden; any other value shows it and
        // wires it to shareImage.
        if ("2".equals(entity.public_range)) {
            binding.backButton.setVisibility(View.VISIBLE);
            binding.backButton.setVisibility(View.GONE);
        } else {
            binding.backButton.setVisibility(View.VISIBLE);
            binding.backButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    shareImage();
                }
            });
        }
    }

    /**
     * エモ・ミーボタンの表示を更新
     *
     * @param empathized エモ・ミー済みかどうか
     * @param count      エモ・ミー件数
     */
    private void updateEmpathyButton(boolean empathized, int count) {
        // 一度リセットしてからアイコンを設定
        int drawablePadding = binding.resetButton.getCompoundDrawablePadding();
        // The current padding is saved, the drawables are cleared with zero padding, the on or off
        // icon is set, and the saved padding is put back.
        binding.resetButton.setCompoundDrawablePadding(0);
        binding.resetButton.setCompoundDrawables(null, null, null, null);
        binding.resetButton.setCompoundDrawablesWithIntrinsicBounds(
                (empathized ? R.drawable.contribut_btn_e_on : R.drawable.contribut_btn_e), 0, 0, 0);
        binding.resetButton.setCompoundDrawablePadding(drawablePadding);

        // Pink text marks an empathized post and gray one that is not, with the count as the
        // label.
        binding.resetButton.setTextColor(empathized ? AppUtils.getColor(getContext(), R.color.pink_dark) :
                AppUtils.getColor(getContext(), R.color.gray_026p));
        binding.resetButton.setText(String.valueOf(count));
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // TextHelper.getStoragePermission() holds the permission name at index 0 and its request
        // code at index 1. Only that code is handled here, and it counts as granted only with
        // exactly one granted result.
        if (requestCode == ((Integer) TextHelper.getStoragePermission()[1]).intValue()) {
            boolean isPermissionGranted = (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (!isPermissionGranted) {
                // A denial with no rationale due goes to showCameraPermissionDialog; a denial with
                // a rationale due does nothing more.
                if (!shouldShowStorageRationale()) {
                    showCameraPermissionDialog();
                }
            } else {
                saveImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 外部ストレージアクセスのパーミッションを要求
     *
     * @param shouldShowRationale 理由を表示する必要があるかどうか
     */
    private void requestStoragePermission(boolean shouldShowRationale) {
        // With no rationale due, the system request starts directly. Otherwise an
        // explanation is shown first, and its OK button starts the system request.
        if (!shouldShowRationale) {
            // With no rationale due, the system request starts directly; otherwise an explanation
            // is shown first.
            requestPermission(TextHelper.getStoragePermission()[0].toString(), (Integer) TextHelper.getStoragePermission()[1]);
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.dialog_permission_message_write_external_storage);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                requestPermission(TextHelper.getStoragePermission()[0].toString(), (Integer) TextHelper.getStoragePermission()[1]);
            }
        });
        // Cancel only closes the dialog, so no request is made.
        builder.setNegativeButton(R.string.common_words_cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
            }
        });
        builder.show();
    }

    /**
     * 外部ストレージアクセスの権限があるかを確認
     *
     * @return 権限がある場合はtrue
     */
    private boolean hasStoragePermission() {
        return hasPermission(TextHelper.getStoragePermission()[0].toString());
    }

    /**
     * 外部ストレージアクセスの権限要求において理由を表示する必要があるか
     *
     * @return 必要な場合はtrue
     */
    private boolean shouldShowStorageRationale() {
        return shouldShowPermissionRationale(TextHelper.getStoragePermission()[0].toString());
    }

    /**
     * コメントを開く
     */
    private void openComments() {
        // The back stack is cleared first in both paths; then a logged-out user gets the login
        // prompt, and otherwise the post detail opens unless this viewer came from it.
        clearBackStack();

        if (!loggedIn) {
            showLogin(getString(R.string.error_login_message_comment));
            return;
        }

        if (!isPostDetail) {
            showPostDetail(postId, isFacilityDisplay);
        }
    }

    /**
     * エモ・ミーアクション
     */
    private void toggleEmpathy() {
        // Logged out, the count is left alone and the login prompt replaces this screen.
        if (!loggedIn) {
            clearBackStack();
            showLogin(getString(R.string.error_login_message_empathy));
            return;
        }

        // For example, an empathized count of 5 becomes 4 and not empathized; a second tap returns
        // it to 5 and empathized.
        if (empathized) {
            --empathyCount;
            empathized = false;
        } else {
            ++empathyCount;
            empathized = true;
        }
        updateEmpathyButton(empathized, empathyCount);
    }

    /**
     * 共有アクション
     */
    private void shareImage() {
        clearBackStack();

        if (!loggedIn) {
            showLogin(getString(R.string.error_login_message_share));
            return;
        }

        // From the detail screen, a SHARE action is posted for that fragment to handle; from a
        // list, the timeline post is posted as a selection.
        if (isPostDetail) {
            EventBus.getDefault().post(new PostDetailAdapter.PostActionEvent(postId, ActionType.SHARE));
        } else {
            EventBus.getDefault().post(new PostListAdapter.PostSelectEvent(getTimelineScreen().getPost()));
        }
    }

    @Override public void onDetach() {
        super.onDetach();

        // Nothing is posted when the final state matches the original flag. Toggling an odd number
        // of times posts one event with the post id only, EMPATHY from the detail screen or a
        // KeywordEvent otherwise.
        if ("1".equals(empathyFlag) && empathized) {
            // 元々エモ・ミー済みで変更なし
        } else if (!"1".equals(empathyFlag) && !empathized) {
            // 元々エモ・ミーしておらず変更なし
        } else {
            if (isPostDetail) {
                EventBus.getDefault().post(new PostDetailAdapter.PostActionEvent(postId, ActionType.EMPATHY));
            } else {
                EventBus.getDefault().post(new PostListAdapter.KeywordEvent(postId));
            }
        }
    }
}
