/*
 * Holds a blog profile and mind list in memory and runs the profile network calls, reporting
 * results through EventBus events instead of return values. The reads (requestProfile,
 * requestProfileInDetail, fetchMindIndex) call the API directly. The writes (both image updates
 * and updateProfile) first get a token from createToken for an endpoint path and only then post
 * with it. Each request runs on a new thread and calls back on the Android main thread, where a
 * per-operation busy flag is cleared and the matching event is posted. Edit-screen state is only
 * stored for callers, and reset wipes all of it.
 */
package jp.obririx.eam.link.blog;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.MindListEntity;
import jp.obririx.eam.link.entities.ProfileEntity;
import jp.obririx.eam.link.entities.ProfileInfoEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.ShareTarget;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * プロフィール情報レポジトり
 */
public class ProfileRepository extends BaseTokenRequest {

    /**
     * Busy flags, one per operation. While one is true, the matching method returns at once with
     * no request and no event. Each is set before the call starts and cleared only in that call's
     * onNext or onError callback.
     */
    private boolean detailLoading = false;
    private boolean inDetailLoading = false;
    private boolean mindLoading = false;
    /**
     * Shared by updateProfileImage and updateBackgroundImage, so a pending upload of either kind
     * blocks the other until it finishes.
     */
    private boolean imageLoading = false;
    private boolean updateLoading = false;

    /**
     * Last successful result of requestProfile or requestProfileInDetail. Both write here, so
     * whichever response arrives last wins.
     */
    private ProfileEntity profile = null;
    private MindListEntity mindList = null;

    /**
     * Edit-screen state kept for callers through the setters and getters below. Apart from reset,
     * nothing in this class reads it.
     */
    private ShareTarget handler = null;
    private boolean editing = false;
    private String editTitle = null;
    private String editComment = null;
    private boolean dirty = false;

    // tokenとformatだけのパラメータ
    private LinkedHashMap<String, RequestBody> buildTokenParams(final String token) {
        // LinkedHashMap keeps insertion order, so the multipart text parts go out as token, then
        // format.
        LinkedHashMap<String, RequestBody> params = new LinkedHashMap<>();
        ApiClient.putTextPart(params, "token", token);
        ApiClient.putTextPart(params, "format", "json");
        return params;
    }

    // 追加パラメータ
    private LinkedHashMap<String, RequestBody> buildBadgeParams(final String token, final String badgeSetting, final String achievement) {
        // Same as buildTokenParams plus the badge flag and achievement id, in the order token,
        // badge_setting_flg, achievement_id, format.
        LinkedHashMap<String, RequestBody> params = new LinkedHashMap<>();
        ApiClient.putTextPart(params, "token", token);
        ApiClient.putTextPart(params, "badge_setting_flg", badgeSetting);
        ApiClient.putTextPart(params, "achievement_id", achievement);
        ApiClient.putTextPart(params, "format", "json");
        return params;
    }

    // プロフィール画像更新
    public void updateProfileImage(final boolean badgeEnable, final String achieveUuid, final File imageFile) {
        // Drops the call while any image upload is pending; the dropped call produces no event.
        if (imageLoading) return;
        imageLoading = true;
        // 画像登録の通知
        final Observer imageRegister = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity entity) {
                imageLoading = false;
                EventBus.getDefault().post(new ProfileImageEvent(null, entity));
            }

