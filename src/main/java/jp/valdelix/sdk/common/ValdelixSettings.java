/*
 * Keeps SDK-wide configuration and device state in static fields shared by the whole process:
 * application context, app and category ids, environment, timeouts, device and user ids, per-SDK
 * login flags and two maps of user-agent parameters. init must run first; it stores the context
 * and creates both parameter maps. collectDeviceInfo then fills those maps with CPU, memory, GPU
 * and display figures, raw in the POST map and URL-encoded in the GET map. The user id is cached
 * in memory and persisted in encrypted form in the SDK's SharedPreferences, and changing it clears
 * the login flags.
 */
package jp.valdelix.sdk.common;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import jp.valdelix.sdk.common.ValdelixConsts.Environment;
import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.network.ValdelixConnectionUtils;
import jp.valdelix.sdk.common.util.EncryptionUtils;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

public class ValdelixSettings {

    private static final String sdkname = ValdelixConstsForSDK.SDK_NAME;
    private static final String sdkversion = "2.9.3";
    private static boolean _debug = false;
    private static Context _context = null;

    private static String countryCode = null;
    private static String categoryId = "";
    private static String appliId = "";
    private static Environment environment = Environment.SANDBOX;
    /**
     * Both timeouts are in milliseconds, 6000 by default, and are only stored here; the setters
     * accept any value without checks.
     */
    private static int connectionTimeout = 6 * 1000;
    private static int socketTimeout = 6 * 1000;
    private static String udid = null;
    private static String userid = null;
    /**
     * Login flags per SDK type; a type with no entry reads as logged out, and a change of user id
     * empties the whole map.
     */
    private static Map<SdkType, Boolean> isLogin = new HashMap<SdkType, Boolean>();
    private static boolean isInitialized = false;
    private static boolean isUdidReset = false;
    /** コネクションユーザエージェントパラメータ. */
    private static HashMap<String, String> uaParamsPOST = null;
    private static HashMap<String, String> uaParamsGET = null;

    /**
     * コンストラクタ.
     */
    public ValdelixSettings() {}

    /**
     * ログイン済みの全SDKについての、ログイン情報をクリアする.
     */
    public static void clearIsLogin() {
        isLogin.clear();
    }

