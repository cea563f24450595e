/*
 * Shows one title's photo frames in rows of five under a header with its icon, unlocked count and
 * background colour. onCreateView asks the shared photo frame screen to load the title, and the
 * resulting PhotoFrameEvent runs bindTitle, which rebuilds the rows through populateFrames and
 * addFrameRow. Picking a thumbnail stores the choice with setSelection; as a bottom modal the
 * screen then closes, otherwise it checks the camera permission and opens the camera. The ids
 * start from the fragment arguments, and clearTransientUi reloads when the screen's sub ids
 * change.
 */
package jp.obririx.eam.link.photoframe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ScrollLayoutBindingBase;
import jp.obririx.eam.link.blog.PhotoFrameViewModel;
import jp.obririx.eam.link.entities.PhotoFrameListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.NavTarget;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.PhotoFrameListView;
import jp.obririx.eam.link.views.widgets.CollapsibleView;

import org.greenrobot.eventbus.Subscribe;

public class PhotoFrameDetailFragment extends NavigationFragment {

    // ---------------------------------------------------------------------------------------------------
    // Constants

    private static final String ARG_GAME_ID = "arg_game_id"; // 外部(他画面)から
    private static final String ARG_PACKAGE_ID = "arg_package_id"; // 外部(他画面)から
    private static final String ARG_CONTENTS_ID = "arg_contents_id"; // 外部(他画面)から

    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera permission
     * answer.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 40;

    // ---------------------------------------------------------------------------------------------------
    // Fields

    private ScrollLayoutBindingBase binding = null;

    // 初回指定のID(通信が終わったあとはViewModel側と変数が同期する)
    private String gameId = null;
    /**
     * gameId and packageId are replaced by clearTransientUi; contentsId is set only in onCreate
     * and marks which thumbnail is drawn as selected.
     */
    private String packageId = null;
    private String contentsId = null;

    /**
     * Holds getToolbarHeight() and is used only as the bottom spacer's height in pixels.
     */
    private int bottomSpacerHeight = 0;

