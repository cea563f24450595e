/*
 * Shows a user's profile details. onCreate takes the uuid from the arguments, or else the
 * account's own uuid. onCreateView requests that profile, and a ProfileInDetailEvent then runs
 * bindProfile. bindProfile reads the entity from ProfileRepository and fills in the header, the
 * menu popup, facilities, played games and achievements; for another user's profile with user_type
 * "1", it hides those sections. Blocking goes through UserListManager and comes back as a
 * UserRegistEvent. When the screen returns, clearTransientUi uploads the PhotoPicker cache file if
 * the repository handler is PROFILE or BACKGROUND, and otherwise fetches the profile again. A
 * ProfileImageEvent, or a UserRegistEvent that is not shared, ends by clearing the back stack.
 */
package jp.obririx.eam.link.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ProfileDetailBindingBase;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.blog.UserListManager;
import jp.obririx.eam.link.entities.AchievementEntity;
import jp.obririx.eam.link.entities.FacilityEntity;
import jp.obririx.eam.link.entities.ProfileInfoEntity;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.ShareTarget;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.MenuPopupView;
import jp.obririx.eam.link.views.originals.UserProfileHeader;

import org.greenrobot.eventbus.Subscribe;

/**
 * プロフィール詳細
 */
public class ProfileDetailFragment extends NavigationFragment {
    /**
     * Number of achievement slots in the achievement row.
     */
    private static final int ACHIEVEMENT_SHOW_MAX = 6;
    /**
     * Number of game slots in the played-game row, filled with placeholders where no game exists.
     */
    private static final int GAME_SHOW_MAX = 10;

    private ProfileDetailBindingBase binding;

    /**
     * Whose profile is shown; set in onCreate and used for fetches, blocking, the achievement
     * screen and photo selection.
     */
    private String uuid = null;
    /**
     * Set in bindProfile from achievement_image_url and passed to photo selection and to
     * updateProfileImage.
     */
    private boolean hasAchievementImage = false;
    private String achievementId = null;

    /**
     * Created in onCreateView; clearTransientUi checks its cache file to decide whether to upload.
     */
    private PhotoPicker imagePicker = null;