    /**
     * CPUスペック情報を収集する.
     */
    private static void collectCpuInfo() {
        try {
            File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String value = reader.readLine();
                try {
                    // An empty file yields a null line, which Long.valueOf rejects with
                    // NumberFormatException; that is caught just below, so ua_cpu_clock stays
                    // unset, and the finally block closes the reader either way.
                    long clock = Long.valueOf(value);
                    if (0 < clock) {
                        uaParamsGET.put("ua_cpu_clock", URLEncoder.encode(Long.toString(clock), "UTF-8"));
                        uaParamsPOST.put("ua_cpu_clock", Long.toString(clock));
                    }
                    LogUtils.debug("######## collectDeviceInfo [ua_cpu_clock]    " + clock);
                } catch (NumberFormatException e) {
                } finally {
                    reader.close();
                }
            }

            FileFilter filter = new FileFilter() {
                @Override public boolean accept(File pathname) {
                    // Matches per-core directories such as cpu0 or cpu7 but not cpufreq or
                    // cpuidle, so a device exposing cpu0 to cpu7 reports 8 cores.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            };
            File dir = new File("/sys/devices/system/cpu/");
            // listFiles returns null when the directory cannot be read; the resulting
            // NullPointerException goes to the outer catch, so the core count is skipped and only
            // a log entry remains.
            int core = dir.listFiles(filter).length;
            if (0 < core) {
                uaParamsGET.put("ua_cpu_core", URLEncoder.encode(Integer.toString(core), "UTF-8"));
                uaParamsPOST.put("ua_cpu_core", Integer.toString(core));
            }
            LogUtils.debug("######## collectDeviceInfo [ua_cpu_core]     " + core);
        } catch (Exception e) {
            LogUtils.debug("Failed to collect cpu info.");
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * 端末の機器情報を収集する.
     */
    public static void collectDeviceInfo() {
        // ユーザエージェント情報を収集
        if (null != uaParamsPOST && null != uaParamsGET) {
            // Both maps exist only after init, so before that this call does nothing; each
            // collector catches its own exceptions, so one failing, such as the GPU query without
            // a GL context, does not stop the others.
            collectCpuInfo();
            collectMemoryInfo();
            collectGpuInfo();
            collectDisplayInfo();
        }
    }

    /**
     * ディスプレイ情報を収集する.
     */
    private static void collectDisplayInfo() {
        try {
            // getContext is null before init; the NullPointerException then lands in the catch
            // below and no display values are recorded.
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            
            Point size = new Point();
            display.getSize(size);
            // Width and height are stored only together and only when both are positive.
            if (0 < size.x && 0 < size.y) {
                uaParamsGET.put("ua_display_w", URLEncoder.encode(Integer.toString(size.x), "UTF-8"));
                uaParamsPOST.put("ua_display_w", Integer.toString(size.x));
                uaParamsGET.put("ua_display_h", URLEncoder.encode(Integer.toString(size.y), "UTF-8"));
                uaParamsPOST.put("ua_display_h", Integer.toString(size.y));
            }
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            if( 0.0f < metrics.density ) {
                uaParamsGET.put("ua_dpi_scale", URLEncoder.encode(Float.toString(metrics.density), "UTF-8"));
                uaParamsPOST.put("ua_dpi_scale", Float.toString(metrics.density));
            }
            LogUtils.debug("######## collectDeviceInfo [ua_display_w]    " + size.x);
            LogUtils.debug("######## collectDeviceInfo [ua_display_h]    " + size.y);
            LogUtils.debug("######## collectDeviceInfo [ua_dpi_scale]    " + metrics.density);
        } catch (Exception e) {
            LogUtils.debug("Failed to collect display info.");
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * GPU性能情報を収集する.
     */
    private static void collectGpuInfo() {
        try {
            // glGetString needs a current OpenGL ES context on the calling thread; without one it
            // returns null, and the isEmpty checks below then skip that value.
            String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
            String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
            String version = GLES20.glGetString(GLES20.GL_VERSION);
            if( !TextUtils.isEmpty(vendor) ) {
                // URL encoding matters for these free-text strings: a version such as OpenGL ES
                // 3.2 becomes OpenGL+ES+3.2 in the GET map, while the POST map keeps the spaces.
                uaParamsGET.put("ua_gpu_vendor", URLEncoder.encode(vendor, "UTF-8"));
                uaParamsPOST.put("ua_gpu_vendor", vendor);
            }
            if( !TextUtils.isEmpty(renderer) ) {
                uaParamsGET.put("ua_gpu_renderer", URLEncoder.encode(renderer, "UTF-8"));
                uaParamsPOST.put("ua_gpu_renderer", renderer);
            }
            if( !TextUtils.isEmpty(version) ) {
                uaParamsGET.put("ua_gl_version", URLEncoder.encode(version, "UTF-8"));
                uaParamsPOST.put("ua_gl_version", version);
            }
            LogUtils.debug("######## collectDeviceInfo [ua_gpu_vendor]   " + vendor);
            LogUtils.debug("######## collectDeviceInfo [ua_gpu_renderer] " + renderer);
            LogUtils.debug("######## collectDeviceInfo [ua_gl_version]   " + version);
        } catch (Exception e) {
            LogUtils.debug("Failed to collect gpu info. OpenGL ES context may not be available on this thread.");
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * メモリ情報を収集する.
     */
    private static void collectMemoryInfo() {
        try {
            // Like the display query, this needs a context set by init; without one the exception
            // is caught and ua_ram_size stays unset.
            ActivityManager manager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
            MemoryInfo memory = new MemoryInfo();
            manager.getMemoryInfo(memory);
            long ramSize = memory.totalMem;
            if (0 < ramSize) {
                uaParamsGET.put("ua_ram_size", URLEncoder.encode(Long.toString(ramSize), "UTF-8"));
                uaParamsPOST.put("ua_ram_size", Long.toString(ramSize));
            }
            LogUtils.debug("######## collectDeviceInfo [ua_ram_size]     " + ramSize);
        } catch (Exception e) {
            LogUtils.debug("Failed to collect memory info.");
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * getAppVersion.
     * アプリバージョン名を取得します.
     * @return String アプリバージョン名
     */
    public static String getAppVersion() {
        return Utils.getAppVersion();
    }

    /**
     * getAppliId.
     * ValdeLix ID を取得します.
     * @return String ValdeLix ID
     */
    public static String getAppliId() {
        return appliId;
    }

    /**
     * getCategoryID.
     * カテゴリー ID を取得します.
     * @return String カテゴリー ID
     */
    public static String getCategoryId() {
        return categoryId;
    }

    /**
     * getConnectionTimeout.
     * タイムアウト時間(Connect時)を取得します.
     * @return int タイムアウト時間(Connect時)(msecで)
     */
    public static int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * getContext.
     * コンテキストを取得します.
     * @return Context アプリケーションコンテキスト
     */
    public static Context getContext() {
        return _context;
    }

    /**
     * getCountryCode.
     * 国コードを取得します.
     * @return String 国コード
     */
    public static String getCountryCode() {
        return countryCode;
    }

    /**
     * getEnvironment.
     * 環境を取得します.
     * @return Environment 環境
     */
    public static Environment getEnvironment() {
        return environment;
    }

    /**
     * getSDKName.
     * SDKの種類を取得します.
     * @return String SDKの種類
     */
    public static String getSDKName() {
        return sdkname;
    }

    /**
     * getSDKRevision.
     * SDKのrevisionを取得します.
     * @return String SDKのrevision
     */
    public static String getSDKRevision() {
        return "";
    }

    /**
     * getSDKVersion.
     * SDKのバージョンを取得します.
     * @return String SDKのバージョン
     */
    public static String getSDKVersion() {
        return sdkversion;
    }

    /**
     * getSharedPrefKeyIUserId.
     * <pre>
     * UserId をSharedPreferencesで保持する際の、key を生成します。
     * </pre>
     * @return String UserId のSharedPreferencesでのKey
     */
    public static final String getSharedPrefKeyIUserId() {
        return EncryptionUtils.encryptAES128("USERID_KEY_PLACEHOLDER", "userid");
    }

    /**
     * getSocketTimeout.
     * タイムアウト時間(Read時)を取得します.
     * @return int タイムアウト時間(Read時)(msecで)
     */
    public static int getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * コネクションユーザエージェントパラメータ.
     * @return GET送信用ユーザエージェントパラメータ.
     */
    public static HashMap<String, String> getUaParamsGET() {
        return uaParamsGET;
    }
    /**
     * コネクションユーザエージェントパラメータ.
     * @return POST送信用ユーザーエージェントパラメータ.
     */
    public static HashMap<String, String> getUaParamsPOST() {
        return uaParamsPOST;
    }

    /**
     * 各SDKタイプ内の端末識別ID.
     * getUdid.
     * 端末識別IDを取得します.
     * @return String 端末識別ID
     */
    public static String getUdid() {
        return udid;
    }

    /**
     * getUserId.
     * UserId を取得します.
     * @return String UserId
     */
    public static String getUserId() {
        // The id is loaded lazily: while the cached value is null, each call first clears every
        // login flag and then tries SharedPreferences, so with no id ever stored every call clears
        // the flags again.
        if (userid == null) {
            clearIsLogin();

            // Without a context the preferences cannot be opened, so null is returned and the
            // cache stays empty, letting a later call retry.
            if (getContext() == null) {
                return null;
            }
            SharedPreferences pref = Utils.getSDKSharedPreferences(SdkType.SDK_VALDELIX);
            // The stored value is the encrypted id under an encrypted key, both produced by the
            // same EncryptionUtils calls that setUserId uses to write it.
            String temp = pref.getString (getSharedPrefKeyIUserId(),null);
            if (temp != null) {
                userid = EncryptionUtils.decryptAES128("USERID_KEY_PLACEHOLDER", temp);
            }
        }
        return userid;
    }

    public static void init(Context context, String appliId, Environment env) {
        // Only the application context is kept, so the static field does not hold on to the passed
        // component.
        setContext(context.getApplicationContext());
        setAppliId(appliId);
        setEnvironment(env);
        // After init getCategoryId returns null until setCategoryId is called.
        setCategoryId(null);
        // コネクションユーザエージェントパラメータを生成
        uaParamsPOST = ValdelixConnectionUtils.getUserAgentParameters(false);
        uaParamsGET = ValdelixConnectionUtils.getUserAgentParameters(true);
    }

    public static boolean isDebug() {
        return _debug;
    }

    /**
     * SDK初期化の状態取得.
     * isInitialized.
     * SDK初期化の状態を取得します.
     * @return true：初期化済み false：未初期化
     */
    public static boolean isInitialized() {
        return isInitialized;
    }

    public static boolean isLogin(SdkType sdkType) {
        // A missing entry counts as false, so after clearIsLogin every SDK type reads as logged
        // out.
        Boolean value = isLogin.get(sdkType);
        if (value == null) {
            return false;
        }
        return value.booleanValue();
    }

    /**
     * UDIDのReset状態取得.
     * isUdidReset.
     * UDIDのReset状態を取得します
     * @return true:リセット false:未リセット
     */
    public static boolean isUdidReset() {
        return isUdidReset;
    }

    /**
     * setAppliId.
     * ValdeLix ID を設定します.
     * @param id ValdeLix ID
     */
    public static void setAppliId(String id) {
        appliId =  id;
    }

    /**
     * setCategoryId.
     * カテゴリー ID を設定します.
     * @param id カテゴリー ID
     */
    public static void setCategoryId(String id) {
        categoryId = id;
    }

    /**
     * setConnectionTimeout.
     * タイムアウト時間(Connect時)を設定します.
     * @param timeout タイムアウト時間(Connect時)(msecで)
     */
    public static void setConnectionTimeout(int timeout) {
        connectionTimeout = timeout;
    }

    /**
     * setContext.
     * コンテキストを設定します.
     * @param context コンテキスト
     */
    public static void setContext(Context context) {
        _context = context;
    }

    /**
     * setCountryCode.
     * 国コードを設定します.
     * @param code 国コード
     */
    public static void setCountryCode(String code) {
        countryCode = code;
    }

    public static void setDebug(boolean flg) {
        _debug = flg;
    }

    /**
     * setEnvironment.
     * 環境を設定します.
     * @param env 環境
     */
    public static void setEnvironment(Environment env) {
        environment = env;
    }

    /**
     * SDK初期化の状態設定.
     * setIsInitialized.
     * SDKの初期化状態を設定します.
     * @param init 初期化済み：true、未初期化：false
     */
    public static void setIsInitialized(boolean init) {
        isInitialized = init;
    }

    public static void setIsLogin(SdkType sdkType, boolean value) {
        // Storing false leaves an entry that reads the same as having no entry.
        isLogin.put(sdkType, value);
    }

    /**
     * UDIDのReset状態設定.
     * setIsUdidReset.
     * UDIDのReset状態を設定します.
     * @param reset リセット:true、未リセット:false
     */
    public static void setIsUdidReset(boolean reset) {
        isUdidReset = reset;
    }

    /**
     * setSocketTimeout.
     * タイムアウト時間(Read時)を設定します.
     * @param timeout タイムアウト時間(Read時)(msecで)
     */
    public static void setSocketTimeout(int timeout) {
        socketTimeout = timeout;
    }

    /**
     * 各SDKタイプ内の端末識別ID設定.
     * setUdid.
     * 端末識別IDを設定します.
     * @param udid 端末識別ID
     */
    public static void setUdid(String udid) {
        ValdelixSettings.udid = udid;
    }

    /**
     * setUserId.
     * UserId をセットします.
     * @param userId UserId
     */
    public static void setUserId(String userId) {
        String userId2 = userId;
        // TextUtils.isEmpty covers both null and empty input, so either is stored as no user.
        if(TextUtils.isEmpty(userId2)) {
            userId2 = null;
        }
        // The previous id is read through getUserId, which may first load it from preferences;
        // logins are cleared when there was no previous id or it differs, e.g. u1 then u1 keeps
        // them, while null then null still clears.
        String userId1 = getUserId();
        if(userId1 == null || !userId1.equals(userId2)) {
            clearIsLogin();
        }
        ValdelixSettings.userid = userId2;
        SharedPreferences pref = Utils.getSDKSharedPreferences(SdkType.SDK_VALDELIX);
        SharedPreferences.Editor editor = pref.edit();
        // The in-memory id is set first; the encrypted id is then written under the encrypted key,
        // and commit writes synchronously, so a later getUserId with an empty cache can read it
        // back.
        editor.putString(getSharedPrefKeyIUserId(), EncryptionUtils.encryptAES128("USERID_KEY_PLACEHOLDER",ValdelixSettings.userid));
        editor.commit();
    }
}
