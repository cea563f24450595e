/*
 * Lets the user pick a photo for a post from the album, the camera, or a camera using the
 * last-used photo frame, and then asks whether to crop it. Button taps go through permission
 * checks: a missing permission is requested, after an explanatory dialog when
 * shouldShowPermissionRationale returns true, and pendingSource holds the source that
 * onRequestPermissionsResult reopens on a grant. Picked or captured images come back through
 * onActivityResult, confirmTrimming and handleTrimChoice. They end on the crop screen, or the post
 * targets and back stack are cleared. Profile, frame and play-share data load in onCreateView, and
 * the EventBus handlers re-bind the buttons and the guide link as each result arrives.
 */
package jp.obririx.eam.link.fragment.post;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ImageButtonBaseBinding;
import jp.obririx.eam.link.blog.PhotoFrameViewModel;
import jp.obririx.eam.link.blog.PlayShareViewModel;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.PhotoFrameListEntity;
import jp.obririx.eam.link.entities.ProfileInfoEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ImageSource;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.ShareTarget;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.LinkTouchMovement;

import org.greenrobot.eventbus.Subscribe;

/**
 * 投稿画面の写真選択画面。<br>
 */
public class PhotoSelectFragment extends NavigationFragment {

    /**
     * Viewのバインディング
     */
    private ImageButtonBaseBinding binding;

    /**
     * pickerの参照
     */
    private PhotoPicker photoPicker = null;

    /**
     * 権限リクエストと同時に開くsource
     */
    private ImageSource pendingSource = null;

    /**
     * ハイパーリンク用のリスナ
     */
    private LinkTouchMovement linkMovementMethod = null;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 10 is the code this class passes to startPhotoPick (album) and 20 the one it passes to
        // startCamera, so both picker flows end here and every other code goes to the superclass.
        if (requestCode == 10 || requestCode == 20) {

            if (resultCode == Activity.RESULT_OK) {
                // 成功した場合はトリミングの有無を確認する
                confirmTrimming(data);
            } else {
                // On cancel or failure the picker's output file ("post.jpg") is deleted, so no
                // stale image is left for a later pick.
                photoPicker.deleteOutput();
            }

        } else {

            // その他
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_post_photo_select, container, false);
        // setupToolbar only touches the action bar, so it can run right after inflation and before
        // any binding fields are wired.
        setupToolbar();
        // リンクが押されたときの動作の登録．
        linkMovementMethod = new LinkTouchMovement();
        // The listener must be registered before setAttentionLink sets the text, so that tapping
        // the keyword link inside guideLinkText reaches openWebView.
        linkMovementMethod.setOnLinkClickListener(new LinkTouchMovement.OnLinkClickListener() {
            @Override
            public void onLinkClick(@NonNull final TextView view, @Nullable final Uri uri) {
                // A link without a parseable target gives a null uri and is ignored.
                if (uri == null) {
                    return;
                }
                openWebView(uri.toString());
            }
        });
        binding.guideLinkText.setMovementMethod(linkMovementMethod);
        final String helpUrl = ApiClient.getHelpUrl("");
        setAttentionLink(helpUrl);

        // ピッカーを生成
        photoPicker = new PhotoPicker(getActivity(), this, "post.jpg");

