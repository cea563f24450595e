/*
 * Reports analytics events and own-ad impressions and clicks to the SDK server, and decides when
 * to open an external browser on a sync link. Most calls first ensure a UDID via Udid.createUdid,
 * then build a string parameter map (UDID, advertising ID, user-agent params) and send a GET or
 * POST through the inherited HTTP client. A response counts as success only when "status" is true
 * and "error_code" equals "100000000"; the ad reports check only the error code. Persistent state
 * lives in the analysis SDK's shared preferences held by _work: AES-encrypted markers for the last
 * DAU date, the first boot, and the browser conversion values. Results go to an optional
 * ValdelixNetworkHandler, and every callback skips a null handler.
 */
package jp.valdelix.sdk.analysis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.valdelix.sdk.common.ValdelixApiUrl;
import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.ValdelixCore;
import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixWorks;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpJsonResponseHandler;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.util.EncryptionUtils;
import jp.valdelix.sdk.common.util.GoogleAdvertisingId;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Udid;
import jp.valdelix.sdk.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Analysis SDK Communication core.
 * </pre>
 */
public class AnalysisNetworkCore extends ValdelixCore {
   
    
    /**
     * Constructor.
     */
    public AnalysisNetworkCore() {
        // set child value.
        this._sdkType = AnalysisNetworkConsts.sdkType;
 
        // set parent value
        this._work = new ValdelixWorks();
        // Binds _work to the preference store for this SDK type. Every later getSharedPrefs and
        // putSharedPrefs call on _work, such as the DAU date and first-boot markers, reads and
        // writes this store.
        this._work.setSharedPreferences(Utils.getSDKSharedPreferences(this._sdkType));
    }
   
    /**
     * Initialize.
     * @param handler network callback
     */
    public void initialize(ValdelixNetworkHandler handler) {
    	// Nothing is set up here. The handler is called directly on the caller's thread with
    	// Boolean true.
    	LogUtils.debug("########## analysis initialize started. ##########");
    	LogUtils.debug("########## analysis initialize finished. ##########");
    	if(handler != null) {
    	    handler.onSuccess(true);
    	}
    }
    
    /**
     * open web browser.
     * @param activity application's activity.
	 * @param handler network callback.
     */
    public void openExternalWebBrowserCore(final Activity activity, final ValdelixNetworkHandler handler) {
        // Goes through the server's browser status. Depending on that status and on the stored
        // conversion values, a sync URL may be opened. The handler gets success with a null result
        // either way.
        getAnalysisBrowserStatus(activity, handler);
    }
    
    /**
     * open web browser.
     * @param activity application's activity.
     * @param handler network callback.
     */
    public void openWebBrowserWithAppliIdCore(final Activity activity, final ValdelixNetworkHandler handler) {
        // The handler receives the browser URL as a String. This path itself starts no activity.
        getAnalysisBrowserUrl(activity, handler);
    }
    
