/*
 * Drives the recommend-ad side of the SDK: one-time setup with install registration, caching of ad
 * lists and templates, status queries, and opening area, screen, interstitial, video and own ads.
 * Several network queries follow the same chain. The public method builds a response handler and
 * wraps it in a login handler. It passes that to waitForLogin, so the request is sent only after
 * login succeeds. The native open paths instead poll ValdelixMutex.WaitFor until native ad data is
 * ready, ask ValdelixAdViewOwn for a URL, and build the view on the UI thread. State shared
 * between calls lives in SDK shared preferences (init flag, install flag, impression ids), in
 * ValdelixCache entries and in the isClosed field.
 */
package jp.valdelix.sdk.recommend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.valdelix.sdk.analysis.AnalysisNetwork;
import jp.valdelix.sdk.common.ValdelixApiUrl.URL;
import jp.valdelix.sdk.common.ValdelixCache;
import jp.valdelix.sdk.common.ValdelixConsts.AdModel;
import jp.valdelix.sdk.common.ValdelixConsts.AdType;
import jp.valdelix.sdk.common.ValdelixConsts.AdVerticalAlign;
import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.ValdelixCore;
import jp.valdelix.sdk.common.ValdelixErrors.ErrorCode;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.ValdelixMutexCheckHandler;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixVideoViewActivity;
import jp.valdelix.sdk.common.ValdelixWebViewActivity;
import jp.valdelix.sdk.common.ValdelixWebViewClient;
import jp.valdelix.sdk.common.ValdelixWorks;
import jp.valdelix.sdk.common.adview.ValdelixAdViewArea;
import jp.valdelix.sdk.common.adview.ValdelixAdViewInterstitial;
import jp.valdelix.sdk.common.adview.ValdelixAdViewOwn;
import jp.valdelix.sdk.common.adview.ValdelixAdViewOwn.OwnParseList;
import jp.valdelix.sdk.common.adview.ValdelixAdViewScreen;
import jp.valdelix.sdk.common.adview.ValdelixAdViewVideo;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpJsonResponseHandler;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.util.Adid;
import jp.valdelix.sdk.common.util.EncryptionUtils;
import jp.valdelix.sdk.common.util.GoogleAdvertisingId;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.StorageFileManager;
import jp.valdelix.sdk.common.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ValdelixCore, from which it takes _work, _sdkType, getHttpClient, waitForLogin,
 * getAdStatus, getAppliList, getCategoryIdandCountryId and isInstalledAppli, none of which are
 * declared here.
 */
public class RecommendNetworkCore extends ValdelixCore {

    /**
     * Single key under which makeInstalledAppliList writes and getInstalledAdidList reads, so both
     * sides must keep going through this constant.
     */
    private static final String L7_INSTALLED_ADID_CACHE_KEY = "packageInstalled_L7";

    // インストール済みアプリのadidリスト (キャッシュ)
    public static List<String> getInstalledAdidList() {
        // The cast is unchecked: the cache hands back Object, and the value is used as a list of
        // ad id strings.
        @SuppressWarnings("unchecked")
        List<String> cachedAdidList = (List<String>)ValdelixCache.getCache(L7_INSTALLED_ADID_CACHE_KEY);
        // When the cache has nothing under the key, a fresh empty list is returned and not stored,
        // so callers never get null, but anything they add to it is not kept.
        if (cachedAdidList == null) {
            cachedAdidList = new ArrayList<String>();
        }
        return cachedAdidList;
    }

    /**
     * Raised by closeAdAreaNative and closeInterstitialNative and cleared at the start of
     * openAdAreaNative. Only the area-native open path reads it, to drop an open when a close
     * arrives while native data or the URL is still being fetched.
     */
    private boolean isClosed = false;

    public RecommendNetworkCore() {
        super();

        this._work = new ValdelixWorks();
        this._sdkType = RecommendNetworkConsts.sdkType;
        // _sdkType is assigned first because the shared preferences are looked up by it; swapping
        // these two lines would fetch preferences for the wrong or unset type.
        this._work.setSharedPreferences(Utils.getSDKSharedPreferences(this._sdkType));
    }

    /**
     * Fires both listener styles when both are set, each with a new ValdelixException for the
     * same code. A null container is ignored.
     */
    private void fireOnFailedOpen(ValdelixListenerContainer listenerContainer, ErrorCode errCode) {
        if (listenerContainer != null) {
            if (listenerContainer.getwebViewListener() != null) {
                listenerContainer.getwebViewListener().OnFailedOpen(new ValdelixException(errCode));
            }
            if (listenerContainer.getwebViewListener2() != null) {
                listenerContainer.getwebViewListener2().onFailedOpen(listenerContainer, errCode.getValue(), errCode.getMessage(), new ValdelixException(errCode));
            }
        }
    }

    private boolean isInitialized() {
        String initFlg = this.getInitializeFlg();
        // True only when the decrypted flag is exactly "1". A null flag, which getInitializeFlg
        // returns before SDK init or when nothing was stored, counts as not initialized.
        if (initFlg != null && initFlg.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Turns the app list into the cached list of ad ids whose default package is on the device.
     * Entries are first keyed as adId_package to collapse repeated pairs: ad_id "12" with
     * default_package "com.example.a" becomes the key "12_com.example.a". Each key's package is
     * then checked with isInstalledAppli, and the matching ad id is added to the result. The same
     * ad id can appear twice when it lists two different installed packages.
     */
    private void makeInstalledAppliList(JSONArray jsonArray) {

        Map<String, String> installedAppliList = new HashMap<String, String>();
        Map<String, String> appliPackageList = new HashMap<String, String>();
        // A null array still writes an entry under the key, with the same 259200L argument used
        // below, so the cache holds a value rather than nothing.
        if (jsonArray == null) {
            ValdelixCache.setCache(L7_INSTALLED_ADID_CACHE_KEY, installedAppliList, 259200L);
            return;
        }

        // An entry missing either field makes get or getString throw JSONException. The exception
        // is logged and that entry skipped, so one bad entry does not drop the rest of the array.
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                Object key = jsonObj.get("default_package");
                String adId = jsonObj.getString("ad_id");
                // JSONObject.NULL is how org.json marks an explicit JSON null; a package given as
                // null is skipped here.
                if (key != null && key != JSONObject.NULL &&
                    adId != null && adId != JSONObject.NULL) {
                    // The key couples both values so that two entries with one ad id but different
                    // packages are both kept and checked separately.
                    String appliKey = adId + "_" + (String)key;
                    installedAppliList.put(appliKey, (String)key);
                    appliPackageList.put(appliKey, adId);
                }
            } catch (JSONException e) {
                LogUtils.printStackTrace(e);
            }
        }

        List<String> installedAdList = new ArrayList<String>();

        // HashMap iteration order is unspecified, so the ad ids in the result do not follow the
        // order of the JSON array.
        for (String appliKey : installedAppliList.keySet()) {
            if (this.isInstalledAppli(installedAppliList.get(appliKey))) {
                installedAdList.add(appliPackageList.get(appliKey));
            }
        }

        ValdelixCache.setCache(L7_INSTALLED_ADID_CACHE_KEY, installedAdList, 259200L);
    }