            @Override
            public void onError(Throwable e) {
                imageLoading = false;
                EventBus.getDefault().post(new ProfileImageEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        };
        // トークン
        super.createToken("blog/profile/updateImage.php").subscribe(new Observer<TokenEntity>() {
            @Override
            public void onNext(TokenEntity result) {
                // A null token result is not treated as an error; the upload still goes out with a
                // null token.
                final String token = (result == null) ? null : result.token;
                // パラメータ
                final LinkedHashMap<String, RequestBody> params = buildBadgeParams(token, badgeEnable ? "1" : "0", achieveUuid);
                // 画像パート
                final MultipartBody.Part image = (imageFile != null && imageFile.exists()) ? ApiClient.createImagePart("file1", imageFile) : null;
                // POST
                ApiClient.getApiService().blogProfileUpdateImage(params, image).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(imageRegister);
            }

            @Override
            public void onError(Throwable e) {
                // A token failure is reported with the same event type as an upload failure, so
                // subscribers see both cases the same way.
                imageLoading = false;
                EventBus.getDefault().post(new ProfileImageEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Uploads a background image through the same token-then-post sequence as updateProfileImage,
     * but with only token and format parameters and an image part named image; it shares the
     * imageLoading guard.
     */
    public void updateBackgroundImage(final File imageFile) {
        if (imageLoading) return;
        imageLoading = true;
        // 画像登録の通知
        final Observer imageRegister = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity entity) {
                imageLoading = false;
                EventBus.getDefault().post(new ProfileImageEvent(null, entity));
            }

            @Override
            public void onError(Throwable e) {
                imageLoading = false;
                EventBus.getDefault().post(new ProfileImageEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        };
        // トークン
        super.createToken("blog/profile/updateBgImage.php").subscribe(new Observer<TokenEntity>() {
            @Override
            public void onNext(TokenEntity result) {
                final String token = (result == null) ? null : result.token;
                // パラメータ
                final LinkedHashMap<String, RequestBody> params = buildTokenParams(token);
                // 画像パート
                final MultipartBody.Part image = (imageFile != null && imageFile.exists()) ? ApiClient.createImagePart("image", imageFile) : null;
                // POST
                ApiClient.getApiService().blogProfileUpdateBgImage(params, image).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(imageRegister);
            }

            @Override
            public void onError(Throwable e) {
                imageLoading = false;
                EventBus.getDefault().post(new ProfileImageEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public void setHandler(ShareTarget handler) {
        this.handler = handler;
    }
    /**
     * Stores the edit flag and the draft title and comment together; the getters below return them
     * unchanged.
     */
    public void setEditState(final boolean editor, final String title, final String comment) {
        editing = editor;
        editTitle = title;
        editComment = comment;
    }

    public ShareTarget getHandler() { return handler; }
    public String getEditTitle() { return editTitle; }
    public String getEditComment() { return editComment; }
    public boolean isEditing() { return editing; }
    public boolean isDirty() { return dirty; }

    /**
     * Null until a profile load succeeds, and again after reset.
     */
    public ProfileInfoEntity getProfileInfo() {
        return (profile == null) ? null : profile.profile_info;
    }

    /**
     * Returns a new list on every call, empty when nothing is loaded, so callers may change it
     * without touching the cached mind list; the elements themselves are shared.
     */
    public List<MindListEntity.MindEntity> getMindList() {
        if (mindList == null || mindList.mind_list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mindList.mind_list);
    }

    /**
     * Clears cached data, edit state and busy flags. A request already in flight is not cancelled,
     * so its callback can still fill profile or mindList and post its event after reset.
     */
    public void reset() {
        detailLoading = false;
        inDetailLoading = false;
        mindLoading = false;
        imageLoading = false;
        updateLoading = false;
        profile = null;
        mindList = null;
        handler = null;
        editing = false;
        editTitle = null;
        editComment = null;
        dirty = false;
    }

    /**
     * Uses the uuid read from preferences under pref_key_uuid as the target.
     */
    public void loadProfile(final Context context) {
        requestProfile(PreferenceHelper.getString2(context, "pref_key_uuid"));
    }

    public void requestProfile(final String targetUuid) {
        if (detailLoading) return;
        detailLoading = true;
        // On success the response replaces profile before the flag is cleared and ProfileEvent is
        // posted, so a subscriber can already read getProfileInfo inside its handler.
        ApiClient.getApiService().blogProfileDetail(targetUuid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfileEntity>() {
            @Override
            public void onNext(ProfileEntity detail) {
                profile = detail;
                detailLoading = false;
                EventBus.getDefault().post(new ProfileEvent(null, detail));
            }

            @Override
            public void onError(Throwable e) {
                detailLoading = false;
                EventBus.getDefault().post(new ProfileEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void loadProfileInDetail(final Context context) {
        requestProfileInDetail(PreferenceHelper.getString2(context, "pref_key_uuid"));
    }

    /**
     * Same flow as requestProfile, but against the in-detail endpoint with its own busy flag and
     * ProfileInDetailEvent. It overwrites the same profile field.
     */
    public void requestProfileInDetail(final String targetUuid) {
        if (inDetailLoading) return;
        inDetailLoading = true;
        ApiClient.getApiService().blogProfileInDetail(targetUuid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfileEntity>() {
            @Override
            public void onNext(ProfileEntity detail) {
                profile = detail;
                inDetailLoading = false;
                EventBus.getDefault().post(new ProfileInDetailEvent(null, detail));
            }

            @Override
            public void onError(Throwable e) {
                inDetailLoading = false;
                EventBus.getDefault().post(new ProfileInDetailEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Fetches the mind list with a fixed "1" argument and caches it for getMindList before posting
     * MindListEvent.
     */
    public void fetchMindIndex() {
        if (mindLoading) return;
        mindLoading = true;
        ApiClient.getApiService().blogProfileMindIndex("1").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MindListEntity>() {
            @Override
            public void onNext(MindListEntity list) {
                mindList = list;
                mindLoading = false;
                EventBus.getDefault().post(new MindListEvent(null, list));
            }

            @Override
            public void onError(Throwable e) {
                mindLoading = false;
                EventBus.getDefault().post(new MindListEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    // プロフィール更新
    public void updateProfile(final String title, final String comment) {
        // Sends title and comment as plain arguments after fetching a token for
        // blog/profile/update.php. Token and update failures both end in a ProfileUpdateEvent with
        // the error set.
        if (updateLoading) return;
        updateLoading = true;
        // プロフィール更新の通知
        final Observer profileUpdate = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity entity) {
                updateLoading = false;
                EventBus.getDefault().post(new ProfileUpdateEvent(null, entity));
            }

            @Override
            public void onError(Throwable e) {
                updateLoading = false;
                EventBus.getDefault().post(new ProfileUpdateEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        };
        // トークン
        super.createToken("blog/profile/update.php").subscribe(new Observer<TokenEntity>() {
            @Override
            public void onNext(TokenEntity result) {
                final String token = (result == null) ? null : result.token;
                // POST
                ApiClient.getApiService().blogProfileUpdate(token, title, comment).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(profileUpdate);
            }

            @Override
            public void onError(Throwable e) {
                updateLoading = false;
                EventBus.getDefault().post(new ProfileUpdateEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    // Eventでプロフィールの詳細を通知
    public static class ProfileEvent {
        /**
         * On success error is null and entity holds the response; on failure entity is null. Every
         * event class below uses this same shape.
         */
        public final Throwable error;
        public final BaseEntity entity;
        ProfileEvent(Throwable e, BaseEntity entity) {
            this.error = e;
            this.entity = entity;
        }
    }

    /**
     * Posted only by requestProfileInDetail, apart from ProfileEvent, so subscribers can tell the
     * two loads apart.
     */
    public static class ProfileInDetailEvent {
        public final Throwable error;
        public final BaseEntity entity;
        ProfileInDetailEvent(Throwable e, BaseEntity entity) {
            this.error = e;
            this.entity = entity;
        }
    }

    // Eventでマインドリストを通知
    public static class MindListEvent {
        public final Throwable error;
        public final BaseEntity entity;
        MindListEvent(Throwable e, BaseEntity entity) {
            this.error = e;
            this.entity = entity;
        }
    }

    // Eventで画像更新の結果通知
    public static class ProfileImageEvent {
        public final Throwable error;
        public final BaseEntity entity;
        ProfileImageEvent(Throwable e, BaseEntity entity) {
            this.error = e;
            this.entity = entity;
        }
    }

    // Eventでプロフィール更新の結果通知
    public static class ProfileUpdateEvent {
        public final Throwable error;
        public final BaseEntity entity;
        ProfileUpdateEvent(Throwable e, BaseEntity entity) {
            this.error = e;
            this.entity = entity;
        }
    }
}
