/*
 * Shows a chosen achievement image beside the user's profile image, and on the toolbar's decide
 * button asks the profile screen to make that achievement the profile image. onCreate reads the
 * achievement id and image URL from the arguments. onCreateView builds the toolbar and requests
 * the profile; the ProfileEvent handler then binds both images. Tapping decide shows a loading
 * tooltip and calls updateProfileImage. The ProfileImageEvent handler dismisses the tooltip and,
 * unless handleError reports a problem, calls goBack(3).
 */
package jp.obririx.eam.link.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.UserThumbnailBinding;
import jp.obririx.eam.link.blog.ProfileRepository.ProfileEvent;
import jp.obririx.eam.link.blog.ProfileRepository.ProfileImageEvent;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ActionButton;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;

import org.greenrobot.eventbus.Subscribe;

/**
 * 達成率画像を設定画面
 */
public class AchievementAddFragment extends NavigationFragment {

    //-----------------------------------------------------------
    // メンバ変数
    //-----------------------------------------------------------

    // View
    private UserThumbnailBinding binding;
    /**
     * The achievement id passed to updateProfileImage; stays null when the fragment has no
     * arguments.
     */
    private String                      achievementId;
    /**
     * Second image URL given to bindImages, next to the profile's profile_url.
     */
    private String                      imageUrl;


    /**
     * コンストラクタ
     */
    public AchievementAddFragment() {
    }


    /**
     * toolbarの準備
     */
    private void setupToolbar() {
        // BACKを置くメニュー
        ToolbarIcon menuIcon = new ToolbarIcon(CustomToolbar.IconType.BACK);
        // 決定ボタン
        ActionButton decideButton = new ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update result does not come back here; it arrives later through the
                // ProfileImageEvent handler.
                addAchievement();
            }
        });

        // actionbarの準備
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.achievement_add_title), menuIcon, decideButton);
    }


    //-----------------------------------------------------------
    // utils
    //-----------------------------------------------------------

    /**
     * 達成率画像を追加
     */
    private void addAchievement() {
        // This tooltip is dismissed in the ProfileImageEvent handler before its error check, so it
        // is hidden on both success and failure.
        showTooltip(binding.getRoot());
        // 達成率
        getProfileScreen().updateProfileImage(true, achievementId, null);
    }


    /**
     * トップ画像の情報を表示
     */
    private void showImage() {
        // ユーザ情報から画像URLの取得
        binding.thumbnail.bindImages(getProfileScreen().getProfileInfo().profile_url, imageUrl);

        // showImage runs only after a ProfileEvent has passed handleError, so getProfileInfo is
        // read after the load finished.
        setActionBarStarred(true);
    }


    //-----------------------------------------------------------
    // callbacks
    //-----------------------------------------------------------

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null and are passed on unchanged to bindImages and
        // updateProfileImage.
        if (getArguments() != null) {
            achievementId    = getArguments().getString("arg_achievement_id");
            imageUrl         = getArguments().getString("arg_achievement_image_url");
        }
    }


    /**
     * view生成時に実行
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view初期化
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_achievement_add, container, false);

        // toolbarの準備
        setupToolbar();

        // プロフィールを取得
        getProfileScreen().loadProfile(getContext());

        return binding.getRoot();
    }


    //-----------------------------------------------------------
    // event handlers
    //-----------------------------------------------------------

    /**
     * プロフィールを受け取ったときに実行
     */
    @Subscribe
    public void onEvent(ProfileEvent event) {

        // エラーチェック
        if (handleError(event.error, true, event.entity)) return;

        // 画像情報を表示
        showImage();
    }


    /**
     * 達成率の変更を終えたときに実行
     */
    @Subscribe
    public void onEvent(ProfileImageEvent event) {

        // ロード通知
        dismissTooltip();

        // エラーチェック
        if (handleError(event.error, true, event.entity)) return;

        // 画面を戻る
        goBack(3);
    }

}