    /**
     * open web browser with sync's app link.
     * @param activity application's activity.
     * @param handler network callback.
     */
    public void openWebBrowserWithSyncUrl(final Activity activity, final ValdelixNetworkHandler handler) {
        // Unlike the other request paths, this one does not call Udid.createUdid first. It sends
        // whatever UDID ValdelixSettings holds at this point.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("udid", ValdelixSettings.getUdid());
        // The advertising ID is sent as "idfa" only when it is non-empty. A null or "" ID leaves
        // the key out.
        if(!TextUtils.isEmpty(GoogleAdvertisingId.getAdId())) {
            params.put("idfa", GoogleAdvertisingId.getAdId());
        }
        // add user agent
        params.putAll(ValdelixSettings.getUaParamsGET());

        // Uses the same endpoint as getAnalysisBrowserUrl, but here the returned URL is opened
        // directly instead of being handed back.
        this.getHttpClient().get(ValdelixApiUrl.URL.ANALYSIS_AN5_BROWSER_URL.getUrl(), params, new ValdelixHttpJsonResponseHandler() {
            @Override
            protected void onSuccess(JSONObject jsonData) {
                try {
                    // Both checks must pass: "status" true and "error_code" exactly "100000000". A
                    // missing key throws JSONException, which goes to the catch below.
                    if (jsonData.getBoolean("status") && "100000000".equals(jsonData.getString("error_code"))) {
                        // The server's "url" string is parsed and viewed with ACTION_VIEW. The
                        // handler then gets a null result, not the URL.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonData.getString("url")));
                        activity.startActivity(intent);
                        if (handler != null) {
                            handler.onSuccess(null);
                        }
                    } else {
                        if (handler != null) {
                            // Any other status or code becomes the generic unexpected-error
                            // exception. The server's own error code is not passed on.
                            handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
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
            protected void onFailure(Throwable th, JSONObject jsonData) {
                // On a transport or HTTP failure, the throwable is handed to the caller unchanged
                // after it is logged.
                LogUtils.printStackTrace(th);
                if (handler != null) {
                    handler.onFailure(th);
                }
            }
        });
    }
    
    /**
     * post analysis data.
     * @param action_type action type.
     * @param result_id result id.
     * @param handler network callback
     */
    public void postAnalysisData(final AnalysisNetworkConsts.ActionType action_type, final String result_id, final ValdelixNetworkHandler handler) {
        // The parameters are built inside the callback, so ValdelixSettings.getUdid is read only
        // after UDID creation has finished.
        Udid.createUdid(new ValdelixNetworkHandler() {
            public void onSuccess(Object result) {
                // For example, a REGIST_DAU call with no result id, a set user id and a known ad
                // ID sends udid, action_type, user_id, udid_src, model and device, plus the POST
                // user-agent params.
                final HashMap<String, String> params = new HashMap<String, String>();
                // add udid
                params.put("udid", ValdelixSettings.getUdid());
                
                // add action_type
                params.put("action_type", action_type.getCodeString());
                
                // add result_id
                if (!TextUtils.isEmpty(result_id)) {
                    // TextUtils.isEmpty treats both null and "" as absent, so result_id is omitted
                    // for DAU, first boot and user-id posts.
                    params.put("result_id", result_id);
                }
                
                // add user_id
                if (!TextUtils.isEmpty(ValdelixSettings.getUserId())) {
                    // The user id is taken from ValdelixSettings at send time, not from any
                    // argument.
                    params.put("user_id", ValdelixSettings.getUserId());
                }

                // add udid_src
                if (!TextUtils.isEmpty(GoogleAdvertisingId.getAdId())) {
                    // Here the advertising ID goes out under "udid_src", whereas the browser
                    // requests send it as "idfa".
                    params.put("udid_src", GoogleAdvertisingId.getAdId());
                }

                // add model and device
                if (action_type == AnalysisNetworkConsts.ActionType.REGIST_DAU) {
                    // Device model and device name are attached only to daily-active
                    // registrations.
                    params.put("model", Build.MODEL);
                    params.put("device", Build.DEVICE);
                }
                
                // add user agent.
                params.putAll(ValdelixSettings.getUaParamsPOST());
                
                // send
                getHttpClient().post(ValdelixApiUrl.URL.ANALYSIS_AN1_REGIST.getUrl(), params, new ValdelixHttpJsonResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject jsonData) {
                        try {
                            // Success needs "status" true and the exact code "100000000". The
                            // handler then receives a null result.
                            if(jsonData.getBoolean("status") && "100000000".equals(jsonData.getString("error_code"))) {
                                if(handler != null) {
                                    handler.onSuccess(null);
                                }
                            } else {
                                if(handler != null) {
                                    // A false status or another error code is reported as the
                                    // generic unexpected error.
                                    handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.printStackTrace(e);
                            if(handler != null) {
                                handler.onFailure(e);
                            }
                        }
                    }
                    @Override
                    protected void onFailure(Throwable th, JSONObject jsonData) {
                        // On a network or HTTP failure, the throwable is logged and forwarded.
                        LogUtils.printStackTrace(th);
                        if(handler != null) {
                            handler.onFailure(th);
                        }
                    }
                });
            }
            // If UDID creation fails, no POST is sent and the caller gets that failure.
            public void onFailure(Throwable th) {
                LogUtils.printStackTrace(th);
                if(handler != null) {
                    handler.onFailure(th);
                }
            }
        });
    }
    
    /**
     * get browser url with valdelix's app link.
     * @param activity application's activity.
     * @param handler network callback.
     */
    public void getAnalysisBrowserUrl(final Activity activity, final ValdelixNetworkHandler handler) {
        // The UDID is created before the map is read, so the "udid" parameter below is current.
        Udid.createUdid(new ValdelixNetworkHandler() {
            @Override
            public void onSuccess(Object object) {
                // The parameters are the same as in openWebBrowserWithSyncUrl: udid, optional
                // "idfa", and the GET user-agent params.
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("udid", ValdelixSettings.getUdid());
                if(!TextUtils.isEmpty(GoogleAdvertisingId.getAdId())) {
                    params.put("idfa", GoogleAdvertisingId.getAdId());
                }

                // add user agent
                params.putAll(ValdelixSettings.getUaParamsGET());
                
                // Sends a GET to the browser URL endpoint. The response decides whether the URL is
                // returned.
                getHttpClient().get(ValdelixApiUrl.URL.ANALYSIS_AN5_BROWSER_URL.getUrl(), params, new ValdelixHttpJsonResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject jsonData) {
                        try {
                            if (jsonData.getBoolean("status") && "100000000".equals(jsonData.getString("error_code"))) {
                            	// The URL is written to the debug log before being handed on.
                            	LogUtils.debug("url:" + jsonData.getString("url"));
                                if (handler != null) {
                                    // On success the handler receives the URL as a String result.
                                    handler.onSuccess(jsonData.getString("url"));
                                }
                            } else {
                                if (handler != null) {
                                    // Any non-matching status or code turns into the generic
                                    // unexpected-error exception.
                                    handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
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
                    protected void onFailure(Throwable th, JSONObject jsonData) {
                        LogUtils.printStackTrace(th);
                        if (handler != null) {
                            handler.onFailure(th);
                        }
                    }
                });
            }
            @Override
            public void onFailure(Throwable th) {
                // A UDID creation failure ends the call with that throwable, and no request is
                // sent.
                LogUtils.printStackTrace(th);
            	if(handler != null) {
            		handler.onFailure(th);
            	}
            }
        });
    }
    
    /**
     * Open web browser. get browser status.
     * @param activity application's activity.
     * @param handler network callback.
     */
    public void getAnalysisBrowserStatus(final Activity activity, final ValdelixNetworkHandler handler) {
        Udid.createUdid(new ValdelixNetworkHandler() {
            @Override
            public void onSuccess(Object object) {
                // Only the user-agent params are sent. The status request carries no UDID or
                // advertising ID.
                final HashMap<String, String> params = new HashMap<String, String>();
                // add user agent
                params.putAll(ValdelixSettings.getUaParamsGET());
                
                getHttpClient().get(ValdelixApiUrl.URL.ANALYSIS_AN7_BROWSER_STATUS.getUrl(), params, new ValdelixHttpJsonResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject jsonData) {
                        try {
                            // The same success rule as elsewhere applies. Only then are "browser"
                            // and possibly "version" read.
                            if (jsonData.getBoolean("status") && "100000000".equals(jsonData.getString("error_code"))) {
                                // With browser "0" nothing is stored or opened, and the handler
                                // only gets success. The same holds for the "browser all out"
                                // path below.
                                if ("0".equals(jsonData.getString("browser"))){
                                    LogUtils.debug("browser sutaus OFF");
                                    if (handler != null) {
                                        handler.onSuccess(null);
                                    }
                                } else {
                                    // Resets _sdkType and rebinds the store to the analysis SDK's
                                    // preferences, so the reads below use that store whatever
                                    // _sdkType held before.
                                    _sdkType = AnalysisNetworkConsts.sdkType;
                                    _work.setSharedPreferences(Utils.getSDKSharedPreferences(_sdkType));
                                    // The three stored values are encrypted strings. Each is null
                                    // when it has never been written.
                                    String browserFirst = _work.getSharedPrefs("ValdelixNetwork.BrowserConversionFirst");
                                    String browserVersion = _work.getSharedPrefs("ValdelixNetwork.BrowserConversionVersion");
                                    String browserIdfa = _work.getSharedPrefs("ValdelixNetwork.BrowserConversionIdfa");
                                    String browserFirstDec = null;
                                    String browserVersionDec= null;
                                    String browserIdfaDec = null;
                                    
                                    // Each value is decrypted with its own key. An absent value
                                    // stays null.
                                    if(browserFirst != null) {
                                        browserFirstDec = EncryptionUtils.decryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionFirst(), browserFirst);
                                    } 
                                    if(browserVersion != null) {
                                        browserVersionDec = EncryptionUtils.decryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionVersion(), browserVersion);
                                    }
                                    if(browserIdfa != null) {
                                        browserIdfaDec = EncryptionUtils.decryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionIdfa(), browserIdfa);
                                    }
                                    
                                    // A missing first-run flag is treated as "0", so a fresh
                                    // install takes the sync path.
                                    if (browserFirstDec == null) {
                                        browserFirstDec = "0";
                                    }
                                    // This is the current advertising ID. It is compared against
                                    // the stored one and stored again after a sync.
                                    final String IDFA = GoogleAdvertisingId.getAdId();
                                    // A sync is needed when the first flag is "0" or the stored ID
                                    // differs from the current one. For example, with a stored
                                    // flag of "1", a stored ID "A" and a current ID "B", the sync
                                    // path is taken.
                                    if ("0".equals(browserFirstDec) || !browserIdfaDec.equals(IDFA)) {
                                        LogUtils.debug("browserFirst IN");
                                        // openWebBrowserWithSyncUrl is asynchronous. The three
                                        // conversion keys are written right after the request is
                                        // issued, before its result is known, so a failed sync
                                        // request is not retried on the next status check. The
                                        // handler is not passed on; it gets success once the
                                        // request is issued.
                                        openWebBrowserWithSyncUrl(activity, null);
                                        // Stores "1", the server's "version" and the current ad
                                        // ID, each encrypted with its own key. If "version" is
                                        // missing, the sync request and the first flag are already
                                        // written before JSONException is thrown.
                                        _work.putSharedPrefs("ValdelixNetwork.BrowserConversionFirst", EncryptionUtils.encryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionFirst(), "1"));
                                        _work.putSharedPrefs("ValdelixNetwork.BrowserConversionVersion", EncryptionUtils.encryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionVersion(), jsonData.getString("version")));
                                        _work.putSharedPrefs("ValdelixNetwork.BrowserConversionIdfa", EncryptionUtils.encryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionIdfa(), IDFA));
                                        
                                        if(handler != null) {
                                            handler.onSuccess(null);
                                        }
                                        // The handler has already been told of success. Returning
                                        // skips the "browser all out" notification, so the handler
                                        // is called once.
                                        return;
                                    } else {
                                        LogUtils.debug("browserFirst OUT");
                                        // With browser "1", no sync is done once the first sync
                                        // has happened and the ad ID matches. Control falls
                                        // through to the final success.
                                        if ("1".equals(jsonData.getString("browser"))) {
                                            LogUtils.debug("browser ON");
                                        } else {
                                            // Any "browser" value other than "0" or "1" makes the
                                            // version decide. For example, a stored "3" against a
                                            // server "4" triggers a sync and re-stores all three
                                            // values, while equal versions fall through.
                                            LogUtils.debug("browser Corecion");
                                            if (!jsonData.getString("version").equals(browserVersionDec)) {
                                                // As on the first-run path, the handler is not
                                                // passed to the sync call. The values below are
                                                // stored at once.
                                                openWebBrowserWithSyncUrl(activity, null);
                                                _work.putSharedPrefs("ValdelixNetwork.BrowserConversionFirst", EncryptionUtils.encryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionFirst(), "1"));
                                                _work.putSharedPrefs("ValdelixNetwork.BrowserConversionVersion", EncryptionUtils.encryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionVersion(), jsonData.getString("version")));
                                                _work.putSharedPrefs("ValdelixNetwork.BrowserConversionIdfa", EncryptionUtils.encryptAES128(AnalysisNetworkConsts.getSharedKeyOfBrowserConversionIdfa(), IDFA));
                                                
                                                if (handler != null) {
                                                    handler.onSuccess(null);
                                                }
                                                // Returns after notifying, so the caller gets one
                                                // success callback.
                                                return;
                                            }
                                        }
                                        LogUtils.debug("browser all out");
                                        if (handler != null) {
                                            handler.onSuccess(null);
                                        }
                                    }
                                }
                            } else {
                                if (handler != null) {
                                    // A false status or another code is reported as the generic
                                    // unexpected error, and no preferences are touched.
                                    handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
                                }
                            }
                        } catch (JSONException e) {
                            // Missing "browser" or "version" keys land here. Writes made before
                            // the throw are kept.
                            LogUtils.printStackTrace(e);
                            if (handler != null) {
                                handler.onFailure(e);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable th, JSONObject jsonData) {
                        // A network or HTTP failure is logged and forwarded.
                        LogUtils.printStackTrace(th);
                        if (handler != null) {
                            handler.onFailure(th);
                        }
                    }
                });
            }
            @Override
            public void onFailure(Throwable th) {
                // If UDID creation fails, no status request is sent.
                LogUtils.printStackTrace(th);
                if(handler != null) {
                    handler.onFailure(th);
                }
            }
        });
    }

    /**
     * post DAU Data.
     * check isUdidReset, postAnalysisData, and set the registration date.
     */
    public void postDAUData() {
        try{
            // Today's date as an eight-digit year-month-day string in the device's default time
            // zone. The US locale keeps the digits ASCII.
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
            // Holds the encrypted date of the last successful DAU post, or null if none has
            // succeeded yet.
            String registDate = _work.getSharedPrefs("AnRegistDate");
            if (registDate != null) {
                String registDateDec = EncryptionUtils.decryptAES128(AnalysisNetworkConsts.getSharedPrefKeyRegistDate(), registDate);
                // The post is skipped only when a DAU was already recorded today and the UDID has
                // not been reset since. A reset forces a second send on the same day.
                if (today.equals(registDateDec) && !ValdelixSettings.isUdidReset()) {
                    return;
                }
            }
        } catch (Exception e){}
        LogUtils.debug("Analysis DAU: udid="+ValdelixSettings.getUdid());
        // No caller handler is involved. The outcome only updates the stored date and the reset
        // flag.
        postAnalysisData(AnalysisNetworkConsts.ActionType.REGIST_DAU, null, new ValdelixNetworkHandler() {
            public void onSuccess(Object result) {
                // The date is recomputed when the response arrives, so a reply after midnight
                // records the new day.
                final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
                // The date is stored only after a confirmed success, so a failed post is retried
                // on the next call.
                _work.putSharedPrefs("AnRegistDate", EncryptionUtils.encryptAES128(AnalysisNetworkConsts.getSharedPrefKeyRegistDate(), today));
                // Clears the reset flag, so later calls on the same day are skipped by the check
                // above.
                ValdelixSettings.setIsUdidReset(false);
            }
            // Failures are ignored. Nothing is stored, which makes the next call send again.
            public void onFailure(Throwable th) {}
        });
    }

    /**
     * Post First Boot data.
     */
    public void postFirstBootData() {
        try{
            // Holds the encrypted first-boot marker, or null before the first successful post.
            String firstBoot = _work.getSharedPrefs("AnFirstBoot");
            if (firstBoot != null) {
                String firstBootDec = EncryptionUtils.decryptAES128(AnalysisNetworkConsts.getSharedPrefKeyFirstBoot(), firstBoot);
	            // Only the decrypted value "1" suppresses the post. Any other value, or a decrypt
	            // exception caught below, lets it proceed.
	            if ("1".equals(firstBootDec)) {
	                return;
	            }
            }
        } catch (Exception e){}
        LogUtils.debug("Analysis FirstBoot: udid="+ValdelixSettings.getUdid());
        postAnalysisData(AnalysisNetworkConsts.ActionType.FIRST_BOOT, null, new ValdelixNetworkHandler() {
            public void onSuccess(Object result) {
                // The marker is written only after the server confirms success. Until then, every
                // call posts FIRST_BOOT again.
                _work.putSharedPrefs("AnFirstBoot", EncryptionUtils.encryptAES128(AnalysisNetworkConsts.getSharedPrefKeyFirstBoot(), "1"));
            }
            public void onFailure(Throwable th) {}
        });
    }

    /**
     * Post Reach Point Data.
     * @param resultId target result id.
     * @param handler network callback
     */
    public void postReachPointData(final String resultId, ValdelixNetworkHandler handler) {
        // Sends a REACH_POINT event. resultId goes out as "result_id" only if it is non-empty.
        postAnalysisData(AnalysisNetworkConsts.ActionType.REACH_POINT, resultId, handler);
    }
    
    /**
     * Post SET User Data.
     * @param handler network callback
     */
    public void postUSERData(ValdelixNetworkHandler handler) {
        // Sends a SET_USERID event with no result id. The user id itself is added by
        // postAnalysisData from ValdelixSettings, and only when non-empty.
        postAnalysisData(AnalysisNetworkConsts.ActionType.SET_USERID, null, handler);
    }

    /**
     * show owned ad.
     * @param sdktype ad's sdk type.
     * @param system client system.
     * @param adType ad type.
     * @param impressionId impression id.
     * @param adModel ad model.
     * @param adLocation location for ad.
     * @param appliIds appli ids. 
     * @param creativeIds creative ids.
     * @param incentiveTypes incentive type.
     * @param installFlags is app installed.
     * @param handler result callback.
     */
    public void showOwnAd(final ValdelixConstsForSDK.SdkType sdktype, final String system, final int adType, final String impressionId, final int adModel, final String adLocation, final List<String> appliIds, final List<String> creativeIds, final List<String> incentiveTypes, final List<String> installFlags, final ValdelixNetworkHandler handler) {
        //post parameter init
        final HashMap <String,String> params = new HashMap<String, String>();
        // These fixed fields describe the impression. The int values are converted with
        // String.valueOf.
        params.put("system", system);
        params.put("ad_type", String.valueOf(adType));
        params.put("impression_id", impressionId);
        params.put("ad_model", String.valueOf(adModel));
        params.put("ad_location", adLocation);
        
        // Lists are flattened into indexed keys. For example, appliIds ["10","20"] give
        // appli_id_to_list[0]=10 and appli_id_to_list[1]=20.
        for (int i = 0; i < appliIds.size(); i++) {
            params.put("appli_id_to_list[" + String.valueOf(i) + "]", appliIds.get(i));
        }
        for (int i = 0; i < appliIds.size(); i++) {
            params.put("creative_id_list[" + String.valueOf(i) + "]", creativeIds.get(i));
        }
        // Incentive types are indexed over their own list's size. An empty list adds no keys.
        for (int i = 0; i < incentiveTypes.size(); i++) {
            params.put("incentive_type_list[" + String.valueOf(i) + "]", incentiveTypes.get(i));
        }
        // Each flag becomes "1" only for the exact string "1", which the callers give for an
        // installed app. Any other value becomes "0", and a null element throws
        // NullPointerException.
        for (int i = 0; i < installFlags.size(); i++) {
            params.put("install_flg_list[" + String.valueOf(i) + "]",
                    installFlags.get(i).equals("1") ? "" + "1"
                            : "" + "0");
        }
        // add user agent.
        params.putAll(ValdelixSettings.getUaParamsPOST());
        
        // The full parameter map, including the user-agent values, is written to the debug log.
        LogUtils.debug("-- showOwnAd call API --");
        LogUtils.debug("url   :" + ValdelixApiUrl.URL.ANALYSIS_AN2_LIST_REGIST.getUrl());
        LogUtils.debug("params:" + params.toString());
        // The response handler is built now but used only once the login wait below allows the
        // POST.
        ValdelixHttpJsonResponseHandler jsonhandler = new ValdelixHttpJsonResponseHandler() {
            @Override
            protected void onSuccess(JSONObject jsonData) {
                try {
                    // Only error_code is checked here; no "status" field is required. On success
                    // the handler receives the whole JSON object.
                    if("100000000".equals(jsonData.getString("error_code"))) {
                        if(handler != null) {
                            handler.onSuccess(jsonData);
                        }
                    	// The response is pretty-printed with an indent of 4 after the handler has
                    	// run. A JSONException from it reaches the catch below, so the handler may
                    	// be called a second time, with onFailure.
                    	LogUtils.debug(jsonData.toString(4));
                    } else {
                        if(handler != null) {
                            handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
                        }
                    	LogUtils.debug(jsonData.toString(4));
                    }
                } catch (JSONException e) {
                    LogUtils.printStackTrace(e);
                    if(handler != null) {
                        handler.onFailure(e);
                    }
                }
            }
            @Override
            protected void onFailure(Throwable th, JSONObject jsonData) {
            	LogUtils.debug("########## Error : showOwnAd Error. ##########");
            	// jsonData may be null on failure, so it is logged only when present.
            	LogUtils.debug(jsonData==null?null:jsonData.toString());
                LogUtils.printStackTrace(th);
                if(handler != null) {
                    handler.onFailure(th);
                }
            }
        };
        
        // Waits for login for this SDK type before posting. The result arrives asynchronously in
        // the handler below.
        waitForLogin(new ValdelixNetworkHandler() {
            public void onSuccess(Object result) {
                // The POST is sent only for a Boolean true. False, null or any other result type
                // is reported as "Login failed".
                if (result instanceof Boolean && (Boolean)result) {
                    // Uses the client instance kept for the given SDK type, not getHttpClient.
                    ValdelixHttpClient.getValdelixHttpClientInstance(sdktype).post(ValdelixApiUrl.URL.ANALYSIS_AN2_LIST_REGIST.getUrl(), params, jsonhandler);
                } else {
                    if (handler != null) {
                        handler.onFailure(new ValdelixException("Login failed"));
                    }
                }
            }
            // A failed login wait is forwarded unchanged, and no request is sent.
            public void onFailure(Throwable th) {
                if (handler != null) {
                    handler.onFailure(th);
                }
            }
        }, sdktype);
    }

    /**
     * touch owned ad.
     * @param sdktype type for ad's sdk.
     * @param system client system.
     * @param adType ad type.
     * @param impressionId impression id.
     * @param adModel ad model.
     * @param adLocation location for ad.
     * @param appliIdTo appli id to.
     * @param creativeId creative id.
     * @param displayNumber display number(index).
     * @param incentiveType incentive type.
     * @param installFlg is app installed. 
     * @param handler network callback
     */
    public void touchOwnAd(final ValdelixConstsForSDK.SdkType sdktype, final String system, final int adType, final String impressionId, final int adModel, final String adLocation, final int appliIdTo, final String creativeId, final int displayNumber, final String incentiveType, final int installFlg, final ValdelixNetworkHandler handler) {
        //post parameter init
        final HashMap <String,String> params = new HashMap<String, String>();
        // Carries the same impression fields as showOwnAd, plus the single clicked item's values.
        params.put("system", system);
        params.put("ad_type", String.valueOf(adType));
        params.put("impression_id", impressionId);
        params.put("ad_model", String.valueOf(adModel));
        params.put("ad_location", adLocation);
        // The app id, display index and install flag arrive as ints and are sent as decimal
        // strings. For example, an appliIdTo of 42 becomes "42".
        params.put("appli_id_to", String.valueOf(appliIdTo));
        params.put("creative_id", creativeId);
        params.put("display_number", String.valueOf(displayNumber));
        params.put("incentive_type", incentiveType);
        params.put("install_flg", String.valueOf(installFlg));
        
        // add user agent.
        params.putAll(ValdelixSettings.getUaParamsPOST());
        
        // The endpoint and the full parameter map are logged at debug level before the login wait.
        LogUtils.debug("-- touchOwnAd call API --");
        LogUtils.debug("url   :" + ValdelixApiUrl.URL.ANALYSIS_AN3_CLICK_REGIST.getUrl());
        LogUtils.debug("params:" + params.toString());
        ValdelixHttpJsonResponseHandler jsonhandler = new ValdelixHttpJsonResponseHandler() {
            @Override
            protected void onSuccess(JSONObject jsonData) {
                try {
                    // Only error_code decides success. The handler gets a null result, unlike
                    // showOwnAd, which returns the JSON.
                    if("100000000".equals(jsonData.getString("error_code"))) {
                        if(handler != null) {
                            handler.onSuccess(null);
                        }
                    } else {
                        if(handler != null) {
                            // Any other error code becomes the generic unexpected-error exception.
                            handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.printStackTrace(e);
                    if(handler != null) {
                        handler.onFailure(e);
                    }
                }
            }
            @Override
            protected void onFailure(Throwable th, JSONObject jsonData) {
                LogUtils.printStackTrace(th);
                if(handler != null) {
                    handler.onFailure(th);
                }
            }
        };
        
        // The same login gate as showOwnAd applies. The click is posted only after a Boolean true
        // login result.
        waitForLogin(new ValdelixNetworkHandler() {
            public void onSuccess(Object result) {
                if (result instanceof Boolean && (Boolean)result) {
                    // Posts through the per-SDK-type client instance with the handler prepared
                    // above.
                    ValdelixHttpClient.getValdelixHttpClientInstance(sdktype).post(ValdelixApiUrl.URL.ANALYSIS_AN3_CLICK_REGIST.getUrl(), params, jsonhandler);
                } else {
                    if (handler != null) {
                        handler.onFailure(new ValdelixException("Login failed"));
                    }
                }
            }
            // A login wait failure goes straight to the caller, and no click is reported.
            public void onFailure(Throwable th) {
                if (handler != null) {
                    handler.onFailure(th);
                }
            }
        }, sdktype);
    }
}
