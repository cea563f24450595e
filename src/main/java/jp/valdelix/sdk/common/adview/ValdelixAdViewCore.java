/*
 * Shows a recommend or reward ad page inside a WebView that is either placed into a host layout or
 * handed to ValdelixWebViewActivity. Inline display (openAdArea, openAdAreaNative) adds this view
 * plus a spinner overlay to the given parent on the UI thread, pushes the view onto the ad view
 * stack, waits through ValdelixMutex until the SDK reports it is initialized, then builds the
 * request URL and loads it on the UI thread. openActivity builds the same kind of ad URL, wraps it
 * URL-encoded as the rturl parameter of a login URL, and starts the activity for a result under a
 * fresh request code. The volatile isClosed flag is shared by every asynchronous step:
 * closeWithoutCallback sets it, and each step checks it before doing more work. Visibility
 * requests are only recorded until setLoadComplete(true), and outcomes reach the host through the
 * listener container's OnLoaded, OnOpened, OnFailedOpen, OnClosed and OnClosedWithError callbacks.
 */
package jp.valdelix.sdk.common.adview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import jp.valdelix.sdk.common.ValdelixApiUrl;
import jp.valdelix.sdk.common.ValdelixConsts.AdModel;
import jp.valdelix.sdk.common.ValdelixConsts.AdVerticalAlign;
import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.ValdelixCore;
import jp.valdelix.sdk.common.ValdelixErrors.ErrorCode;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.ValdelixMutexCheckHandler;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixWebViewActivity;
import jp.valdelix.sdk.common.ValdelixWebViewClient;
import jp.valdelix.sdk.common.ValdelixWorks;
import jp.valdelix.sdk.common.network.ValdelixConnectionUtils;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.network.ValdelixSession;
import jp.valdelix.sdk.common.util.EncryptionUtils;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;
import jp.valdelix.sdk.recommend.RecommendNetworkCore;
import jp.valdelix.sdk.reward.RewardNetworkCore;

public class ValdelixAdViewCore extends WebView {
    /**
     * Last visibility requested through setVisibility; it is held here while loadComplete is false
     * and applied later by setNowVisibility.
     */
    private int mNowVisible = View.VISIBLE;
    /**
     * Gate for the setVisibility override: while false, visibility changes are only recorded and
     * the view keeps its current state (GONE from the constructor).
     */
    private boolean loadComplete = false;
    /**
     * Optional popup owned by this view; closeWithoutCallback dismisses it on the UI thread and
     * then clears the field.
     */
    protected PopupWindow _popup;

    /**
     * Reporting a horizontal scroll range of zero means the view never reports horizontally
     * scrollable content, which matches the disabled horizontal scrollbar set in loadRequestURL.
     */
    @Override
    protected int computeHorizontalScrollRange() {
        return 0;
    }

    /**
     * Every key-down is reported as handled, so nothing reaches WebView's own key handling or the
     * parent on the down event; the back key is acted on only in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * このビュー自身のインスタンス
     */
    protected ValdelixAdViewCore _thisInstance;
    /**
     * 戻るキーを押した時にこの狭告ビューを閉じるかどうか
     */
    protected boolean _closeOnBackKey = false;
    /**
     * この狭告ビューを広告表示領域いっぱいに広げるかどうか
     */
    protected boolean _isFullScreen = false;
    /**
     * この狭告ビューをインタースティシャルとして表示するかどうか
     */
    protected boolean _isInterstital = false;
    /**
     * 保存用の画面の向き設定値
     */
    protected Integer _orientation = null;
    /**
     * 広告コールバック用リスナークラス
     */
    protected ValdelixListenerContainer _conttainer;
    /**
     * 呼び出し元の activity
     */
    protected Activity _activity;
    /**
     * 呼び出し元の SDK
     */
    protected SdkType _sdkType;
    /**
     * プログレスバー インスタンス
     */
    private ProgressBar pbar = null;

    /**
     * このビューが既に閉じられたかどうか
     */
    protected volatile boolean isClosed = false;

    /**
     * コンストラクタ
     *
     * @param context
     *            呼び出し元の　activity
     * @param type SDK種別
     * @param container コールバック用のリスナーコンテナー
     */
    public ValdelixAdViewCore(Activity context, SdkType type, ValdelixListenerContainer container) {
        // The view starts hidden through super.setVisibility, because the overridden setVisibility
        // would only record the value while loadComplete is still false.
        super(context);
        _sdkType = type;
        _activity = context;
        _conttainer = container;
        _thisInstance = this;
        // 初期設定 ビューは Visibility.GONE
        super.setVisibility(View.GONE);
    }

    /**
     * おすすめアプリで利用する URL の作成
     * @return 生成したURL文字列
     */
    public static HashMap<String, String> makeRecoomendUrl() {
        // ############################################################################################
        // ##### URL パラメータ作成ここから --- start
        // ############################################################################################
        // install_ad_id の指定
        String installapps = "";
        // Non-empty IDs are joined with semicolons and then split again into indexed keys.
        // Example: IDs "12", "" and "34" give "12;34;", which splits to "12" and "34" (Java's
        // split drops the trailing empty piece), producing install_ad_id_list[0]=12 and
        // install_ad_id_list[1]=34. The "url" entry added at the end carries the endpoint; callers
        // take it out before using the rest as query parameters.
        List<String> adidlist = RecommendNetworkCore.getInstalledAdidList();
        for (String adid : adidlist) {
            if ((adid != null) && !adid.equals("")) {
                installapps += adid + ";";
            }
        }
        // URL 設定
        String urlwebview = ValdelixApiUrl.URL.RECOMMEND_L2_APP_INDEX.getUrl();
        // パラメータ生成
        HashMap<String, String> map = new HashMap<String, String>();
        // With no installed IDs, no list keys are added and the map holds only is_sdk and url.
        if (!TextUtils.isEmpty(installapps)) {
            String[] adids = installapps.split(";");

            int cnt = 0;
            for (String adid : adids) {
                if ((adid != null) && !adid.equals("")) {
                    // cnt only advances on a stored ID, so the indexes stay contiguous from 0 even
                    // when empty pieces are skipped.
                    String key = "install_ad_id_list[" + String.valueOf(cnt) + "]";
                    map.put(key, adid);
                    cnt++;
                }
            }
        }
        // is_sdk
        map.put("is_sdk", "1");
        // ############################################################################################
        // ##### URL パラメータ作成ここまで --- end
        // ############################################################################################
        // Linking to url
        map.put("url", urlwebview);
        return map;

    }

