package jp.valdelix.sdk.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;

import jp.valdelix.sdk.common.adview.ValdelixAdViewCore;
import jp.valdelix.sdk.common.adview.ValdelixAdViewInterstitial;
import jp.valdelix.sdk.common.adview.ValdelixAdViewOwn;
import jp.valdelix.sdk.common.adview.ValdelixAdViewScreen;
import jp.valdelix.sdk.common.adview.ValdelixAdViewUtils;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpJsonResponseHandler;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.util.Adid;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;
import jp.valdelix.sdk.recommend.RecommendNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public class ValdelixWebViewClient extends WebViewClient {
    /**
     * Set only by setIsActivityView; when true, onPageStarted builds the activity-level progress
     * bar and onPageFinished hides it.
     */
    private boolean isactivity = false;
    /**
     * Set to true by onReceivedError and never set back to false in this class, so every later
     * onPageFinished on this client takes the failure path.
     */
    private boolean mIsFailure = false;
    private ValdelixListenerContainer _container;
    private Activity _activity;
    /**
     * Assigned at most once: setProgressBar ignores later bars and initprogressbar returns early
     * once one exists, so only one overlay is ever added.
     */
    private ProgressBar pbar = null;
    private int mErrorCode;
    /**
     * Becomes the message of the ValdelixException passed to OnFailedOpen in onPageFinished.
     */
    private String mErrorDescription;

    public ValdelixWebViewClient(Activity activity, ValdelixListenerContainer container) {
        _activity = activity;
        _container = container;
    }

    /**
     * country_code を切り替え
     */
    private void changeDest() {
        // Clears ValdelixAdViewOwn's data and JSON cache, then asks RecommendNetwork to rebuild
        // the native ad data cache for the new destination.
        LogUtils.debug("### webview client: change country_code");
        ValdelixAdViewOwn.clearAllData();
        ValdelixAdViewOwn.removeJsonCache();
        // 向き先を設定
        RecommendNetwork.makeNativeAdDataCache(new ValdelixNetworkHandler() {
            @Override
            public void onSuccess(Object data) {}
            @Override
            public void onFailure(Throwable error) {}
        });
    }
    
    /**
     * Each callBack helper copies _container into a local before the null check and does nothing
     * when no container was given.
     */
    protected void callBackOnClosed() {
        ValdelixListenerContainer container = _container;
        if (container != null) {
            LogUtils.debug("### ValdelixWebViewClient: call OnClosed()");
            container.OnClosed();
        }
    }

    protected void callBackOnClosedWithError(int errorCode, String errorMessage) {
        ValdelixListenerContainer container = _container;
        if (container != null) {
            LogUtils.debug("### ValdelixWebViewClient: call OnClosedWithError()");
            container.OnClosedWithError(errorCode, errorMessage);
        }
    }

    /**
     * Called from onPageFinished with an exception built from the recorded error description.
     */
    protected void callBackOnFailedOpen(Throwable error) {
        ValdelixListenerContainer container = _container;
        if (container != null) {
            LogUtils.debug("### ValdelixWebViewClient: call OnFailedOpen()");
            container.OnFailedOpen(error);
        }
    }

    protected void callBackOnLoaded() {
        ValdelixListenerContainer container = _container;
        if (container != null) {
            LogUtils.debug("### ValdelixWebViewClient: call OnLoaded()");
            container.OnLoaded();
        }
    }

    protected void callBackOnOpened() {
        ValdelixListenerContainer container = _container;
        if (container != null) {
            LogUtils.debug("### ValdelixWebViewClient: call OnOpened()");
            container.OnOpened();
        }
    }

    /**
     * プログレスバーのセットアップ
     */
    public void initprogressbar() {
        // Returns early so that repeated onPageStarted calls do not stack more overlays.
        if (pbar != null) {
            return;
        }

        // android.R.id.content is the activity's content frame; if it is absent no bar is made,
        // pbar stays null and the visibility setters do nothing.
        ViewGroup _rootVg = (ViewGroup)_activity.findViewById(android.R.id.content);
        if (_rootVg == null) {
            return;
        }
        
        // layout params
        RelativeLayout.LayoutParams _lpRoot = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(_activity);

        // The full-size RelativeLayout is appended as the last child, so it draws over the
        // existing content and gives CENTER_IN_PARENT a full-screen area to center in.
        _rootVg.addView(relativeLayout, _lpRoot);
        ProgressBar _pb = new ProgressBar(_activity, null, android.R.attr.progressBarStyle);
        ViewGroup.LayoutParams _pbp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _pb.setLayoutParams(_pbp);
        RelativeLayout.LayoutParams _lpPb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        _lpPb.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(_pb, _lpPb);
        
        // progressbar を最前面に
        _pb.bringToFront();
        // Stored through setProgressBar, which keeps the first bar, then shown until
        // onPageFinished hides it.
        setProgressBar(_pb);
        setProgressBarVisible();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        
        // Only activity-hosted views own the overlay bar.
        if (isactivity) {
            setProgressBarInvisible();
        }
        
        // Failure path: reports OnFailedOpen, closes an ad view without its close callback, then
        // returns before any opened or loaded handling.
        if (mIsFailure) {
            LogUtils.debug("### webview client: onPageFinished: エラーページ処理をします: " + url);
            // ページOpen処理のリスナー呼び出し
            callBackOnFailedOpen(new ValdelixException(mErrorDescription));
            
            LogUtils.debug("### onPageFinished: View を閉じます");
            if (view instanceof ValdelixAdViewCore) {
                ((ValdelixAdViewCore)view).closeWithoutCallback();
            }
            return;
        } else {
            // valdelix: スキーム以外の URL
            if (!url.startsWith("valdelix:")) {
                if (_container != null && _container.getwebViewListener2() != null) {
                    if (!_container.isCanceled()) {
                        callBackOnOpened();
                    }
                } else {
                    callBackOnOpened();
                }
            }
        }
        
        if (view instanceof ValdelixAdViewCore) {
            final ValdelixAdViewCore webView = (ValdelixAdViewCore) view;
            
            // Ad view state changes go through runOnUiThread, which runs the block at once when
            // already on the UI thread and posts it otherwise.
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Webページのロードが終了
                    webView.setLoadComplete(true);
                    
                    webView.setNowVisibility();
                    webView.setProgressBarInvisible();
                    
                    // Interstitials always come to the front, and views that are not full screen
                    // keep their place. A full-screen view comes forward only if no full-screen
                    // view in the stack is focused and, for a ValdelixAdViewScreen, no full-screen
                    // interstitial is stacked. For example, a full-screen screen view that loads
                    // while a full-screen interstitial is stacked ends with flg false and stays
                    // behind.
                    if (webView instanceof ValdelixAdViewInterstitial) {
                        // インタースティシャル型広告は最前面に
                        webView.bringAdViewToFront();
                    } else {
                        if (webView.isFullScreen()) {
                            
                            boolean flg = true;
                            for (ValdelixAdViewCore bufaavc : ValdelixAdViewUtils.getAllAdViewStack()) {
                                if (!bufaavc.isFullScreen()) {
                                    continue; // 全画面ではないものは処理なし
                                }
                                
                                if (bufaavc.isFocused()
                                        || ((webView instanceof ValdelixAdViewScreen) && (bufaavc instanceof ValdelixAdViewInterstitial))) {
                                    flg = false;
                                    break;
                                }
                            }
                            
                            if (flg) {
                                webView.bringAdViewToFront();
                            }
                        }
                    }
                    
                    // Unlike OnOpened, OnLoaded is sent only when a webViewListener2 is registered
                    // and the container is not canceled.
                    ValdelixListenerContainer container = _container;
                    if (container != null && container.getwebViewListener2() != null) {
                        if (!_container.isCanceled()) {
                            // ページロード完了のリスナー呼び出し
                            callBackOnLoaded();
                        }
                    }
                }
            });

        }
        
        LogUtils.debug("### webview client: onPageFinished: " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        
        if (view instanceof ValdelixAdViewCore) {
            final ValdelixAdViewCore webView = (ValdelixAdViewCore) view;
            // Reset so the ad view reads as unfinished until onPageFinished sets the flag again.
            webView.setLoadComplete(false);
            
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.setProgressBarVisible();
                }
            });
        }

        if (isactivity) {
            // After the first successful call this returns at once, so the overlay is built only
            // once per client.
            initprogressbar();
        }
        LogUtils.debug("# onPageStarted: " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mIsFailure = true;
        mErrorCode = errorCode;
        mErrorDescription = description;
        LogUtils.debug("### webview client: onReceivedError: " + description);
    }

    public void setIsActivityView() {
        isactivity = true;
    }
    
    /**
     * The first bar wins; later calls are ignored, so a set bar cannot be replaced.
     */
    public void setProgressBar(ProgressBar pbar) {
        if (this.pbar != null) {
            return;
        }
        this.pbar = pbar;
    }

    /*
     * ProgressBar を非表示にする
     */
    public void setProgressBarInvisible() {
        setProgressBarVisibility(ProgressBar.INVISIBLE);
    }

    public void setProgressBarVisible() {
        setProgressBarVisibility(ProgressBar.VISIBLE);
    }
    
    /**
     * visibility を設定
     * @param visibility
     */
    private void setProgressBarVisibility(int visibility) {
        // Does nothing until a bar exists.
        if (pbar == null) {
            return;
        }
        pbar.setVisibility(visibility);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.debug("### webview client: shouldOverrideUrlLoading: " + url);

        // The return value: true tells the WebView the URL was handled here and must not be
        // loaded; it becomes true only in the close branch.
        boolean flg = false;

        // URI を URL から取得
        URI uri;
        // Unparsable URLs are handed back to the WebView to load normally.
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            LogUtils.printStackTrace(e);
            return false;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String query = uri.getQuery();
        String path = uri.getPath();
        if (path != null && path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        int port = uri.getPort();

        LogUtils.debug("### webview client: scheme: " + scheme);
        LogUtils.debug("### webview client: host: " + host);
        LogUtils.debug("### webview client: query: " + query);
        LogUtils.debug("### webview client: path: " + path);
        LogUtils.debug("### webview client: port: " + port);
        
        // L2 のURLならば country_code を切替
        if (ValdelixAdViewOwn.IsInitialize() && url.indexOf(ValdelixApiUrl.URL.RECOMMEND_L2_APP_INDEX.getUrl()) >= 0) {
            //現在の変更後の地域とapplilinkSettingsに保存されている地域が違う場合
            if (query != null) {
                // The page still loads, because flg is false; the caches are rebuilt first only if
                // country_code differs from the saved code. The value is the text after
                // "country_code" plus one character, e.g. "country_code=US" gives "US". The last
                // matching pair wins, and an empty value is ignored.
                String[] queries = query.split("&");
                String countryCode = null;
                for(String str : queries) {
                    if(str.indexOf("country_code") >=0 ){
                        countryCode = str.substring(str.indexOf("country_code")+13);
                    }
                }
                if(countryCode != null){
                    if(countryCode.length() >=1 && !countryCode.equals(ValdelixSettings.getCountryCode())){
                        changeDest();
                    }
                }
            }
            // Returned even when the query is null, so recommendation index URLs are never handled
            // as ext-app links.
            return flg;
        }
        
        // valdelix://ext-app/ の URL を処理
        if ("valdelix".equals(scheme)) {
            // Port 80 must be written in the link, because getPort returns -1 when no port is
            // given. Other valdelix URLs skip this block and return false.
            if ("ext-app".equals(host) && (port == 80)) {
                // "close" or "close/..." lets an ad view close itself; any other WebView only
                // triggers OnClosed.
                if (path.equals("close") || path.startsWith("close/")) {
                    flg = true;
                    LogUtils.debug("### webview client: ext-app/close により閉じられます");
                    if (view instanceof ValdelixAdViewCore) {
                        ((ValdelixAdViewCore) view).close();
                    } else {
                        callBackOnClosed();
                    }
                } else {
                    // "send" posts the tracking fields to suburl, then navigates to url with the
                    // ad ids appended.
                    if (path.equals("send") && query != null) {
                        String[] queries = query.split("&");
                        if (queries != null) {
                            String move_to_url = null;
                            String sub_url = null;
                            String ad_id_from = null;
                            String ad_id_to = null;
                            String is_sdk = null;
                            String ad_type = null;
                            String ad_model = null;
                            String system = null;
                            String impression_id = null;
                            String ad_location = null;
                            String appli_id_to = null;
                            String creative_id = null;
                            String display_number = null;
                            String incentive_type = null;
                            String install_flg = null;

                            // Each pair is tested against every key with indexOf, and the value is
                            // taken from the key's end plus one character for "=". "url" matches
                            // only within the first three characters, which keeps "suburl=" (index
                            // 3) out. So "url=x" sets move_to_url to "x", and "suburl=y" sets only
                            // sub_url.
                            for (String var : queries) {
                                if (var.indexOf("url") >= 0 && var.indexOf("url") < 3) {
                                    move_to_url = var.substring(var.indexOf("url") + 4);
                                }

                                if (var.indexOf("suburl") >= 0) {
                                    sub_url = var.substring(var.indexOf("suburl") + 7);
                                }

                                if (var.indexOf("ad_id_from") >= 0) {
                                    ad_id_from = var.substring(var.indexOf("ad_id_from") + 11,
                                            var.length());
                                }

                                if (var.indexOf("ad_id_to") >= 0) {
                                    ad_id_to = var
                                            .substring(var.indexOf("ad_id_to") + 9, var.length());
                                }

                                if (var.indexOf("is_sdk") >= 0) {
                                    is_sdk = var.substring(var.indexOf("is_sdk") + 7, var.length());
                                }

                                if (var.indexOf("ad_type") >= 0) {
                                    ad_type = var.substring(var.indexOf("ad_type") + 8,
                                            var.length());
                                }

                                if (var.indexOf("ad_model") >= 0) {
                                    ad_model = var.substring(var.indexOf("ad_model") + 9,
                                            var.length());
                                }

                                if (var.indexOf("system") >= 0) {
                                    system = var.substring(var.indexOf("system") + 7, var.length());
                                }

                                if (var.indexOf("impression_id") >= 0) {
                                    impression_id = var.substring(var.indexOf("impression_id") + 14,
                                            var.length());
                                }

                                if (var.indexOf("ad_location") >= 0) {
                                    ad_location = var.substring(var.indexOf("ad_location") + 12,
                                            var.length());
                                }

                                if (var.indexOf("appli_id_to") >= 0) {
                                    appli_id_to = var.substring(var.indexOf("appli_id_to") + 12,
                                            var.length());
                                }

                                if (var.indexOf("creative_id") >= 0) {
                                    creative_id = var.substring(var.indexOf("creative_id") + 12,
                                            var.length());
                                }

                                if (var.indexOf("display_number") >= 0) {
                                    display_number = var
                                            .substring(var.indexOf("display_number") + 15,
                                                    var.length());
                                }

                                if (var.indexOf("incentive_type") >= 0) {
                                    incentive_type = var
                                            .substring(var.indexOf("incentive_type") + 15,
                                                    var.length());
                                }
                                
                                if (var.indexOf("install_flg") >= 0) {
                                    install_flg = var.substring(var.indexOf("install_flg") + 12, var.length());
                                }
                            }

                            // A key that is absent stays null and is concatenated as the text
                            // "null".
                            String requestUrl = move_to_url //
                                    + "?ad_id_from=" + ad_id_from //
                                    + "&ad_id_to=" + ad_id_to //
                                    + "&is_sdk=" + is_sdk //
                                    + "&ad_type=" + ad_type //
                                    + "&ad_model=" + ad_model;

                            // Tracking fields sent along with the request to sub_url; absent ones
                            // are put as null values.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("system", system);
                            params.put("ad_type", ad_type);
                            params.put("impression_id", impression_id);
                            params.put("ad_model", ad_model);
                            params.put("ad_location", ad_location);
                            params.put("appli_id_to", appli_id_to);
                            params.put("creative_id", creative_id);
                            params.put("display_number", display_number);
                            params.put("incentive_type", incentive_type);
                            params.put("install_flg", install_flg);

                            // Every handler path, whether a success code, another code, a JSON
                            // read error or a request failure, ends by loading requestUrl in the
                            // same view.
                            ValdelixHttpJsonResponseHandler handler = new ValdelixHttpJsonResponseHandler() {

                                @Override
                                protected void onSuccess(JSONObject response) {
                                    try {
                                        // error_code が 100000000 である場合が Success
                                        JSONObject errrorJson = response;
                                        String error_code = errrorJson.getString("error_code");
                                        if ("100000000".equals(error_code)) {
                                            LogUtils.debug("########## Success : AN-3 Success. ##########");
                                            LogUtils.debug(response.toString(4));
                                        } else {
                                            LogUtils.debug("########## Error 1 : AN-3 Error. ##########");
                                            LogUtils.debug(response.toString(4));
                                        }

                                        view.loadUrl(requestUrl);
                                    } catch (JSONException error) { // JSON のパースエラーだから処理は進む
                                        LogUtils.debug("########## Error 2 : AN-3 Error. ##########");
                                        LogUtils.printStackTrace(error);
                                        view.loadUrl(requestUrl);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable error, JSONObject response) {
                                    LogUtils.debug("########## Error 3 : AN-3 Error. ##########");
                                    if (response != null) {
                                        LogUtils.debug(response.toString());
                                        LogUtils.printStackTrace(error);
                                    }
                                    view.loadUrl(requestUrl);
                                }
                            };

                            ValdelixHttpClient client = ValdelixHttpClient
                                    .getValdelixHttpClientInstance(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND);
                            // Returning true below keeps the WebView from loading the ext-app URL;
                            // navigation happens only through the handler's loadUrl.
                            client.post(sub_url, params, handler);
                            LogUtils.debug("### webview client: ext-app/send open URL : " + requestUrl);

                            // 広告自体の処理を抑制
                            return true;
                        }
                    }

                    // A "#changeDest" marker past index 0 rebuilds the caches and loads the
                    // URL-decoded path in this view. If decoding throws
                    // UnsupportedEncodingException, handling falls through to the branches below.
                    if (url.indexOf("#changeDest") > 0) {
                        changeDest();
                        try {
                            String changeDestUrl = URLDecoder.decode(path, "utf-8");
                            LogUtils.debug("### webview client: changeDest open URL : " + changeDestUrl);
                            view.loadUrl(changeDestUrl);
                            return false;
                        } catch (UnsupportedEncodingException e) {
                            // デコードに失敗した場合はそのまま処理を進める
                        }
                    }
                    // "movie" with a query opens the video activity with the whole query string.
                    if (path.equals("movie") && query != null) {
                        RecommendNetwork.openVideoActivty(_activity, query, _container.getwebViewListener2());
                        return true;
                    } else if (query != null) {
                        String appliName = null;
                        String classPath = null;
                        String appliId = null;
                        String categoryId = null;
                        String countryCode = null;
                        String adType = null;
                        boolean isInstalledAppli = false;
                        String[] queries = query.split("&");
                        if (queries != null) {
                            for (String var : queries) {
                                if (var.indexOf("default_package") >= 0) {
                                    appliName = var.substring(var.indexOf("default_package") + 16, var.length());
                                    if (Utils.isInstalledAppli(appliName)) {
                                        isInstalledAppli = true;
                                    }
                                }

                                if (var.indexOf("ad_id_from") >= 0) {
                                    appliId = var.substring(var.indexOf("ad_id_from") + 11, var.length());
                                }

                                if (var.indexOf("country_code") >= 0) {
                                    countryCode = var.substring(var.indexOf("country_code") + 13, var.length());
                                }

                                if (var.indexOf("category_id") >= 0) {
                                    categoryId = var.substring(var.indexOf("category_id") + 12, var.length());
                                }

                                if (var.indexOf("ad_type") >= 0) {
                                    adType = var.substring(var.indexOf("ad_type") + 8, var.length());
                                }

                                if (var.indexOf("launch_class") >= 0) {
                                    classPath = var.substring(var.indexOf("launch_class") + 13, var.length());
                                }

                            }
                        }

                        // The app is launched only when the package and class are both present and
                        // the package is installed. True is returned whether or not startActivity
                        // succeeds, and the view closes only after it returns.
                        if (!TextUtils.isEmpty(appliName) && !TextUtils.isEmpty(classPath) && isInstalledAppli) {
                            // アプリがインストールされていたらアプリを起動して終了
                            try {
                                LogUtils.debug("### webview client: インストール済なので起動します : " + classPath);
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setClassName(appliName, classPath);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                _activity.startActivity(intent);

                                if (view instanceof ValdelixAdViewScreen) {
                                    ((ValdelixAdViewScreen) view).close();
                                } else if (view instanceof ValdelixAdViewCore) {
                                    ((ValdelixAdViewCore) view).close();
                                }
                                return true;
                            } catch (ActivityNotFoundException e) {
                                LogUtils.printStackTrace(e);
                                return true;
                            } catch (Exception e) {
                                LogUtils.printStackTrace(e);
                                return true;
                            }
                        }

                        // When the app was not launched and both ad_id_from and category_id are
                        // present, the ad id record is written before opening the target; failures
                        // are only logged.
                        try {
                            if (!TextUtils.isEmpty(appliId) && !TextUtils.isEmpty(categoryId)) {
                                Adid adid = new Adid(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND);
                                adid.writeAdId(appliId, countryCode, categoryId, adType);
                            }
                        } catch (Exception e) {
                            LogUtils.printStackTrace(e);
                        }
                    }

                    // Reached by every ext-app path not handled above, with or without a query.
                    // The path is passed through URLDecoder, which also turns "+" into a space,
                    // and opened with ACTION_VIEW.
                    try {
                        LogUtils.debug("### webview client: ストアに移動します" + path);
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(URLDecoder.decode(path, "utf-8")));

                        _activity.startActivity(i);

                        if (view instanceof ValdelixAdViewScreen) {
                            ((ValdelixAdViewScreen) view).close();
                        } else if (view instanceof ValdelixAdViewCore) {
                            ((ValdelixAdViewCore) view).close();
                        }
                    } catch (Exception e) {
                        LogUtils.printStackTrace(e);
                    }
                    // True even if the activity failed to start; the exception is only logged and
                    // the view stays open.
                    return true;
                }

            } 
        }
        // Reached by non-valdelix schemes, by valdelix URLs other than ext-app on port 80, and by
        // the close branch.
        return flg;
    }
}
