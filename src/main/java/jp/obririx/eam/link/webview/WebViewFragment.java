/*
 * Hosts an in-app browser screen: a WebView configured with JavaScript, zoom and DOM storage, plus
 * an optional footer toolbar that slides away as the user drags the page and snaps open or shut on
 * release. Setup runs in lifecycle order: onCreate reads the arguments, onCreateView builds the
 * views, user agents and toolbar, and onActivityCreated attaches the clients, seeds cookies and
 * loads the start URL. Static nested clients hold the fragment through weak references and forward
 * WebView callbacks to its private handlers. Those handlers share errorCode, pendingUrl and the
 * footer offsets, and the page-finish callback also merges the account host's session cookies back
 * into preferences.
 */
package jp.obririx.eam.link.webview;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import rx.functions.Action1;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.WebViewBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PreferenceHelper;

/**
 * A fragment used to show a web view.
 */
public class WebViewFragment extends NavigationFragment {

    /*==============================================================================================
     * 定数・フィールド
     =============================================================================================*/
    private WebViewBindingBase binding;

    /**
     * When false the footer toolbar is hidden and none of its buttons get click handlers.
     */
    private boolean showFooter;
    /**
     * When false the button that opens the current page in an external app is disabled and gets no
     * click handler.
     */
    private boolean enableShare;
    private String url;

    /**
     * Holds the code last passed to onReceivedError; the WebView's error constants are negative,
     * so any value below 0 means the last load failed, and only the toolbar buttons put it back to
     * 0.
     */
    private int errorCode = 0;
    /**
     * The WebView's own default user agent, read before it is replaced, so it can later be
     * appended to the app's user agent.
     */
    private String webViewUserAgent;
    private String appUserAgent;
    /**
     * Footer drag state: lastTouchY is the previous touch y, footerOffset is the toolbar's
     * downward shift, from 0 (fully shown) to its height (hidden), and lastFooterOffset is the
     * last shift applied.
     */
    private int lastTouchY = 0;
    private int footerOffset = 0;
    private int lastFooterOffset = 0;

    private String errorTitle = "";
    /**
     * The last non-empty URL seen by handleUrlOverride; the geolocation prompt offers to open this
     * URL in a browser.
     */
    private String pendingUrl = "";