    /**
     * リワードポイント広告で利用する URL の作成
     * @return 生成したURL文字列
     */
    public static HashMap<String, String> makeRewardUrl() {
        // ############################################################################################
        // ##### URL パラメータ作成ここから --- start
        // ############################################################################################
        // インストール済みアプリIDの指定
        String installapps = "";
        // IDs are joined with semicolons here without filtering; empty pieces are dropped later
        // when the joined string is split.
        List<String> appleIdList = RewardNetworkCore.getInstalledAppliIdList();
        for (int i = 0; i < appleIdList.size(); i++) {
            String apple_id = appleIdList.get(i);
            installapps += apple_id + ";";
        }
        // URL 設定 (リワード v3 URL)
        String urlwebview = ValdelixApiUrl.URL.REWARD_R3_APP_INDEX.getUrl();
        // パラメータ生成
        HashMap<String, String> map = new HashMap<String, String>();
        // Example: IDs "7", "" and "9" give "7;;9;", which splits to "7", "" and "9"; the empty
        // piece is skipped, so the map gets appli_id_list[0]=7 and appli_id_list[1]=9. Unlike the
        // recommend map, no is_sdk entry is added.
        if (!TextUtils.isEmpty(installapps)) {
            // アプリIDを分けて追加する
            String[] linkids = installapps.split(";");

            int cnt = 0;
            for (String apple_id : linkids) {
                if(apple_id == null || apple_id.equals("")){
                    continue;
                }
                String key = "appli_id_list[" + String.valueOf(cnt) + "]";
                map.put(key, apple_id);
                cnt++;
            }
        }
        // ############################################################################################
        // ##### URL パラメータ作成ここまで --- end
        // ############################################################################################
        // Linking to url
        map.put("url", urlwebview);
        return map;

    }

    /**
     * Runs on the UI thread through openAdArea. It attaches this view to the parent, covers it
     * with a layout holding a centered spinner, shows the spinner, and then starts the
     * asynchronous load in openWebView.
     */
    private void openAdAreaMain(ViewGroup parent, Rect r, AdModel adModel, String adLocation, AdVerticalAlign vAlign) {

        // アクティビティのレイアウト情報
        RelativeLayout.LayoutParams lp;

        // A null rect means no insets, so the ad fills the parent.
        if (r == null) {
            r = new Rect(0, 0, 0, 0);
        }
        // The Rect fields are used as margins from each edge, not as a rectangle: Rect(0, 50, 0,
        // 100) leaves 50 px free at the top and 100 px at the bottom.
        int r_margin_left = r.left;
        int r_margin_top = r.top;
        int r_margin_right = r.right;
        int r_margin_bottom = r.bottom;

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(r_margin_left, r_margin_top, r_margin_right, r_margin_bottom);
        parent.addView(this, lp);
        parent.bringToFront();

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // If the normal focus request fails, requestFocusFromTouch is tried as a second attempt,
        // so the view can still receive the back key that onKeyUp handles.
        boolean isFoused = this.requestFocus();
        if (isFoused == false) {
            this.requestFocusFromTouch();
        }

        // レイアウト取得
        RelativeLayout v_layout = new RelativeLayout(_activity);
        // The overlay layout receives the same params object, so it has the same margins as the ad
        // and sits above it, keeping the spinner centered over the ad area. closeWithoutCallback
        // removes this parent container as a whole, which takes the overlay and spinner with it.
        parent.addView(v_layout, lp);

        // progress bar 追加
        ProgressBar tmp_pbar = new ProgressBar(_activity, null, android.R.attr.progressBarStyle);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        ViewGroup.LayoutParams tmp_params = new ViewGroup.LayoutParams(-2, -2);
        tmp_pbar.setLayoutParams(tmp_params);

        lp = new RelativeLayout.LayoutParams(-2, -2);
        // -1 is RelativeLayout.TRUE, which switches the CENTER_IN_PARENT rule on.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        v_layout.addView(tmp_pbar, lp);
        tmp_pbar.bringToFront();
        // The bar is kept in pbar so that setProgressBarVisible and setProgressBarInvisible can
        // toggle it later.
        this.setProgressBar(tmp_pbar);

        setProgressBarVisible();

        openWebView(adModel, adLocation, vAlign);
    }