    /**
     * Second stage of first-run setup. It reads the stored ad id through Adid, registers the
     * install with postInstallRegist, and on success deletes the stored ad id and sets the install
     * flag. Failures at either stage reach handler unchanged and leave the flag unset, so the next
     * initialize runs this again.
     */
    private void postInstallApplication(final ValdelixNetworkHandler handler) {
        ValdelixNetworkHandler adIdHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                String adId = null;
                String adType = null;
                // A null result sends nulls as ad_id_from and ad_type instead of failing.
                // Otherwise the result is a String array with the ad id at index 0 and the ad type
                // at index 1.
                if (result != null) {
                    String[] adData = (String[])result;
                    adId = adData[0];
                    adType = adData[1];
                }
                ValdelixNetworkHandler registHandler = new ValdelixNetworkHandler() {

                    @Override
                    public void onSuccess(Object result) {
                        Adid _adid = new Adid(RecommendNetworkCore.this._sdkType);
                        // The stored ad id is deleted only after the server accepted the
                        // registration, so a failed post keeps it for the retry.
                        _adid.deleteAdId();
                        LogUtils.debug("post install regist.");
                        // This is the flag the category handler in initialize reads to skip
                        // postInstallApplication on later runs; it is written before handler is
                        // told of success.
                        RecommendNetworkCore.this._work.putSharedPrefs(RecommendNetworkConsts.getSharedPrefKeyInstallFlg(), Boolean.TRUE);
                        if (handler != null) {
                            handler.onSuccess(Boolean.TRUE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (handler != null) {
                            handler.onFailure(e);
                        }
                    }

                };
                RecommendNetworkCore.this.postInstallRegist(adId, adType, registHandler);
            }

            @Override
            public void onFailure(Throwable e) {
                if (handler != null) {
                    handler.onFailure(e);
                }
            }

        };
        Adid _adid = new Adid(this._sdkType);
        _adid.getAdId(adIdHandler);
    }