        // アルバムボタンを設定
        binding.albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // In this class, index 0 of getStoragePermission holds the permission name and
                // index 1 the Integer request code that onRequestPermissionsResult matches.
                final String permission = TextHelper.getStoragePermission()[0].toString();
                if (!hasPermission(permission)) {
                    // 理由表示が不要な場合は直接権限をリクエストする
                    if (!shouldShowPermissionRationale(permission)) {
                        // The album flow stores no pending source, so a storage grant coming from
                        // here makes openSource(null) return without opening anything.
                        pendingSource = null;
                        requestPermission(permission, (Integer)TextHelper.getStoragePermission()[1]);
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.dialog_permission_message_album);
                    builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            requestPermission(permission, (Integer)TextHelper.getStoragePermission()[1]);
                        }
                    });
                    builder.setNegativeButton(R.string.common_words_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    });
                    builder.show();
                    pendingSource = null;
                    return;
                }
                // With storage permission already held, the album opens at once, and its result
                // returns to onActivityResult with code 10.
                photoPicker.startPhotoPick(10);
            }
        });

        // These three loads report back through the @Subscribe handlers below, which refresh the
        // play-share button, the photo frame button and the guide link.
        getProfileScreen().loadProfileInDetail(getContext());
        getPhotoFrameScreen().loadLastUse();
        getPlayShareScreen().loadPlayShareList();

        // This first call uses whatever profile is already cached, and returns early while none
        // is.
        updateEapassButton();
        bindCameraButton(getContext());
        bindPhotoFrameButton(getContext());
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        // The picker is rebuilt here if needed only so that its output file can be deleted. It is
        // then dropped, which is why handleTrimChoice checks it for null.
        super.onDetach();
        if (photoPicker == null) {
            photoPicker = new PhotoPicker(getActivity(), this, "post.jpg");
        }
        photoPicker.deleteOutput();
        photoPicker = null;
    }

    @Subscribe
    public void onEvent(@NonNull final ProfileRepository.ProfileInDetailEvent evt) {
        // When handleError returns true the event carried an error, and the button keeps its
        // current state.
        if (handleError(evt.error, true, evt.entity)) {
            return;
        }
        updateEapassButton();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        int result;
        // A grant counts only when exactly one result arrives and it is granted. An empty
        // grantResults array, as from a cancelled request, gives 1 (denied).
        result = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? 0 : 1;
        // 40 is the camera request code that showPermissionRationale picks for
        // Manifest.permission.CAMERA.
        if (requestCode == 40) {
            if (result == 0) {
                // 権限の承認がされた場合は、実行
                openSource(pendingSource);
            } else {
                // 「今後表示しない」がチェック時はダイアログ表示
                final boolean canShow = shouldShowPermissionRationale(Manifest.permission.CAMERA);
                if (!canShow) {
                    showCameraPermissionDialog();
                }
            }
        } else if (requestCode == (Integer)TextHelper.getStoragePermission()[1]) {
            // On a grant, openSource runs again with the saved source and checks the next
            // permission. For example, CAMERA needs a camera grant and then a storage grant before
            // startCamera runs.
            if (result == 0) {
                // 権限の承認がされた場合は、実行
                openSource(pendingSource);
            } else {
                // 「今後表示しない」がチェック時はダイアログ表示
                final boolean canShow = shouldShowPermissionRationale(
                        TextHelper.getStoragePermission()[0].toString());
                if (!canShow) {
                    showCameraPermissionDialog();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Subscribe
    public void onEvent(@NonNull final PhotoFrameViewModel.PhotoFrameEvent evt) {
        if (handleError(evt.error, true, evt.entity)) {
            return;
        }
        bindPhotoFrameButton(getContext());
    }

    @Subscribe
    public void onEvent(@NonNull final PlayShareViewModel.PlayShareLoadEvent evt) {
        // The link changes to the play-share URL only after a load that has no error and whose
        // entity reports status true. Otherwise the help URL set in onCreateView stays.
        if (evt.error == null) {
            final BaseEntity entity = evt.entity;
            if (entity != null && entity.status) {
                setAttentionLink(getPlayShareScreen().getPostGameWebUrl());
            }
        }
    }

    /**
     * ツールバーの設定
     */
    private void setupToolbar() {
        final ToolbarConfig.ToolbarIcon leftIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE,
                              getString(R.string.post_photo_select_title),
                              leftIcon,
                              null);
    }

    /**
     * ImageSourceに合わせたintentでカメラを開く
     *
     * @param src 対応するImageSource
     */
    private void openSource(final ImageSource src) {
        // A null source ends the permission chain with nothing opened.
        if (src == null) {
            return;
        }
        // Camera permission is checked before storage permission, so a source missing both needs
        // two grant rounds, each returning through onRequestPermissionsResult.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermissionThenOpen(Manifest.permission.CAMERA, src);
            return;
        }
        if (!hasPermission(TextHelper.getStoragePermission()[0].toString())) {
            requestPermissionThenOpen(TextHelper.getStoragePermission()[0].toString(), src);
            return;
        }
        // Each branch has its own request path: CAMERA returns to onActivityResult with code 20,
        // while PHOTO_FRAME goes to openPhotoFrameCamera.
        if (src == ImageSource.CAMERA) {
            photoPicker.startCamera(20);
        }
        if (src == ImageSource.PHOTO_FRAME) {
            openPhotoFrameCamera();
        }
    }

    /**
     * カメラパーミッションの確認
     *
     * @param permission 対応権限
     * @param src        適用するImageSource
     */
    private void requestPermissionThenOpen(final String permission, final ImageSource src) {
        // NOTE: 「今後表示しない」をチェックして否認すると、2回目以降はダイアログが表示されない
        final boolean canShow = shouldShowPermissionRationale(permission);
        // pendingSource is stored here so that the matching branch of onRequestPermissionsResult
        // can call openSource with it after a grant.
        showPermissionRationale(canShow, permission);
        pendingSource = src;
    }

    /**
     * エラーダイアログ
     */
    private void showPhotoErrorDialog() {
        if (getContext() == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.error_photo);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // Confirming the error leaves the whole selection flow by clearing the back stack.
                clearBackStack();
            }
        });
        builder.show();
    }

    /**
     * EAPASS連携ボタンの状態更新
     */
    private void updateEapassButton() {
        final ProfileInfoEntity profile = getProfileScreen().getProfileInfo();
        if (profile == null) {
            return;
        }
        // Only an explicit false disables the button and shows the error text. A null
        // eapass_status is treated like true and falls through to the cooperation flag check.
        if (profile.eapass_status != null && !profile.eapass_status) {
            binding.playShareButton.setOnClickListener(null);
            binding.playShareButton.setBackgroundResource(R.drawable.shape_3dp_gray_040p);
            binding.eaPassErrorText.setVisibility(View.VISIBLE);
            return;
        }
        binding.eaPassErrorText.setVisibility(View.GONE);

        // The button becomes active only when eapass_cooperation_flg is exactly "1", and any other
        // value, null included, leaves it gray with no listener.
        if ("1".equals(profile.eapass_cooperation_flg)) {
            binding.playShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    showPlayShare();
                }
            });
            binding.playShareButton.setBackgroundResource(R.drawable.selector_3dp_blue);
        } else {
            binding.playShareButton.setOnClickListener(null);
            binding.playShareButton.setBackgroundResource(R.drawable.shape_3dp_gray_040p);
        }
    }

    /**
     * 権限が必要な理由を表示し、OKで権限をリクエストする
     */
    private void showPermissionRationale(final boolean canShow, final String permission) {
        // The request code follows the permission: 40 for the camera and the storage code from
        // TextHelper for anything else, so results land in the right branch of
        // onRequestPermissionsResult.
        final boolean isCamera = Manifest.permission.CAMERA.equals(permission);

        // When no rationale should be shown, the request goes out directly and skips the dialog.
        if (!canShow) {
            // With no rationale to show, the permission is requested directly.
            requestPermission(permission, isCamera ? 40 : (Integer)TextHelper.getStoragePermission()[1]);
            return;
        }
        if (getContext() == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Any permission other than the camera gets the storage message.
        builder.setMessage(isCamera ? R.string.dialog_permission_message_camera : R.string.dialog_permission_message_write_external_storage);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                requestPermission(permission,
                                  isCamera ? 40 :
                                             (Integer)TextHelper.getStoragePermission()[1]);
            }
        });
        builder.setNegativeButton(R.string.common_words_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
            }
        });
        builder.show();
    }

    /**
     * トリミングの動作を選択させる。
     */
    private void confirmTrimming(final Intent data) {
        if (getContext() == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dialog_post_photo_trimming);
        // Both answers pass the same result Intent to handleTrimChoice, and only the doTrim flag
        // differs.
        builder.setPositiveButton(R.string.common_words_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                handleTrimChoice(data, true);
            }
        });
        builder.setNegativeButton(R.string.common_words_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                handleTrimChoice(data, false);
            }
        });
        builder.show();
    }

    /**
     * トリミングするか否か
     */
    private void handleTrimChoice(final Intent data, final boolean doTrim) {
        if (photoPicker == null) {
            // ぬるぽ
            showPhotoErrorDialog();
            return;
        }
        // Cropping needs only a resolved URI, which is passed as a string to the crop screen.
        // Posting without a crop instead needs resolveResultUriScaled to succeed with the same 900
        // value.
        if (doTrim) {
            // トリミング画面へ移動
            final Uri result = photoPicker.resolveResultUri(data);
            if (result == null) {
                showPhotoErrorDialog();
                return;
            }
            showPostPhotoCrop(result.toString(), ShareTarget.POST, 900);
        } else {
            // そのまま投稿
            if (photoPicker.resolveResultUriScaled(data, 900) == null) {
                showPhotoErrorDialog();
                return;
            }
            // Once the image is ready, the post's targets are cleared and the selection screens
            // are popped.
            getPostScreen().clearTargets();

            // 不要になったので削除
            clearBackStack();
        }
    }

    /**
     * カメラボタンの設定
     *
     * @param ctx Context
     */
    private void bindCameraButton(@Nullable final Context ctx) {
        // With no context the button is only grayed, and no click listener is set.
        if (ctx == null) {
            // contextがない場合はボタンを無効表示にする
            binding.cameraButton.setBackgroundResource(R.drawable.shape_3dp_gray_040p);
            return;
        }
        // A device with a camera gets a listener that starts the permission chain for
        // ImageSource.CAMERA, and a device without one gets only the gray background.
        if (AppUtils.hasCamera(ctx)) {
            binding.cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    openSource(ImageSource.CAMERA);
                }
            });
            return;
        }

        binding.cameraButton.setBackgroundResource(R.drawable.shape_3dp_gray_040p);
    }

    /**
     * 撮影注意のリンク登録
     *
     * @param linkUrl リンク先URL
     */
    private void setAttentionLink(final String linkUrl) {
        final String attentionText = getString(R.string.post_photo_select_attention_guide_link);
        final String keyword = getString(R.string.post_photo_select_attention_link_key_word);

        // String.replace wraps every occurrence of the keyword in an anchor to linkUrl. If the
        // keyword is absent, the text is shown with no link.
        final String html = attentionText.replace(keyword, "<a href=\"" + linkUrl + "\">" + keyword + "</a>");
        // Html.fromHtml turns the anchor into a clickable span, and linkMovementMethod then
        // handles the tap.
        final Spanned linkHtml = Html.fromHtml(html);
        binding.guideLinkText.setText(linkHtml);
        binding.guideLinkText.setLinkTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * フォトフレームボタンの設定
     *
     * @param ctx Context
     */
    private void bindPhotoFrameButton(@Nullable final Context ctx) {
        // Unlike bindCameraButton, the early returns here leave the button's background and
        // listener as they are.
        if (ctx == null) {
            // contextがない場合は何もしない
            return;
        }
        if (!AppUtils.hasCamera(ctx)) {
            // カメラがない場合は何もしない
            return;
        }
        // フォトフレーム情報に変更があった場合、ここで再度取得する
        final PhotoFrameListEntity.PhotoFrameEntity frame = getPhotoFrameScreen().getLastUseInfo();
        // A frame is needed before the button is enabled. Until the PhotoFrameEvent triggers a
        // rebind, getLastUseInfo may return null and the button stays unbound.
        if (frame == null) {
            return;
        }
        binding.photoFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The frame fields captured at bind time are stored as the current selection
                // before the permission chain starts, so openPhotoFrameCamera sees them once all
                // permissions are granted.
                getPhotoFrameScreen().setSelection(
                        frame.game_id,
                        frame.package_id,
                        frame.contents_id,
                        frame.img_url,
                        frame.img_url_thumbnail);
                openSource(ImageSource.PHOTO_FRAME);
            }
        });
        binding.photoFrameButton.setBackgroundResource(R.drawable.selector_3dp_blue);
    }
}