    /**
     * Same layout steps as openAdAreaMain, but it loads the caller's URL through openWebViewNative
     * and sets the interstitial flag before starting, instead of building the recommend or reward
     * URL.
     */
    private void openAdAreaMainNative(ViewGroup parent, Rect r, AdModel adModel, String adLocation, AdVerticalAlign vAlign, String url) {

        // アクティビティのレイアウト情報
        RelativeLayout.LayoutParams lp;

        if (r == null) {
            r = new Rect(0, 0, 0, 0);
        }
        int r_margin_left = r.left;
        int r_margin_top = r.top;
        int r_margin_right = r.right;
        int r_margin_bottom = r.bottom;

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(r_margin_left, r_margin_top, r_margin_right, r_margin_bottom);
        parent.addView(this, lp);
        parent.bringToFront();

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        boolean isFoused = this.requestFocus();
        if (isFoused == false) {
            this.requestFocusFromTouch();
        }

        // レイアウト取得
        RelativeLayout v_layout = new RelativeLayout(_activity);
        parent.addView(v_layout, lp);

        // progress bar 追加
        ProgressBar tmp_pbar = new ProgressBar(_activity, null, android.R.attr.progressBarStyle);
        ViewGroup.LayoutParams tmp_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tmp_pbar.setLayoutParams(tmp_params);

        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        v_layout.addView(tmp_pbar, lp);
        tmp_pbar.bringToFront();
        this.setProgressBar(tmp_pbar);

        setProgressBarVisible();

        // The flag is read and reset by loadRequestURL, which hides the vertical scrollbar for an
        // interstitial.
        if (adModel == AdModel.INTERSTITIAL) {
            // インタースティシャルのセット
            this.setIsInterstital(true);
        } else {
            this.setIsInterstital(false);
        }
        openWebViewNative(adModel, adLocation, vAlign, url);
    }

    private void setProgressBarVisibility(int visible) {
        // This is a no-op until setProgressBar has stored a bar, so the visibility helpers can be
        // called before any layout is built.
        if (pbar == null) {
            return;
        }
        pbar.setVisibility(visible);
    }

    /**
     * この狭告ビューをフロントに移動させます。
     */
    public void bringAdViewToFront() {
        // Only full-screen views are reordered; others return without touching z-order or focus.
        if (isFullScreen() == false) {
            return;
        }
        // This cast assumes the view is attached; getParent would be null after
        // closeWithoutCallback has detached it.
        ViewGroup parent = (ViewGroup) this.getParent();
        parent.bringToFront();
        this.bringToFront();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        boolean isFoused = this.requestFocus();
        if (isFoused == false) {
            this.requestFocusFromTouch();
        }
    }

    /**
     * 広告を閉じたときのコールバックです
     */
    protected void callBackOnClosed() {
        // Every callback helper has the same null check, so a view built without a container
        // simply skips notification; each call is also logged.
        if (_conttainer != null) {
            LogUtils.debug("### ValdelixAdViewCore: call OnClosed()");
            _conttainer.OnClosed();
        }
    }

    /**
     * 広告がエラーで閉じたときのコールバックです
     */
    protected void callBackOnClosedWithError(int status, String description) {
        if (_conttainer != null) {
            LogUtils.debug("### ValdelixAdViewCore: call OnClosedWithError()");
            _conttainer.OnClosedWithError(status, description);
        }
    }

    /**
     * 呼び出し元に広告を開けなかったことを通知します。
     *
     * @param error
     *            呼び出し元に返却したいエラーオブジェクト
     */
    protected void callBackOnFailedOpen(Throwable error) {
        if (_conttainer != null) {
            LogUtils.debug("### ValdelixAdViewCore: call OnFailedOpen()");
            _conttainer.OnFailedOpen(error);
        }
    }

    /**
     * 広告の読み込みに成功したときのコールバックを返却します
     */
    protected void callBackOnLoaded() {
        if (_conttainer != null) {
            LogUtils.debug("### ValdelixAdViewCore: call OnLoaded()");
            _conttainer.OnLoaded();
        }
    }

    /**
     * 広告を開いたときのコールバックを返却します
     */
    protected void callBackOnOpened() {
        if (_conttainer != null) {
            LogUtils.debug("### ValdelixAdViewCore: call OnOpened()");
            _conttainer.OnOpened();
        }
    }
    /**
     * この狭告ビューの表示を終了します。
     */
    public void close() {
        // closeWithoutCallback runs first, so by the time OnClosed is delivered the view is marked
        // closed and is off the ad view stack. When close runs on the UI thread, runOnUiThread
        // executes at once, so the view is also already detached.
        LogUtils.debug("### ValdelixAdViewCore: close called");
        // 外部呼び出しした時にコールバックを返却する
        closeWithoutCallback();
        // コールバック実行
        callBackOnClosed();
    }