    // ---------------------------------------------------------------------------------------------------
    // Lifecycle entries

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gameId = getArguments().getString(ARG_GAME_ID);
            packageId = getArguments().getString(ARG_PACKAGE_ID);
            contentsId = getArguments().getString(ARG_CONTENTS_ID);
        }
    }

    /**
     * UIをリセットする
     */
    @Override
    public void clearTransientUi() {
        // Reloads only when all four ids are non-empty and differ; if any one is empty, nothing
        // changes.
        super.clearTransientUi();
        final String subGameId = getPhotoFrameScreen().getSubId();
        final String subPackageId = getPhotoFrameScreen().getSubName();

        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(subGameId) && !TextUtils.isEmpty(subPackageId)) {
            if (gameId.equals(subGameId) && packageId.equals(subPackageId)) {
                return;
            }

            gameId = subGameId;
            packageId = subPackageId;
            // The result comes back as a PhotoFrameEvent, which rebuilds the header and rows.
            getPhotoFrameScreen().loadTitleDetail(gameId, packageId);
        }
    }

    /**
     * このタイミングでDBをセットする
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photo_frame_detail, container, false);

        // Read once per view creation and used only for the bottom spacer's height.
        bottomSpacerHeight = getToolbarHeight();

        setupActionBar();

        // The tooltip stays until onEvent dismisses it, whether the load succeeded or failed.
        showTooltip(binding.getRoot());

        getPhotoFrameScreen().loadTitleDetail(gameId, packageId);

        return binding.getRoot();
    }

    // ---------------------------------------------------------------------------------------------------
    // Control

    private void setupActionBar() {
        final ToolbarConfig.ToolbarIcon back = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.BACK);
        final ToolbarConfig.ToolbarIcon menu = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);
        final ToolbarConfig.ToolbarIcon close = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        final ToolbarConfig.ToolbarIcon select = new ToolbarConfig.ToolbarIcon(
                CustomToolbar.IconType.SELECT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // タグ選択ページへ
                        showSelectTag(NavTarget.PHOTO_FRAME, gameId, null, packageId, false);
                    }
                }
        );

        // As a bottom modal the bar shows close and select; otherwise back, menu and select.
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            // モーダル表示
            setActionBarSimple(CustomToolbar.BarColor.WHITE, close, select);
        } else {
            // スタンダード
            setActionBarWithButtons(CustomToolbar.BarColor.WHITE, back, menu, select, null);
        }
    }

    /**
     * Maps the tapped cell to a list index, e.g. row 2, column 3 gives 2 * 5 + 3 = 13.
     */
    private void onFrameSelected(int row, int column) {
        // クリックされたIDを計算
        final int index = toFrameIndex(row, column);

        // リスト取得
        List<PhotoFrameListEntity.PhotoFrameEntity> photoFrames = getPhotoFrameScreen().getPhotoFrames();
        if (photoFrames == null) return;

        // IDなど
        PhotoFrameListEntity.PhotoFrameEntity photoFrame = photoFrames.get(index);
        // This local gameId takes package_id and hides the field, so setSelection gets the field
        // first and the entity's package_id second.
        final String gameId = photoFrame.package_id;
        final String contentsId = photoFrame.contents_id;
        final String imageUrl = photoFrame.img_url;
        final String thumbUrl = photoFrame.img_url_thumbnail;

        getPhotoFrameScreen().setSelection(this.gameId, gameId, contentsId, imageUrl, thumbUrl);

        // 選択完了(モーダルのとき)
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            // この画面を閉じる
            clearBackStack();

            return;
        }

        // カメラ(に飛んでいいか)を確認
        checkCameraPermission();
    }

    /**
     * With the permission granted the camera opens at once; otherwise the rationale flag decides
     * between the dialog and a direct request.
     */
    private void checkCameraPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            boolean showRationale = shouldShowPermissionRationale(Manifest.permission.CAMERA);
            showCameraRationale(showRationale);

            return;
        }

        openPhotoFrameCamera();
    }

    /**
     * When show is false, the permission is requested directly. Otherwise OK requests the
     * permission and Cancel does nothing.
     */
    private void showCameraRationale(boolean show) {
        if (!show) {
            requestPermission(Manifest.permission.CAMERA, REQUEST_PERMISSION_CAMERA);

            return;
        }

        // Without a context neither the dialog nor a permission request happens.
        if (getContext() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dialog_permission_message_camera);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(Manifest.permission.CAMERA, REQUEST_PERMISSION_CAMERA);
            }
        });
        builder.setNegativeButton(R.string.common_words_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nop
            }
        });
        builder.show();
    }

    /**
     * Rebuilds the content layout as ceil(total / 5) rows of thumbnails followed by a spacer in
     * the title colour.
     */
    private void populateFrames(List<PhotoFrameListEntity.PhotoFrameEntity> frames, int unlocked, int total, int bgColor) {
        // 子Viewは一番上から1ライン目、2ライン目・・・の順に並ぶ
        // 各ラインの子Viewは0スタート

        if (binding.contentLayout.getChildCount() > 0) {
            // Old rows are removed so each event rebuilds the list instead of appending to it.
            binding.contentLayout.removeAllViews();
        }

        // A total of zero or less leaves the layout empty, with no spacer either.
        if (total <= 0) {
            return;
        }

        // ライン数
        int rows = (int) Math.ceil((double) total / 5);

        // フレームのライン数だけViewを追加する
        for (int row = 0; row < rows; row++) {
            // E.g. total 12 gives ceil(2.4) = 3 rows holding 5, 5 and 2 frames; rows start
            // expanded only when there is more than one.
            addFrameRow(frames, unlocked, total, bgColor, row, (rows > 1));
        }

        // ボトムスペース
        View spacer = new View(getContext());
        // The spacer has toolbar height and the title colour, so the last row can scroll clear of
        // the toolbar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                bottomSpacerHeight
        );
        spacer.setBackgroundColor(bgColor);
        binding.contentLayout.addView(spacer, params);
    }

    private int toFrameIndex(int row, int column) {
        // Five frames per row; the same mapping places thumbnails in addFrameRow and resolves taps
        // in onFrameSelected.
        return (row * 5 /* max col */) + column;
    }

    /**
     * Builds one five-slot row; its button text depends on the transition, and taps go to
     * onFrameSelected with the row and column.
     */
    private void addFrameRow(List<PhotoFrameListEntity.PhotoFrameEntity> frames, int unlocked, int total, int bgColor, int rowIndex, boolean expanded) {
        // 5個並びのフレームViewを準備
        PhotoFrameListView frame = new PhotoFrameListView(getContext());
        frame.setBackgroundColor(bgColor);
        frame.setActionButton(
                getString(getTransition() == TransitionType.SLIDE_IN_BOTTOM ? R.string.photo_frame_change : R.string.photo_frame_camera_start),
                new PhotoFrameListView.OnThumbnailSelectedListener() {
                    @Override
                    public void onSelected(int row, int column) {
                        onFrameSelected(row, column);
                    }
                }
        );
        frame.setExpanded(expanded, new CollapsibleView.Listener() {
            @Override
            public void onExpandStart(CollapsibleView view) {
                final int rootHeight = binding.rootLayout.getHeight();
                final int tabHeight = binding.frameLayout.getHeight();

                // Scroll target is the root and tab heights plus the row's top inside the content,
                // animated before the row expands.
                int y = rootHeight + tabHeight + frame.getTop();

                // 広がる前にアニメーションで近付ける
                ObjectAnimator anim = ObjectAnimator.ofInt(binding.scrollView, "scrollY", y);
                anim.setDuration(500);
                anim.start();
            }

            @Override
            public void onExpanded(CollapsibleView view) {
                // nop
            }

            @Override
            public void onCollapseStart(CollapsibleView view) {
                // nop
            }

            @Override
            public void onCollapsed(CollapsibleView view) {
                // nop
            }
        });
        frame.setRowIndex(rowIndex);

        // フレームの個数だけサムネイルをセットする
        int selectedIndex = -1;

        for (int col = 0; col < 5; col++) {
            int index = toFrameIndex(rowIndex, col);

            // Listの終端を越えたらループを抜けてよい
            if (total <= index) {
                // The last row stops at total, e.g. only columns 0 and 1 when total is 12.
                break;
            }

            // When the list is shorter than total the slot is still added with a null entry, so
            // its URLs are null.
            PhotoFrameListEntity.PhotoFrameEntity entry = (frames.size() > index) ? frames.get(index) : null;

            final String thumb = entry == null ? null : entry.img_url_thumbnail;
            final String full = entry == null ? null : entry.img_url;
            final String hasNew = entry == null ? null : entry.new_flg;

            // 項目を追加
            if (!TextUtils.isEmpty(contentsId) && entry != null) {
                if (contentsId.equals(entry.contents_id)) {
                    // 選択中
                    selectedIndex = col;
                }
            }

            // Slots at or past unlocked get no thumbnail but keep the full URL, e.g. unlocked 7
            // hides indices 7 onward; the new mark shows only when new_flg is "1".
            frame.addThumbnail(col, (unlocked <= index) ? null : thumb, full, "1".equals(hasNew));
        }

        // A single row shows the selected frame, or column 0 if none matches, when anything is
        // unlocked, and collapses when nothing is; in several rows only the row holding the
        // selection shows it and hides its selection marker.
        if (!expanded) {
            if (unlocked > 0) {
                // 選択した項目のサムネを表示
                frame.setPhotoFrameImage((selectedIndex != -1) ? selectedIndex : 0);
            } else {
                frame.collapse();
            }
        } else {
            if (selectedIndex != -1) {
                frame.setPhotoFrameImage(selectedIndex);
                frame.hideSelection();
            }
        }

        binding.contentLayout.addView(frame);
    }

    /**
     * Does nothing until the screen has title info; otherwise fills the header and rebuilds the
     * rows.
     */
    private void bindTitle() {
        final PhotoFrameListEntity.PhotoFrameTitleEntity title = getPhotoFrameScreen().getTitleInfo();
        if (title == null) return;

        // タイトルは親側で表示
        setActionBarSubtitle(title.game_title);

        // Corner radius of 10 dp for the title icon.
        int radius = AppUtils.dpToPx(getContext(), 10);
        AppUtils.loadImageWithSize(getContext(), title.game_image_large_url, binding.iconImage, radius);

        // Unlocked count over total, e.g. "7/12".
        binding.titleText.setText(title.user_open_count + "/" + title.total_count);
        binding.titleText.setVisibility(View.VISIBLE);

        // The parsed colour is shared by the header views, each row and the spacer.
        final int bgColor = TextHelper.parseColorSafe(title.bg_color);

        binding.shadowView.setBackgroundColor(bgColor);
        binding.frameLayout.setBackgroundColor(bgColor);
        binding.overlayView.setBackgroundColor(bgColor);

        // user_open_count becomes the unlocked limit and total_count the number of slots.
        populateFrames(getPhotoFrameScreen().getPhotoFrames(), title.user_open_count, title.total_count, bgColor);
    }

    // ---------------------------------------------------------------------------------------------------
    // EventBus event receiver

    @Subscribe
    public void onEvent(PhotoFrameViewModel.PhotoFrameEvent event) {
        dismissTooltip();

        // When handleError deals with the error the rows are left as they were; the tooltip is
        // already dismissed.
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        bindTitle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // Denied unless there is exactly one result and it is granted, so an empty result
            // array counts as denied.
            boolean denied = grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED;

            if (denied) {
                boolean showRationale = shouldShowPermissionRationale(Manifest.permission.CAMERA);
                // After a denial, the permission dialog is shown only when no rationale is to be
                // shown; otherwise nothing happens.
                if (!showRationale) {
                    showCameraPermissionDialog();
                }
            } else {
                // A grant reruns the check, which now passes and opens the camera.
                checkCameraPermission();
            }

            return;
        }

        // Other request codes go to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
