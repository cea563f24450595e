/*
 * Gathers the static helpers that the SDK's public entry points rely on. The guards check the
 * Android version and the SDK's initialization state before any work is done. The preference
 * helpers open one private SharedPreferences file per SDK type. The rest are small formatters for
 * dates, times, hashes and hex. The preference and package helpers read the application Context
 * from ValdelixSettings, and fall back to an empty, null or false result while it is not set.
 * Every initCheck overload funnels into the (handler, container) variant, which reports a failure
 * through whichever callback is non-null and returns false so the caller can stop.
 */
package jp.valdelix.sdk.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixWebViewListener;
import jp.valdelix.sdk.common.adview.ValdelixAdViewOwn;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;

/**
 * Valdelix SDK独自のユーティリティークラス
 */
public class Utils {
  
  private static final String ALGO_USING  = "SHA-256";
  /**
   * Algorithm name passed to MessageDigest.getInstance by getHashSHA256; SHA-256 yields a 32-byte
   * digest.
   */
  private static final String ALGO_SHA256 = "SHA-256";
  

  /**
   * バイト配列を2桁ずつのHEX文字列に変換
   * @param byteData バイトデータ
   * @return HEX文字列
   */
  private static String b2h(byte[] byteData) {
    StringBuffer buf = new StringBuffer();
    for (int i=0; i<byteData.length; i++) {
        // Masking with 0xff turns the signed byte into the range 0 to 255, so byte -1 becomes 255
        // and prints as "ff" rather than as a negative hex value.
        int byteVal = byteData[i] & 0xff;
        // Integer.toHexString drops leading zeros, so values below 0x10 need an explicit "0" to
        // keep exactly two lowercase characters per byte; byte 10 yields "0a".
        if (byteVal < 0x10) {
          buf.append("0");
        }
        buf.append(Integer.toHexString(byteVal));
    }
    return buf.toString();
  }
  
  
  /**
   * SDカードが接続されているかどうかを判定します。
   * @return SDカードが接続されている場合は true、それ以外の場合は false
   */
  public static boolean canUseExternalStorage() {
    String state = Environment.getExternalStorageState();
    // Only the fully mounted state counts; a read-only mount and every other state return false.
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      return true;
    }
    return false;
  }
  
  
  /**
   * 端末本体に格納しているAndroidアプリのバージョンコードを取得します。
   * @return 現在のバージョンコードの文字列
   */
  public static String getAppVersion() {
    // Takes the Context from ValdelixSettings, so before it is set this returns an empty string
    // through the null-context branch of the overload.
    Context ctx = ValdelixSettings.getContext();
    return getAppVersion(ctx);
  }
  
  
  /**
   * 端末本体に格納しているAndroidアプリのバージョンコードを取得します。
   * @return 現在のバージョンコードの文字列
   */
  public static String getAppVersion(Context pContext) {
    
    // The empty string is the result both for a null context and for a package that the
    // PackageManager cannot find.
    String versionCodeStr = "";
    
    if (pContext == null) {
      return versionCodeStr;
    }
    
    PackageManager pm = pContext.getPackageManager();
    
    try {
      // Reads the versionCode of the calling app's own package and turns it into decimal text, so
      // versionCode 42 becomes "42".
      int versionCode = pm.getPackageInfo(pContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
      versionCodeStr = String.valueOf(versionCode);
    } catch (NameNotFoundException e) {
      LogUtils.printStackTrace(e);
    }
    
    return versionCodeStr;
    
  }
  
  /**
   * YYYY-MM-DDの現在の日付文字列を取得します。
   * @return YYYY-MM-DDの現在の日付文字列
   */
  public static String getDateString() {
    String strDate = "";
    // Locale.US keeps the digits ASCII, and Calendar.getInstance uses the device's default time
    // zone, so the result is the local calendar date.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    Calendar cal = Calendar.getInstance();
    Date date = cal.getTime();
    strDate = sdf.format(date);
    return strDate;
  }
  
  
  /**
   * ExternalStorageDirectoryのファイルハンドルを返します。
   * @param strPath ExternalStorageDirectoryの配下のパス
   * @return ExternalStorageDirectoryのファイルハンドル
   */
  public static File getExternalStorageDirectoryHandle(String strPath) {
    // Only builds a File object; it neither checks canUseExternalStorage nor creates the path.
    File handleSDCard = new File(Environment.getExternalStorageDirectory(), strPath);
    return handleSDCard;
  }
  
  
/**
  * input文字列をSHA256の値に変換して返す。
  * @param input
  * @return output 
*/
  @SuppressLint("NewApi") 
  public static String getHashSHA256(String input) {
    // The UTF-8 bytes of input are hashed and b2h renders the 32-byte digest as 64 lowercase hex
    // characters. Any exception, including a NullPointerException from a null input, lands in the
    // empty catch, and the method then returns null.
    try {
      MessageDigest mda = MessageDigest.getInstance(ALGO_SHA256);
      byte[] data = input.getBytes(Charset.forName("UTF-8"));
      mda.update(data);
      byte[] digest = mda.digest();
      return b2h(digest);
    } catch (Exception e) {
    }
    return null;
  }
  
  
  /**
   * インプレッションIDを発行します。
   * @return インプレッションID
   */
  public static String getImpressionId() {
    // Each call returns a fresh random (version 4) UUID as 36 characters with hyphens, so IDs
    // never repeat a previous call's value in practice.
    UUID id = UUID.randomUUID();
    return id.toString();
  }
  
  
  /**
   * SharedPreference(PERSISTENT)オブジェクトを取得します。
   * @return SharedPreferenceオブジェクト
   */
  public static SharedPreferences getSDKSharedPreferences(SdkType pSdkType) {
    
    // Without a Context no preferences file can be opened. Each helper below turns this null into
    // its own fallback: false, null or a silent no-op.
    if (ValdelixSettings.getContext() == null) {
      return null;
    }
    
    // Each SdkType has its own private preferences file named by its type name, so the keys of
    // different SDK types never collide. pSdkType must not be null here; the String accessors
    // substitute SDK_VALDELIX before calling.
    return ValdelixSettings.getContext().getSharedPreferences(pSdkType.getTypeName(), Context.MODE_PRIVATE);
  }
  
  
  /**
   * 指定されたSDKのタイプ名からSdkTypeを取得する
   * @param pSdkTypeName SDKタイプ（文字列）
   * @return 引数に指定された文字列に合ったSDKタイプ
   */
  public static SdkType getSdkType (String pSdkTypeName) {
    
    // Linear scan over every SdkType, comparing type names exactly and case-sensitively; a name
    // that matches none yields SDK_UNKNOWN rather than null.
    for (SdkType type : SdkType.values()) {
      
      if (type.getTypeName().equals(pSdkTypeName)) {
        return type;
      }
      
    }
    
    return SdkType.SDK_UNKNOWN;
  }
  
  
  /**
   * SharedPreferenceデータを取得します。
   * @param pKey SharedPreferenceから取得したいキーを指定します。
   * @return SharedPreferenceに保存されたデータ
   */
  public static boolean getSharedPreferenceDataBool(String pKey) {
    // Always reads the SDK_VALDELIX file. False comes back both when the key is absent and when no
    // Context is set, so a stored false cannot be told apart from a missing value.
    SharedPreferences sp = getSDKSharedPreferences(SdkType.SDK_VALDELIX);
    if (sp == null) {
      return false;
    }
    return sp.getBoolean(pKey, false);
  }
  
  
  /**
   * SharedPreferenceデータを取得します。
   * @param pSdkType SDKのタイプ
   * @param pKey SharedPreferenceから取得したいキーを指定します。
   * @return SharedPreferenceに保存されたデータ
   */
  public static String getSharedPreferenceDataString(SdkType pSdkType, String pKey) {
    
    // A null type means the default SDK_VALDELIX store.
    if (pSdkType == null) {
      pSdkType = SdkType.SDK_VALDELIX;
    }
    
    // A null result means either that no Context is set or that nothing is stored under pKey.
    SharedPreferences sp = getSDKSharedPreferences(pSdkType);
    if (sp == null) {
      return null;
    }
    return sp.getString(pKey, null);
  }
  
  
  /**
   * 現在の時刻を取得します。
   * @return HH:mm:ss形式の時刻文字列
   */
  public static String getTimeString() {
    return getTimeStringMills(false);
  }
  
  
  /**
   * 現在の時刻を取得します。
   * @param bool ミリ秒を含めるどうか
   * @return HH:mm:ss形式（ミリ秒を含める場合はHH:mm:ss.SSS形式）の時刻文字列
   */
  public static String getTimeStringMills(boolean bool) {
    String strTime = "";
    String strFormat = "HH:mm:ss";
    // With bool true the pattern becomes HH:mm:ss.SSS, for example 14:05:09.123; HH is the 24-hour
    // clock in the default time zone.
    if (bool) {
      strFormat += ".SSS";
    }
    SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.US);
    Calendar cal = Calendar.getInstance();
    Date date = cal.getTime();
    strTime = sdf.format(date);
    return strTime;
  }
  
  
  /**
   * SDKが正常に初期化されているかどうかをチェックします。
   */
  public static boolean initCheck() {
    // Typed nulls let the compiler pick the overload. The null listener is still wrapped into a
    // container by the listener overload, so the final check always receives a non-null container.
    return initCheck((ValdelixNetworkHandler) null, (ValdelixWebViewListener) null);
  }
  
  
  /**
   * SDKが正常に初期化されているかどうかをチェックします。
   * @param openSDKHandler SDKの起動に伴う非同期処理の結果を受け取るハンドラ
   */
  public static boolean initCheck(final ValdelixNetworkHandler openSDKHandler) {
    return initCheck(openSDKHandler, (ValdelixWebViewListener) null);
  }
  
  
  /**
   * SDKが正常に初期化されているかどうかをチェックします。
   * @param listener SDKの起動状況を受け取るコールバック
   */
  public static boolean initCheck(final ValdelixWebViewListener listener) {
    return initCheck((ValdelixNetworkHandler) null, listener);
  }
  
  
  /**
   * SDKが正常に初期化されているかどうかをチェックします。
   * @param lstCont SDKの起動状況を受け取るコールバック
   */
  public static boolean initCheck(final ValdelixListenerContainer lstCont) {
    return initCheck((ValdelixNetworkHandler) null, lstCont);
  }
  
  
  /**
   * SDKが正常に初期化されているかどうかをチェックします。
   * @param openSDKHandler SDKの起動に伴う非同期処理の結果を受け取るハンドラ
   * @param listener SDKの起動状況を受け取るコールバック
   */
  public static boolean initCheck(final ValdelixNetworkHandler openSDKHandler, final ValdelixWebViewListener listener) {
    // Wraps the listener in a container with no appInfo, ad model or app ID, so that failures
    // reach it through OnFailedOpen.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, null, listener);
    return initCheck(openSDKHandler, lstCont);
  }
  
  /**
   * SDKが正常に初期化されているかどうかをチェックします。
   * @param openSDKHandler SDKの起動に伴う非同期処理の結果を受け取るハンドラ
   * @param lstCont SDKの起動状況を受け取るコールバック
   */
  public static boolean initCheck(final ValdelixNetworkHandler openSDKHandler, final ValdelixListenerContainer lstCont) {
    
    // The version is checked before initialization, so an unsupported device reports
    // VALDELIX_SDK_VERSION_NOT_SUPPORTED even if the SDK is also uninitialized. Each failure
    // notifies the handler and the container, whichever is non-null, and then returns false.
    if (!Utils.isSupportedAndroidVersion()) {
      
      if (openSDKHandler != null) {
        openSDKHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
      }
      
      if (lstCont != null) {
        // The container receives the numeric code, its message and an exception carrying the same
        // code.
        lstCont.OnFailedOpen(ValdelixErrors.ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED.getValue(), ValdelixErrors.ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED.getMessage(), new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
      }
      
      return false;
      
    } else if (!isSDKInitialized()) {
      
      if (openSDKHandler != null) {
        openSDKHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
      }
      
      if (lstCont != null) {
        lstCont.OnFailedOpen(ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE.getValue(), ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE.getMessage(), new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
      }
      
      return false;
    } 
    
    return true;
    
  }
  
  
  /**
   * SDKが初期化されているかをチェックします。
   * @return サポート対象のバージョンでUdidが存在すればtrueが返ります
   */
  public static boolean initCheckSDK(final ValdelixNetworkHandler openSDKHandler) {
    // Unlike initCheck, this treats the SDK as ready when a UDID is stored rather than consulting
    // ValdelixSettings.isInitialized, and it reports failures only to the handler.
    boolean isInitialized = false;
    if (!Utils.isSupportedAndroidVersion()) {
      if (openSDKHandler != null) {
        ValdelixException exception = new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
        openSDKHandler.onFailure(exception);
      }
    } else if (ValdelixSettings.getUdid() == null) {
      // Only this branch logs; an unsupported version fails without a log line.
      LogUtils.debug("##### initCheckSDK failed (no UDID).");
      if (openSDKHandler != null) {
        ValdelixException exception = new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE);
        openSDKHandler.onFailure(exception);
      }
    } else {
      isInitialized = true;
    }
    return isInitialized;
  }
  
  
  /**
   * ネイティブ広告SDKが正常に初期化されているかどうかをチェックします。
   * @return ネイティブ広告SDKが正常に初期化されている場合、trueが返ります
   */
  public static boolean isAdNativeInitialized() {
    // Reflects the native ad view's own initialization flag, separately from isSDKInitialized.
    return ValdelixAdViewOwn.IsInitialize();
  }
  
  
  /**
   * 特定のアプリがインストールされているかを判断します。
   * @param strPackageName パッケージ名
   * @return インストールされている場合、trueが返ります
   */
  public static boolean isInstalledAppli(String strPackageName) {
    if (strPackageName == null) {
      return false;
    }
    try {
      // Every failure is caught below and reported as false. This covers a NameNotFoundException
      // for an absent package and a NullPointerException when no Context is set.
      PackageManager manager = ValdelixSettings.getContext().getPackageManager();
      manager.getPackageInfo(strPackageName, PackageManager.GET_META_DATA);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }
  
  
  /**
   * SDKが正常に初期化されているかどうかをチェックします。
   * @return 初期化済みであればtrueが返ります
   */
  public static boolean isSDKInitialized() {
    return ValdelixSettings.isInitialized();
  }
  
  
  /**
   * 本SDKがサポートするAndroidバージョンかどうかを判定します。
   * @return サポート対象の場合 true
   */
  public static boolean isSupportedAndroidVersion() {
    boolean isSupport = false;
    // FROYO is API level 8 (Android 2.2). On older devices every initCheck variant fails with
    // VALDELIX_SDK_VERSION_NOT_SUPPORTED.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      isSupport = true;
    }
    return isSupport;
  }
  
  
  /**
   * SharedPreferenceデータを削除します。
   * @param strKey SharedPreferenceの値を削除したいキーを指定します。
   */
  public static void removeSharedPreferenceData(String strKey) {
    SharedPreferences sp = getSDKSharedPreferences(SdkType.SDK_VALDELIX);
    if (sp == null) {
      return;
    }
    Editor edit = sp.edit();
    if (edit == null) {
      return;
    }
    edit.remove(strKey);
    // commit writes synchronously on the calling thread before returning.
    edit.commit();
  }
  
  
  /**
   * SharedPreferenceにデーターを保存します。
   * @param pKey SharedPreferenceに記録したいキーを指定します。
   * @param isValue SharedPreferenceに記録したい値を指定します。
   */
  public static void setSharedPreferenceDataBool(String pKey, boolean isValue) {
    SharedPreferences sp = getSDKSharedPreferences(SdkType.SDK_VALDELIX);
    if (sp == null) {
      return;
    }
    Editor edit = sp.edit();
    if (edit == null) {
      return;
    }
    // Writes only to the SDK_VALDELIX file; the String setter is the one that accepts other SDK
    // types.
    edit.putBoolean(pKey, isValue);
    edit.commit();
  }
  
  
  /**
   * SharedPreferenceにデーターを保存します。
   * @param pSdkType SDKのタイプ
   * @param pKey SharedPreferenceに記録したいキーを指定します。
   * @param pValue SharedPreferenceに記録したい値を指定します。
   */
  public static void setSharedPreferenceDataString(SdkType pSdkType, String pKey, String pValue) {
    
    // As in the getter, a null type falls back to SDK_VALDELIX, so reads and writes passing null
    // use the same file.
    if (pSdkType == null) {
      pSdkType = SdkType.SDK_VALDELIX;
    }
    SharedPreferences sp = getSDKSharedPreferences(pSdkType);
    if (sp == null) {
      return;
    }
    Editor edit = sp.edit();
    if (edit == null) {
      return;
    }
    LogUtils.debug("########## ShaPref Finish. ##########");
    edit.putString(pKey, pValue);
    edit.commit();
  }
  
  
  /**
   * バイトを2桁のHEXに変換
   * @param b バイトデータ
   * @return 2桁のHEXデータ
   */
  public static String toHexString(byte b) {
    // The high nibble is masked after the shift, so sign extension does not matter. For byte 0xA5
    // (-91), -91 >> 4 is -6, masked to 0xA, giving 'A', and -91 & 0x0F is 5, so the result is
    // "A5". Unlike b2h, the letters are uppercase.
    char[] array = {
            "0123456789ABCDEF".charAt((b >> 4) & 0x0F),
            "0123456789ABCDEF".charAt(b & 0x0F),
    };
    return new String(array);
  }
  
}
