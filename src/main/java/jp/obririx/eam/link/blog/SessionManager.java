/*
 * Keeps the user's login session. It starts password logins, token logins, session checks, logout
 * and an initialize call through the API client, and stores the results in preferences. Each
 * request runs on a new thread, and its callback runs on the Android main thread. There the
 * callback updates an in-progress flag and posts a LoginEvent, LogoutEvent or InitializeEvent on
 * the default EventBus instead of returning a value. Login, autoLogin and logout share
 * loginInProgress, so a call made while another is pending returns at once; initialize has its own
 * flag. A refused login or session check, and an answered logout, go through clearSession, which
 * wipes stored keys, cookies and the state of the feature objects held in the ServiceRegistry.
 */
package jp.obririx.eam.link.blog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.LoginEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.util.AesCipher;
import jp.obririx.eam.link.util.PreferenceHelper;

import rx.schedulers.Schedulers;

public class SessionManager {

    /**
     * Held in memory only: setSessionToken sets it, getSessionToken reads it and clearSession
     * resets it to empty. Nothing here writes it to preferences.
     */
    private String sessionToken = "";
    /**
     * The account id last announced by the home screen. Kept in memory only, so it starts null
     * and the first announcement after a start always goes out.
     */
    private String savedUserId = null;
    /**
     * Set by login, autoLogin and logout before their request starts and cleared in every
     * callback, so a second call while one is pending returns without doing anything.
     * loginWithToken does not set it and relies on its caller having done so.
     */
    private boolean loginInProgress = false;
    /**
     * Separate from loginInProgress, so initialize can run while a login is still pending.
     */
    private boolean initInProgress = false;

    /**
     * The seed is written first, under the same key that getValdelixId reads to decrypt. Changing
     * the seed without encrypting this value again leaves a stored value the getter cannot decrypt
     * with the new seed.
     */
    private void saveEncryptedValdelixId(Context context, String seed, String valdelixId) {
        // With no context nothing is written, not even the seed.
        if (context == null) return;

        // The value is encrypted with a key derived from the seed and a fresh salt.
        PreferenceHelper.putString(context, "pref_key_seed", seed);
        byte[] salt = AesCipher.generateSalt();

        // The salt is passed to encrypt together with the key, while getValdelixId later passes
        // only the stored text and the seed to decrypt.
        String encrypted = AesCipher.encrypt(valdelixId, AesCipher.deriveKey(salt, seed), salt);

        PreferenceHelper.putString(context, "pref_key_valdelix_id", encrypted);
    }

    /**
     * Same scheme as saveEncryptedValdelixId, with the same seed key. Both values must be written
     * with one seed, since both getters decrypt with the single stored seed.
     */
    private void saveEncryptedUserName(Context context, String seed, String userName) {
        if (context == null) return;

        // Writes the seed a second time; saveLoginData passes the same uuid to both savers, so
        // this write leaves the stored seed as it was.
        PreferenceHelper.putString(context, "pref_key_seed", seed);
        byte[] salt = AesCipher.generateSalt();

        String encrypted = AesCipher.encrypt(userName, AesCipher.deriveKey(salt, seed), salt);

        PreferenceHelper.putString(context, "pref_key_user_name", encrypted);
    }

