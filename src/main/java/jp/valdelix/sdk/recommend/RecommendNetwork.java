/*
 * Exposes the recommendation-ad API as static methods, each of which delegates to one shared
 * RecommendNetworkCore held in a static field. Before delegating, almost every method runs a
 * Utils.initCheck variant. If the device is below the supported Android version or the SDK is not
 * initialized, the caller hears of it through its handler or listener, and nothing reaches the
 * core. Methods that take a listener first wrap it, along with the ad model, app ID or appInfo, in
 * a ValdelixListenerContainer, which goes both to the check and to the core. The singleton
 * instance carries no state of its own.
 */
package jp.valdelix.sdk.recommend;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.io.Serializable;

import jp.valdelix.sdk.common.ValdelixConsts.AdModel;
import jp.valdelix.sdk.common.ValdelixConsts.AdVerticalAlign;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixWebViewListener;
import jp.valdelix.sdk.common.ValdelixWebViewListener2;
import jp.valdelix.sdk.common.ValdelixWebViewListener3;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

/**
 * Applilinkおすすめアプリ向けのAPI.
 *
 * 現在ではInterstitial、List中抜き、ネイティブ広告、バナー広告の表示に対応している。
 *
 */
public class RecommendNetwork implements Serializable {

  /**
   * Needed because the class is Serializable. Static fields are not serialized, so an instance
   * holds nothing, since all working state lives in coreInstance.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Eagerly created singleton returned by getInstance; the private constructor prevents any other
   * instance.
   */
  private static final RecommendNetwork instance = new RecommendNetwork();
  /**
   * Every static API method shares this one core, so whatever the core keeps is process-wide
   * rather than per caller.
   */
  private static RecommendNetworkCore coreInstance = new RecommendNetworkCore();

  /**
   * AdStatusCacheを削除する。
   */
  public static void clearAdStatusCache() {
    // initCheck() takes no callback, so an uninitialized SDK silently skips the clear.
    if (!Utils.initCheck()) {
      return;
    }
    coreInstance.clearAdStatusCache();
  }

  /**
   * Asks the core to close both the standard and the native ad area under parentView; it returns
   * silently when the SDK is not ready.
   */
  public static void closeAdArea(Activity activity, ViewGroup parentView) {
    if (!Utils.initCheck()) {
      return;
    }
    coreInstance.closeAdArea(activity, parentView);
    coreInstance.closeAdAreaNative(activity, parentView);
  }

  /**
   * Interstitialを閉じます。
   * @param activity SDKを起動する親Activity
   *
   */
  public static void closeInterstitial(Activity activity) {
    // The debug line is logged before the check, so it appears even when the close is skipped. On
    // success both the standard and the native interstitial close paths run.
    LogUtils.debug("### closeInterstitial");
    if (!Utils.initCheck()) {
      return;
    }
    coreInstance.closeInterstitial(activity);
    coreInstance.closeInterstitialNative(activity);
  }

  /**
   * AppIdごとの広告表示ステータスを取得します。
   * @param adModel 広告モデル
   * @param appId 表示するAppIdを指定します。
   * @param openSDKHandler 結果を受け取るハンドラ
   *
   */
  public static void getAdDisplayStatus(AdModel adModel, String appId, final ValdelixNetworkHandler openSDKHandler) {
    // A failed check goes to openSDKHandler.onFailure; on success the same handler is passed on to
    // receive the core's result.
    if (!Utils.initCheck(openSDKHandler)) {
      return;
    }
    coreInstance.getAdDisplayStatus(adModel, appId, openSDKHandler);
  }

  /**
   * 表示したい広告についての広告表示ステータスを取得します。
   * @param adModel 広告モデル
   * @param openSDKHandler 結果を受け取るハンドラ
   *
   */
  public static void getAdStatus(AdModel adModel, final ValdelixNetworkHandler openSDKHandler) {
    if (!Utils.initCheck(openSDKHandler)) {
      return;
    }
    coreInstance.getAdStatus(adModel, openSDKHandler);
  }

