/*
 * Backs a user settings screen with data-binding fields for thumbnail size and Twitter link state,
 * and loads or updates settings over the API. The thumbnail type is kept in preferences and
 * mirrored into an observable field. Twitter status comes from the external cooperation endpoint.
 * loadUserSetting caches the full settings and announces them on EventBus, and the activities
 * setting is updated through the inherited token-then-call pattern.
 */
package jp.obririx.eam.link.blog;

import android.content.Context;

import androidx.databinding.ObservableField;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.ExternalCooperationEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.entities.UserSettingEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSettingViewModel extends BaseTokenRequest {
    /**
     * Observable fields read by bindings, set from the load callbacks and from setThumbnailType.
     */
    public final ObservableField<ImageSize> thumbnailType = new ObservableField<>();
    public final ObservableField<Boolean> twitterLinked = new ObservableField<>();
    public final ObservableField<String> twitterUrl = new ObservableField<>();

    /**
     * Blocks overlapping loadUserSetting calls until one of its callbacks clears the flag.
     */
    private boolean loading = false;
    private UserSettingEntity userSetting = null;

    public UserSettingViewModel(Context context) {
        // 保存されたサムネイルタイプを取得
        String code = PreferenceHelper.getStringWithDefault(context, "pref_key_thumbnail_type", ImageSize.BIG.getCode());

        thumbnailType.set(ImageSize.fromCode(code));
    }

    public UserSettingEntity getUserSetting() {
        return userSetting;
    }

    // 外部連携を最新のものにロード

    public void loadExternalCooperation() {
        // There is no observeOn here, so onNext and the field updates run on the new thread. An
        // error leaves the fields unchanged and posts no event.
        ApiClient.getApiService().userSettingIndexExternalCooperation()
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ExternalCooperationEntity>() {
                    @Override
                    public void onCompleted() {
                        // no handling
                    }

                    @Override
                    public void onError(Throwable e) {
                        // no handling
                    }

                    @Override
                    public void onNext(ExternalCooperationEntity extCoop) {
                        // twitterLinked is true only when the status is "validToken"; a null
                        // response sets both fields to null.
                        twitterLinked.set((extCoop == null) ? null : extCoop.twitter_status.equals("validToken"));
                        twitterUrl.set((extCoop == null) ? null : extCoop.easite_twitter_url);
                    }
                });
    }

    // 外部連携を最新のものにロードして、完了イベントを発行

    public void loadExternalCooperationWithEvent() {
        // Same update as loadExternalCooperation, but delivered on the main thread and followed by
        // an event. The fields are set before the event is posted, so handlers already see the new
        // values.
        ApiClient.getApiService().userSettingIndexExternalCooperation()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExternalCooperationEntity>() {
                    @Override
                    public void onCompleted() {
                        // no handling
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new ExternalCooperationEvent(e, null));
                    }

                    @Override
                    public void onNext(ExternalCooperationEntity extCoop) {
                        twitterLinked.set((extCoop == null) ? null : extCoop.twitter_status.equals("validToken"));
                        twitterUrl.set((extCoop == null) ? null : extCoop.easite_twitter_url);

                        EventBus.getDefault().post(new ExternalCooperationEvent(null, extCoop));
                    }
                });
    }

    // ユーザ設定を最新のものにロード

    public void loadUserSetting(String loyaltyId) {
        // A call made while a load is pending is dropped with no event.
        if (loading) { return; }
        loading = true;

        ApiClient.getApiService().userSettingIndex(loyaltyId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserSettingEntity>() {
                    @Override
                    public void onCompleted() {
                        // no handling
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        EventBus.getDefault().post(new UserSettingEvent(e, null));
                    }

                    @Override
                    public void onNext(UserSettingEntity settings) {
                        // The cache is set before loading is cleared and the event is posted, so
                        // handlers can read getUserSetting.
                        userSetting = settings;

                        loading = false;
                        EventBus.getDefault().post(new UserSettingEvent(null, settings));
                    }
                });
    }

    // 変更されたサムネイルタイプを保存

    public void setThumbnailType(Context context, ImageSize newType) {
        // Saves the code first and then updates the field the bindings observe.
        PreferenceHelper.putString(context, "pref_key_thumbnail_type", newType.getCode());
        thumbnailType.set(newType);
    }

    // アクティビティ設定を更新

    public void updateActivitiesSetting(Context context, String setting) {
        // The user id is read from preferences when the method is called and captured for the
        // request.
        final String userId = PreferenceHelper.getString(context, "pref_key_user_device_id");

        final Subscriber<BaseEntity> subscriber = new Subscriber<BaseEntity>() {
            @Override
            public void onCompleted() {
                // no handling
            }

            @Override
            public void onError(Throwable e) {
                // no handling
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                // no handling
            }
        };

        super.createToken("activities/setting/update.php").subscribe(new Subscriber<jp.obririx.eam.link.entities.TokenEntity>() {
            @Override
            public void onCompleted() {
                // no handling
            }

            @Override
            public void onError(Throwable e) {
                // no handling
            }

            @Override
            public void onNext(TokenEntity tokenEntity) {
                String token = (tokenEntity == null) ? null : tokenEntity.token;

                // Neither the token step nor the API result has error handling, so a failure posts
                // no event and changes no state.
                ApiClient.getApiService().activitiesSettingUpdate(token, userId, setting)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }
        });
    }

    // Event

    public static class UserSettingEvent {
        /**
         * On failure error is set and entity is null; on success error is null and entity holds
         * the loaded settings.
         */
        public final Throwable error;
        public final BaseEntity entity;

        UserSettingEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    public static class ExternalCooperationEvent {
        public final Throwable error;

        ExternalCooperationEvent(Throwable error, BaseEntity entity) {
            this.error = error;
        }
    }
}