    /**
     * この狭告ビューの表示をコールバック無しに終了します。
     */
    public void closeWithoutCallback() {
        // This flag is set first so that pending asynchronous steps (mutex wait, session result,
        // posted load) see it and stop before loading anything.
        isClosed = true;
        // The view leaves the stack before ValdelixAdViewUtils.bringAdViewToFront runs at the end
        // of this method. That call then raises the next ad view, not this one.
        ValdelixAdViewUtils.adViewStackRemove(_sdkType, this);
        LogUtils.debug("### ValdelixAdViewCore: closeWithoutCallback called");
        // The orientation is restored only if saveOrientation stored a value.
        if (_orientation != null) {
            _activity.setRequestedOrientation(_orientation);
        }
        final ValdelixAdViewCore v = this;
        // Detaching is posted to the UI thread because this method is also reached from network
        // and mutex callbacks that may run on other threads.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parent removed here is the container that received both this view and the
                // spinner overlay in openAdAreaMain, so one removal clears both.
                ViewGroup container = (ViewGroup) v.getParent(); // 狭告コンテナ
                if (container != null) {
                    // close progress bar
                    ViewGroup my_container = (ViewGroup) container.getParent();
                    if (my_container != null) {
                        my_container.removeView(container);
                    }
                }

                if (_popup != null) {
                    // An IllegalArgumentException from dismiss is swallowed so that the field is
                    // still cleared and closing does not abort.
                    try {
                        _popup.dismiss();
                    } catch (IllegalArgumentException e) {

                    }
                    _popup = null;
                }


            }
        });

        // コールバックは利用せず、一番フロントに表示されている AdView を bringToFront するのみ
        ValdelixAdViewUtils.bringAdViewToFront();
    }


    /**
     * ボタンクリック等のイベントを動的に変更するためのリスナーコンテナを取得します。
     *
     * @return リスナーコンテナ
     */
    public ValdelixListenerContainer getValdelixListenerContainer() {
        return _conttainer;
    }

    /**
     * 戻るキーを押した時にこの狭告ビューを閉じるかどうか取得します
     *
     * @return 戻るキーを押した時に閉じるかどうか
     */
    protected boolean getCloseOnBackKey() {
        return _closeOnBackKey;
    }

    /**
     * この狭告ビューを広告表示領域いっぱいに広げるかどうか取得します
     *
     * @return 広げるかどうか
     */
    public boolean isFullScreen() {
        return _isFullScreen;
    }
    /**
     * この狭告ビューをインタースティシャルとして表示するかどうか取得します
     *
     * @return 表示するかどうか
     */
    public boolean isInterstital() {
        return _isInterstital;
    }

    /**
     * サーバーからWebページを取得して、画面に表示する。
     *
     * @param url
     *            読み込む urlのベース
     * @param params
     *            読み込むurlに追加するパラメータ
     */
    @SuppressLint({ "NewApi", "InlinedApi", "SetJavaScriptEnabled" })
    protected void loadRequestURL(String url, HashMap<String, String> params) {

        // A new client is installed on every load, bound to the current activity and listener
        // container.
        this.setWebViewClient(new ValdelixWebViewClient(_activity, _conttainer));

        // A fully transparent background lets the host layout show through until the page paints.
        super.setBackgroundColor(0x00000000);
        super.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        super.setVerticalScrollbarOverlay(true);

        // 横スクロールバーは表示しない
        super.setHorizontalScrollBarEnabled(false);
        // The interstitial flag is consumed here: the vertical scrollbar is turned off and the
        // flag is reset, so a later load gets no scrollbar change unless the flag is set again.
        if (this.isInterstital()) {
            super.setVerticalScrollBarEnabled(false);
            this.setIsInterstital(false);
        }

        // Software layer rendering is forced on Honeycomb (API 11) and newer.
        if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if(Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // JavaScript, DOM storage, databases and script-opened windows are all enabled for the ad
        // page.
        WebSettings setting = this.getSettings();
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        StringBuilder _url;
        String installapps = null;

        // Under this key, a semicolon-joined value is expanded into indexed keys: "a;;b" becomes
        // install_ad_id_list[0]=a and install_ad_id_list[1]=b, with empty pieces skipped.
        if (params != null) {
            for (String key : params.keySet()) {
                if (key == "install_ad_id_list") {
                    installapps = params.get(key);
                    // The entry is removed and the loop is left at once; continuing to iterate the
                    // key set after the removal would throw ConcurrentModificationException.
                    params.remove(key);
                    break;
                }
            }
        }
        if (installapps != null) {
            // インストール済みアプリリストの追加
            String[] linkids = installapps.split(";");

            int cnt = 0;
            if (linkids != null) {
                for (String linkid : linkids) {
                    if ((linkid != null) && !linkid.equals("")) {
                        if (params != null) {
                            String key = "install_ad_id_list[" + String.valueOf(cnt) + "]";
                            params.put(key, linkid);
                            cnt++;
                        }
                    }
                }
            }
        }

        // webviewで開くURLの設定
        _url = ValdelixConnectionUtils.makeURL(url, false, params, true);
        LogUtils.debug("webview: " + new String(_url));
        this.loadUrl(new String(_url));

    }

    /**
     * ビューのフォーカスが変わったことを通知します。
     * フォーカスを失った場合は取り戻します。
     *
     * @param hasWindowFocus
     *            フォーカスを得たかどうか
     */
    @Override
    protected void onFocusChanged(boolean hasWindowFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasWindowFocus, direction, previouslyFocusedRect);
        // When the view loses focus, it immediately asks for it again, so the ad keeps receiving
        // key events such as the back key while it is shown.
        if (hasWindowFocus == false) {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            boolean isFoused = this.requestFocus();
            if (isFoused == false) {
                this.requestFocusFromTouch();
            }
        }
    }

    /**
     * キーボードのキーが離された時のコールバックです。
     *
     * @param keyCode
     *            キーの種類
     * @param event
     *            キー離されたイベント
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // 戻るキーが押された場合
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            LogUtils.debug("### ValdelixAdViewCore: backkey up");
            // Back closes the ad with the OnClosed callback only when setCloseOnBackKey(true) was
            // called; otherwise false is returned so the activity or parent handles the key.
            if (this.getCloseOnBackKey()) {
                LogUtils.debug("### ValdelixAdViewCore: closed by backkey up");
                close();
                return true;
            }
            // 親レイアウトに処理を委ねる
            LogUtils.debug("### ValdelixAdViewCore: backkey up to parent");
            return false;
        }
        // Keys other than back are not handled on key-up.
        return false;
    }

    /**
     * Activity を開き、必要に応じて指定した URL 情報をWebViewに表示します。
     *
     * @param parent
     *            親コンテナ
     * @param r
     *            location
     * @param adModel
     *            表示する広告を指定。この広告モデルで広告が取得できない場合は、fail セレクターで通知されます。
     * @param adLocation
     *            Applilinkが提供する広告配信枠のタグ
     * @param vAlign
     *            TOPを指定した場合、ホスト側がcontentViewの最上部に広告枠とカバービューを表示します。 BOTTOMを指定した場合、
     *            contentViewの最下部に広告枠とカバービューを表示します。
     */
    public void openActivity(ViewGroup parent, Rect r, AdModel adModel, String adLocation, AdVerticalAlign vAlign) {
        // 既にクローズしている場合は Activity を開かない
        if (isClosed) {
            // A view that is already closed never starts the activity, so a view cannot be opened
            // after close.
            LogUtils.debug("ValdelixAdViewCore: already closed");
            return;
        }
        // 結果受け取りの activity を起動する。
        Intent webview_intent = new Intent(_activity, ValdelixWebViewActivity.class);
        webview_intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ValdelixWebViewActivity on top of the
        // task, delivering the intent through onNewIntent, instead of stacking a second one.
        // Activities above that instance are finished.
        webview_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // リクエストコード生成
        int requestCode = ValdelixWorks.getRequestCode();
        webview_intent.putExtra("requestCode", requestCode);
        // SharedPreferences からオープン済みの記録を削除
        Utils.removeSharedPreferenceData(EncryptionUtils.encryptAES128("opened0519", "opened" + requestCode));

        /*
         * コールバック受取りリスナー登録
         */
        ValdelixCore.deleteWebViewListener(requestCode);
        // Deleting before setting leaves exactly one listener registered under this request code.
        ValdelixCore.setWebViewListener(requestCode, this._conttainer);

        // SDK TYPE (recommend / reward)
        String sdk_type = _sdkType.getTypeName();
        webview_intent.putExtra("sdktype", sdk_type);

        String url = null;
        HashMap<String, String> map = null;
        if (_sdkType == SdkType.SDK_RECOMMEND) {
            // ############################################################################################
            // ##### URL パラメータ作成ここから --- start
            // ############################################################################################
            // URL 設定
            map = ValdelixAdViewCore.makeRecoomendUrl();
        }
        if (_sdkType == SdkType.SDK_REWARD) {
            map = ValdelixAdViewCore.makeRewardUrl();
            // For reward, the caller's ad model is dropped, so no ad_model parameter is sent.
            adModel = null; // 未設定とする
        }
        // ############################################################################################
        // ##### URL 設定取得
        // ############################################################################################
        for (String key : map.keySet()) {
            if (key.equals("url")) {
                url = map.get(key);
                map.remove(key);
                break;
            }
        }
        // ############################################################################################
        // ##### --- URL ---
        // ############################################################################################
        if (url == null) {
            // エラーの場合は、URLが空の場合
            // ####################################################################################
            // #####
            // エラーコールバック
            // ####################################################################################
            LogUtils.debug("ValdelixAdViewCore: unset url");
            // コールバック失敗
            ValdelixException failError = new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR);

            // A missing URL produces OnFailedOpen followed by a close without OnClosed, so the
            // listener sees only the failure.
            callBackOnFailedOpen(failError);

            closeWithoutCallback();
            return;

        }

        // ####################################################################################
        // #####
        // その他、必要に応じて情報を付加
        // 広告位ID(ad_location)【必須】
        // 広告モデル(ad_model)【optional】
        // verticalのパラメタ(vertical)【optional】
        // ####################################################################################
        if (!TextUtils.isEmpty(adLocation)) {
            // adろけあ
            map.put("ad_location", adLocation);
        }
        if (adModel != null) {
            // ad_model
            map.put("ad_model", adModel.getAdModelString());
        }
        if (vAlign != null) {
            // vertical_align
            map.put("vertical_align", String.valueOf(vAlign.getAlign()));
        }
        // ############################################################################################
        // ##### URL パラメータ作成ここまで --- end
        // ############################################################################################
        if (isClosed) {
            // The view is checked again here because it may have been closed on another thread
            // while the parameters were being built.
            LogUtils.debug("ValdelixAdViewCore: already closed");
            return;
        }

        // ##############################################################
        // ##### 次画面へ遷移(WebView表示)
        // ##############################################################

        LogUtils.debug("-- ValdelixAdViewCore call API --");
        LogUtils.debug("url      :" + url);
        LogUtils.debug("params   :" + map.toString());
        // ############################################################################################
        // ##### URL パラメータ作成ここから --- start
        // ############################################################################################
        String installapps = null;

        // The same semicolon expansion as in loadRequestURL; the install list keys from
        // makeRecoomendUrl are already indexed.
        if (map != null) {
            for (String key : map.keySet()) {
                if (key == "install_ad_id_list") {
                    installapps = map.get(key);
                    map.remove(key);
                    break;
                }
            }
        }
        if (installapps != null) {
            String[] linkids = installapps.split(";");

            int cnt = 0;
            if (linkids != null) {
                for (String linkid : linkids) {
                    if ((linkid != null) && !linkid.equals("")) {
                        if (map != null) {
                            String key = "install_ad_id_list[" + String.valueOf(cnt) + "]";
                            map.put(key, linkid);
                            cnt++;
                        }
                    }
                }
            }
        }

        String rturl = "";
        StringBuilder _url = new StringBuilder(url);
        _url.append("?");
        for (String key : map.keySet()) {
            _url.append(key);
            _url.append("=");
            String tmp = map.get(key);
            _url.append(tmp);
            _url.append("&");
        }
        // This drops the trailing "&"; with an empty map it drops the "?" instead, leaving the
        // bare base URL.
        _url.deleteCharAt(_url.length() - 1);
        LogUtils.debug("rturl    :" + _url);
        try {
            // The whole URL is encoded as one value so it can travel inside the login URL: ":"
            // becomes %3A, "/" becomes %2F, "?" becomes %3F, "=" becomes %3D and "&" becomes %26.
            // UTF-8 support is guaranteed by Java, and if the exception were raised, rturl would
            // stay "".
            rturl = URLEncoder.encode(_url.toString(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            LogUtils.printStackTrace(e1);
        }
        LogUtils.debug("rturl-enc:" + rturl);

        // ############################################################################################
        // ##### URL パラメータ作成ここまで --- end
        // ############################################################################################

        // login url作成

        if (_sdkType == SdkType.SDK_REWARD) {
            // The outer request goes to the login endpoint for the SDK type, and the ad URL rides
            // along as rturl; any other SDK type reports VALDELIX_UNEXPECTED_ERROR and closes.
            url = ValdelixApiUrl.URL.REWARD_RA1_LOGIN.getUrl();
        } else if (_sdkType == SdkType.SDK_RECOMMEND) {
            url = ValdelixApiUrl.URL.RECOMMEND_LA1_LOGIN.getUrl();
        } else {
            // 未知の SDK 種別の場合
            // ####################################################################################
            // #####
            // エラーコールバック
            // ####################################################################################
            LogUtils.debug("ValdelixAdViewCore: Unknown SDK");
            // コールバック失敗
            ValdelixException failError = new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR);

            callBackOnFailedOpen(failError);

            closeWithoutCallback();
            return;

        }

        // Values from ValdelixSettings are passed to makeLoginParams together with rturl, and
        // rturl is then also put into the result explicitly.
        String apiKey = ValdelixSettings.getUdid();
        String devkey = ValdelixSettings.getUserId();
        HashMap<String, String> params = ValdelixSession.makeLoginParams(_sdkType, apiKey, devkey, rturl);
        params.put("rturl", rturl);

        StringBuilder url_login = ValdelixConnectionUtils.makeURL(url, false, params, true);
        // The activity receives the finished login URL in the "url" extra and the SDK type name in
        // "sdktype".
        webview_intent.putExtra("url", new String(url_login));

        // 実際の activity 開始
        LogUtils.debug("##### Start WebView Activity : " + new String(url_login));
        // The result returns under requestCode, the same code under which the listener container
        // was registered.
        _activity.startActivityForResult(webview_intent, requestCode);
    }

    /**
     * 広告をWebViewで開く。
     *
     * @param parent
     *            親コンテナ
     * @param r
     *            location
     * @param adModel
     *            表示する広告を指定。この広告モデルで広告が取得できない場合は、fail セレクターで通知されます。
     * @param adLocation
     *            Applilinkが提供する広告配信枠のタグ
     * @param vAlign
     *            TOPを指定した場合、ホスト側がcontentViewの最上部に広告枠とカバービューを表示します。 BOTTOMを指定した場合、
     *            contentViewの最下部に広告枠とカバービューを表示します。
     */
    public void openAdArea(final ViewGroup parent, final Rect r, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign) {
        // All view work in openAdAreaMain is posted to the UI thread, so this method may be called
        // from any thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openAdAreaMain(parent, r, adModel, adLocation, vAlign);
            }
        });
    }

    public void openAdAreaNative(final ViewGroup parent, final Rect r, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign,
            final String url) {
        // Posted to the UI thread for the same reason as openAdArea.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openAdAreaMainNative(parent, r, adModel, adLocation, vAlign, url);
            }
        });
    }

    /**
     * The view is pushed onto the ad view stack, then WaitFor runs the SDK check. A successful
     * check calls appliListHandler.onSuccess directly, which builds the ad URL, wraps it in the
     * login URL and posts loadRequestURL to the UI thread; a failed check reports
     * VALDELIX_NEED_TO_INITIALIZE and closes.
     */
    public void openWebView(final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign) {

        final ValdelixNetworkHandler appliListHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object object) {
                // Every stage returns without a callback once the view is closed, because the
                // closer has already decided what the listener hears.
                if (isClosed) {
                    LogUtils.debug("ValdelixAdViewCore: already closed");
                    return;
                }

                // ############################################################################################
                // ##### URL パラメータ作成ここから --- start
                // ############################################################################################
                AdModel model = adModel;
                String url = null;
                HashMap<String, String> map = null;
                if (_sdkType == SdkType.SDK_RECOMMEND) {
                    // URL 設定
                    map = ValdelixAdViewCore.makeRecoomendUrl();
                }
                // リワードの場合は広告モデルを指定しない
                if (_sdkType == SdkType.SDK_REWARD) {
                    map = ValdelixAdViewCore.makeRewardUrl();
                    // For reward, the model is cleared so that no ad_model parameter is sent, as
                    // in openActivity.
                    model = null;
                }
                // ############################################################################################
                // ##### URL 設定取得
                // ############################################################################################
                for (String key : map.keySet()) {
                    if (key.equals("url")) {
                        url = map.get(key);
                        map.remove(key);
                        break;
                    }
                }
                // ############################################################################################
                // ##### --- URL ---
                // ############################################################################################
                // エラーの場合は、URLが空の場合
                if (url == null) {
                    // ####################################################################################
                    // #####
                    // エラーコールバック
                    // ####################################################################################
                    LogUtils.debug("ValdelixAdViewCore: unset url");
                    // コールバック失敗
                    ValdelixException failError = new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR);

                    // The listener gets OnFailedOpen, then the view closes without OnClosed.
                    callBackOnFailedOpen(failError);
                    // ビューを閉じる
                    closeWithoutCallback();

                    return;
                }

                // ####################################################################################
                // #####
                // その他、必要に応じて情報を付加
                // 広告位ID(ad_location)【必須】
                // 広告モデル(ad_model)【optional】
                // vertical_alignのパラメタ(vertical_align)【optional】
                // ####################################################################################

                // パラメタが設定されていない場合には初期化
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                // adろけあ
                if (!TextUtils.isEmpty(adLocation)) {
                    map.put("ad_location", adLocation);
                }
                // ad_model
                if (model != null) {
                    map.put("ad_model", model.getAdModelString());
                }
                // vertical_align
                if (vAlign != null) {
                    map.put("vertical_align", String.valueOf(vAlign.getAlign()));
                }
                // ############################################################################################
                // ##### URL パラメータ作成ここまで --- end
                // ############################################################################################
                if (isClosed) {
                    // The view is checked again because the parameters may have been built while
                    // another thread closed it.
                    LogUtils.debug("ValdelixAdViewCore: already closed");
                    return;
                }

                LogUtils.debug("-- ValdelixAdViewCore call API --");
                LogUtils.debug("url      :" + url);
                LogUtils.debug("params   :" + map.toString());

                // ############################################################################################
                // ##### Webview表示
                // ############################################################################################
                String rturl = "";
                StringBuilder _url = new StringBuilder(url);
                _url.append("?");
                for (String key : map.keySet()) {
                    _url.append(key);
                    _url.append("=");
                    String tmp = map.get(key);
                    _url.append(tmp);
                    _url.append("&");
                }
                _url.deleteCharAt(_url.length() - 1);
                LogUtils.debug("rturl    :" + _url);
                try {
                    rturl = URLEncoder.encode(_url.toString(), "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    LogUtils.printStackTrace(e1);
                }
                LogUtils.debug("rturl-enc:" + rturl);

                // ############################################################################################
                // ##### URL パラメータ作成ここまで --- end
                // ############################################################################################

                // login url作成

                if (_sdkType == SdkType.SDK_REWARD) {
                    // The same login endpoint choice as openActivity; an unknown SDK type fails
                    // and closes.
                    url = ValdelixApiUrl.URL.REWARD_RA1_LOGIN.getUrl();
                } else if (_sdkType == SdkType.SDK_RECOMMEND) {
                    url = ValdelixApiUrl.URL.RECOMMEND_LA1_LOGIN.getUrl();
                } else {
                    // 未知の SDK 種別の場合
                    // ####################################################################################
                    // #####
                    // エラーコールバック
                    // ####################################################################################
                    LogUtils.debug("ValdelixAdViewCore: Unknown SDK");
                    // コールバック失敗
                    ValdelixException failError = new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR);

                    callBackOnFailedOpen(failError);

                    closeWithoutCallback();

                    return;

                }

                String apiKey = ValdelixSettings.getUdid();
                String devkey = ValdelixSettings.getUserId();
                // This map is final because the posted Runnable reads it.
                final HashMap<String, String> fparams = ValdelixSession.makeLoginParams(_sdkType, apiKey, devkey, rturl);
                fparams.put("rturl", rturl);
                // The interstitial flag follows the caller's original adModel, not the cleared
                // local copy, so a reward interstitial still has its vertical scrollbar removed by
                // loadRequestURL.
                if (adModel == AdModel.INTERSTITIAL) {
                    ValdelixAdViewCore.this.setIsInterstital(true);
                } else {
                    ValdelixAdViewCore.this.setIsInterstital(false);
                }
                // url is reassigned above, so a final copy is needed for the inner Runnable.
                final String flink = url;
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is checked once more on the UI thread, because a close may have
                        // happened between posting and running.
                        if (isClosed) {
                            return;
                        }
                        loadRequestURL(flink, fparams);
                    }
                });
            }// onSuccess end

            @Override
            public void onFailure(Throwable error) {
                // Failures are reported to the listener and then the view closes without OnClosed.
                final Throwable fError = error;
                // ############################################################################################
                // ##### 失敗
                // ############################################################################################

                // ####################################################################################
                // #####
                // エラーコールバック
                // ####################################################################################
                callBackOnFailedOpen(fError);
                // ビューを閉じる
                closeWithoutCallback();

            }

        };

        // ###############################################
        // 広告の取得処理
        // ###############################################
        ValdelixMutexCheckHandler checkListHandler = new ValdelixMutexCheckHandler() {

            @Override
            public boolean check() {
                // The wait treats the SDK as ready once Utils.isSDKInitialized returns true.
                if (Utils.isSDKInitialized()) {
                    return true;
                }

                return false;
            }

            @Override
            public void onFinish(boolean isFinished) {

                // A true result means the check passed; the view is checked again because it may
                // have closed during the wait.
                if (isFinished) {
                    if (isClosed) {
                        LogUtils.debug("ValdelixAdViewCore: already closed");
                        return;
                    }

                    // The network handler is reused as a continuation: its argument is ignored,
                    // and no request is sent before the URL is built.
                    appliListHandler.onSuccess(isFinished);
                } else {

                    // 初期化失敗
                    callBackOnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));

                    closeWithoutCallback();

                }

            }

        };
        // The view is pushed before the wait starts, so that closeWithoutCallback's stack removal
        // has an entry to remove even when initialization fails.
        ValdelixAdViewUtils.adViewStackPush(_sdkType, this);
        // SDK の初期化完了を待ってから処理する
        ValdelixMutex.WaitFor(null, checkListHandler);

    }

    /**
     * Unlike openWebView, this starts an ValdelixSession first and loads url as given. Only
     * ad_location, ad_model and vertical_align are added; there is no login wrapping and no rturl.
     */
    public void openWebViewNative(final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign, final String url) {

        // Here the handler receives the result of ValdelixSession.startSession; the session result
        // object itself is not read.
        final ValdelixNetworkHandler appliListHandler = new ValdelixNetworkHandler() {

            @Override
            public void onSuccess(Object object) {
                if (isClosed) {
                    LogUtils.debug("ValdelixAdViewCore: already closed");
                    return;
                }

                // エラーの場合は、URLが空の場合
                if (url == null) {
                    // ####################################################################################
                    // #####
                    // エラーコールバック
                    // ####################################################################################
                    LogUtils.debug("ValdelixAdViewCore: unset url");
                    // コールバック失敗
                    ValdelixException failError = new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR);

                    // A null URL from the caller produces OnFailedOpen, then a close without
                    // OnClosed.
                    callBackOnFailedOpen(failError);
                    // ビューを閉じる
                    closeWithoutCallback();

                    return;
                }

                // A fresh map holds only the optional ad_location, ad_model and vertical_align
                // values; empty adLocation and null model or alignment are left out.
                final HashMap<String, String> fParams = new HashMap<String, String>();
                if (!TextUtils.isEmpty(adLocation)) {
                    // adろけあ
                    fParams.put("ad_location", adLocation);
                }

                if (adModel != null) {
                    // ad_model
                    fParams.put("ad_model", adModel.getAdModelString());
                }

                if (vAlign != null) {
                    // vertical_align
                    fParams.put("vertical_align", String.valueOf(vAlign.getAlign()));
                }

                // The view is checked again because it may have been closed while the parameters
                // were being built.
                if (isClosed) {
                    LogUtils.debug("ValdelixAdViewCore: already closed");
                    return;
                }

                LogUtils.debug("-- ValdelixAdViewCore call API --");
                LogUtils.debug("url   :" + url);
                LogUtils.debug("params:" + fParams.toString());

                // The load is posted to the UI thread, and the view is checked again there because
                // a close may have happened between posting and running.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isClosed) {
                            return;
                        }
                        loadRequestURL(url, fParams);
                    }
                });

            }// onSuccess end

            @Override
            public void onFailure(Throwable error) {
                // Session or network failures are passed to OnFailedOpen, and the view then closes
                // without OnClosed.
                final Throwable fError = error;
                // ############################################################################################
                // ##### 失敗
                // ############################################################################################

                // ####################################################################################
                // #####
                // エラーコールバック
                // ####################################################################################
                callBackOnFailedOpen(fError);
                // ビューを閉じる
                closeWithoutCallback();

            }

        };

        // ###############################################
        // 広告の取得処理
        // ###############################################
        ValdelixMutexCheckHandler checkListHandler = new ValdelixMutexCheckHandler() {

            @Override
            public boolean check() {
                if (Utils.isSDKInitialized()) {
                    return true;
                }

                return false;
            }

            @Override
            public void onFinish(boolean isFinished) {

                if (isFinished) {
                    if (isClosed) {
                        LogUtils.debug("ValdelixAdViewCore: already closed");
                        return;
                    }
                    // A session for this SDK type is started only after initialization succeeds;
                    // its outcome arrives in appliListHandler.
                    ValdelixSession as = new ValdelixSession(_sdkType);
                    as.startSession(appliListHandler);
                } else {
                    // 初期化失敗
                    callBackOnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));

                    closeWithoutCallback();
                }

            }

        };
        // The view is pushed before the wait, matching openWebView, so that a close during the
        // wait still finds it on the stack.
        ValdelixAdViewUtils.adViewStackPush(_sdkType, this);

        // SDK の初期化完了を待ってから処理する
        ValdelixMutex.WaitFor(null, checkListHandler);

    }

    /**
     * 画面の向き設定を保存します
     *
     * @param orientation
     *            保存する画面の向き設定値
     */
    protected void saveOrientation(Integer orientation) {
        // A null value means there is nothing to restore; closeWithoutCallback re-applies a
        // non-null value to the activity.
        _orientation = orientation;
    }

    /**
     * 戻るキーを押した時にこの狭告ビューを閉じるかどうかをセットします
     *
     * @param closeOnBackKey
     *            戻るキーを押した時に閉じるかどうか
     */
    protected void setCloseOnBackKey(boolean closeOnBackKey) {
        // Read by onKeyUp to decide whether the back key closes the ad.
        _closeOnBackKey = closeOnBackKey;
    }

    /**
     * isFullScreen をセットします。
     *
     * @param isFullScreen
     *            広告表示領域いっぱいに広げるかどうか
     */
    protected void setIsFullScreen(boolean isFullScreen) {
        // bringAdViewToFront does nothing unless this flag is true.
        _isFullScreen = isFullScreen;
    }

    /**
     * isInterstital をセットします。
     *
     * @param isInterstital
     *            インタースティシャルにするかどうか
     */
    protected void setIsInterstital(boolean isInterstital) {
        // Set by openWebView and openAdAreaMainNative, then read and reset by loadRequestURL.
        _isInterstital = isInterstital;
    }

    /**
     * レイアウトがロード完了しているかをセット
     *
     * @param b
     *            ロード完了しているかどうか
     */
    public void setLoadComplete(boolean b) {
        // Storing true does not show the view on its own; setNowVisibility must then apply the
        // saved value.
        loadComplete = b;
    }

    /*
     * 保存しておいた表示状態を反映する
     */
    public void setNowVisibility() {
        // This goes through the override, so the saved value takes effect only once loadComplete
        // is true.
        this.setVisibility(mNowVisible);
    }

    public void setProgressBar(ProgressBar progressbar) {
        // The stored bar is what the visibility helpers toggle; it stays null until a layout
        // method provides one.
        this.pbar = progressbar;
    }

    public void setProgressBarInvisible() {
        setProgressBarVisibility(View.INVISIBLE);
    }

    public void setProgressBarVisible() {
        setProgressBarVisibility(View.VISIBLE);
    }

    /**
     * Example: setVisibility(VISIBLE) during loading leaves the view GONE but records VISIBLE;
     * after setLoadComplete(true) and setNowVisibility(), the view becomes VISIBLE. After load
     * completes, every call is applied at once and recorded.
     */
    @Override
    public void setVisibility(int visibility) {
        // ロード完了までは表示状態を保存するのみ
        if (loadComplete) {
            super.setVisibility(visibility);
        }
        mNowVisible = visibility;
    }

}