    /**
     * POSTs the install with category id, source ad id and type, udid and user-agent parameters.
     * Success needs both status true and error_code equal to "100000000". Any other combination
     * becomes VALDELIX_UNEXPECTED_ERROR, and a response missing either field surfaces as the
     * JSONException itself.
     */
    private void postInstallRegist(String adId, String adType, final ValdelixNetworkHandler handler) {

        ValdelixHttpClient _client = this.getHttpClient();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category_id", ValdelixSettings.getCategoryId());
        params.put("ad_id_from", adId);
        params.put("ad_type", adType);
        params.put("udid", ValdelixSettings.getUdid());
        // The user-agent parameters are added last, so any key they share with the ones above
        // replaces the earlier value.
        params.putAll(ValdelixSettings.getUaParamsPOST());

        _client.post(URL.RECOMMEND_L1_APP_INSTALL.getUrl(), params, new ValdelixHttpJsonResponseHandler() {

            @Override
            protected void onSuccess(JSONObject json) {
                try {
                    if (json.getBoolean("status") &&
                        "100000000".equals(json.getString("error_code"))) {
                        if (handler != null) {
                            handler.onSuccess(Boolean.TRUE);
                        }
                    }
                    else {
                        if (handler != null) {
                            Throwable e = new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR);
                            handler.onFailure(e);
                        }
                    }
                } catch (JSONException e) {
                    if (handler != null) {
                        handler.onFailure(e);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e, JSONObject json) {
                if (handler != null) {
                    handler.onFailure(e);
                }
            }

        });

    }

    /**
     * Neither close method touches the view or the activity; each only raises isClosed, which
     * openAdAreaNative checks while an open is in progress.
     */
    public void closeAdAreaNative(Activity activity, ViewGroup parent) {
        this.isClosed = true;
    }

    public void closeInterstitialNative(Activity activity) {
        this.isClosed = true;
    }

    /**
     * Reports through handler whether the server returns any interstitial entry for adLocation:
     * Boolean.TRUE for a non-empty list, Boolean.FALSE for an empty one. The request is sent after
     * waitForLogin and carries the cached installed ad ids as indexed parameters.
     */
    public void drawInterstitialFlag(final String adLocation, final ValdelixNetworkHandler handler) {
        final ValdelixHttpJsonResponseHandler isisJsonHandler = new ValdelixHttpJsonResponseHandler(){

            @Override
            protected void onSuccess(JSONObject json) {
                JSONArray jsonArray;
                try {
                    // A response without "list" throws here and is reported as a failure, not as
                    // FALSE.
                    jsonArray = json.getJSONArray("list");
                    if (handler != null) {
                        if (jsonArray.length() > 0) {
                            handler.onSuccess(Boolean.TRUE);
                        } else {
                            handler.onSuccess(Boolean.FALSE);
                        }
                    }
                } catch (JSONException e) {
                    if (handler != null) {
                        handler.onFailure(e);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error, JSONObject content) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };

        // Unlike the other login handlers in this class, this one does not inspect result; any
        // success from waitForLogin sends the request.
        ValdelixNetworkHandler checkListHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                String url = URL.RECOMMEND_L2_APP_INDEX.getUrl();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("is_sdk", "1");
                params.put("test_flg", "1");
                params.put("ad_location", adLocation);
                params.put("ad_model", AdModel.INTERSTITIAL.getAdModelString());

                // Null or empty ids are skipped without using up an index, so indices stay
                // contiguous: for ["12", "", "34"] the params are install_ad_id_list[0]=12 and
                // install_ad_id_list[1]=34.
                final List<String> installedAdidList = RecommendNetworkCore.getInstalledAdidList();
                int count = 0;
                for (final String adid : installedAdidList) {
                    if (adid != null && !adid.equals("")) {
                        params.put("install_ad_id_list[" + String.valueOf(count) + "]", adid);
                        ++count;
                    }
                }
                RecommendNetworkCore.this.getHttpClient().get(url, params, isisJsonHandler);
            }

            @Override
            public void onFailure(Throwable error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };

        try {
            // An exception thrown while queuing the login wait is only logged, so handler gets no
            // callback in that case.
            this.waitForLogin(checkListHandler);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Gets the L14 display ad data and passes it through AdjsonparseL14 to handler. A cached
     * response under responseaddata_L14 that has a "list" field is parsed at once, with no login
     * and no request. Otherwise the data is fetched after login and parsed the same way, so
     * handler receives whatever AdjsonparseL14 produces in both cases.
     */
    public void getAdDataList_L14(final ValdelixNetworkHandler handler) {
        // initCheck is given the handler; when it returns false the method stops here.
        if (!Utils.initCheck(handler)) {
            return;
        }

        // Forwards to handler while tolerating a null one, so the parse helper always receives a
        // non-null handler.
        final ValdelixNetworkHandler _handler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (handler != null) {
                    handler.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (handler != null) {
                    handler.onFailure(e);
                }
            }

        };


        // cache check
        JSONObject result = (JSONObject) ValdelixCache.getCache("responseaddata_L14");
        LogUtils.debug("########## L-14 chache json : " + result);
        // A cached object without "list" is treated as a miss and fetched again.
        if (result != null && result.has("list")) {
            LogUtils.debug("=== get Appli list (L14_ADDATA_DISPLAY_FOR_KEY) : cached");
            ValdelixAdViewOwn.AdjsonparseL14(result, _handler);
            return;
        }

        final ValdelixHttpJsonResponseHandler checkListHandler = new ValdelixHttpJsonResponseHandler() {

            @Override
            protected void onSuccess(JSONObject json) {
                ValdelixAdViewOwn.AdjsonparseL14(json, _handler);
            }

            @Override
            protected void onFailure(Throwable error, JSONObject content) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };

        ValdelixNetworkHandler loginHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                // Login must report exactly Boolean true; any other success value is turned into a
                // "Login failed" error rather than a request.
                if (result instanceof Boolean && (Boolean)result) {
                    ValdelixHttpClient client = RecommendNetworkCore.this.getHttpClient();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.putAll(ValdelixSettings.getUaParamsGET());

                    client.get(URL.RECOMMEND_L14_APP_DATA_FOR_DISPLAY.getUrl(), params, checkListHandler);
                }
                else {
                    if (handler != null) {
                        handler.onFailure(new ValdelixException("Login failed"));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };

        try {
            this.waitForLogin(loginHandler);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }

    }

    /**
     * Same cache, then login, then fetch flow as getAdDataList_L14, for display templates: cache
     * key templatedata_L15, endpoint RECOMMEND_L15_APP_GET_DISP_TEMPLATE and parser
     * AdjsonparseL15.
     */
    public void getAdDataTemplate_L15(final ValdelixNetworkHandler handler) {
        if (!Utils.initCheck(handler)) {
            return;
        }

        final ValdelixNetworkHandler _handler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (handler != null) {
                    handler.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (handler != null) {
                    handler.onFailure(e);
                }
            }

        };

        // cache check
        JSONObject result = (JSONObject) ValdelixCache.getCache("templatedata_L15");

        LogUtils.debug("########## L-15 chache json : " + result);
        // Only a cached object that has "list" counts as a hit; anything else goes through login
        // and a fresh request.
        if (result != null && result.has("list")) {
            LogUtils.debug("=== get Appli list (L15_ADDATA_TEMPLATE_FOR_KEY) : cached");
            ValdelixAdViewOwn.AdjsonparseL15(result, _handler);
            return;
        }

        ValdelixNetworkHandler loginHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof Boolean && (Boolean)result) {
                    ValdelixHttpClient client = RecommendNetworkCore.this.getHttpClient();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.putAll(ValdelixSettings.getUaParamsGET());

                    // The response handler is created inline after login rather than ahead of time
                    // as in getAdDataList_L14; success and failure routing are the same.
                    client.get(URL.RECOMMEND_L15_APP_GET_DISP_TEMPLATE.getUrl(), params, new ValdelixHttpJsonResponseHandler() {

                        @Override
                        protected void onSuccess(JSONObject json) {
                            ValdelixAdViewOwn.AdjsonparseL15(json, _handler);

                        }

                        @Override
                        protected void onFailure(Throwable error, JSONObject content) {
                            if (handler != null) {
                                handler.onFailure(error);
                            }
                        }

                    });

                }
                else {
                    if (handler != null) {
                        handler.onFailure(new ValdelixException("Login failed"));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };

        try {
            this.waitForLogin(loginHandler);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }

    }

    //広告表示設定状態取得(L13)
    public void getAdDisplayStatus(final AdModel adModel, final String adLocation, final ValdelixNetworkHandler handler) {
        // Checks run in the order SDK init, parameters, ad-tracking limit. Each failure goes to
        // handler and returns, so no login or request happens once any check fails.
        if (!Utils.initCheck()) {
            if (handler != null) {
                handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
            }
            return;
        }
        // adLocation may be empty here; only null is rejected for either argument.
        if (adModel == null || adLocation == null) {
            if (handler != null) {
                handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
            }
            return;
        }
        if (GoogleAdvertisingId.isLimitAdTrackingEnabled()) {
            if (handler != null) {
                handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
            }
            return;
        }

        final ValdelixHttpJsonResponseHandler checkListHandler = new ValdelixHttpJsonResponseHandler() {

            @Override
            protected void onSuccess(JSONObject json) {
                // Both fields are optional: a response lacking banner_display_status or
                // unread_count leaves that value as AdDisplayStatus starts it, and the call still
                // succeeds.
                RecommendNetwork.AdDisplayStatus adDisplayStatus = new RecommendNetwork.AdDisplayStatus();
                try {
                    if (json != null) {
                        // A field that is present but not a number makes getInt throw, and the
                        // JSONException goes to handler.
                        if (json.has("banner_display_status")) {
                            adDisplayStatus.setBannerDisplayStatus(json.getInt("banner_display_status"));
                        }
                        if (json.has("unread_count")) {
                            adDisplayStatus.setUnreadCount(json.getInt("unread_count"));
                        }
                        LogUtils.debug(json.toString());
                        if (handler != null) {
                            handler.onSuccess(adDisplayStatus);
                        }
                    }
                    else {
                        // A null body is reported as VALDELIX_UNEXPECTED_ERROR rather than as an
                        // empty status.
                        if (handler != null) {
                            handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.printStackTrace(e);
                    if (handler != null) {
                        handler.onFailure(e);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error, JSONObject content) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };

        ValdelixNetworkHandler loginHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                // The request parameters carry adModel's string form and adLocation alongside the
                // user-agent parameters.
                if (result instanceof Boolean && (Boolean)result) {
                    ValdelixHttpClient client = RecommendNetworkCore.this.getHttpClient();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ad_location", adLocation);
                    params.put("ad_model", adModel.getAdModelString());
                    params.putAll(ValdelixSettings.getUaParamsGET());

                    client.get(URL.RECOMMEND_L13_APP_GET_DISPLAYINFO.getUrl(), params, checkListHandler);
                }
                else {
                    if (handler != null) {
                        handler.onFailure(new ValdelixException("Login failed"));
                    } 
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };

        try {
            this.waitForLogin(loginHandler);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Answers synchronously from data already held by ValdelixAdViewOwn, with no network request.
     */
    public void getExternalAdStatus(ValdelixNetworkHandler handler) {
        if (!Utils.initCheck(handler)) {
            return;
        }

        // Checked after init, so an uninitialized SDK reports that error first.
        if (GoogleAdvertisingId.isLimitAdTrackingEnabled()) {
            if (handler != null) {
                handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
            }
            return;
        }

        if (handler != null) {
            handler.onSuccess(ValdelixAdViewOwn.getExternalAdDisplayStatus());
        }
    }

    /**
     * Returns the decrypted init flag, or null before SDK init or when nothing was stored.
     * initialize encrypts the flag with "RecommendInitializedFlg" as the first argument and the
     * same string decrypts it here, so the two must stay equal or isInitialized will not see "1".
     */
    public String getInitializeFlg() {
        if (!Utils.initCheck()) {
            return null;
        }
        String encryptedFlg  = this._work.getSharedPrefs(RecommendNetworkConsts.getSharedPrefKeyInitializeFlg());
        if (encryptedFlg != null) {
            return EncryptionUtils.decryptAES128("RecommendInitializedFlg", encryptedFlg);
        }
        return null;
    }

    /**
     * Unlike getAdDisplayStatus, unread_count is required here: a response without it fails with
     * JSONException. The int is boxed to Integer when passed to onSuccess. adModel is read only
     * inside the login handler, after waitForLogin has been called.
     */
    public void getUnreadCount(final AdModel adModel, final String adLocation, final ValdelixNetworkHandler handler) {
        if (!Utils.initCheck(handler)) {
            return;
        }

        final ValdelixHttpJsonResponseHandler checkListHandler = new ValdelixHttpJsonResponseHandler() {

            @Override
            protected void onSuccess(JSONObject json) {
                try {
                    int unreadCount = json.getInt("unread_count");
                    if (handler != null) {
                        handler.onSuccess(unreadCount);
                    }
                } catch (JSONException e) {
                    if (handler != null) {
                        handler.onFailure(e);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error, JSONObject content) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };

        ValdelixNetworkHandler loginHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof Boolean && (Boolean)result) {
                    ValdelixHttpClient client = RecommendNetworkCore.this.getHttpClient();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ad_model", adModel.getAdModelString());
                    params.put("ad_location", adLocation);
                    params.putAll(ValdelixSettings.getUaParamsGET());

                    client.get(URL.RECOMMEND_L11_APP_READ_CHECKALLREAD.getUrl(), params, checkListHandler);
                }
                else {
                    if (handler != null) {
                        handler.onFailure(new ValdelixException("Login failed"));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }

        };
        try {
            this.waitForLogin(loginHandler);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Runs setup as a chain: getCategoryIdandCountryId, then postInstallApplication if the install
     * flag is not yet set, and only then the encrypted init flag is written. The success value
     * differs by path: the udid when already initialized or after a fresh install registration,
     * Boolean.TRUE when the install flag was already set. On that last path this method does not
     * write the init flag.
     */
    public void initialize(final ValdelixNetworkHandler handler) {

        // 最終ステップの完了ハンドラ
        ValdelixNetworkHandler postInstallFinishHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                // The flag is written before handler is called, so isInitialized already returns
                // true inside onSuccess.
                RecommendNetworkCore.this._work.putSharedPrefs(RecommendNetworkConsts.getSharedPrefKeyInitializeFlg(), EncryptionUtils.encryptAES128("RecommendInitializedFlg", "1"));
                LogUtils.debug("########## recommend initialize finished. ##########");
                if (handler != null) {
                    handler.onSuccess(ValdelixSettings.getUdid());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.debug("### failed to postInstallApplication.");
                if (handler != null) {
                    handler.onFailure(e);
                }
            }


        };

        // category ID, country ID 取得完了ハンドラ
        ValdelixNetworkHandler categoryHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                // A missing install flag reads as false, so a first run always goes through
                // postInstallApplication.
                if (!RecommendNetworkCore.this._work.getSharedPreferences().getBoolean(RecommendNetworkConsts.getSharedPrefKeyInstallFlg(), false)) {
                    RecommendNetworkCore.this.postInstallApplication(postInstallFinishHandler);
                }
                else {
                    LogUtils.debug("########## recommend initialize finished. ##########");
                    if (handler != null) {
                        handler.onSuccess(Boolean.TRUE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.debug("### failed to get category_id/country_id.");
                if (handler != null) {
                    handler.onFailure(e);
                }
            }

        };

        LogUtils.debug("########## recommend initialize started. ##########");
        // Both the init flag and a non-null udid are needed to skip setup; if either is missing
        // the whole chain runs again.
        if (this.isInitialized() && ValdelixSettings.getUdid() != null) {
            LogUtils.debug("########## recommend already initialized. ##########");
            if (handler != null) {
                handler.onSuccess(ValdelixSettings.getUdid());
            }
            return;
        }

        this.getCategoryIdandCountryId(categoryHandler);

    }

    /**
     * Fetches the app list with getAppliList and rebuilds the installed-ad-id cache from it. A
     * success result that is not a JSONArray is ignored and leaves the cache as it was. Failures
     * are only logged, so the caller gets no signal either way.
     */
    public void makeInstalledPackagesCache() {

        ValdelixNetworkHandler appliHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof JSONArray) {
                    JSONArray appliArray  = (JSONArray)result;
                    RecommendNetworkCore.this.makeInstalledAppliList(appliArray);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.printStackTrace(e);
            }

        };
        try {
            this.getAppliList(appliHandler);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Builds native ad data in a fixed order: the L14 ad list, then L15 templates, then template
     * files, lottery data, poster images, video parts and movie data, and last
     * ValdelixAdViewOwn.setInitialized. Each stage starts only after the previous one succeeded. A
     * failure at any stage is logged and ends the chain before setInitialized.
     */
    public void makeNativeAdDataCache() {
        // StorageFileManager is initialized before the first request of the chain starts.
        StorageFileManager.Initialize();

        final ValdelixNetworkHandler appliTemplateHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                LogUtils.debug("########## L-14 L-15 Success ##########");
                try {
                    // These steps run in sequence in one try, so an exception in any of them skips
                    // every later one, including setInitialized.
                    ValdelixAdViewOwn.getTemplateFiles();
                    ValdelixAdViewOwn.loadLotteryData();
                    ValdelixAdViewOwn.getVideoPosterImages();
                    ValdelixAdViewOwn.getVideoParts();
                    ValdelixAdViewOwn.getMovieDatas();
                    ValdelixAdViewOwn.setInitialized();
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.printStackTrace(e);
            }

        };

        ValdelixNetworkHandler appliListHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                try {
                    RecommendNetworkCore.this.getAdDataTemplate_L15(appliTemplateHandler);
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.printStackTrace(e);
            }

        };
        try {
            this.getAdDataList_L14(appliListHandler);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Opens an area ad only when getAdStatus reports exactly Integer 1. Any other value closes
     * with VALDELIX_NO_AD_CONTENT.
     */
    public void openAdArea(final Activity activity, final ViewGroup parent, final Rect bounds, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign, final ValdelixListenerContainer container) {
        // initCheck is given the container; when it returns false the method returns with no
        // further callback from here.
        if (!Utils.initCheck(container)) {
            return;
        }
        if (activity == null) {
            container.OnFailedOpen(ErrorCode.VALDELIX_PARAMETER_ERROR.getValue(), ErrorCode.VALDELIX_PARAMETER_ERROR.getMessage(), new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
            return;
        }
        this.getAdStatus(adModel, new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                // Only an Integer equal to 1 opens the ad; the view is built inside runOnUiThread
                // because Android view work must happen on the UI thread.
                if (result instanceof Integer && ((Integer)result).intValue() == 1) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ValdelixAdViewArea _areaAd = new ValdelixAdViewArea(activity, RecommendNetworkCore.this._sdkType, container);
                            _areaAd.open(parent, bounds, adModel, adLocation, vAlign);
                        }
                    });
                }
                else {
                    if (container != null) {
                        // No content is reported here through OnClosedWithError, while a failed
                        // status request goes to OnFailedOpen.
                        container.OnClosedWithError(ErrorCode.VALDELIX_NO_AD_CONTENT.getValue(), ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (container != null) {
                    container.OnFailedOpen(e);
                }
            }

        });
    }

    /**
     * Opens a native area ad once native data is ready. isClosed is cleared, ValdelixMutex.WaitFor
     * polls checkHandler, and onFinish asks ValdelixAdViewOwn.getOpenAdAreaUrl for a URL.
     * geturlHandler then builds the view on the UI thread. isClosed is checked before the URL
     * request, after it returns and again on the UI thread, so a close at any of those points ends
     * the open with VALDELIX_NO_AD_CONTENT.
     */
    public void openAdAreaNative(final Activity activity, final ViewGroup parent, final Rect bounds, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign, final ValdelixListenerContainer container) {
        LogUtils.debug("########## RecommendNetworkCore.openAdAreaNative (" + adLocation + ") ########## ");
        if (!Utils.initCheck(container)) {
            return;
        }
        if (activity == null) {
            container.OnFailedOpen(ErrorCode.VALDELIX_PARAMETER_ERROR.getValue(), ErrorCode.VALDELIX_PARAMETER_ERROR.getMessage(), new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
            return;
        }

        final ValdelixNetworkHandler geturlHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                LogUtils.debug("########## RecommendNetworkCore.openAdAreaNative ValdelixNetworkHandler.onSuccess ########## ");
                if (result instanceof String) {
                    final String url = (String)result;
                    // The URL must be longer than one character: null, "" and one-character
                    // strings all count as no content.
                    if (url != null && url.length() > 1 && !RecommendNetworkCore.this.isClosed) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Checked again here because a close can land between posting the
                                // runnable and running it.
                                if (RecommendNetworkCore.this.isClosed) {
                                    container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_NO_AD_CONTENT));
                                    return;
                                }
                                try {
                                    ValdelixAdViewArea _areaAd = new ValdelixAdViewArea(activity, RecommendNetworkCore.this._sdkType, container);
                                    _areaAd.openNative(parent, bounds, adModel, adLocation, vAlign, url);
                                } catch (Exception e) {
                                    LogUtils.printStackTrace(e);
                                }
                            }
                        });
                    }
                    else {
                        container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_NO_AD_CONTENT));
                    }
                }
                else {
                    // A success result that is not a String is treated as a parameter error rather
                    // than as no content.
                    container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
                    LogUtils.debug("########## openAdAreaNative parameter error ##########");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (container != null) {
                    container.OnFailedOpen(e);
                }
            }

        };

        ValdelixMutexCheckHandler checkHandler = new ValdelixMutexCheckHandler() {

            @Override
            public boolean check() {
                // Polled by ValdelixMutex.WaitFor. onFinish receives the last result, and false
                // becomes VALDELIX_NEED_TO_INITIALIZE.
                if (Utils.isAdNativeInitialized()) {
                    return true;
                }
                else {
                    return false;
                }
            }

            @Override
            public void onFinish(boolean checkResult) {
                LogUtils.debug("########## RecommendNetworkCore.openAdAreaNative ValdelixMutexCheckHandler.onFinish ########## ");
                if (checkResult) {
                    // The ad-tracking limit is checked only once native data is ready, and it goes
                    // through geturlHandler so it reaches the container as OnFailedOpen.
                    if (GoogleAdvertisingId.isLimitAdTrackingEnabled()) {
                        if (geturlHandler != null) {
                            geturlHandler.onFailure(new ValdelixException(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
                        }
                        return;
                    }

                    // A close that arrived while WaitFor was polling stops the open before any URL
                    // is requested.
                    if (RecommendNetworkCore.this.isClosed) {
                        container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_NO_AD_CONTENT));
                        return;
                    }
                    try {
                        ValdelixAdViewOwn.getOpenAdAreaUrl(adModel.getAdModel(), adLocation, vAlign,  geturlHandler);
                    } catch (Exception e) {
                        LogUtils.printStackTrace(e);
                    }
                }
                else {
                    if (geturlHandler != null) {
                        geturlHandler.onFailure(new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
                    }
                }
            }

        };

        // Cleared before waiting starts, so a close from an earlier ad does not block this open,
        // while a close made after this line does.
        this.isClosed = false;
        LogUtils.debug("########## RecommendNetworkCore.openAdAreaNative ValdelixMutex.WaitFor ########## ");
        ValdelixMutex.WaitFor(null, checkHandler);

    }

    /**
     * Same status gate as openAdArea but opens a ValdelixAdViewScreen through openActivity. Here
     * no content is reported through OnFailedOpen with code, message and exception, rather than
     * OnClosedWithError.
     */
    public void openAdAreaOnScreen(final Activity activity, final ViewGroup parent, final Rect bounds, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign, final int fixedBaner, final ValdelixListenerContainer container) {
        if (!Utils.initCheck(container)) {
            return;
        }
        if (activity == null) {
            if (container != null) {
                container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
            }
            return;
        }
        getAdStatus(adModel, new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                // The screen view is created on the UI thread, as with the area ad, and only for a
                // status that is Integer 1.
                if (result instanceof Integer && ((Integer)result).intValue() == 1) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ValdelixAdViewScreen _screenAd = new ValdelixAdViewScreen(activity, RecommendNetworkCore.this._sdkType, container);
                            _screenAd.openActivity(parent, bounds, adModel, adLocation, vAlign);
                        }
                    });
                }
                else {
                    if (container != null) {
                        container.OnFailedOpen(ErrorCode.VALDELIX_NO_AD_CONTENT.getValue(), ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage(), new ValdelixException(ErrorCode.VALDELIX_NO_AD_CONTENT));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (container != null) {
                    container.OnFailedOpen(e);
                }
            }

        });
    }

    public void openAdScreen(final Activity activity, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign, final ValdelixListenerContainer container) {
        // Delegates with null parent and bounds and 0 for fixedBaner.
        this.openAdAreaOnScreen(activity, null, null, adModel, adLocation, vAlign, 0, container);
    }

    /**
     * Two checks must both pass: the INTERSTITIAL status must be Integer 1, and
     * drawInterstitialFlag must find a non-empty list. A negative result from either closes with
     * VALDELIX_NO_AD_CONTENT.
     */
    public void openInterstitial(final Activity activity, final String adLocation, final int alpha, final ValdelixListenerContainer container) {
        if (!Utils.initCheck(container)) {
            return;
        }
        if (activity == null) {
            if (container != null) {
                container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
            }
            return;
        }
        // Second stage: only Boolean true from drawInterstitialFlag opens the ad. Request errors
        // from either stage go to OnFailedOpen, while a negative answer goes to OnClosedWithError.
        final ValdelixNetworkHandler drawHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof Boolean && (Boolean)result) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ValdelixAdViewInterstitial _interAd = new ValdelixAdViewInterstitial(activity, RecommendNetworkCore.this._sdkType, container);
                            _interAd.open(alpha, adLocation);
                        }
                    });
                }
                else {
                    if (container != null) {
                        container.OnClosedWithError(ErrorCode.VALDELIX_NO_AD_CONTENT.getValue(), ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (container != null) {
                    container.OnFailedOpen(e);
                }
            }

        };
        final ValdelixNetworkHandler statusHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof Integer && ((Integer)result).intValue() == 1) {
                    RecommendNetworkCore.this.drawInterstitialFlag(adLocation, drawHandler);
                }
                else {
                    if (container != null) {
                        container.OnClosedWithError(ErrorCode.VALDELIX_NO_AD_CONTENT.getValue(), ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (container != null) {
                    container.OnFailedOpen(error);
                }
            }

        };
        // The status check always uses AdModel.INTERSTITIAL, whatever adLocation is.
        this.getAdStatus(AdModel.INTERSTITIAL, statusHandler);
    }

    /**
     * Same wait-for-native-data flow as openInterstitialNative, but the URL comes from
     * getopenInterstitialMovie and is played through openVideoActivty with autoplay on. The
     * alignment passed is always AdVerticalAlign.TOP, and isClosed is not consulted on this path.
     */
    public void openInterstitialMovieNative(final Activity activity, final String adLocation, final int alpha, final ValdelixListenerContainer container) {
        if (!Utils.initCheck(container)) {
            return;
        }
        if (activity == null) {
            if (container != null) {
                container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
            }
            return;
        }

        final ValdelixNetworkHandler geturlHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof String) {
                    final String url = (String)result;
                    LogUtils.debug("########## openInterstitialMovieNative ########## " + url);
                    // As on the other native paths, URLs of length 0 or 1 count as no content.
                    if (url != null && url.length() > 1) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    RecommendNetworkCore.this.openVideoActivty(activity, url, true, container);


                                } catch (Exception e) {
                                    // Any exception from starting the video activity is only
                                    // logged, with no container callback.
                                    LogUtils.printStackTrace(e);
                                }
                            }
                        });
                    }
                    else {
                        container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_NO_AD_CONTENT));
                    }
                }
                else {
                    container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
                    LogUtils.debug("########## openInterstitialNative parameter error ##########");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (container != null) {
                    container.OnFailedOpen(e);
                }
            }

        };

        ValdelixMutexCheckHandler checkHandler = new ValdelixMutexCheckHandler() {

            @Override
            public boolean check() {
                // Polled by ValdelixMutex.WaitFor like the area check; a final false becomes
                // VALDELIX_NEED_TO_INITIALIZE in onFinish.
                if (Utils.isAdNativeInitialized()) {
                    return true;
                }
                else {
                    return false;
                }
            }

            @Override
            public void onFinish(boolean checkResult) {

                if (checkResult) {
                    if (GoogleAdvertisingId.isLimitAdTrackingEnabled()) {
                        if (geturlHandler != null) {
                            geturlHandler.onFailure(new ValdelixException(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
                        }
                        return;
                    }

                    try {
                        ValdelixAdViewOwn.getopenInterstitialMovie(adLocation, geturlHandler, AdVerticalAlign.TOP);
                    } catch (Exception e) {
                        LogUtils.printStackTrace(e);
                    }
                }
                else {
                    if (geturlHandler != null) {
                        geturlHandler.onFailure(new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
                    }
                }
            }

        };

        ValdelixMutex.WaitFor(null, checkHandler);
    }

    /**
     * Waits for native ad data, gets the interstitial URL for adLocation and vAlign from
     * ValdelixAdViewOwn, then opens it in a ValdelixAdViewInterstitial on the UI thread with
     * alpha, magnify and waittime. Errors before the view exists go to container.OnFailedOpen;
     * errors while building the view are only logged.
     */
    public void openInterstitialNative(final Activity activity, final String adLocation, final int alpha, final Point magnify, final int waittime, final AdVerticalAlign vAlign, final ValdelixListenerContainer container) {
        if (!Utils.initCheck(container)) {
            return;
        }
        if (activity == null) {
            if (container != null) {
                container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
            }
            return;
        }

        final ValdelixNetworkHandler geturlHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof String) {
                    final String url = (String)result;
                    // URLs of length 0 or 1 are rejected as no content before anything is posted
                    // to the UI thread.
                    if (url != null && url.length() > 1) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    ValdelixAdViewInterstitial _interAd = new ValdelixAdViewInterstitial(activity, RecommendNetworkCore.this._sdkType, container);
                                    _interAd.openNative(alpha, adLocation, url, magnify, waittime, vAlign);
                                } catch (Exception e) {
                                    LogUtils.printStackTrace(e);
                                }
                            }
                        });
                    }
                    else {
                        container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_NO_AD_CONTENT));
                    }
                }
                else {
                    container.OnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
                    LogUtils.debug("########## openInterstitialNative parameter error ##########");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (container != null) {
                    container.OnFailedOpen(e);
                }
            }

        };
        ValdelixMutexCheckHandler checkHandler = new ValdelixMutexCheckHandler() {

            @Override
            public boolean check() {
                if (Utils.isAdNativeInitialized()) {
                    return true;
                }
                else {
                    return false;
                }
            }

            @Override
            public void onFinish(boolean checkResult) {
                if (checkResult) {
                    // The tracking limit is checked once native data is ready and before any URL
                    // request.
                    if (GoogleAdvertisingId.isLimitAdTrackingEnabled()) {
                        if (geturlHandler != null) {
                            geturlHandler.onFailure(new ValdelixException(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
                        }
                        return;
                    }
                    try {
                        ValdelixAdViewOwn.getopenInterstitialURL(adLocation, geturlHandler, vAlign);
                    } catch (Exception e) {
                        LogUtils.printStackTrace(e);
                    }
                }
                else {
                    if (geturlHandler != null) {
                        geturlHandler.onFailure(new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
                    }
                }
            }

        };
        ValdelixMutex.WaitFor(null, checkHandler);
    }

    /**
     * Starts ValdelixVideoViewActivity for a result. Listener routing depends on one request code
     * that is used in three places.
     */
    public void openVideoActivty(Activity activity, String videoUrl, boolean isAutoplay, ValdelixListenerContainer container) {

        Intent intent = new Intent(activity, ValdelixVideoViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP reuses an already running video activity at the top of the
        // task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int requestCode = ValdelixWorks.getRequestCode();
        intent.putExtra("requestCode", requestCode);

        intent.putExtra("videoQuery", videoUrl);
        intent.putExtra("sdktype", ValdelixConstsForSDK.SdkType.SDK_RECOMMEND.getTypeName());

        intent.putExtra("autoPlay", isAutoplay);

        // Any listener left under this code is removed before the new container is stored, so
        // callbacks for this launch reach only this caller.
        ValdelixCore.deleteWebViewListener(requestCode);
        ValdelixCore.setWebViewListener(requestCode, container);
        LogUtils.debug("-- RecommendNetworkCore openVideo in Activity --");
        LogUtils.debug("url      :" + videoUrl);

        activity.startActivityForResult(intent, requestCode);
        // Zero for both arguments turns off the enter and exit animations for this transition.
        activity.overridePendingTransition(0, 0);
    }

    public void openVideoView(Activity activity, String videoUrl, ValdelixListenerContainer container) {
        // The constructor does all the work here: the instance is not kept, and false is passed as
        // its last argument.
        new ValdelixAdViewVideo(activity, container, ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, videoUrl, false);
    }

    //配信先国の登録(D1)
    public void setDestination(String countryCode, final ValdelixNetworkHandler handler) {
        if (!Utils.initCheck(handler)) {
            return;
        }
        // TextUtils.isEmpty rejects both null and "" country codes.
        if (TextUtils.isEmpty(countryCode)) {
            if (handler != null) {
                handler.onFailure(new ValdelixException("countryCode not set"));
            }
            return;
        }
        if (GoogleAdvertisingId.isLimitAdTrackingEnabled()) {
            if (handler != null) {
                handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
            }
            return;
        }

        // The POST is sent straight away, with no waitForLogin, unlike the L-series queries above.
        ValdelixHttpClient client = RecommendNetworkCore.this.getHttpClient();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("country_code", countryCode);
        params.put("system", "ad");
        params.putAll(ValdelixSettings.getUaParamsPOST());

        client.post(URL.DESTINATION_D1_REGIST.getUrl(), params, new ValdelixHttpJsonResponseHandler() {
            @Override
            protected void onSuccess(JSONObject json) {
                try {
                    if (json.getBoolean("status") &&
                        "100000000".equals(json.getString("error_code"))) {
                        // After a successful registration the native data and JSON cache are
                        // dropped and rebuilt through RecommendNetwork.makeNativeAdDataCache with
                        // an empty handler. handler is told of success right after the rebuild
                        // starts, not when it ends, so native ads may be missing for a time after
                        // onSuccess.
                        ValdelixAdViewOwn.clearAllData();
                        ValdelixAdViewOwn.removeJsonCache();
                        RecommendNetwork.makeNativeAdDataCache(new ValdelixNetworkHandler(){
                            @Override
                            public void onSuccess(Object result) {

                            }
                            @Override
                            public void onFailure(Throwable error) {

                            }
                        });
                        if (handler != null) {
                            handler.onSuccess("success");
                        }
                    }
                    else {
                        if (handler != null) {
                            // On rejection the server's "message" becomes the error text; if that
                            // field is missing, getString throws and the JSONException is reported
                            // instead.
                            handler.onFailure(new ValdelixException(json.getString("message")));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.printStackTrace(e);
                    if (handler != null) {
                        handler.onFailure(e);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error, JSONObject content) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        });
    }

    public void showOwnAd(String adAepId,
                          String ownAdId,
                          String ownAdSlot) {
        // Defaults the ad model to AREA_RECTANGLE.
        showOwnAd(adAepId, AdModel.AREA_RECTANGLE, ownAdId, ownAdSlot);
    }

    public void touchOwnAd(Activity activity,
                           String adAepId,
                           String ownAdId,
                           String ownAdSlot,
                           ValdelixListenerContainer container) {
        // Defaults to AREA_RECTANGLE, as the matching showOwnAd overload does, so both look up the
        // same adType.
        touchOwnAd(activity, adAepId, AdModel.AREA_RECTANGLE, ownAdId, ownAdSlot, container);
    }

    /**
     * Records one impression of an own ad. It makes a new impression id, saves it in the SDK
     * preferences under adAepId + ownAdId + ownAdSlot so touchOwnAd can report the same id, and
     * sends the impression to AnalysisNetwork. An empty adAepId, a null adModel or missing Google
     * Play services make it return without any callback or report.
     */
    public void showOwnAd(String adAepId,
                                AdModel adModel,
                                String ownAdId,
                                String ownAdSlot) {
        
        if (TextUtils.isEmpty(adAepId)) {
            return;
        }
        
        if (adModel == null) {
            return;
        }

        if (!GoogleAdvertisingId.isGooglePlayServiceAvailable()) {
            return;
        }

        String impressionId = Utils.getImpressionId();

        SharedPreferences sharedPrefs = Utils.getSDKSharedPreferences(this._sdkType);
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Plain concatenation: adAepId "aep", ownAdId "42" and slot "3" give the key "aep423",
            // and touchOwnAd builds the identical key.
            editor.putString(adAepId + ownAdId + ownAdSlot, impressionId);
            // commit writes synchronously, so the id is stored before the analysis call below.
            editor.commit();
        }

        // Parallel lists, one entry each for the single ad; index 0 of each describes the same ad.
        List<String> adIds = new ArrayList<String>();
        List<String> adSlots = new ArrayList<String>();
        List<String> rewardTypes = new ArrayList<String>();
        List<String> adInstalls = new ArrayList<String>();

        adIds.add(ownAdId);
        adSlots.add(ownAdSlot);
        rewardTypes.add("REWARD_NONE");

        int adType = ValdelixAdViewOwn.getAdType(adModel.getAdModel(), adAepId);
        // A type of 0 from getAdType falls back to BANNER.
        if (adType == 0) {
            adType = AdType.BANNER.getType();
        }
        OwnParseList parseList = ValdelixAdViewOwn.getOwnParseList(ownAdId);
        // When there is no parse data for ownAdId, adInstalls stays empty while the other lists
        // hold one entry.
        if (parseList != null) {
            adInstalls.add( parseList.checkInstall() ? "1" : "0");
        }
        AnalysisNetwork.showOwnAd(_sdkType, "ad", adType, impressionId,
                                  adModel.getAdModel(), adAepId,
                                  adIds, adSlots, rewardTypes, adInstalls, null);
    }

    /**
     * Handles a tap on an own ad. It validates input and takes the impression id saved by
     * showOwnAd, or a new one. It then launches the installed app or loads the target URL in a new
     * web view, and last reports the touch to AnalysisNetwork. The report is sent whichever branch
     * ran, also after a launch failure was reported. ownAdId must parse as a decimal integer for
     * that report.
     */
    public void touchOwnAd(final Activity activity,
                           String adAepId,
                           AdModel adModel,
                           String ownAdId,
                           String ownAdSlot,
                           final ValdelixListenerContainer container) {

        // Every string must be non-empty and activity and adModel non-null; any miss fails with a
        // parameter error through both listener styles.
        if (activity == null || TextUtils.isEmpty(adAepId) || TextUtils.isEmpty(ownAdId) || TextUtils.isEmpty(ownAdSlot) || adModel == null) {
            fireOnFailedOpen(container, ErrorCode.VALDELIX_PARAMETER_ERROR);
            return;
        }
        
        if (!GoogleAdvertisingId.isGooglePlayServiceAvailable()) {
            // Missing Google Play services is reported as VALDELIX_AD_TRACKING_LIMITED.
            fireOnFailedOpen(container, ErrorCode.VALDELIX_AD_TRACKING_LIMITED);
            return;
        }

        String impressionId = null;
        SharedPreferences sharedPrefs = Utils.getSDKSharedPreferences(this._sdkType);
        if (sharedPrefs != null) {
            // Same key as showOwnAd. If nothing was stored, a fresh id is made, so the touch is
            // not linked to a saved impression; if the preferences are null, impressionId stays
            // null.
            impressionId = sharedPrefs.getString(adAepId + ownAdId + ownAdSlot, null);
            if (TextUtils.isEmpty(impressionId)) {
                impressionId = Utils.getImpressionId();
            }
        }

        final ValdelixAdViewOwn.OwnParseList parseList = ValdelixAdViewOwn.getOwnParseList(ownAdId);

        // Without parse data there is nothing to open, so the tap fails with no content and no
        // touch is reported.
        if (parseList == null) {
            fireOnFailedOpen(container, ErrorCode.VALDELIX_NO_AD_CONTENT);
            return;
        }

        boolean isInstalled = parseList.checkInstall();
        boolean isOpeningWeb = true;

        int adType = ValdelixAdViewOwn.getAdType(adModel.getAdModel(), adAepId);
        if (adType == 0) {
            adType = AdType.BANNER.getType();
        }
        int adInstall = isInstalled ? 1 : 0;

        // インストール済みでパッケージと起動クラスが分かればアプリを起動し、それ以外はストアを開く
        if (isInstalled && !TextUtils.isEmpty(parseList.getDefaultPackage()) && !TextUtils.isEmpty(parseList.getLaunchClass())) {
            // Set before the launch is tried, so a failed launch does not fall through to the web
            // path.
            isOpeningWeb = false;

            try {
                LogUtils.debug("### webview client: インストール済なので起動します: " + parseList.getDefaultPackage() + "." + parseList.getLaunchClass());
                Intent appIntent = new Intent(Intent.ACTION_MAIN);
                appIntent.setClassName(parseList.getDefaultPackage(), parseList.getLaunchClass());
                // NEW_TASK starts the target app in its own task rather than on top of this app's
                // activities.
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(appIntent);
            } catch (ActivityNotFoundException e) {
                LogUtils.printStackTrace(e);
                this.fireOnFailedOpen(container, ErrorCode.VALDELIX_APPLICATION_NOT_FOUND);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
                this.fireOnFailedOpen(container, ErrorCode.VALDELIX_UNEXPECTED_ERROR);
            }
        }

        // The web path also covers installed apps whose package or launch class is unknown.
        if (isOpeningWeb) {
            if (!TextUtils.isEmpty(parseList.getTargetUrl())) {
                try {
                    LogUtils.debug("### webview client: ストアに移動します: " + parseList.getTargetUrl());
                    // When called off the UI thread the runnable runs later, so this try only
                    // covers posting it, not building the web view.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            WebView webView = ValdelixWebViewActivity.createWebView(activity, RecommendNetworkCore.this._sdkType, container);
                            webView.setWebViewClient(new ValdelixWebViewClient(activity, container));
                            final WebSettings settings = webView.getSettings();
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            // JavaScript, DOM storage and the database are switched on before
                            // loadUrl, so the target page loads with them.
                            settings.setJavaScriptEnabled(true);
                            settings.setJavaScriptCanOpenWindowsAutomatically(true);
                            webView.loadUrl(parseList.getTargetUrl());
                        }
                    });
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                    this.fireOnFailedOpen(container, ErrorCode.VALDELIX_UNEXPECTED_ERROR);
                }
            }
            else {
                this.fireOnFailedOpen(container, ErrorCode.VALDELIX_UNEXPECTED_ERROR);
            }
        }


        // The count argument is 1 and the reward type REWARD_NONE, matching the single-entry lists
        // showOwnAd sends; adInstall is 1 or 0 from checkInstall.
        AnalysisNetwork.touchOwnAd(_sdkType, "ad", adType, impressionId,
                                   adModel.getAdModel(), adAepId,
                                   Integer.parseInt(ownAdId), ownAdSlot,
                                   1, "REWARD_NONE",
                                   adInstall, null);
    }
}
