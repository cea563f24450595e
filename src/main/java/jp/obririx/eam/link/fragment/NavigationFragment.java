/*
 * Gives the app's screen fragments shared behaviour. It offers typed lookups into ServiceRegistry.
 * Its navigation calls pack arguments into a Bundle and hand a Screen to FragmentNavigator inside
 * R.id.main_container. Toolbar configs are broadcast on the default EventBus, and it also handles
 * popups and tooltips, routes errors and wraps permission requests. The toolbar methods build or
 * change one held actionBar object, tag it with currentScreen and repost it, so setCurrentScreen
 * should run before them. EventBus registration happens in onCreate and resumeScreen and is undone
 * in onStop, and no navigation method navigates while the fragment has no activity.
 */
package jp.obririx.eam.link.fragment;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.EOFException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.entities.TimelineEntity;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.blog.AchievementRepository;
import jp.obririx.eam.link.blog.BlogAnswerRepository;
import jp.obririx.eam.link.blog.BlogPostManager;
import jp.obririx.eam.link.blog.BlogPostRegistrar;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.blog.Counter;
import jp.obririx.eam.link.blog.DivisionViewModel;
import jp.obririx.eam.link.blog.FacilityRepository;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.blog.HomeController;
import jp.obririx.eam.link.blog.InquiryRepository;
import jp.obririx.eam.link.blog.JubeatUserScoreModel;
import jp.obririx.eam.link.blog.NotificationViewModel;
import jp.obririx.eam.link.blog.PaseliHistoryRepository;
import jp.obririx.eam.link.blog.PhotoFrameViewModel;
import jp.obririx.eam.link.blog.PlayShareViewModel;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.blog.RankingRepository;
import jp.obririx.eam.link.blog.ReviewRegisterRepository;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.blog.SearchManager;
import jp.obririx.eam.link.blog.GameListManager;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.blog.StampManager;
import jp.obririx.eam.link.blog.UserListManager;
import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppLog;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ListFilter;
import jp.obririx.eam.link.util.NavTarget;
import jp.obririx.eam.link.util.RankingCategory;
import jp.obririx.eam.link.util.RecordKind;
import jp.obririx.eam.link.util.ScoreSortType;
import jp.obririx.eam.link.util.SearchType;
import jp.obririx.eam.link.util.ShareTarget;
import jp.obririx.eam.link.util.TargetType;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.MenuPopupView;
import jp.obririx.eam.link.views.originals.MenuPopupWindow;
import jp.obririx.eam.link.views.originals.RandomPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavigationFragment extends Fragment {

    /**
     * The Screen stamped into each ToolbarConfig built here and printed in the EventBus log lines.
     * It stays null until setCurrentScreen runs, so a toolbar built before then carries null.
     */
    private Screen currentScreen = null;
    /**
     * Only stored and returned through setTransition and getTransition. Nothing in this class
     * reads it to choose an animation.
     */
    private TransitionType transition = null;

    /**
     * The last toolbar config that was posted. It is null until a setActionBar method or
     * resetActionBar runs. The update methods return early while it is null, and resumeScreen
     * reposts it whenever it is set.
     */
    private ToolbarConfig actionBar = null; // アクションバー
    /**
     * Created on the first showTooltip call and reused by every later one.
     */
    private RandomPopupWindow tooltip = null; // ツールチップ
    /**
     * Null until setLeftPopup receives both a context and a menu. While it is null, showLeftPopup
     * and dismissPopups skip it.
     */
    private MenuPopupWindow leftPopup = null; // アクションバー:左ポップアップ
    /**
     * Follows the same rules as leftPopup, filled by setRightPopup and shown by showRightPopup.
     */
    private MenuPopupWindow rightPopup = null; // アクションバー:右ポップアップ
    /**
     * Set by dismissTooltip and cleared by showTooltip. The runnable posted by showTooltip checks
     * it, so a dismissal that lands before the runnable runs keeps the tooltip hidden.
     */
    private boolean tooltipDismissed = false;

    /**
     * Each getter below casts whatever ServiceRegistry holds under its key. A null entry comes
     * back as null, while an object of another type throws ClassCastException at the cast.
     */
    public BlogTimelineLoader getTimelineScreen() {
        return (BlogTimelineLoader) ServiceRegistry.get(RegistryKey.TIMELINE);
    }

    public ProfileRepository getProfileScreen() {
        return (ProfileRepository) ServiceRegistry.get(RegistryKey.PROFILE);
    }

    public AchievementRepository getAchievementScreen() {
        return (AchievementRepository) ServiceRegistry.get(RegistryKey.ACHIEVEMENT);
    }

    public PhotoFrameViewModel getPhotoFrameScreen() {
        return (PhotoFrameViewModel) ServiceRegistry.get(RegistryKey.PHOTO_FRAME);
    }

    public PlayShareViewModel getPlayShareScreen() {
        return (PlayShareViewModel) ServiceRegistry.get(RegistryKey.PLAY_SHARE);
    }

    public RankingRepository getRankingScreen() {
        return (RankingRepository) ServiceRegistry.get(RegistryKey.RANKING);
    }

    public SdvxUserScoreModel getSdvxScreen() {
        return (SdvxUserScoreModel) ServiceRegistry.get(RegistryKey.SDVX);
    }

    public SearchManager getSearchScreen() {
        return (SearchManager) ServiceRegistry.get(RegistryKey.SEARCH);
    }

    public UserSettingViewModel getPreferencesScreen() {
        return (UserSettingViewModel) ServiceRegistry.get(RegistryKey.PREFERENCES);
    }

    public JubeatUserScoreModel getJubeatScreen() {
        return (JubeatUserScoreModel) ServiceRegistry.get(RegistryKey.JUBEAT);
    }

    public BlogPostRegistrar getPostScreen() {
        return (BlogPostRegistrar) ServiceRegistry.get(RegistryKey.POST);
    }

    public BlogPostManager getPostDetailScreen() {
        return (BlogPostManager) ServiceRegistry.get(RegistryKey.POST_DETAIL);
    }

    public ReviewRegisterRepository getReviewScreen() {
        return (ReviewRegisterRepository) ServiceRegistry.get(RegistryKey.REVIEW);
    }

    public SessionManager getLoginScreen() {
        return (SessionManager) ServiceRegistry.get(RegistryKey.LOGIN);
    }

    public GameListManager getSelectScreen() {
        return (GameListManager) ServiceRegistry.get(RegistryKey.SELECT);
    }

    public UserListManager getUserListScreen() {
        return (UserListManager) ServiceRegistry.get(RegistryKey.USER_LIST);
    }

    public StampManager getStampScreen() {
        return (StampManager) ServiceRegistry.get(RegistryKey.STAMP);
    }

    public InquiryRepository getContactScreen() {
        return (InquiryRepository) ServiceRegistry.get(RegistryKey.CONTACT);
    }

    public Counter getSplashScreen() {
        return (Counter) ServiceRegistry.get(RegistryKey.SPLASH);
    }

    public HomeController getHomeScreen() {
        return (HomeController) ServiceRegistry.get(RegistryKey.HOME);
    }

    public PaseliHistoryRepository getPaseliScreen() {
        return (PaseliHistoryRepository) ServiceRegistry.get(RegistryKey.PASELI);
    }

    public FacilityRepository getFacilityScreen() {
        return (FacilityRepository) ServiceRegistry.get(RegistryKey.FACILITY);
    }

    public FollowController getFollowScreen() {
        return (FollowController) ServiceRegistry.get(RegistryKey.FOLLOW);
    }

    public DivisionViewModel getNotifyScreen() {
        return (DivisionViewModel) ServiceRegistry.get(RegistryKey.NOTIFY);
    }

    public NotificationViewModel getNotificationScreen() {
        return (NotificationViewModel) ServiceRegistry.get(RegistryKey.NOTIFICATION);
    }

    public BlogAnswerRepository getVoteScreen() {
        return (BlogAnswerRepository) ServiceRegistry.get(RegistryKey.VOTE);
    }

    /**
     * The same registry entries as the getters above, under the names some screens use: the
     * settings (PREFERENCES), the play share chosen for a post (PLAY_SHARE), the post being
     * written (POST), the user lists, the
     * profile, the account (LOGIN), the SDVX score model and the jubeat score model.
     */
    public UserSettingViewModel getUserSettingViewModel() {
        return getPreferencesScreen();
    }

    /**
     * A second name for the settings entry; it returns the same object as getUserSettingViewModel.
     */
    public UserSettingViewModel getAppState() {
        return getPreferencesScreen();
    }

    public PlayShareViewModel getEditScreen() {
        return getPlayShareScreen();
    }

    public BlogPostRegistrar getPostDraft() {
        return getPostScreen();
    }

    public UserListManager getUserListManager() {
        return getUserListScreen();
    }

    public ProfileRepository getProfileRepository() {
        return getProfileScreen();
    }

    public SessionManager getAccount() {
        return getLoginScreen();
    }

    public SdvxUserScoreModel getScoreModel() {
        return getSdvxScreen();
    }

    /**
     * Returns the same object as getScoreModel, because both read the same registry key.
     */
    public SdvxUserScoreModel getUserScoreModel() {
        return getSdvxScreen();
    }

    public JubeatUserScoreModel getJubeatHelper() {
        return getJubeatScreen();
    }

    // -------------------------------------------------------------------------
    // 画面遷移
    // -------------------------------------------------------------------------
    /**
     * メインへ移動
     */
    public void showHome() {
        // A detached fragment has no activity and therefore no fragment manager. Every navigation
        // method in this class returns early in the same way.
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // Home is opened with replaceScreen, which takes no trailing boolean, and with no
        // animation. The maintenance, upgrade, over-capacity and contact-result screens are opened
        // the same way.
        FragmentNavigator.replaceScreen(manager, R.id.main_container, Screen.HOME, null, TransitionType.NONE);
    }

    /**
     * ログインへ移動
     * @param errorMessage
     */
    public void showLogin(String errorMessage) {
        if (getActivity() == null) {
            return;
        }

        // The bundle stays null when the message is null or empty. In that case the login screen
        // gets no arguments at all, rather than an empty error string.
        Bundle bundle = null;
        if (!TextUtils.isEmpty(errorMessage)) {
            bundle = new Bundle();
            bundle.putString("arg_error_message", errorMessage);
        }

        FragmentManager manager = getActivity().getSupportFragmentManager();
        // Unlike showHome, this goes through showScreen with the trailing true and slides in from
        // the bottom.
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.LOGIN, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * プロフィールへ移動
     * @param uuid
     * @param transition
     */
    public void showProfile(String uuid, final TransitionType transition) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The uuid is stored as given, null included, and the caller chooses the animation.
        bundle.putString("arg_uuid", uuid);
        FragmentNavigator.showScreen(getActivity().getSupportFragmentManager(), R.id.main_container, Screen.PROFILE, bundle, transition, true);
    }

    /**
     * プロフィール詳細へ移動
     * @param uuid
     */
    public void showProfileDetail(String uuid) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_uuid", uuid);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PROFILE_DETAIL, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * プロフィール編集
     * @param mind
     * @param description
     */
    public void showProfileMindEdit(String mind, String description) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Both texts are stored as given; null values are not filtered out.
        bundle.putString("arg_user_mind", mind);
        bundle.putString("arg_user_description", description);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PROFILE_MIND_EDIT, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 成果画像編集
     * @param isAchievementAdd
     * @param uuid
     */
    public void showProfilePhotoSelect(boolean isAchievementAdd, String uuid) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // buildProfileMenu passes true here when the loaded profile already has a non-empty
        // achievement image URL.
        bundle.putBoolean("arg_is_achievement_add", isAchievementAdd);
        bundle.putString("arg_uuid", uuid);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PROFILE_PHOTO_SELECT, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 店舗名編集
     */
    public void showFacilityEdit(boolean isStorePublic) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // buildProfileMenu passes true only when the profile's store_public_flg equals "1".
        bundle.putBoolean("arg_is_store_public", isStorePublic);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.FACILITY_EDIT, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * フォロー編集
     * @param uuid
     */
    public void showFollowListEdit(String uuid) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Reached from the profile menu when the profile belongs to another user, with that user's
        // id.
        bundle.putString("arg_uuid", uuid);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.FOLLOW_LIST_EDIT, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * ユーザー一覧へ移動
     * @param actionType
     * @param targetId
     * @param toolbarTitle
     */
    public void showUserList(ActionType actionType, String targetId, String toolbarTitle) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // actionType must be non-null, because getCode is called on it. A null or empty title
        // leaves the toolbar-title key out, while targetId is always written.
        bundle.putString("arg_user_list_type", actionType.getCode());
        bundle.putString("arg_target_id", targetId);
        if (!TextUtils.isEmpty(toolbarTitle)) {
            bundle.putString("arg_toolbar_title", toolbarTitle);
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.USER_LIST, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    protected boolean openUrl(String url) {
        // Returns true only when an activity accepted the VIEW intent. It returns false for a null
        // or empty URL, for a detached fragment, or when no installed app handles the URI.
        if (TextUtils.isEmpty(url) || getActivity() == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        try {
            getActivity().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * タイムライン画面へ移動
     * @param screen_place_code
     */
    public void showTimeline(int screen_place_code, TargetType listType, String gameId, String listId, String facilityId) {
        if (getActivity() == null) {
            return;
        }
        // A null list type stops navigation, because its code is the one argument this screen
        // always needs.
        if (listType == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The screen place code is passed under the background-colour key.
        bundle.putInt("arg_background_color", screen_place_code);
        bundle.putString("arg_list_type", listType.getCode());
        if (!TextUtils.isEmpty(gameId)) {
            bundle.putString("arg_game_id", gameId);
        }
        if (!TextUtils.isEmpty(listId)) {
            bundle.putString("arg_followlist_id", listId);
        }
        // A facility id also sets the facility-display flag; without one, neither key is written.
        // For example, facilityId "F1" with an empty gameId sends the list type, place code,
        // facility code and flag true, but no game id.
        if (!TextUtils.isEmpty(facilityId)) {
            bundle.putString("arg_facility_code", facilityId);
            bundle.putBoolean("arg_is_facility_display", true);
        }

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.TIMELINE, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * フォロー編集画面へ移動
     */
    public void showFollowListUpdate(String listId, String listName) {
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = null;
        // Arguments are sent only when both values are non-empty. For example, listId "12" with a
        // null name opens the screen with a null bundle.
        if (!TextUtils.isEmpty(listId) && !TextUtils.isEmpty(listName)) {
            bundle = new Bundle();
            bundle.putString("arg_followlist_id", listId);
            bundle.putString("arg_followlist_name", listName);
        }

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.FOLLOW_LIST_UPDATE, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * タイムライン シェア画面へ移動
     */
    public void showTimelineShare() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.TIMELINE_SHARE, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * フォトフレーム詳細画面へ移動
     * @param gameId
     * @param divisionId
     * @param areaId
     * @param transition
     */
    public void showPhotoFrameDetail(String gameId, String divisionId, String areaId, final TransitionType transition) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_game_id", gameId);
        // divisionId is stored under the package key and areaId under the contents key.
        bundle.putString("arg_package_id", divisionId);
        bundle.putString("arg_contents_id", areaId);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PHOTO_FRAME_DETAIL, bundle, transition, true);
    }

    /**
     * フォトフレーム:カメラへ移動
     */
    public void openPhotoFrameCamera() {
        // A context is needed both for the camera check and for the error dialog shown when the
        // check fails.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        boolean hasCameraFunction = AppUtils.hasCamera(getContext());
        // Without a camera, an error dialog appears and the camera screen is never pushed.
        if (!hasCameraFunction) {
            showErrorDialog(getContext(), getString(R.string.dialog_camera_is_not_found));
            return;
        }

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PHOTO_FRAME_CAMERA, null, TransitionType.NONE, true);
    }

    /**
     * フォトフレーム:読み込み完了画面へ移動
     * @param saveName
     * @param gameId
     * @param frameId
     */
    public void showPhotoFrameResult(String saveName, String gameId, String frameId) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // All three values are stored unchecked, null included.
        bundle.putString("arg_save_path_name", saveName);
        bundle.putString("arg_game_id", gameId);
        bundle.putString("arg_photo_frame_id", frameId);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PHOTO_FRAME_RESULT, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * メンテナンスへ移動
     * @param maintenanceMessage
     */
    public void showMaintenance(String maintenanceMessage) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // handleError calls this with status.notice, which may be null. The value is stored as
        // given.
        bundle.putString("arg_maintenance_notice", maintenanceMessage);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.replaceScreen(manager, R.id.main_container, Screen.MAINTENANCE, bundle, TransitionType.NONE);
    }

    /**
     * PASELIメンテナンスへ移動
     * @param paseliAboutUrl
     * @param paseliPointAboutUrl
     * @param paseliHowtoUrl
     */
    public void showPaseliMaintenance(String paseliAboutUrl, String paseliPointAboutUrl, String paseliHowtoUrl) {
        if (getActivity() == null) {
            return;
        }
        // The three URLs are stored unchecked, and the screen replaces the current one with no
        // animation.
        Bundle bundle = new Bundle();
        bundle.putString("arg_paseli_about_url", paseliAboutUrl);
        bundle.putString("arg_paseli_point_about_url", paseliPointAboutUrl);
        bundle.putString("arg_paseli_howto_url", paseliHowtoUrl);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.replaceScreen(manager, R.id.main_container, Screen.PASELI_MAINTENANCE, bundle, TransitionType.NONE);
    }

    /**
     * アップグレードへ移動
     */
    public void showUpgrade() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.replaceScreen(manager, R.id.main_container, Screen.UPGRADE, null, TransitionType.NONE);
    }

    /**
     * 通知一覧画面へ移動
     */
    public void showNotifications() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.NOTIFICATION, null, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * オーバーキャパシティ画面へ移動
     */
    public void showOvercapacity() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.replaceScreen(manager, R.id.main_container, Screen.OVERCAPACITY, null, TransitionType.NONE);
    }

    /**
     * スタンプ画面へ移動
     */
    public void showStamp(boolean isTransitionBottom, boolean isTransitionFromHome) {
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The from-home flag is always written, false included.
        bundle.putBoolean("arg_is_transition_from_home", isTransitionFromHome);

        FragmentManager manager = getActivity().getSupportFragmentManager();
        // isTransitionBottom only chooses the animation: a bottom slide when true, a right slide
        // when false.
        FragmentNavigator.showScreen(manager,
                R.id.main_container,
                Screen.STAMP,
                bundle,
                isTransitionBottom ? TransitionType.SLIDE_IN_BOTTOM : TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * プレイシェア画面へ移動
     */
    public void showPlayShare() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PLAY_SHARE, null, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * プレイシェア詳細画面へ移動
     */
    public void showPlayShareDetail() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PLAY_SHARE_DETAIL, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * SDVXスコア画面へ移動
     */
    public void showSdvxAggregateAverage() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_AGGREGATE_AVERAGE, null, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * Jubeatスコア画面へ移動
     */
    public void showJubeatAggregateAverage() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_AGGREGATE_AVERAGE, null, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * Sdvxスコア円グラフへ移動
     * @param key
     */
    public void showSdvxAggregatePieChart(String key) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The key is stored as a plain string with no check for null or empty.
        bundle.putString("arg_sdvx_pie_chart_key", key);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_AGGREGATE_PIE_CHART, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * Jubeatスコア円グラフへ移動
     * @param key
     */
    public void showJubeatAggregatePieChart(String key) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_jubeat_pie_chart_key", key);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_AGGREGATE_PIE_CHART, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * Sdvxスコアランキングへ移動
     */
    public void showSdvxAggregateRanking() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_AGGREGATE_RANKING, null, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * Jubeatスコアランキングへ移動
     */
    public void showJubeatAggregateRanking() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_AGGREGATE_RANKING, null, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * Sdvxシェアプレビューへ移動
     * @param key
     * @param dispNum
     */
    public void showSdvxProfileSharePreview(RankingCategory key, boolean dispNum) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // key must be non-null, because its code is read. dispNum travels as a separate boolean.
        bundle.putString("arg_sdvx_profile_share_key", key.getCode());
        bundle.putBoolean("arg_sdvx_profile_share_disp_num_key", dispNum);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_PROFILE_SHARE_PREVIEW, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * Jubeatシェアプレビューへ移動
     * @param listFilter
     * @param dispNum
     */
    public void showJubeatProfileSharePreview(ListFilter listFilter, boolean dispNum) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // listFilter must be non-null for getCode; the screen receives the code string, not the
        // enum.
        bundle.putString("arg_jubeat_preview_select_type", listFilter.getCode());
        bundle.putBoolean("arg_jubeat_preview_display_number", dispNum);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_PROFILE_SHARE_PREVIEW, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * Sdvxシェアオプションへ移動
     * @param key
     */
    public void showSdvxProfileShareFilter(RankingCategory key) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Like the preview, this sends only the category's code, so a null key throws before
        // navigation.
        bundle.putString("arg_sdvx_profile_share_filter_key", key.getCode());
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_PROFILE_SHARE_FILTER, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * Jubeatシェアオプションへ移動
     * @param listFilter
     */
    public void showJubeatProfileShareFilter(ListFilter listFilter) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // listFilter must be non-null for getCode.
        bundle.putString("arg_jubeat_profile_share_type", listFilter.getCode());
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_PROFILE_SHARE_FILTER, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * Sdvxシェア画面へ移動
     */
    public void showSdvxProfileShare() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_PROFILE_SHARE, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * Jubeatシェア画面へ移動
     */
    public void showJubeatProfileShare() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_PROFILE_SHARE, null, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * Sdvxスコア詳細へ移動
     *
     * @param musicId
     * @param musicLevel
     * @param difficulty
     */
    public void showSdvxScoreDetail(String musicId, String musicLevel, String difficulty) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The three identifiers are stored as strings exactly as given.
        bundle.putString("arg_sdvx_music_id", musicId);
        bundle.putString("arg_sdvx_music_level", musicLevel);
        bundle.putString("arg_sdvx_difficulty", difficulty);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_SCORE_DETAIL, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * Jubeatスコア詳細へ移動
     *
     * @param musicId
     * @param musicLevel
     * @param difficulty
     */
    public void showJubeatScoreDetail(String musicId, String musicLevel, String difficulty) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_jubeat_music_id", musicId);
        bundle.putString("arg_jubeat_music_level", musicLevel);
        bundle.putString("arg_jubeat_difficulty", difficulty);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_SCORE_DETAIL, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 成果画面へ移動
     * @param uuid
     */
    public void showAchievement(String uuid) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_uuid", uuid);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.ACHIEVEMENT, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 成果追加画面へ移動
     *
     * @param categoryName
     * @param tabName
     */
    public void showAchievementAdd(String categoryName, String tabName) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // categoryName is stored under the achievement id key and tabName under the image URL key.
        bundle.putString("arg_achievement_id", categoryName);
        bundle.putString("arg_achievement_image_url", tabName);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.ACHIEVEMENT_ADD, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 成果詳細へ移動
     * @param uuid
     * @param id
     */
    public void showAchievementDetail(String uuid, String id) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_uuid", uuid);
        // The id is stored under the group id key, next to the user's uuid.
        bundle.putString("arg_group_id", id);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.ACHIEVEMENT_DETAIL, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * タグ選択画面へ移動
     * @param listType
     * @param gameId
     * @param gameName
     * @param packageId
     * @param isHidePlayShare
     */
    public void showSelectTag(NavTarget listType, String gameId, String gameName, String packageId, boolean isHidePlayShare) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // listType must be non-null. The other values are stored unchecked, null included, and the
        // play-share flag is always written.
        bundle.putString("arg_select_list_type", listType.getCode());
        bundle.putString("arg_select_game_id", gameId);
        bundle.putString("arg_select_game_name", gameName);
        bundle.putString("arg_select_package_id", packageId);
        bundle.putBoolean("arg_is_hide_play_share", isHidePlayShare);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SELECT_TAG, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * SDVXスコア表示種別選択画面へ移動
     * @param koumokuCode
     */
    public void showSdvxScoreFilterSelect(RecordKind koumokuCode) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Only the enum's code is passed, so the receiving screen gets a string rather than the
        // enum, and a null argument throws.
        bundle.putString("arg_sdvx_display_type", koumokuCode.getCode());
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_SCORE_FILTER_SELECT, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * Jubeatスコア表示種別選択画面へ移動
     * @param koumokuCode
     */
    public void showJubeatScoreFilterSelect(ScoreSortType koumokuCode) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // A null sort type throws at getCode before any navigation happens.
        bundle.putString("arg_jubeat_display_type", koumokuCode.getCode());
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_SCORE_FILTER_SELECT, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * SDVXスコア表示並び替え画面へ移動
     */
    public void showSdvxScoreSortSelect() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SDVX_SCORE_SORT_SELECT, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * Jubeatスコア表示並び替え画面へ移動
     */
    public void showJubeatScoreSortSelect() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_SCORE_SORT_SELECT, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * ジュビリティへ移動
     */
    public void showJubeatJubility() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.JUBEAT_JUBILITY, null, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 背景選択へ移動
     */
    public void showProfileBackgroundSelect() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.PROFILE_BACKGROUND_SELECT, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 写真切り抜きへ移動
     * @param displayName
     * @param requestImageType
     * @param photoMaxSize
     */
    public void showPostPhotoCrop(String displayName, ShareTarget requestImageType, int photoMaxSize) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_path_name", displayName);
        // requestImageType must be non-null. photoMaxSize is passed through unchecked.
        bundle.putString("arg_request_image_type", requestImageType.getCode());
        bundle.putInt("arg_photo_max_size", photoMaxSize);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.POST_PHOTO_CROP, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 投稿画面へ移動
     * @param mimeType
     * @param downloadUrl
     * @param isChallenge
     */
    public void showPost(String mimeType, String downloadUrl, boolean isChallenge) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mimeType)) {
            // mimeType is stored under the game id key and downloadUrl under the content key. Each
            // is left out when null or empty, while the boolean flag is always written.
            bundle.putString("arg_game_id", mimeType);
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
            bundle.putString("arg_content", downloadUrl);
        }
        bundle.putBoolean("arg_is_clean_up", isChallenge);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.POST, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 写真拡大画面へ移動
     * @param model
     * @param isPostDetail
     * @param thumbnailUrl
     */
    public void showPostDetailImage(PostEntity model, boolean isPostDetail, boolean isFacilityDisplay, String postId, String thumbnailUrl) {
        // 画像データを保持しておく
        BlogTimelineLoader timelineScreen = getTimelineScreen();
        // The loader's held post is cleared before any guard. A detached fragment or a null model
        // therefore leaves it null instead of still holding an older post.
        timelineScreen.setPost(null);

        if (getActivity() == null) {
            return;
        }

        if (model == null) {
            return;
        }

        // Only ids, flags and the URL go into the bundle; the entity itself stays in the timeline
        // loader.
        timelineScreen.setPost(model);

        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_is_post_detail", isPostDetail);
        bundle.putBoolean("arg_is_facility_display", isFacilityDisplay);
        bundle.putString("arg_post_id", postId);
        bundle.putString("arg_image_url", thumbnailUrl);

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.POST_DETAIL_IMAGE, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 検索画面へ移動
     * @param keyword
     */
    public void showSearch(String keyword) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The keyword is stored as given, even when null or empty.
        bundle.putString("arg_keyword", keyword);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SEARCH, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 検索結果画面へ移動
     * @param keyword
     * @param gameId
     * @param listType
     */
    public void showSearchResult(String keyword, String gameId, SearchType listType) {
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("arg_keyword", keyword);
        // gameId and listType are optional, and each key is written only when a value is present.
        if (!TextUtils.isEmpty(gameId)) {
            bundle.putString("arg_game_id", gameId);
        }
        if (listType != null) {
            bundle.putString("arg_list_type", listType.getCode());
        }

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.SEARCH_RESULT, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 投稿詳細画面へ移動
     * @param postId
     * @param isFacilityDisplay
     */
    public void showPostDetail(String postId, boolean isFacilityDisplay) {
        if (getActivity() == null) {
            return;
        }

        // A null or empty post id opens nothing.
        if (TextUtils.isEmpty(postId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("arg_post_id", postId);
        bundle.putBoolean("arg_is_facility_display", isFacilityDisplay);

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.POST_DETAIL, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 投票画面へ移動
     * @param postId
     * @param questionId
     * @param answerNo
     * @param answerString
     */
    public void showVoteConfirm(String postId, String questionId, int answerNo, String answerString) {
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("arg_post_id", postId);
        bundle.putString("arg_question_id", questionId);
        // answerNo is stored as an int next to the display string for the same answer.
        bundle.putInt("arg_answer_no", answerNo);
        bundle.putString("arg_answer_string", answerString);

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.VOTE_CONFIRM, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 投票リミット画面へ移動
     */
    public void showVoteLimitSelect() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.VOTE_LIMIT_SELECT, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * レビュー画面へ移動
     */
    public void showReview() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.REVIEW, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * WebViewへ移動
     * @param url
     * @param isVisibleTabs
     * @param isVisibleFooter
     */
    public void showWebView(String url, boolean isVisibleTabs, boolean isVisibleFooter) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_url", url);
        // isVisibleTabs is stored under the show-footer key and isVisibleFooter under the
        // enable-share key.
        bundle.putBoolean("arg_is_show_footer", isVisibleTabs);
        bundle.putBoolean("arg_is_enable_share", isVisibleFooter);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.WEB_VIEW, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * WebView表示
     * @param url
     */
    public void openWebView(String url) {
        // Passes true for both flags, so the footer key and the share key are both set.
        showWebView(url, true, true);
    }

    public void showContact(boolean isShowId, TransitionType transition) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The caller chooses both the id-display flag and the animation.
        bundle.putBoolean("arg_is_show_id", isShowId);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.CONTACT, bundle, transition, true);
    }

    public void showContactCategoryList() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.CONTACT_CATEGORY_LIST, null, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    public void showContactConfirm(String contactId, String accept, String code) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // contactId, accept and code are stored under the id, mail and content keys, in that
        // order.
        bundle.putString("arg_konami_id", contactId);
        bundle.putString("arg_mail", accept);
        bundle.putString("arg_content", code);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.CONTACT_CONFIRM, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    public void showContactResult() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // The result screen replaces the current one through replaceScreen with no animation, like
        // the maintenance screens.
        FragmentNavigator.replaceScreen(manager, R.id.main_container, Screen.CONTACT_RESULT, null, TransitionType.NONE);
    }

    /**
     * スタンプ詳細画面へ移動
     * @param isTransitionBottom
     * @param isTransitionFromHome
     * @param id
     */
    public void showStampDetail(boolean isTransitionBottom, boolean isTransitionFromHome, int id) {
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_is_transition_from_home", isTransitionFromHome);
        // The stamp book id is stored as an int, and the animation is chosen the same way as in
        // showStamp.
        bundle.putInt("arg_stamp_book_id", id);

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager,
                R.id.main_container,
                Screen.STAMP_DETAIL,
                bundle,
                isTransitionBottom ? TransitionType.SLIDE_IN_BOTTOM : TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 通知表示
     * @param isNoticeFromProfile
     * @param userGroupId
     * @param contentId
     * @param notificationFlag
     */
    public void showNotifyDialog(boolean isNoticeFromProfile, String userGroupId, String contentId, String notificationFlag) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_is_profile", isNoticeFromProfile);
        // buildProfileMenu calls this with the same user id for userGroupId and contentId.
        // notificationFlag is stored under the place id key.
        bundle.putString("arg_uuid", userGroupId);
        bundle.putString("arg_content_id", contentId);
        bundle.putString("arg_place_id", notificationFlag);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.NOTIFY, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 通知確認表示
     * @param placeId
     * @param category
     * @param targerUuid
     * @param targetContentId
     * @param targetDescription
     * @param targetContentType
     */
    public void showNotifyConfirm(String placeId, String category, String targerUuid, String targetContentId, String targetDescription, String targetContentType) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_place_id", placeId);
        bundle.putString("arg_notify_division", category);
        // targerUuid is stored under the target division id key, targetDescription under the uuid
        // key and targetContentType under the content key.
        bundle.putString("arg_target_division_id", targerUuid);
        bundle.putString("arg_content_id", targetContentId);
        bundle.putString("arg_uuid", targetDescription);
        bundle.putString("arg_content", targetContentType);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.NOTIFY_CONFIRM, bundle, TransitionType.SLIDE_IN_RIGHT, true);
    }

    /**
     * 通知表示
     * @param isNoticeFromProfile
     */
    public void showNotifyDivisionList(boolean isNoticeFromProfile) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_is_profile", isNoticeFromProfile);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.NOTIFY_DIVISION_LIST, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

    /**
     * 前の画面へ移動
     */
    public void goBack(final int index) {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        int targetIndex = -1;
        // A positive index counts back from the current back-stack size. With 5 entries and index
        // 2, the target is position 3. An index of 0 or below, or one larger than the count,
        // leaves a negative target, and the stack is reset to the root instead.
        if (index > 0) {
            targetIndex = FragmentNavigator.getBackStackCount(manager) - index;
        }
        if (targetIndex >= 0) {
            FragmentNavigator.popToIndex(manager, R.id.main_container, targetIndex);
        } else {
            FragmentNavigator.resetToRoot(manager, R.id.main_container);
        }
    }

    public void clearBackStack() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // This is the same reset that goBack uses for a non-positive index.
        FragmentNavigator.resetToRoot(manager, R.id.main_container);
    }

    public int getToolbarHeight() {
        if (getActivity() == null) {
            return 0;
        }

        // The height comes only from MainActivity. Any other host activity, or none, gives 0.
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).getToolbarHeight();
        }

        return 0;
    }

    public TransitionType getTransition() {
        return transition;
    }

    public TransitionType getTransitionType() {
        // Another name for getTransition that returns the same field.
        return getTransition();
    }

    public void setTransition(TransitionType transition) {
        this.transition = transition;
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(Screen currentScreen) {
        this.currentScreen = currentScreen;
    }

    /**
     * アクションバー（メニュー有）を設定
     */
    public void setActionBarFull(CustomToolbar.BarColor color, String title, ToolbarConfig.ToolbarIcon leftIcon1, ToolbarConfig.ToolbarIcon leftIcon2, ToolbarConfig.ToolbarIcon rightIcon1, ToolbarConfig.ToolbarIcon rightIcon2, int backgroundColor) {
        // Each call builds a new config and replaces actionBar, always with 0 as the fourth
        // constructor argument. The object is both kept and posted, so the update methods below
        // can change it and repost it.
        actionBar = new ToolbarConfig(this.currentScreen, color, title, 0, leftIcon1, leftIcon2, rightIcon1, rightIcon2, backgroundColor);
        EventBus.getDefault().post(actionBar);
    }

    /**
     * アクションバー（メニューなし）を設定
     */
    public void setActionBarSimple(CustomToolbar.BarColor color, ToolbarConfig.ToolbarIcon iconLeft, ToolbarConfig.ToolbarIcon iconRight) {
        // A simple bar: no title, no second icons on either side, and background 0.
        setActionBarFull(color, null, iconLeft, null, iconRight, null, 0);
    }

    /**
     * アクションバー（表題のみ）を設定
     */
    public void setActionBarWithTitle(CustomToolbar.BarColor color, String title, ToolbarConfig.ToolbarIcon iconLeft, ToolbarConfig.ToolbarIcon iconRight) {
        // Same as the simple bar, but with a title.
        setActionBarFull(color, title, iconLeft, null, iconRight, null, 0);
    }

    /**
     * アクションバー（左右に2つずつボタン）を設定
     */
    public void setActionBarWithButtons(CustomToolbar.BarColor color, ToolbarConfig.ToolbarIcon iconLeft, ToolbarConfig.ToolbarIcon iconCenter, ToolbarConfig.ToolbarIcon iconRight1, ToolbarConfig.ToolbarIcon iconRight2) {
        // iconCenter fills the second left-icon slot, and the background stays 0.
        setActionBarFull(color, null, iconLeft, iconCenter, iconRight1, iconRight2, 0);
    }

    /**
     * アクションバー（左右に2つずつボタン、色指定あり）を設定
     */
    public void setActionBarWithIndex(CustomToolbar.BarColor color, ToolbarConfig.ToolbarIcon iconLeft, ToolbarConfig.ToolbarIcon iconCenter, ToolbarConfig.ToolbarIcon iconRight1, ToolbarConfig.ToolbarIcon iconRight2, int iconImage) {
        // iconImage is passed as the backgroundColor argument of setActionBarFull.
        setActionBarFull(color, null, iconLeft, iconCenter, iconRight1, iconRight2, iconImage);
    }

    /**
     * アクションバー(テキストボタン)挿入
     * @param color
     * @param title
     * @param iconLeft
     * @param btnRight
     */
    public void setActionBarWithTitleConfig(CustomToolbar.BarColor color, String title, ToolbarConfig.ToolbarIcon iconLeft, ToolbarConfig.ActionButton btnRight) {
        // Uses the constructor that takes a text ActionButton instead of four icons. It also
        // replaces actionBar, so the starred and title updates work on this config afterwards.
        actionBar = new ToolbarConfig(currentScreen, color, title, 0, iconLeft, btnRight);
        EventBus.getDefault().post(actionBar);
    }

    /**
     * アクションバー(テキストボタン)挿入
     * @param color
     * @param iconLeft
     * @param btnRight
     */
    public void setActionBarWithConfig(CustomToolbar.BarColor color, ToolbarConfig.ToolbarIcon iconLeft, ToolbarConfig.ActionButton btnRight) {
        // The same text-button bar, built with a null title.
        setActionBarWithTitleConfig(color, null, iconLeft, btnRight);
    }

    /**
     * アクションバー(テキストボタン)の状態更新
     * @param isFaved
     */
    public void setActionBarStarred(boolean isFaved) {
        if (actionBar == null) {
            return;
        }

        ToolbarConfig.ActionButton btn = actionBar.getButtonText();
        // A new ActionButton copies the current text and listener with the new starred flag. It
        // replaces the old button on the same config, which is then reposted.
        ToolbarConfig.ActionButton newBtn = new ToolbarConfig.ActionButton(btn.text, btn.clickListener, isFaved);
        actionBar.setButtonText(newBtn);

        EventBus.getDefault().post(actionBar);
    }

    /**
     * @param color
     * @param postName
     * @param backgroundColor
     */
    public void updateActionBar(CustomToolbar.BarColor color, String postName, int backgroundColor) {
        if (actionBar == null) {
            return;
        }
        // Changes the held config in place instead of building a new one, so icons and buttons
        // keep their current values.
        actionBar.setTitle(color, postName, backgroundColor);
        EventBus.getDefault().post(actionBar);
    }

    /**
     * アクションバーの値変更(副タイトルのみ変更)
     * @param subtitle
     */
    public void setActionBarSubtitle(String subtitle) {
        if (actionBar == null) {
            return;
        }
        // The current title's colour and background carry over, and the given string becomes the
        // text passed to setTitle.
        ToolbarConfig.ToolbarTitle title = actionBar.getTitle();
        updateActionBar(title.color, subtitle, title.backgroundColor);
    }

    /**
     * アクションバーの設定を初期化する
     */
    public void resetActionBar() {
        // Replaces any earlier config, so a later resumeScreen reposts this reset one rather than
        // the previous bar.
        actionBar = new ToolbarConfig(currentScreen, false);
        EventBus.getDefault().post(actionBar);
    }

    /**
     * The reset config is not visible, so resetting hides the bar.
     */
    public void hideToolbar() {
        resetActionBar();
    }

    public void hideActionBar() {
        // Same as hideToolbar.
        resetActionBar();
    }

    /**
     * ポップアップウィンドウを表示する
     * @param anchor
     */
    public void showTooltip(View anchor) {
        if (anchor == null) {
            return;
        }

        if (tooltip == null) {
            // Built with the context at the time of the first call; later calls reuse that window.
            tooltip = new RandomPopupWindow(getContext());
        }

        // Showing is deferred to the anchor's message queue, so a dismissTooltip that runs before
        // the runnable still stops it through the flag.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (tooltipDismissed) {
                    return;
                }
                tooltip.showAtCenter(anchor);
            }
        });
        // Cleared after posting. The runnable runs later on the main thread, so it sees false
        // unless dismissTooltip runs in between.
        tooltipDismissed = false;
    }

    /**
     * 左のポップアップウィンドウを表示する
     * @param anchor
     */
    public void showLeftPopup(View anchor) {
        if (anchor == null) {
            return;
        }

        // Nothing happens until setLeftPopup has stored a menu.
        if (leftPopup == null) {
            return;
        }

        leftPopup.showOnView(anchor);
    }

    /**
     * 右のポップアップウィンドウを表示する
     * @param anchor
     */
    public void showRightPopup(View anchor) {
        if (anchor == null) {
            return;
        }

        // Nothing happens until setRightPopup has stored a menu.
        if (rightPopup == null) {
            return;
        }

        rightPopup.showOnView(anchor);
    }

    /**
     * 左のポップアップウィンドウをセットする
     * @param context
     * @param menu
     */
    public void setLeftPopup(Context context, MenuPopupView menu) {
        // A null context or menu clears the stored popup rather than keeping the old one.
        // Otherwise each call wraps the menu in a new window.
        if (context == null || menu == null) {
            leftPopup = null;
            return;
        }

        leftPopup = new MenuPopupWindow(context, menu);
    }

    /**
     * 右のポップアップウィンドウをセットする
     * @param context
     * @param menu
     */
    public void setRightPopup(Context context, MenuPopupView menu) {
        if (context == null || menu == null) {
            rightPopup = null;
            return;
        }

        // Each call creates a new window and drops the previous one without dismissing it.
        rightPopup = new MenuPopupWindow(context, menu);
    }

    /**
     * ポップアップを閉じる
     */
    public void dismissPopups() {
        // Either side may be unset; each one is closed only when present.
        if (leftPopup != null) {
            leftPopup.dismiss();
        }

        if (rightPopup != null) {
            rightPopup.dismiss();
        }
    }

    /**
     * ツールチップを閉じる
     */
    public void dismissTooltip() {
        // When no tooltip has been created yet, the flag is left unchanged.
        if (tooltip == null) {
            return;
        }

        tooltip.dismiss();
        tooltipDismissed = true;
    }

    /**
     * キーボードを隠す
     */
    public void hideKeyboard() {
        // Needs both the context and the root view. Before onCreateView and after the view is
        // destroyed, getView is null and nothing happens.
        if (getContext() == null || getView() == null) {
            return;
        }

        AppUtils.hideKeyboard(getContext(), getView());
    }

    // -------------------------------------------------------------------------
    // Event bus
    // -------------------------------------------------------------------------
    public static class BusEvent {}

    /**
     * EventBus 登録処理
     */
    private void registerEventBus() {
        // Greenrobot EventBus throws when the same subscriber registers twice. This check makes
        // repeated calls from onCreate, resumeScreen and ensureEventBusRegistered do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }

        EventBus.getDefault().register(this);
        // The log shows the instance's identity hash in hex and its screen in round brackets.
        // Unregistering logs the same pair in angle brackets.
        AppLog.debug("(" + Integer.toHexString(System.identityHashCode(this)) + ": " + currentScreen + ")");
    }

    /**
     * EventBus 解除処理
     */
    private void unregisterEventBus() {
        // Runs only while registered, so repeated calls from onStop and unregisterAndDismiss do
        // nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            AppLog.debug("<"  + Integer.toHexString(System.identityHashCode(this)) + ": " + currentScreen + ">");
        }
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        AppLog.debug("event: " + event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onStop. After a stop and restart, the instance stays
        // unregistered until resumeScreen or ensureEventBusRegistered runs.
        registerEventBus();
    }

    /**
     * アクションバーを再通知し、EventBusを登録してポップアップを閉じる
     */
    public void resumeScreen() {
        // Reposting brings back this screen's toolbar after another screen's config was shown.
        // With no config yet, nothing is posted.
        if (actionBar != null) {
            EventBus.getDefault().post(actionBar);
        }
        registerEventBus();
        // Any popup or tooltip left open from before is closed when the screen resumes.
        dismissPopups();
        dismissTooltip();
    }

    /**
     * Called when this screen comes back to the front (FragmentNavigator, after a pop) and by
     * screens on the child screens they hold. Subclasses add their own refresh after this.
     */
    public void clearTransientUi() {
        resumeScreen();
    }

    @Override
    public void onStart() {
        super.onStart();

        // キーボードを隠す
        hideKeyboard();
    }

    @Override
    public void onStop() {
        // EventBusを解除する
        unregisterEventBus();
        // Unregistering runs before super.onStop. The keyboard, popups and tooltip are cleared
        // after it.
        super.onStop();

        // キーボードを隠す
        hideKeyboard();
        dismissPopups();
        dismissTooltip();
    }

    public boolean handleError(Throwable error, boolean showAsToast, BaseEntity status) {
        // Returns true when the response is treated as a failure and false only on success. The
        // caller can stop its own handling on true.
        Context context = getContext();

        if (error != null) {
            // A detached fragment has no context for the dialog, so nothing is shown.
            if (context == null) {
                return true;
            }
            // All four exception families below show the same unknown-error dialog. Any other
            // throwable opens the over-capacity screen.
            if (error instanceof SSLPeerUnverifiedException) {
                showErrorDialog(context, getString(R.string.error_unknown));
                return true;
            } else if (error instanceof UnknownHostException) {
                showErrorDialog(context, getString(R.string.error_unknown));
                return true;
            } else if (error instanceof SocketTimeoutException || error instanceof TimeoutException) {
                showErrorDialog(context, getString(R.string.error_unknown));
                return true;
            } else if (error instanceof EOFException) {
                showErrorDialog(context, getString(R.string.error_unknown));
                return true;
            } else {
                showOvercapacity();
                return true;
            }
        }

        // ステータスなし
        if (status == null) {
            // A missing status with no error is also treated as a failure and opens the
            // over-capacity screen.
            showOvercapacity();
            return true;
        }

        // 成功
        if (status.status) {
            // On success, a non-empty message is still shown: as a long toast when showAsToast is
            // true, otherwise as a dialog. The false returned below is the only false path.
            if (context != null) {
                if (!TextUtils.isEmpty(status.message)) {
                    if (showAsToast) {
                        Toast.makeText(context, status.message, Toast.LENGTH_LONG).show();
                    } else {
                        showErrorDialog(context, status.message);
                    }
                }
            }
            return false;
        }

        int code = status.status_code;
        // The checks run in this order, so the maintenance code wins even when error_window_flg is
        // 2. For example, status_code 0 with flag 2 opens the error screen with status.message.
        if (code == 100999000) { // 100999000 : サーバーメンテナンス中
            showMaintenance(status.notice);
        } else if (code == 115000001) { // 115000001 : アプリバージョンが低い
            // 強制アップデ時
            showUpgrade();
        } else if (status.error_window_flg == 2) { // 2: 画面遷移有エラーダイアログ
            // 画面遷移を行うエラーダイアログ（NGワードメッセージなど）
            showNgWordError(status.message);
        } else if (context != null) {
            // 単体ダイアログ表示
            if (!TextUtils.isEmpty(status.message)) {
                // Any other failure with a null or empty message shows nothing but still returns
                // true.
                showErrorDialog(context, status.message);
            }
        }
        return true;
    }

    protected void showErrorDialog(Context context, String errorString) {
        // Needs a non-null context. The OK button also dismisses the tooltip, and the dialog
        // closes itself on the button press.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(errorString);

        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissTooltip();
            }
        });

        builder.show();
    }

    public void showNgWordError(String message) {
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("arg_ng_word_message", message);
        FragmentActivity activity = getActivity();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Opened with a bottom slide through showScreen, so the error appears as a screen of its
        // own rather than a dialog.
        FragmentNavigator.showScreen(manager, R.id.main_container, Screen.NG_WORD_ERROR, bundle, TransitionType.SLIDE_IN_BOTTOM, true);
    }