    /**
     * ツールバーを設定する
     */
    private void setupToolbar(boolean showRightIcon) {
        ToolbarConfig.ToolbarIcon leftIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.BACK);
        ToolbarConfig.ToolbarIcon rightIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.SETTING, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeftPopup(ProfileDetailFragment.this.binding.getRoot());
            }
        });

        // A true argument leaves the right icon slot empty. onCreateView passes true, so no
        // settings icon appears until bindProfile passes its own value.
        setActionBarSimple(CustomToolbar.BarColor.WHITE, leftIcon, showRightIcon ? null : rightIcon);
    }

    private void setBlockState(boolean released) {
        // The tooltip stays visible until the UserRegistEvent handler dismisses it.
        showTooltip(this.binding.getRoot());

        UserListManager userListManager = getUserListManager();
        // The confirm dialog passes false and the menu's second listener passes true.
        userListManager.registBlockUser(this.uuid, released);
        dismissPopups();
    }

    private void addAchievementImage(LinearLayout.LayoutParams params, AchievementEntity entity) {
        ImageView view = new ImageView(getContext());
        AppUtils.loadImage(getContext(), entity.open_img_url, view);
        this.binding.achievementListLayout.addView(view, params);
    }

    /**
     * Each achievement is a 40dp tall slot with 10dp margins; width 0 with weight 1 makes the
     * slots share the row width equally.
     */
    private void bindAchievements(List<AchievementEntity> list) {
        int size = AppUtils.dpToPx(getContext(), 40);
        int margin = AppUtils.dpToPx(getContext(), 10);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size);
        params.setMargins(margin, 0, margin, 0);
        params.weight = 1.0f;

        // データの追加
        //再描画の為一旦全て消去
        if (this.binding.achievementListLayout.getChildCount()  > 0) {
            // Cleared first so that binding again after a refresh does not add a second set of
            // images.
            this.binding.achievementListLayout.removeAllViews();
        }

        AchievementEntity item;

        if (list == null) {
            //非表示でデータがない場合
            for (int i = 0; i < ACHIEVEMENT_SHOW_MAX; i++) {
                // A null list shows all six placeholders.
                addPlaceholder(false, params);
            }
        } else {
            //表示する場合
            for (int i = 0; i < ACHIEVEMENT_SHOW_MAX; i++) {
                // アチーブメント数分ループ(6個)
                if (list.size() <= i) {
                    //アチーブメントを取得していない場合
                    break;
                }

                // A non-null list stops at its own size: with two achievements, only two views are
                // added and no placeholders fill the rest. Null items still get a placeholder.
                item = list.get(i);
                if (item == null) {
                    //表示する場合だがデータがない場合
                    addPlaceholder(false, params);
                } else {
                    //データ追加
                    addAchievementImage(params, item);
                }
            }
        }
    }

    /**
     * マイ店舗関係の表示処理、情報を
     */
    private void bindFacilities(ProfileInfoEntity entity, boolean self) {
        // Made visible first; another user's empty list hides it again below.
        this.binding.facilityListLayout.setVisibility(View.VISIBLE);

        List<FacilityEntity> list = entity.my_facility_list;
        // A store_public_flg of "1" marks the stores as public; the flag is shown as text and
        // passed to the edit screen.
        boolean showRange = "1".equals(entity.store_public_flg);
        // The old listener is removed; only the user's own profile gets a new one below.
        this.binding.facilityListLayout.setOnClickListener(null);

        if (self) {
            //自分のプロフィール情報の場合
            if (list == null || list.isEmpty()) {
                //マイ店舗登録されていない
                this.binding.facilityNameTopText.setText(R.string.profile_facility_is_empty);
                this.binding.facilityNameCenterLayout.setVisibility(View.GONE);
                this.binding.facilityNameBottomLayout.setVisibility(View.GONE);
            } else {
                this.binding.facilityOpenRangeText.setVisibility(View.VISIBLE);
                this.binding.facilityOpenRangeText.setText(showRange ? R.string.profile_facility_public : R.string.profile_facility_private);

                //マイ店舗の表示
                bindFacilityNames(list, list.size());
            }

            // Tapping opens the store editor with the current public flag.
            this.binding.facilityListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFacilityEdit(showRange);
                }
            });

            //前回遊んだ店舗の名前をセット
            if (TextUtils.isEmpty(entity.my_last_facility_name)) {
                //店舗情報が無ければ最後の店舗名を表示しない
                this.binding.lastPlayFacilityLayout.setVisibility(View.GONE);
            } else {
                // The last store played is shown only on the user's own profile, and only when it
                // has a name.
                this.binding.lastPlayFacilityLayout.setVisibility(View.VISIBLE);
                this.binding.lastFacilityName.setText(entity.my_last_facility_name);
            }
        } else {
            //他人のプロフィールの場合
            if (list == null || list.isEmpty()) {
                //他人のマイ店舗が未登録の場合
                this.binding.facilityListLayout.setVisibility(View.GONE);
            } else {
                //編集の必要が無いので空白のテキストを非表示
                this.binding.facilityOpenRangeText.setVisibility(View.INVISIBLE);

                //マイ店舗の表示
                bindFacilityNames(list, list.size());
            }

            //前回遊んだ店舗の表示はしなし
            this.binding.lastPlayFacilityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * マイ店舗名をセットする処理
     *
     * @param len 表示するマイ店舗数の為、通常はlist.size()と等しいい
     */
    private void bindFacilityNames(List<FacilityEntity> list, int len) {
        // Expects at least one item; both callers pass a non-empty list. At most three names are
        // shown, so with len 2 the bottom row is hidden and a fourth item is never shown.
        this.binding.facilityNameTopText.setText(list.get(0).facility_name);
        if (len < 2) {
            //マイ店舗が1件のみ登録の時
            this.binding.facilityNameCenterLayout.setVisibility(View.GONE);
            this.binding.facilityNameBottomLayout.setVisibility(View.GONE);
        } else {
            this.binding.facilityNameCenterLayout.setVisibility(View.VISIBLE);
            this.binding.facilityNameCenterText.setText(list.get(1).facility_name);
            if (len < 3) {
                //マイ店舗が2件のみ登録の時
                this.binding.facilityNameBottomLayout.setVisibility(View.GONE);
            } else {
                //マイ店舗が3件登録の時
                this.binding.facilityNameBottomLayout.setVisibility(View.VISIBLE);
                this.binding.facilityNameBottomText.setText(list.get(2).facility_name);
            }
        }
    }

    private void addGameImage(LinearLayout.LayoutParams params, final TagEntity tag) {
        ImageView view = new ImageView(getContext());
        // Each image has 5dp corner rounding.
        int rounding = AppUtils.dpToPx(getContext(), 5);
        AppUtils.loadImageWithSize(getContext(), tag.game_image_large_url, view, rounding);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a game opens its content URL in the WebView.
                openWebView(tag.game_content_url);
            }
        });

        this.binding.playedGameListLayout.addView(view, params);
    }

    /**
     * 各セクションのプレースホルダー
     */
    private void addPlaceholder(boolean addAchievement, LinearLayout.LayoutParams params) {
        // true puts a no-game icon in the game row, and false puts a no-achievement icon in the
        // achievement row.
        ImageView view = new ImageView(getContext());

        if (addAchievement) {
            // ゲーム
            view.setImageResource(R.drawable.profile_nogame_data_icon);
            this.binding.playedGameListLayout.addView(view, params);
        } else {
            // アチーブメント
            view.setImageResource(R.drawable.profile_noachievement_icon);
            this.binding.achievementListLayout.addView(view, params);
        }
    }

    private void bindGames(boolean eapassStatus, List<TagEntity> list) {
        this.binding.playedGameLayout.setVisibility(View.VISIBLE);

        // Without the status flag, the error layout is shown and the game list is not rebuilt.
        if (!eapassStatus) {
            //ゲームデータを取得できない場合
            this.binding.eaStatusErrorLayout.setVisibility(View.VISIBLE);
            this.binding.playedGameScrollView.setVisibility(View.GONE);
            return;
        }

        this.binding.eaStatusErrorLayout.setVisibility(View.GONE);
        this.binding.playedGameScrollView.setVisibility(View.VISIBLE);

        // Games are 50dp squares; every item except the first has an 8dp left margin.
        int size = AppUtils.dpToPx(getContext(), 50);
        int spaceSize = AppUtils.dpToPx(getContext(), 8);

        LinearLayout.LayoutParams paramsFirst = new LinearLayout.LayoutParams(size, size);
        LinearLayout.LayoutParams paramsNext = new LinearLayout.LayoutParams(size, size);
        paramsNext.setMargins(spaceSize, 0, 0, 0);

        // データの追加
        //一旦全て消去
        if (this.binding.playedGameListLayout.getChildCount() > 0) {
            // Cleared so repeated binds do not pile up images.
            this.binding.playedGameListLayout.removeAllViews();
        }

        LinearLayout.LayoutParams params = null;
        TagEntity tag = null;

        if (list == null) {
            //非表示でデータがない場合
            for (int i = 0; i < GAME_SHOW_MAX; i++) {
                params = (i == 0) ? paramsFirst : paramsNext;
                // A null list shows all ten placeholders.
                addPlaceholder(true, params);
            }
        } else {
            //表示する場合
            for (int i = 0; i < GAME_SHOW_MAX; i++) {
                // Unlike achievements, every one of the ten slots is filled: three games give
                // three images and seven placeholders, and any games after the tenth are not
                // shown.
                tag = null;
                if (list.size() > i) {
                    tag = list.get(i);
                }
                params = (i == 0) ? paramsFirst : paramsNext;
                if (tag == null) {
                    addPlaceholder(true, params);
                } else {
                    addGameImage(params, tag);
                }
            }
        }
    }

    private void showBlockConfirmDialog() {
        ProfileRepository profileData = getProfileRepository();

        // Expects profile info to be loaded already; the nickname is put into the confirmation
        // message.
        String name = profileData.getProfileInfo().nick_name;
        String message = getString(R.string.dialog_profile_block_regist, name);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.common_words_regist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // false registers the block.
                setBlockState(false);
            }
        });
        // Cancel closes the dialog and does nothing else.
        builder.setNegativeButton(R.string.common_words_cancel, null);
        builder.show();
    }

    /**
     * bindProfileData
     */
    private void bindProfile() {
        ProfileRepository profileData = getProfileRepository();
        ProfileInfoEntity entity = profileData.getProfileInfo();
        // Returns with nothing bound if no profile has been loaded.
        if (entity == null) return;

        this.achievementId = entity.achievement_id;
        this.hasAchievementImage = !TextUtils.isEmpty(entity.achievement_image_url);

        // owner_flg "1" means the user's own profile.
        boolean self = "1".equals(entity.owner_flg);
        boolean blockList = "1".equals(entity.user_type);
        // The settings icon is hidden only for another user's profile with user_type "1".
        boolean show = !self && blockList;
        setupToolbar(show);

        this.binding.customView.bind(entity, self, blockList, true);
        this.binding.customView.setUserProfileHeaderClickListener(new UserProfileHeader.OnProfileClickListener() {
            @Override
            public void onSiteClick() {
                ProfileRepository profileData = getProfileRepository();
                ProfileInfoEntity entity = profileData.getProfileInfo();
                // Opens the user's my-page URL in the WebView.
                String link = entity.ea_mypage_url;
                openWebView(link);
            }

            @Override
            public void onBackgroundClick() {
                showProfileBackgroundSelect();
            }

            @Override
            public void onDescriptionClick() {
                ProfileRepository profileData = getProfileRepository();
                ProfileInfoEntity entity = profileData.getProfileInfo();
                String mind = entity.user_mind;
                String description = entity.user_description;
                showProfileMindEdit(mind, description);
            }

            @Override
            public void onThumbnailClick() {
                // Passes on the current achievement-image flag and uuid read from the fields.
                showProfilePhotoSelect(ProfileDetailFragment.this.hasAchievementImage, ProfileDetailFragment.this.uuid);
            }

            @Override
            public void onFriendsClick() {

            }

            @Override
            public void onFollowersClick() {

            }

            @Override
            public void onFollowCountClick() {

            }

            @Override
            public void onDetailClick() {

            }

            @Override
            public void onFollowButtonClick() {

            }
        });

        // popup
        MenuPopupView view = buildProfileMenu(getContext(), self, blockList, uuid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking asks for confirmation first.
                showBlockConfirmDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing is done at once, with no dialog.
                setBlockState(true);
            }
        });

        // Installs the popup that the toolbar settings icon shows.
        setLeftPopup(getContext(), view);

        if (!self && blockList) {
            // For another user's profile with user_type "1", all detail sections are hidden.
            this.binding.facilityListLayout.setVisibility(View.GONE);
            this.binding.lastPlayFacilityLayout.setVisibility(View.GONE);
            this.binding.playedGameLayout.setVisibility(View.GONE);
            this.binding.achievementLayout.setVisibility(View.GONE);
        } else {
            bindFacilities(entity, self);
            bindGames(entity.eapass_status, entity.game_list);

            this.binding.achievementLayout.setVisibility(View.VISIBLE);
            this.binding.achievementPointText.setText(getString(R.string.profile_recently_get_achievement_point, entity.own_app_total_point_string));
            // Rebuilds the achievement row from the entity's list.
            bindAchievements(entity.achievement_list);

            this.binding.achievementListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the achievement screen for the same uuid.
                    showAchievement(uuid);
                }
            });
        }
    }

    /**
     * ハンドラを設定している場合、メソッドを呼び出す
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();

        ShareTarget handler = getProfileRepository().getHandler();

        // 変更・共有によるデータの更新
        if (handler == null || this.imagePicker.getCacheFile() == null || !this.imagePicker.getCacheFile().exists()) {
            // With no handler, or no cache file on disk, the profile is just fetched again.
            getProfileRepository().requestProfileInDetail(this.uuid);
        } else if (handler == ShareTarget.PROFILE) {
            showTooltip(this.binding.getRoot());
            // Uploads the cached image as the profile picture; the ProfileImageEvent handler then
            // clears the state.
            getProfileRepository().updateProfileImage(this.hasAchievementImage, this.achievementId, this.imagePicker.getCacheFile());
        } else if (handler == ShareTarget.BACKGROUND) {
            showTooltip(this.binding.getRoot());
            // Uploads the cached image as the background.
            getProfileRepository().updateBackgroundImage(this.imagePicker.getCacheFile());
        }
    }




    /**
     * ライフサイクルメソッド
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The uuid argument comes first when present.
            this.uuid = getArguments().getString("arg_uuid");
        }

        if (TextUtils.isEmpty(this.uuid)) {
            // An empty or missing argument falls back to the signed-in account's uuid.
            this.uuid = getAccount().getUuid(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_detail, container, false);
        setupToolbar(true);

        this.imagePicker = new PhotoPicker(getActivity(), this, "profile.jpg");
        // Deletes any old cache file so clearTransientUi does not upload a previous image.
        this.imagePicker.discardCacheFile();

        // プロフィール詳細を取得
        ProfileRepository profileData = getProfileRepository();
        // The result comes back as a ProfileInDetailEvent.
        profileData.requestProfileInDetail(this.uuid);

        return this.binding.getRoot();
    }

    @Subscribe
    public void onEvent(ProfileRepository.ProfileInDetailEvent event) {
        // If handleError deals with an error, bindProfile is skipped.
        if (handleError(event.error, true, event.entity)) return;
        bindProfile();
    }

    @Subscribe
    public void onEvent(ProfileRepository.ProfileImageEvent event) {
        dismissTooltip();
        getProfileRepository().setHandler(null);
        // The handler and cache file are reset before the error check, so after a failure the next
        // return only fetches the profile again.
        this.imagePicker.discardCacheFile();

        if (handleError(event.error, true, event.entity)) return;

        // A successful upload leaves the screen by clearing the back stack.
        clearBackStack();
    }

    @Subscribe
    public void onEvent(UserListManager.UserRegistEvent event) {
        dismissTooltip();
        if (handleError(event.error, false, event.entity)) return;

        // Shared registrations stay on this screen; the rest clear the back stack.
        if (event.shared) return;

        clearBackStack();
    }
}