    /**
     * Logs in with only the stored token, every other argument null apart from the literal
     * "login_token". On success only the returned token is kept and no uuid is stored, so the next
     * autoLogin takes the token path again. A refused token clears the whole session. In every
     * outcome loginInProgress is released and a LoginEvent is posted.
     */
    private void loginWithToken(final Context context, final String token) {
        ApiClient.getApiService()
                .userLogin(null, null, null, null, "login_token", token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginEntity>() {
                    @Override
                    public void onNext(LoginEntity entity) {
                        loginInProgress = false;
                        if (entity.status) {
                            // Replaces the stored token with the one the server returned, so the
                            // next token login uses the new value.
                            PreferenceHelper.putString(context, "pref_key_login_token",
                                    entity.login_token);
                        }
                        else {
                            clearSession(context);
                        }

                        EventBus.getDefault().post(new LoginEvent(null, entity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginInProgress = false;
                        EventBus.getDefault().post(new LoginEvent(e, null));
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Deletes the local score databases of the two score models when the registry holds them.
     * instanceof is false for a null entry, so a service that was never registered is skipped.
     */
    private void resetGameServices(Context context) {
        if (ServiceRegistry.get(RegistryKey.JUBEAT) instanceof JubeatUserScoreModel) {
            ((JubeatUserScoreModel) ServiceRegistry.get(RegistryKey.JUBEAT))
                    .deleteUserDatabase(context, null);
        }

        if (ServiceRegistry.get(RegistryKey.SDVX) instanceof SdvxUserScoreModel) {
            ((SdvxUserScoreModel) ServiceRegistry.get(RegistryKey.SDVX))
                    .deleteLocalDatabase(context, null);
        }
    }

    // Drops the stored session, cached feature data and all web cookies.
    private void clearSession(Context context) {
        ApiClient.clearCookies();
        clearPreferences(context);
        resetFeatureStates();
        resetGameServices(context);

        // removeAllCookies exists from API 21 and runs asynchronously, with no callback here.
        // Older versions need a CookieSyncManager instance created before CookieManager is used,
        // and they use the deprecated removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        else {
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
        }

        // Reset last, so getSessionToken returns empty after any refused login, refused session
        // check without a token, or answered logout.
        this.sessionToken = "";
    }

    /**
     * Clears the in-memory state of each feature object found under its registry key. Each check
     * is an instanceof, so a key that is unset or holds another type is skipped without error. A
     * feature not listed here keeps its data across logout.
     */
    private void resetFeatureStates() {
        if (ServiceRegistry.get(RegistryKey.ACHIEVEMENT) instanceof AchievementRepository)
            ((AchievementRepository) ServiceRegistry.get(RegistryKey.ACHIEVEMENT)).clear();

        if (ServiceRegistry.get(RegistryKey.FACILITY) instanceof FacilityRepository)
            ((FacilityRepository) ServiceRegistry.get(RegistryKey.FACILITY)).clear();

        if (ServiceRegistry.get(RegistryKey.FOLLOW) instanceof FollowController)
            ((FollowController) ServiceRegistry.get(RegistryKey.FOLLOW)).reset();

        if (ServiceRegistry.get(RegistryKey.JUBEAT) instanceof JubeatUserScoreModel)
            ((JubeatUserScoreModel) ServiceRegistry.get(RegistryKey.JUBEAT)).resetAll();

        if (ServiceRegistry.get(RegistryKey.NOTIFICATION) instanceof NotificationViewModel)
            ((NotificationViewModel) ServiceRegistry.get(RegistryKey.NOTIFICATION)).reset();

        if (ServiceRegistry.get(RegistryKey.PHOTO_FRAME) instanceof PhotoFrameViewModel)
            ((PhotoFrameViewModel) ServiceRegistry.get(RegistryKey.PHOTO_FRAME)).reset();

        if (ServiceRegistry.get(RegistryKey.PLAY_SHARE) instanceof PlayShareViewModel)
            ((PlayShareViewModel) ServiceRegistry.get(RegistryKey.PLAY_SHARE)).reset();

        if (ServiceRegistry.get(RegistryKey.POST) instanceof BlogPostRegistrar)
            ((BlogPostRegistrar) ServiceRegistry.get(RegistryKey.POST)).reset();

        if (ServiceRegistry.get(RegistryKey.POST_DETAIL) instanceof BlogPostManager)
            ((BlogPostManager) ServiceRegistry.get(RegistryKey.POST_DETAIL)).reset();

        if (ServiceRegistry.get(RegistryKey.PROFILE) instanceof ProfileRepository)
            ((ProfileRepository) ServiceRegistry.get(RegistryKey.PROFILE)).reset();

        if (ServiceRegistry.get(RegistryKey.SDVX) instanceof SdvxUserScoreModel)
            ((SdvxUserScoreModel) ServiceRegistry.get(RegistryKey.SDVX)).reset();

        if (ServiceRegistry.get(RegistryKey.SEARCH) instanceof SearchManager)
            ((SearchManager) ServiceRegistry.get(RegistryKey.SEARCH)).reset();

        if (ServiceRegistry.get(RegistryKey.SELECT) instanceof GameListManager)
            ((GameListManager) ServiceRegistry.get(RegistryKey.SELECT)).reset();

        if (ServiceRegistry.get(RegistryKey.STAMP) instanceof StampManager)
            ((StampManager) ServiceRegistry.get(RegistryKey.STAMP)).reset();

        if (ServiceRegistry.get(RegistryKey.TIMELINE) instanceof BlogTimelineLoader)
            ((BlogTimelineLoader) ServiceRegistry.get(RegistryKey.TIMELINE)).reset();

        if (ServiceRegistry.get(RegistryKey.USER_LIST) instanceof UserListManager)
            ((UserListManager) ServiceRegistry.get(RegistryKey.USER_LIST)).reset();
    }

    /**
     * Removes the uuid, login token, device id, draft post fields and the cached per-game settings
     * and flags. It leaves the seed, the encrypted id and name, and the agreement and notification
     * flags in place, so agreement and notification choices survive logout.
     */
    private void clearPreferences(Context context) {
        PreferenceHelper.removePreference(context, "pref_key_uuid");
        PreferenceHelper.removePreference(context, "pref_key_login_token");
        PreferenceHelper.removePreference(context, "pref_key_user_device_id");
        PreferenceHelper.removePreference(context, "pref_key_post_game_id");
        PreferenceHelper.removePreference(context, "pref_key_post_twitter");
        PreferenceHelper.removePreference(context, "pref_key_post_facebook");
        PreferenceHelper.removePreference(context, "pref_key_post_comment");
        PreferenceHelper.removePreference(context, "pref_key_post_box_id_list");
        PreferenceHelper.removePreference(context, "pref_key_post_text");
        PreferenceHelper.removePreference(context, "pref_key_initialize_local_game_data");
        PreferenceHelper.removePreference(context, "pref_key_initialize_app_version");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_status_code");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_error_message");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_select_url");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_about_url");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_flag_score");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_flag_clear");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_flag_grade");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_flag_average");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_flag_ranking");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_other_text1");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_other_text2");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_other_text3");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_status_code");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_error_message");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_select_url");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_about_url");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_flag_score");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_flag_clear_mark");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_flag_grade");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_flag_average");
        PreferenceHelper.removePreference(context, "pref_key_jubeat_other_text");
        PreferenceHelper.removePreference(context, "pref_key_mykonami_session_cookie");
    }

    /**
     * Clears the previous account's keys first, then stores the new uuid and token. The uuid also
     * serves as the seed for both encrypted values: a uuid of "u1" ends up in both pref_key_uuid
     * and pref_key_seed.
     */
    private void saveLoginData(Context context, String uuid, String loginToken, String konamiId,
                               String username) {
        clearPreferences(context);
        PreferenceHelper.putString(context, "pref_key_uuid", uuid);
        PreferenceHelper.putString(context, "pref_key_login_token", loginToken);
        saveEncryptedValdelixId(context, uuid, konamiId);
        saveEncryptedUserName(context, uuid, username);
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Password login; the third argument is passed through to the API as the code. When any login
     * or logout is pending it returns at once, and no LoginEvent follows that call.
     */
    public void login(final Context context, String konamiOpenId, String password, String code) {
        if (loginInProgress) return;
        loginInProgress = true;
        ApiClient.getApiService()
                .userLogin(konamiOpenId, password, code, null, null, null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginEntity>() {
                    @Override
                    public void onNext(LoginEntity entity) {
                        loginInProgress = false;
                        if (entity.status) {
                            saveLoginData(context, entity.uuid, entity.login_token, entity.konami_id,
                                    entity.username);
                        }
                        else {
                            // A refused login also wipes any session stored from before, so the
                            // user ends up logged out rather than still on the old account.
                            clearSession(context);
                        }

                        EventBus.getDefault().post(new LoginEvent(null, entity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginInProgress = false;
                        EventBus.getDefault().post(new LoginEvent(e, null));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Any non-empty value counts as set, unlike isAgreementDisplayed, which accepts only "1".
     */
    public boolean hasNotificationDisplayFlag(Context context) {
        if (context == null) return false;
        final String flag = PreferenceHelper.readString(context, "pref_key_notification_disp_flg");
        return !TextUtils.isEmpty(flag);
    }

    /**
     * Resumes a stored session. It returns false with no event when a request is pending, or when
     * neither uuid nor token is stored, in which case the session is also cleared. Otherwise it
     * returns true and a LoginEvent follows. With no uuid but a token it logs in by token. With a
     * uuid it asks the server whether the session is still valid; if not, it falls back to the
     * token and then to clearing.
     */
    public boolean autoLogin(final Context context) {
        if (loginInProgress) return false;
        loginInProgress = true;

        String uuid = null;
        String token = null;
        // A null context leaves both values null, which leads into the clearing branch below.
        if (context != null) {
            uuid = PreferenceHelper.readString(context, "pref_key_uuid");
            token = PreferenceHelper.readString(context, "pref_key_login_token");
        }

        if (TextUtils.isEmpty(uuid)) {
            if (TextUtils.isEmpty(token)) {
                clearSession(context);
                loginInProgress = false;
                return false;
            }
            else {
                // Try login with login_token.
                loginWithToken(context, token);
                return true;
            }
        }

        // Copied into a final local because token is reassigned above and the anonymous observer
        // can only read effectively final variables.
        final String savedLoginToken = token;
        ApiClient.getApiService()
                .userCheckSession()
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginEntity>() {
                    @Override
                    public void onNext(LoginEntity entity) {
                        // A valid session changes nothing stored; only the flag is released before
                        // the event.
                        if (entity.status) {
                            loginInProgress = false;
                            EventBus.getDefault().post(new LoginEvent(null, entity));
                        }
                        else {
                            if (TextUtils.isEmpty(savedLoginToken)) {
                                clearSession(context);
                                loginInProgress = false;
                                // As after a refused token login: the splash waits for this.
                                EventBus.getDefault().post(new LoginEvent(null, entity));
                            }
                            else {
                                // loginInProgress stays set here and is released by
                                // loginWithToken's callback, which also posts the event.
                                loginWithToken(context, savedLoginToken);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure keeps the stored session and posts the error, without
                        // falling back to the token.
                        loginInProgress = false;
                        EventBus.getDefault().post(new LoginEvent(e, null));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

        return true;
    }

    public String getAgreementText(Context context) {
        if (context == null) return null;
        return PreferenceHelper.readString(context, "pref_key_agreement_text");
    }

    public String getAgreementUrl(Context context) {
        if (context == null) return null;
        return PreferenceHelper.readString(context, "pref_key_agreement_url");
    }

    /**
     * Reads the seed and the ciphertext at call time, so both follow the most recent login. A
     * value written under an earlier seed cannot be decrypted with the current one.
     */
    public String getValdelixId(Context context) {
        if (context == null) return null;

        String seed = PreferenceHelper.readString(context, "pref_key_seed");

        String encrypted = PreferenceHelper.readString(context, "pref_key_valdelix_id");
        return AesCipher.decrypt(encrypted, seed);
    }

    /**
     * Same lookup as getValdelixId, applied to the stored user name.
     */
    public String getUserName(Context context) {
        if (context == null) return null;

        String seed = PreferenceHelper.readString(context, "pref_key_seed");

        String encrypted = PreferenceHelper.readString(context, "pref_key_user_name");
        return AesCipher.decrypt(encrypted, seed);
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUuid(Context context) {
        if (context == null) return null;
        return PreferenceHelper.readString(context, "pref_key_uuid");
    }

    /**
     * Same result as getUuid, including null for a null context.
     */
    public String getSavedUuid(Context context) {
        return getUuid(context);
    }

    /**
     * Logged in while a login token is stored: a login and a token login (which keeps no uuid of
     * its own) both store one, and a failed login, a failed session check and logout remove it.
     */
    public boolean isLoggedIn(Context context) {
        if (context == null) return false;
        return !TextUtils.isEmpty(PreferenceHelper.readString(context, "pref_key_login_token"));
    }

    /**
     * The account id of the logged-in user, or null when nobody is logged in. The encrypted id
     * outlives logout, so the login state is checked first.
     */
    public String getUserId(Context context) {
        if (!isLoggedIn(context)) return null;
        return getValdelixId(context);
    }

    /**
     * Returns only the in-memory value from saveUserId; unrelated to getUserId, which reads
     * preferences.
     */
    public String getSavedUserId() {
        return savedUserId;
    }

    public void saveUserId(String userId) {
        this.savedUserId = userId;
    }

    /**
     * True only after a password login; a token login stores no uuid, so a user can be logged in
     * while this returns false.
     */
    public boolean hasUuid(Context context) {
        if (context == null) return false;
        final String uuid = PreferenceHelper.readString(context, "pref_key_uuid");
        return !TextUtils.isEmpty(uuid);
    }

    /**
     * Only the exact string "1" counts, while saveAgreement stores whatever flag it is given.
     */
    public boolean isAgreementDisplayed(Context context) {
        if (context == null) return false;
        final String result = PreferenceHelper.readString(context,
                "pref_key_agreement_disp_flg");
        return "1".equals(result);
    }

    /**
     * The device id is read before the request so the call can carry it. The session is cleared
     * only once the server answers; on an error the stored login stays and the LogoutEvent carries
     * the error.
     */
    public void logout(final Context context) {
        if (loginInProgress) return;
        loginInProgress = true;

        String userDeviceId = PreferenceHelper.readString(context,
                "pref_key_user_device_id");
        ApiClient.getApiService()
                .userLogout(userDeviceId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginEntity>() {
                    @Override
                    public void onNext(LoginEntity entity) {
                        loginInProgress = false;
                        // Cleared whatever status the entity reports, unlike the login paths,
                        // which clear only on a refusal.
                        clearSession(context);

                        EventBus.getDefault().post(new LogoutEvent(null, entity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginInProgress = false;
                        EventBus.getDefault().post(new LogoutEvent(e, null));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Posts an InitializeEvent with the response or the error and stores nothing. A second call
     * while one is pending returns with no event.
     */
    public void initialize() {
        if (initInProgress) return;
        initInProgress = true;

        ApiClient.getApiService()
                .userInitialize()
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity entity) {
                        initInProgress = false;
                        EventBus.getDefault().post(new InitializeEvent(null, entity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        initInProgress = false;
                        EventBus.getDefault().post(new InitializeEvent(e, null));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Stores the three values as given; isAgreementDisplayed and the two agreement getters read
     * them back.
     */
    public void saveAgreement(Context context, String dispFlag, String text, String url) {
        PreferenceHelper.putString(context, "pref_key_agreement_disp_flg", dispFlag);
        PreferenceHelper.putString(context, "pref_key_agreement_text", text);
        PreferenceHelper.putString(context, "pref_key_agreement_url", url);
    }

    /**
     * Writes "1", which passes hasNotificationDisplayFlag's non-empty test.
     */
    public void setNotificationDisplayed(Context context) {
        PreferenceHelper.putString(context, "pref_key_notification_disp_flg", "1");
    }


    /**
     * Posted on the main thread. onError paths fill error with a null entity, and onNext paths
     * pass null as error with the response as entity.
     */
    public static class LoginEvent {
        public final Throwable error;
        public final BaseEntity entity;

        LoginEvent(Throwable e, BaseEntity entity) {
            this.error = e;
            this.entity = entity;
        }
    }

    /**
     * Same shape as LoginEvent, posted by logout: the response on success, the error otherwise.
     */
    public static class LogoutEvent {
        public final Throwable error;
        public final BaseEntity entity;

        LogoutEvent(Throwable e, BaseEntity entity) {
            this.error = e;
            this.entity = entity;
        }
    }

    /**
     * Same shape again, posted only by initialize, with a BaseEntity response instead of a
     * LoginEntity.
     */
    public static class InitializeEvent {
        public final Throwable error;
        public final BaseEntity entity;

        InitializeEvent(Throwable e, BaseEntity entity) {
            this.error = e;
            this.entity = entity;
        }
    }
}