/////////////////////////////////////////////////////////////////////////////
/// Permission
/////////////////////////////////////////////////////////////////////////////

    /**
     * パーミッションの状態を確認する
     *
     * @param permission
     * @return 許可の場合true, 不許可の場合false
     */
    public boolean hasPermission(String permission) {
        // getContext must be non-null, so call this only while the fragment is attached.
        return ContextCompat.checkSelfPermission(getContext(), permission) == PERMISSION_GRANTED;
    }

    /**
     * Android端末の設定を開く
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's package name points the settings screen at this app's
        // details page.
        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        // The result comes back to this fragment's onActivityResult with request code 30.
        startActivityForResult(intent, 30);
    }

    /**
     * パーミッション要求時に理由を表示する必要があるか判定する
     *
     * @param permission
     * @return 理由を説明する必要がある場合はtrue が返されます
     */
    public boolean shouldShowPermissionRationale(String permission) {
        // Wraps ActivityCompat with the host activity. It returns true when the system wants an
        // explanation shown before asking again.
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
    }

    /**
     * パーミッションを1件要求する
     * @param permission
     * @param requestCode
     */
    public void requestPermission(String permission, int requestCode) {
        // Uses the fragment's own requestPermissions, so the result arrives in this fragment's
        // onRequestPermissionsResult with the same request code.
        requestPermissions(new String[]{permission}, requestCode);
    }

    public void ensureEventBusRegistered() {
        // Public access to the private register step, with the same double-registration guard.
        registerEventBus();
    }

    public void unregisterAndDismiss() {
        // The same cleanup as onStop, except that the keyboard is left alone.
        unregisterEventBus();
        dismissPopups();
        dismissTooltip();
    }

    public void showCameraPermissionDialog() {
        // getContext must be non-null when this is called.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(R.string.dialog_permission_message_should_show_request);

        builder.setPositiveButton(R.string.common_words_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The Settings button opens this app's details page in the system settings through
                // openAppSettings.
                openAppSettings();
            }
        });

        builder.setNegativeButton(R.string.common_words_cancel, new DialogInterface.OnClickListener() {
            // The empty Cancel listener only lets the dialog close itself.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * タイムライン共有ボタン: アプリシェア
     * @param model
     */
    private void sharePostWithoutComment(final PostEntity model){
        // Popups close before the null check, so a tap always closes the menu even when no post is
        // passed.
        dismissPopups();

        if (model == null) {
            return;
        }

        final String postId = model.post_id;
        // Sharing without a comment goes straight to the timeline loader with a null second
        // argument and no screen change.
        getTimelineScreen().sharePost(postId, null);
    }

    /**
     * タイムライン共有ボタン: ポストシェア
     * @param model
     */
    private void sharePostWithComment(final PostEntity model){
        // 画像データを保持しておく
        BlogTimelineLoader timelineScreen = getTimelineScreen();
        // Cleared first, so a null model leaves no older post behind.
        timelineScreen.setPost(null);

        dismissPopups();

        if (model == null) {
            return;
        }

        timelineScreen.setPost(model);
        // showTimelineShare passes no bundle, so the post reaches the share screen only through
        // the loader.
        showTimelineShare();
    }

    public MenuPopupView buildTimelineShareMenu(Context context, final PostEntity model) {
        MenuPopupView popup = new MenuPopupView(context);

        // The first item shares directly and the second opens the share-with-comment screen. Both
        // use the model captured when the menu was built.
        popup.addFirstItem(R.drawable.common_list_share_icon, R.string.timeline_popup_menu_title_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePostWithoutComment(model);
            }
        });

        popup.addSecondItem(R.drawable.common_list_share_icon, R.string.timeline_popup_menu_title_share_with_comments, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePostWithComment(model);
            }
        });

        return popup;
    }

    public MenuPopupView buildPostDetailMenu(Context context, boolean isMyPost, View.OnClickListener onDelClick, View.OnClickListener onNotifyClick) {
        MenuPopupView popup = new MenuPopupView(context);

        // Exactly one item is added: delete for the user's own post, report otherwise. Both
        // listeners come from the caller.
        if (isMyPost) {
            popup.addFirstItem(R.drawable.common_list_delete_icon, R.string.post_detail_popup_menu_title_post_delete, onDelClick);
        } else {
            popup.addFirstItem(R.drawable.common_list_alert_icon, R.string.post_detail_popup_menu_title_notify, onNotifyClick);
        }

        return popup;
    }

    public MenuPopupView buildProfileMenu(Context context, boolean isMyProfile, final boolean devMode, final String uuid, View.OnClickListener onBlockListener, View.OnClickListener onShareBlockListener) {
        MenuPopupView popup = new MenuPopupView(context);

        // 編集ボタン
        if (isMyProfile) {
            // Own profile: five items. The click handlers read getProfileInfo() when tapped rather
            // than when the menu is built, so they see the latest loaded profile.
            popup.addFirstItem(R.drawable.common_list_profile_edit_icon, R.string.profile_popup_menu_title_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // プロフィール編集
                    String kiwiUrl = getProfileScreen().getProfileInfo().kiwi_mypage_url;
                    openWebView(kiwiUrl);
                }
            });

            popup.addSecondItem(R.drawable.common_list_profile_img_edit_icon, R.string.profile_popup_menu_title_background_image_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfileBackgroundSelect();
                }
            });
            popup.addThirdItem(R.drawable.common_list_profile_img_edit_icon, R.string.profile_popup_menu_title_image_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty achievement image URL makes the photo screen open with the
                    // achievement flag set to true.
                    boolean isSlide = !TextUtils.isEmpty(getProfileScreen().getProfileInfo().achievement_image_url);
                    showProfilePhotoSelect(isSlide, uuid);
                }
            });
            popup.addFourthItem(R.drawable.common_list_shop_icon, R.string.profile_popup_menu_title_facility_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1".equals treats any other value, null included, as not public, without
                    // throwing a NullPointerException.
                    boolean isPublic = "1".equals(getProfileScreen().getProfileInfo().store_public_flg);
                    showFacilityEdit(isPublic);
                }
            });
            popup.addFifthItem(R.drawable.common_list_feeling_icon, R.string.profile_popup_menu_title_mind_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mind = getProfileScreen().getProfileInfo().user_mind;
                    String caption = getProfileScreen().getProfileInfo().user_description;
                    showProfileMindEdit(mind, caption);
                }
            });
        } else {
            // Another user's profile: follow edit comes first. It is followed either by a single
            // site item when devMode is true, or by block, share-block and report items.
            popup.addFirstItem(R.drawable.common_list_follow_edit_icon, R.string.profile_popup_menu_title_follow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // フォロー変更
                    showFollowListEdit(uuid);
                }
            });

            if (devMode) {
                popup.addSecondItem(R.drawable.common_list_site_icon, R.string.profile_ea_site, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // EAサイト表示
                        String mypageUrl = getProfileScreen().getProfileInfo().ea_mypage_url;
                        openWebView(mypageUrl);
                    }
                });
            } else {
                //ブロック
                popup.addSecondItem(R.drawable.common_list_block_icon, R.string.profile_popup_menu_title_block, onBlockListener);
                //シェアブロック
                popup.addThirdItem(R.drawable.common_list_block_icon, R.string.profile_popup_menu_title_share_block, onShareBlockListener);

                popup.addFourthItem(R.drawable.common_list_alert_icon, R.string.profile_popup_menu_title_notify, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user id fills both the uuid argument and the content id argument.
                        showNotifyDialog(true, uuid, uuid, "107");
                    }
                });
            }
        }

        return popup;
    }

    public MenuPopupView buildFacilityMenu(Context context, List<TimelineEntity.TimelineHeaderItemEntity> infoList) {
        MenuPopupView popup = new MenuPopupView(context);
        // infoList must be non-null, and one item is added for each entry.
        for (TimelineEntity.TimelineHeaderItemEntity entity: infoList) {
            int image = -1;
            String url = "";
            String title = "";

            if (!TextUtils.isEmpty(entity.official_site_url)) {
                image = R.drawable.common_list_site_icon;
                title = entity.official_site_name;
                url = entity.official_site_url;
            }

            // When both URLs are present, the search URL wins because it is assigned second. An
            // entry with neither URL still adds an item with image -1, an empty title and an empty
            // URL.
            if (!TextUtils.isEmpty(entity.facility_search_url)) {
                image = R.drawable.daialog_search_icon;
                title = entity.facility_search_name;
                url = entity.facility_search_url;
            }

            // url is reassigned above, so a final copy is taken for the anonymous listener to
            // capture.
            final String finalUrl = url;
            popup.addItem(image, title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebView(finalUrl);
                }
            });
        }

        return popup;
    }

}