    /*==============================================================================================
     * フラグメント共通
     =============================================================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments url stays null, and both flags default to true, as they do when an
        // argument key is missing.
        if (args != null)
        {
            url = args.getString("arg_url");
            showFooter = args.getBoolean("arg_is_show_footer", true);
            enableShare = args.getBoolean("arg_is_enable_share", true);
        }
        else
        {
            showFooter = true;
            enableShare = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run after this inflate because it works on the inflated layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_view, container, false);
        initViews();

        // 操作ボタンの設定
        binding.actionButton.setOnClickListener(view -> {
            onActionButtonClicked();
            binding.actionButton.setVisibility(View.INVISIBLE);
        });

        // UA
        setupUserAgent();

        // ツールバー
        setupToolbar();

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The session cookie saved by an earlier page finish; WebClientImpl compares new cookies
        // against it to detect a change.
        String sessionCookie = PreferenceHelper.getStringWithDefault(getContext(), "pref_key_mykonami_session_cookie", "");
        binding.webView.setWebViewClient(new WebClientImpl(this, sessionCookie));
        binding.webView.setWebChromeClient(new ChromeClientImpl(this));
        binding.webView.setDownloadListener(new DownloadHandler(this));
        binding.webView.setVerticalScrollbarOverlay(true);
        binding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        binding.webView.getSettings().setBuiltInZoomControls(true);
        binding.webView.getSettings().setSupportZoom(true);
        binding.webView.getSettings().setDisplayZoomControls(false);

        // Mixed-content mode and whole-document drawing exist only from Lollipop, so older devices
        // skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            WebView.enableSlowWholeDocumentDraw();
        }

        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        // Replaces the default agent captured in setupUserAgent; the two are joined again only for
        // the social login gateway URLs.
        binding.webView.getSettings().setUserAgentString(appUserAgent);
        binding.webView.requestFocus(View.FOCUS_DOWN);

        // The cache and back history are wiped on each setup, so every screen starts with empty
        // navigation and the back control stays disabled until the user navigates.
        binding.webView.clearCache(true);
        binding.webView.clearHistory();
        binding.webView.setOnWebTouchEventListener(this::handleFooterTouch);

        // Cookies are written before loadUrl so the first request already carries the login token
        // and session cookies.
        syncCookies();
        errorTitle = getString(R.string.webview_title_error);
        binding.webView.loadUrl(url);
    }

    private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Without an attached activity no intent can be started, so the download is dropped.
        if (getActivity() == null) {
            return;
        }
        // The download is handed to any app that can view this URL and MIME type; if none exists
        // the exception is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every page finish: it sets the header title from the page and picks the error
     * container or the WebView depending on errorCode, so a failed load shows the error title
     * instead of the page title.
     */
    private void updateUiAfterPageFinished(WebView view, String url) {
        dismissTooltip();
        updateNavButtons();
        binding.titleText.setText(binding.webView.getTitle());
        if (errorCode < 0) {
            binding.webView.setVisibility(View.INVISIBLE);
            binding.webContainer.setVisibility(View.VISIBLE);
            binding.titleText.setText(errorTitle);
        } else {
            binding.webView.setVisibility(View.VISIBLE);
            binding.webContainer.setVisibility(View.GONE);
        }

        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns true when the URL is consumed here and false when the WebView should load it; tel
     * links get a confirmation dialog, mailto links go to a mail app, and any scheme other than
     * http or https is passed to openUrl, whose result is returned.
     */
    private boolean handleUrlOverride(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Recorded before the scheme checks, so every overridden URL, including tel and mailto,
        // becomes the URL the browser dialog would open.
        pendingUrl = url;

        if (url.startsWith("tel:")) {
            showCallDialog(url);
        } else if (url.startsWith("mailto:")) {
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            try {
                startActivity(email);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // For the social login gateways the WebView default agent is appended to the app
            // agent, and this combined agent then stays in place for later pages.
            if(url.contains("/gateway/facebook/verifyCredentials.php") ||
                    url.contains("/gateway/twitter/verifyCredentials.php")){
                view.getSettings().setUserAgentString(appUserAgent + " " + webViewUserAgent);
            }

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return openUrl(url);
            }

            return false;
        }

        return true;
    }

    /**
     * Only the error code is kept; updateUiAfterPageFinished reads it once the page finishes.
     */
    private void setLoadError(WebView view, int errorCode, String description, String failingUrl) {
        this.errorCode = errorCode;
    }

    /**
     * The progress bar is reset to 0 and shown on each page start; ChromeClientImpl advances it
     * and the page-finish handler hides it.
     */
    private void updateUiAfterPageStarted(WebView view, String url, Bitmap favicon) {
        showTooltip(binding.getRoot());
        binding.progressBar.setProgress(0);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The page title and the action (close) button sit in this screen's own header, so the app's
     * toolbar is hidden.
     */
    private void initViews() {
        hideToolbar();
    }

    /**
     * The action button closes this screen and goes back to the one that opened it.
     */
    private void onActionButtonClicked() {
        goBack(1);
    }

    /**
     * ツールバー周りの初期化。
     */
    private void setupToolbar() {
        // With the footer hidden the method returns early, so no toolbar button is wired.
        if (!showFooter) {
            binding.toolbarLayout.setVisibility(View.GONE);
            return;
        } else {
            binding.toolbarLayout.setVisibility(View.VISIBLE);
        }

        // The buttons act on the code, not on their names: closeButton steps back in history,
        // backButton steps forward, forwardButton reloads and reloadButton opens the current URL
        // externally.
        binding.closeButton.setEnabled(false);
        com.jakewharton.rxbinding.view.RxView.clicks(binding.closeButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void view) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                    // Each navigation clears the error flag so the next page finish shows the
                    // WebView again unless that load fails too.
                    resetErrorCode();
                }
            }
        });
        binding.backButton.setEnabled(false);
        com.jakewharton.rxbinding.view.RxView.clicks(binding.backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void view) {
                if (binding.webView.canGoForward()) {
                    binding.webView.goForward();
                    resetErrorCode();
                }
            }
        });
        // Reload is always available, so this button starts enabled, while the history buttons
        // wait for updateNavButtons.
        binding.forwardButton.setEnabled(true);
        com.jakewharton.rxbinding.view.RxView.clicks(binding.forwardButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void view) {
                binding.webView.reload();
                resetErrorCode();
            }
        });

        if (enableShare) {
            binding.reloadButton.setEnabled(true);
            com.jakewharton.rxbinding.view.RxView.clicks(binding.reloadButton).subscribe(new Action1<Void>() {
                @Override
                public void call(Void view) {
                    try {
                        // Before the first load commits getUrl can be null, and a tap then does
                        // nothing.
                        if (binding.webView.getUrl() == null) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(binding.webView.getUrl()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            binding.reloadButton.setEnabled(false);
        }
    }

    /**
     * UserAgentの設定。
     */
    private void setupUserAgent() {
        // Read from the WebView settings before onActivityCreated overwrites them, so this is the
        // WebView's default agent.
        webViewUserAgent = binding.webView.getSettings().getUserAgentString();
        appUserAgent = AppUtils.getUserAgent(getActivity());
        // Every ")" in the app agent gets "; Mobile" in front of it, e.g. "App (Linux)" becomes
        // "App (Linux; Mobile)", marking the app agent as mobile whenever the WebView agent is.
        if (webViewUserAgent.contains("Mobile")) {
            appUserAgent = appUserAgent.replace(")", "; Mobile)");
        }
    }

    /**
     * ツールバーの動きを制御する。
     *
     * @param event タッチイベント
     */
    private void handleFooterTouch(MotionEvent event) {
        // The height is read on each event, so it is 0 before layout, and animateFooter then does
        // nothing.
        int footerHeight = binding.toolbarLayout.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int offset = (int) event.getY();
                // The delta is previous y minus current y, so dragging the finger up by 30 pixels
                // gives +30 and pushes the footer 30 pixels further out of view.
                moveFooter(footerHeight, this.lastTouchY - offset);
                lastTouchY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // On release the footer snaps to fully shown or fully hidden; ACTION_CANCEL falls
                // to the default branch and leaves it where it was.
                animateFooter(footerHeight);
                break;

            default:
                break;
        }
    }

    /**
     * ツールバーの移動を行う。
     *
     * @param footerHeight ツールバーの高さ
     * @param offset 移動量。上方向の場合がプラスで下方向の場合がマイナス
     */
    private void moveFooter(int footerHeight, int offset) {
        // calc new offset
        footerOffset += offset;

        // border check
        if (footerOffset < 0) {
            // Clamping keeps the shift in [0, footerHeight]: with height 120 and offset 100, a
            // further +50 gives 150, which is clamped to 120, fully hidden.
            footerOffset = 0;
        }
        if (footerOffset > footerHeight) {
            footerOffset = footerHeight;
        }

        // avoid changing value if unneeded
        if (lastFooterOffset == footerOffset) {
            // Skipping an unchanged offset avoids resetting the translation on every move event
            // while the footer sits at a bound.
            return;
        }

        binding.toolbarLayout.setTranslationY(footerOffset);

        lastFooterOffset = footerOffset;
    }

    /**
     * エラーコードのリセット
     */
    private void resetErrorCode() {
        errorCode = 0;
    }

    /**
     * Cookieの同期
     */
    private void syncCookies() {
        // The session cookie is read without a default, so it may be null, and the loop below is
        // then skipped.
        String token = PreferenceHelper.getString(getContext(), "pref_key_login_token");
        String mykSessionCookie = PreferenceHelper.getString(getContext(), "pref_key_mykonami_session_cookie");

        // Without a login token nothing is written, including the session cookies.
        if(token == null) {
            return;
        }

        final String baseUrl = ApiClient.getBaseUrl();
        CookieManager cookieManager = CookieManager.getInstance();
        // The login token is set as a cookie on the API base URL, so WebView requests to that host
        // carry it.
        cookieManager.setCookie(baseUrl, "aqblog=" + token);

        // セッションCookie
        if (mykSessionCookie != null) {
            // The stored string holds several "name=value" pairs separated by semicolons;
            // CookieManager takes one cookie per call, so each non-blank pair is trimmed and set
            // separately.
            for (String cookie : mykSessionCookie.split(";")) {
                if (!cookie.trim().isEmpty()) {
                    cookieManager.setCookie("https://account.example/", cookie.trim());
                }
            }
        }
    }

    /**
     * ツールバーのアニメーション
     *
     * @param footerHeight ツールバーの高さ
     */
    private void animateFooter(int footerHeight) {
        // A zero height means the toolbar has not been laid out yet, so there is nothing to
        // animate.
        if (footerHeight <= 0) {
            return;
        }

        // With height 120 the midpoint is 60: an offset of 59 animates back to fully shown and 60
        // animates to hidden.
        if (footerOffset < (footerHeight / 2)) {
            binding.toolbarLayout.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .start();
            footerOffset = 0;
        } else {
            binding.toolbarLayout.animate()
                    .translationY(footerHeight)
                    .setInterpolator(new AccelerateInterpolator(2.0f))
                    .start();
            footerOffset = footerHeight;
        }
        // Syncing lastFooterOffset keeps moveFooter's no-change check aligned with the snapped
        // position.
        lastFooterOffset = footerOffset;
    }

    /**
     * Forwards WebView download requests to startDownload; the weak reference lets the fragment be
     * collected while the WebView still holds this listener.
     */
    private static class DownloadHandler implements DownloadListener {
        private WeakReference<WebViewFragment> activityRef;

        public DownloadHandler(WebViewFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            WebViewFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    /**
     * Routes page lifecycle, URL override and error callbacks to the fragment, and on each page
     * finish merges the account host's cookies into the saved session cookie.
     */
    private static class WebClientImpl extends WebViewClient {
        private WeakReference<WebViewFragment> activityRef;
        /**
         * The last session cookie string this client saw or saved, seeded from preferences and
         * replaced after each merge.
         */
        String sessionCookie;

        public WebClientImpl(WebViewFragment activity, String cookie) {
            this.activityRef = new WeakReference<>(activity);
            this.sessionCookie = cookie;
        }

        /**
         * HashMapをCookie文字列に変換
         *
         * @param map 文字列に変換するHashMap
         * @return 引数をもとに組み立てたCookie文字列
         */
        private String cookieMapToString(HashMap<String, String> map) {
            // Each entry becomes "key=value; ", so the result ends with "; " and follows HashMap
            // order, not the order the cookies arrived in.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                sb.append(mapEntry.getKey());
                sb.append("=");
                sb.append(mapEntry.getValue());
                sb.append("; ");
            }
            return sb.toString();
        }

        /**
         * Cookieの文字列をHashMapに変換
         *
         * @param map 変換先のHashMap
         * @param cookieString Cookie文字列
         * @return 変換済みのHashMap
         */
        private HashMap<String, String> parseCookieString(HashMap<String, String> map, String cookieString) {
            // Pieces without "=" are dropped; the limit of 2 keeps any "=" inside a value, so
            // "t=a=b" stores key "t" with value "a=b".
            String[] cookies = cookieString.split(";");
            for (String cookie : cookies) {
                String[] cookieParts = cookie.trim().split("=", 2);
                if (cookieParts.length == 2) {
                    // session_stateは除外
                    if (!cookieParts[0].equals("session_state")) {
                        // A later call overwrites keys from an earlier one, and session_state is
                        // never stored.
                        map.put(cookieParts[0], cookieParts[1]);
                    }
                }
            }
            return map;
        }


        /**
         * Merges the stored cookie with what CookieManager now holds for the account host and
         * saves the result when they differ, e.g. stored "a=1; b=2" and current "b=3; c=4" give
         * a=1, b=3, c=4.
         */
        private void syncSessionCookie(WebView view) {
            // セッションCookie取得
            CookieManager cookieManager = CookieManager.getInstance();
            String newCookie = cookieManager.getCookie("https://account.example/");
            // A null from CookieManager becomes "", so an empty jar still differs from a non-empty
            // stored string and triggers a merge.
            newCookie = (newCookie == null) ? "" : newCookie;

            if (!newCookie.equals(this.sessionCookie)) {
                // Cookie文字列をHashMapに変換
                HashMap<String, String> cookieMap = new HashMap<>();
                // The stored cookie is parsed first so that current values win when both have the
                // same key.
                parseCookieString(cookieMap, this.sessionCookie);
                parseCookieString(cookieMap, newCookie);
                // Cookieを更新して保存
                newCookie = cookieMapToString(cookieMap);
                // The merged string is persisted before being written back, so the next screen
                // starts from it through onActivityCreated and syncCookies.
                PreferenceHelper.putString(view.getContext(), "pref_key_mykonami_session_cookie", newCookie);
                // Cookieが変化していたので更新
                for (String cookie : newCookie.split(";")) {
                    if (!cookie.trim().isEmpty()) {
                        cookieManager.setCookie("https://account.example/", cookie.trim());
                    }
                }
                this.sessionCookie = newCookie;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // セッションCookieを保存する
            syncSessionCookie(view);

            // Cookies are synced before the UI update so they are saved even though the fragment's
            // views change next.
            activity.updateUiAfterPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebViewFragment activity = activityRef.get();
            if (activity == null) {
                // If the fragment is gone the WebView loads the URL itself.
                return false;
            }
            return activity.handleUrlOverride(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebViewFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // This form of onReceivedError reports main-frame failures with a negative error code,
            // which setLoadError stores.
            activity.setLoadError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebViewFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.updateUiAfterPageStarted(view, url, favicon);
        }
    }

    /**
     * Sends load progress to the fragment's progress bar and answers geolocation prompts with a
     * dialog offering to open the page in a browser.
     */
    private static class ChromeClientImpl extends WebChromeClient {
        private WeakReference<WebViewFragment> activityRef;

        public ChromeClientImpl(WebViewFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            WebViewFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The binding fields are read directly from the fragment, so this guards a missing
            // progress bar before updating it.
            if (activity.binding.progressBar == null) {
                return;
            }
            activity.binding.progressBar.setProgress(newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);

            WebViewFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // No geolocation permission is granted here; the user is only asked whether to open
            // pendingUrl in a browser.
            activity.showOpenBrowserDialog();
        }
    }

    /**
     * Dialog action that opens the stored tel URL through ACTION_VIEW, so the dialer opens with
     * the number instead of dialing it.
     */
    private static class CallClickListener implements DialogInterface.OnClickListener {
        private final WeakReference<WebViewFragment> fragmentRef;
        private final String url;

        CallClickListener(WebViewFragment fragment, String url) {
            fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            Intent callIntent = new Intent();
            callIntent.setAction(Intent.ACTION_VIEW);
            // The full URL including the "tel:" scheme is passed, since the dialog text shows only
            // the number.
            callIntent.setData(Uri.parse(url));
            try {
                fragment.startActivity(callIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for the negative button of both dialogs, which then just close.
     */
    private static class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // No operation
        }
    }

    /**
     * Opens the URL captured when the dialog was built, so later changes to pendingUrl do not
     * affect an open dialog.
     */
    private static class OpenBrowserClickListener implements DialogInterface.OnClickListener {
        private final WeakReference<WebViewFragment> fragmentRef;
        private final String url;

        OpenBrowserClickListener(WebViewFragment fragment, String url) {
            fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // pendingUrl starts as "", so a prompt before any override has no URL, and choosing
            // yes does nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Uri browser = Uri.parse(url);
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, browser));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener gets pendingUrl's value when the dialog is shown.
     */
    private void showOpenBrowserDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.webview_confirm_open_browser))
                .setPositiveButton(R.string.common_words_yes, new OpenBrowserClickListener(this, pendingUrl))
                .setNegativeButton(R.string.common_words_no, new NoOpClickListener())
                .show();
    }

    /**
     * substring(4) strips the four-character "tel:" prefix, so "tel:0123" shows as "0123" after
     * the prompt text.
     */
    private void showCallDialog(String phoneNo) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.webview_confirm_open_telephone) + phoneNo.substring(4))
                .setPositiveButton(R.string.common_words_yes, new CallClickListener(this, phoneNo))
                .setNegativeButton(R.string.common_words_no, new NoOpClickListener())
                .show();
    }

    /**
     * Runs after each page finish; the back button's state follows canGoBack and the forward
     * button's follows canGoForward.
     */
    private void updateNavButtons() {
        if (binding.webView.canGoBack()) {
            binding.closeButton.setEnabled(true);
        } else {
            binding.closeButton.setEnabled(false);
        }
        if (binding.webView.canGoForward()) {
            binding.backButton.setEnabled(true);
        } else {
            binding.backButton.setEnabled(false);
        }
    }
}