  /**
   * List中抜きアイコンの表示ステータスを取得します。
   * @param openSDKHandler 結果を受け取るハンドラ
   *
   */
  public static void getAppListStatus(final ValdelixNetworkHandler openSDKHandler) {
    if (!Utils.initCheck(openSDKHandler)) {
      return;
    }
    // Delegates to getAdStatus with AdModel.LIST, which repeats the same initCheck before reaching
    // the core.
    AdModel adModel = AdModel.LIST;
    getAdStatus(adModel, openSDKHandler);
  }

  /**
   * 外部の広告表示ステータスを取得します。
   * @param openSDKHandler 結果を受け取るハンドラ
   *
   */
  public static void getExternalAdStatus(final ValdelixNetworkHandler openSDKHandler) {
    if (!Utils.initCheck(openSDKHandler)) {
      return;
    }
    coreInstance.getExternalAdStatus(openSDKHandler);
  }

  /**
   * Returns the shared singleton; every API method is static, so the instance is not needed to
   * call them.
   */
  public static RecommendNetwork getInstance () {
    return instance;
  }

  /**
   * 指定した広告についての未読の件数を取得します。
   * @param adModel 広告モデル
   * @param addPref どのPrefを参照するかのTag
   * @param openSDKHandler 結果を受け取るハンドラ
   *
   */
  public static void getUnreadCount(AdModel adModel, String addPref, final ValdelixNetworkHandler openSDKHandler) {
    if (!Utils.initCheck(openSDKHandler)) {
      return;
    }
    coreInstance.getUnreadCount(adModel, addPref, openSDKHandler);
  }

  /**
   * 特定のアプリがインストールされているかを判断します。
   * @param strPackageName パッケージ名
   * @return インストールされている場合、trueが返ります
   */
  public static boolean isInstalledAppli(String strPackageName) {
    // Returns false both for an uninitialized SDK and for an app that is not installed.
    if (!Utils.initCheck()) {
      return false;
    }
    return coreInstance.isInstalledAppli(strPackageName);
  }

  /**
   * ネイティブ広告データのキャッシュを作成します。
   */
  public static void makeNativeAdDataCache(final ValdelixNetworkHandler openSDKHandler) {
    if (!Utils.initCheck(openSDKHandler)) {
      return;
    }
    // The handler only reports a failed check; the cache build itself is started without any
    // callback.
    coreInstance.makeNativeAdDataCache();
  }

  /**
   * ネイティブ広告の表示をします。<br>
   * 2.2未満の場合は何も行いません。
   * @param activity AdAreaを表示するActivity
   * @param parentView 広告エリアを呼び出すViewGroup。nullの場合は、イベントループから起動のため、Activityと共に終了します。
   * @param adModel 広告モデル
   * @param strAppId 表示するAppIdを指定します。
   * @param listener 広告エリアのイベント受信リスナー
   */
  @Deprecated
  public static void openAdArea(Activity activity, ViewGroup parentView, Rect areaRect, AdModel adModel, String strAppId, AdVerticalAlign adVertical, ValdelixWebViewListener listener) {

    // The container is built before the checks so that initCheck can report a failure to the
    // listener; this variant passes no appInfo.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, adModel, strAppId, listener);

    // This test runs before initCheck, so on an unsupported version the method returns without any
    // callback. Otherwise initCheck would report VALDELIX_SDK_VERSION_NOT_SUPPORTED to the
    // listener; the same holds wherever this pattern repeats below.
    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }

    coreInstance.openAdAreaNative(activity, parentView, areaRect, adModel, strAppId, adVertical, lstCont);
  }

  /**
   * Intetrstiallist icon等の表示をActivityで実行します。
   * @param activity SDKを起動する親Activity
   * @param pEviAdModel 広告モデル
   * @param strAppId 起動するAppId
   * @param listener WebViewListener
   */
  public static void openAdScreen(Activity activity, AdModel pEviAdModel, String strAppId, ValdelixWebViewListener listener) {

    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, pEviAdModel, strAppId, listener);

    // initCheck runs directly here, so an unsupported Android version is reported to the listener.
    // The screen is always opened with vertical alignment MIDDLE.
    if (!Utils.initCheck(null, lstCont)) {
      return;
    }
    AdVerticalAlign vPos = AdVerticalAlign.MIDDLE;
    coreInstance.openAdScreen(activity, pEviAdModel, strAppId, vPos, lstCont);
  }

  /**
   * List APPS iconを表示します。
   * @param activity SDKを起動する親Activity
   * @param strAppId 起動するAppId
   * @param listener Listの起動状況を受け取るコールバック
   *
   */
  @Deprecated
  public static void openAppList(Activity activity, String strAppId, ValdelixWebViewListener listener) {

    // The container gets the app ID but no ad model, even though AdModel.LIST is what the core
    // receives below.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, strAppId, listener);

    if (!Utils.initCheck(lstCont)) {
      return;
    }

    AdModel pEviAdModel = AdModel.LIST;
    AdVerticalAlign vPos = AdVerticalAlign.MIDDLE;
    coreInstance.openAdScreen(activity, pEviAdModel, strAppId, vPos, lstCont);
  }

  /**
   * InterstitialをActivityで実行します。
   * @param activity SDKを起動する親Activity
   * @param strAppId 起動するAppId
   * @param listener WebViewListener
   *
   */
  @Deprecated
  public static void openInterstitial(Activity activity, String strAppId, ValdelixWebViewListener listener) {

    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, strAppId, listener);

    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }

    int closeTime = 50;
    // The fixed closeTime of 50, a null point, zero seconds and null alignment are what the core
    // receives when the caller cannot choose them; the six-argument overload takes the last three
    // from the caller.
    coreInstance.openInterstitialNative(activity, strAppId, closeTime, null, 0, null, lstCont);
  }

  /**
   * Movie付きのInterstitialをActivityで実行します。
   * @param activity SDKを起動する親Activity
   * @param strAppId 起動するAppId
   * @param listener WebViewListener
   */
  public static void openInterstitialMovie(Activity activity, String strAppId, ValdelixWebViewListener2 listener) {
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, strAppId, listener);
    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }

    int closeTime = 50;
    // Same fixed closeTime of 50 as the plain interstitial, passed to the movie variant of the
    // core call.
    coreInstance.openInterstitialMovieNative(activity, strAppId, closeTime, lstCont);
  }

  /**
   * ActivityオブジェクトからMovie広告を表示します。<br>
   * ValdelixMovieSDKの連携が必要です。未連携の場合は何も行いません。
   * @param activity ActivityオブジェクトからMovie広告の表示を行います。
   * @param strAppId Applilinkのパブリッシャー用のアプリ管理画面で取得できるID.
   * @param listener listener Movieの広告およびクリックのイベント受信リスナー
   */
  public static void openVideoActivty(Activity activity, String strAppId, ValdelixWebViewListener2 listener) {

    // The container holds neither the app ID nor appInfo, unlike the interstitial entry points;
    // strAppId goes only to the core.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, null, listener);

    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }

    // This entry point always passes shared as false.
    boolean shared = false;
    coreInstance.openVideoActivty(activity, strAppId, shared, lstCont);
  }

  /**
   * ViewGroupからMovie広告を表示します。<br>
   * ValdelixMovieSDKの連携が必要です。未連携の場合は何も行いません。<br>
   * 動画はIntentにより別Activityにて再生されます。
   * @param activity ActivityオブジェクトからMovie広告の表示を行います。
   * @param listener WebViewListener
   *
   */
  public static void openVideoView(Activity activity, String strAppId, ValdelixWebViewListener2 listener) {

    // As in openVideoActivty, the container carries only the listener, and strAppId goes to the
    // core alone.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, null, listener);

    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }

    coreInstance.openVideoView(activity, strAppId, lstCont);
  }

  /**
   * バナー広告の表示・非表示を表します。
   * @param activity Activityオブジェクトからバナー広告を表示を行います。
   * @param parentView 広告エリアを呼び出すViewGroup。nullの場合は、イベントループから起動のため、Activityと共に終了します。
   * @param isVisible バナー広告の表示orバナー広告の非表示
   */
  public static void setAdAreaVisible(Activity activity, ViewGroup parentView, boolean isVisible) {
    // initCheck() takes no callback, so a visibility change is skipped silently when the SDK is
    // not ready.
    if (!Utils.initCheck()) {
      return;
    }
    coreInstance.setAdAreaVisible(activity, parentView, isVisible);
  }

  /**
   * 送客先を設定します。
   * @param appId 送客するappId
   *
   */
  public static void setDestination(String appId, final ValdelixNetworkHandler openSDKHandler) {
    if (!Utils.initCheck(openSDKHandler)) {
      return;
    }
    // The handler that received any check failure is also the one the core uses for this request.
    coreInstance.setDestination(appId, openSDKHandler);
  }

  /**
   * パブリッシャーIDから取得できる広告IDに対しての表示回数の計測を行います。
   * @param publisherId パブリッシャーIDを指定します。
   * @param documentId 広告IDを指定します。
   * @param documentName 広告名を指定します。
   */
  public static void showOwnAd(String publisherId, String documentId, String documentName) {
    // Unlike the other entry points, neither showOwnAd overload runs initCheck, so the call
    // reaches the core even before the SDK is initialized.
    coreInstance.showOwnAd(publisherId, documentId, documentName);
  }

  /**
   * 共通表示計測を行います。
   * @param publisherId パブリッシャーIDを指定します。
   * @param pEviAdModel 表示させる広告の種類を指定します。
   * @param documentId 広告IDを指定します。
   * @param documentName 広告名を指定します。
   */
  public static void showOwnAd(String publisherId, AdModel pEviAdModel, String documentId, String documentName) {
    coreInstance.showOwnAd(publisherId, pEviAdModel, documentId, documentName);
  }

  /**
   * パブリッシャーIDから取得できる広告IDに対してのタッチを処理します。
   * @param activity SDKを起動する親Activity
   * @param publisherId パブリッシャーIDを指定します。
   * @param documentId 広告IDを指定します。
   * @param documentName 広告名を指定します。
   * @param listener WebViewListener
   *
   */
  public static void touchOwnAd(Activity activity, String publisherId, String documentId, String documentName, ValdelixWebViewListener2 listener) {

    // publisherId fills the container's app ID slot, so a failed check is reported to the listener
    // together with the publisher ID.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, publisherId, listener);

    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }
    coreInstance.touchOwnAd(activity, publisherId, documentId, documentName, lstCont);
  }

  private RecommendNetwork() {
  }

  /**
   * AppIdごとの広告表示ステータスを格納するオブジェクトです。
   */
  public static class AdDisplayStatus {
      
    /**
     * The package-private constructor means only code in this package creates instances; both
     * counters stay 0 until the setters fill them.
     */
    AdDisplayStatus() { }
      
    private int banner_display_status = 0;
    private int unread_count = 0;
      
    public int getBannerDisplayStatus() {
      return banner_display_status;
    }
      
    public int getUnreadCount() {
      return unread_count;
    }
      
    public void setBannerDisplayStatus(int banner_display_status) {
      this.banner_display_status = banner_display_status;
    }
      
    public void setUnreadCount(int unread_count) {
      this.unread_count = unread_count;
    }
  }

  /**
   * ネイティブ広告の表示します。<br>
   * @param activity AdAreaを表示するActivity
   * @param parentView 広告エリアを呼び出すViewGroup。nullの場合は、イベントループから起動のため、Activityと共に終了します。
   * @param adModel 広告モデル
   * @param strAppId 表示するAppIdを指定します。
   * @param listener 広告エリアのイベント受信リスナー
   *
   */
  public static void openAdArea(Activity activity, ViewGroup parentView, String appInfo, Rect areaRect, AdModel adModel, String strAppId, AdVerticalAlign adVertical, ValdelixWebViewListener2 listener) {

    // Unlike the deprecated ValdelixWebViewListener overload, this one passes appInfo into the
    // container.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(appInfo, adModel, strAppId, listener);

    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }

    coreInstance.openAdAreaNative(activity, parentView, areaRect, adModel, strAppId, adVertical, lstCont);
  }

  /**
   * InterstitialをActivityで実行します。
   * @param activity SDKを起動する親Activity
   * @param strAppId 起動するAppId
   * @param listener WebViewListener
   *
   */
  public static void openInterstitial(Activity activity, String strAppId, ValdelixWebViewListener2 listener) {

    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, strAppId, listener);

    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }

    int closeTime = 50;
    // Same fixed arguments as the deprecated ValdelixWebViewListener overload; only the listener
    // type differs.
    coreInstance.openInterstitialNative(activity, strAppId, closeTime, null, 0, null, lstCont);
  }

  /**
   * InterstitialをActivityで実行します。</br>
   * パブリッシャーが任意でパラメータを設定することができます。
   * @param activity SDKを起動する親Activity
   * @param strAppId 起動するAppId
   * @param pPoint 表示位置
   * @param iSec 秒数
   * @param vPos 縦方向の配置
   * @param listener WebViewListener
   *
   */
  public static void openInterstitial(Activity activity, String strAppId, Point pPoint, int iSec, AdVerticalAlign vPos, ValdelixWebViewListener2 listener) {

    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, strAppId, listener);

    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }

    // The caller's point, seconds and alignment pass straight to the core, while closeTime stays
    // fixed at 50 as in the simpler overloads.
    coreInstance.openInterstitialNative(activity, strAppId, 50, pPoint, iSec, vPos, lstCont);
  }

  /**
   * Same flow as the deprecated openAppList, but for an ValdelixWebViewListener3. The container
   * gets no adModel.
   */
  public static void openAppList(Activity activity, String strAppId, ValdelixWebViewListener3 listener) {

    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, null, strAppId, listener);

    if (!Utils.initCheck(lstCont)) {
      return;
    }

    // The list screen is always opened with vertical alignment MIDDLE.
    AdModel pEviAdModel = AdModel.LIST;
    AdVerticalAlign vPos = AdVerticalAlign.MIDDLE;
    coreInstance.openAdScreen(activity, pEviAdModel, strAppId, vPos, lstCont);
  }

  /**
   * 指定した広告モデルの画面をActivityで表示します。
   * @param activity SDKを起動する親Activity
   * @param appInfo appInfoを表します。
   * @param pEviAdModel 広告モデル
   * @param strAppId 起動するAppId
   * @param listener WebViewListener
   */
  public static void openAdScreen(Activity activity, String appInfo, AdModel pEviAdModel, String strAppId, ValdelixWebViewListener2 listener) {

    // appInfo and the ad model both go into the container, so a failed check reports them to the
    // listener; the alignment is fixed at MIDDLE.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(appInfo, pEviAdModel, strAppId, listener);

    if (!Utils.initCheck(null, lstCont)) {
      return;
    }

    coreInstance.openAdScreen(activity, pEviAdModel, strAppId, AdVerticalAlign.MIDDLE, lstCont);
  }

  /**
   * touchOwnAdを実行します。
   * @param activity SDKを起動する親Activity
   * @param appInfo appInfoを表します。
   * @param adModel 広告モデル
   * @param documentId documentIdを表します。
   * @param documentName documentNameを表します。
   * @param listener WebViewListener
   *
   */
  public static void touchOwnAd(Activity activity, String appInfo, AdModel adModel, final String documentId, final String documentName, ValdelixWebViewListener2 listener) {

    // Here appInfo fills the container's app ID slot and the container's first argument stays
    // null; the core itself receives appInfo and adModel directly.
    ValdelixListenerContainer lstCont = new ValdelixListenerContainer(null, adModel, appInfo, listener);

    if (!Utils.isSupportedAndroidVersion()) {
      return;
    } else if (!Utils.initCheck(lstCont)) {
      return;
    }
    coreInstance.touchOwnAd(activity, appInfo, adModel, documentId, documentName, lstCont);

  }
}
