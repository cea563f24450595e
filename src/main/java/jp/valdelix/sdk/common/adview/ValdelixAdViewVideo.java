/*
 * Plays a recommended-app video ad full screen over the host activity and reports progress to a
 * tracking endpoint. The constructor parses an ampersand-separated query into ad fields and
 * tracking parameters. prepare() then builds the overlay: a black container holding this view, an
 * optional poster, a control layer whose icons are fetched through StorageFileManager, an error
 * text and an end-screen web view. Player callbacks drive the flow: prepared shows the play button
 * or autoplays, and completion (or an error after at least 90 percent played) posts status 2 and
 * loads an end page. The nested web view client routes that page's links back to repeat, store or
 * close. A one-second scheduler updates the remaining time and hides idle controls, and close()
 * and destroy() each run their body at most once to fire callbacks, stop playback and detach the
 * overlay.
 */
package jp.valdelix.sdk.common.adview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.valdelix.sdk.common.ValdelixApiUrl;
import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixWebViewActivity;
import jp.valdelix.sdk.common.ValdelixWebViewClient;
import jp.valdelix.sdk.common.adview.ValdelixAdViewOwn.OwnParseList;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpJsonResponseHandler;
import jp.valdelix.sdk.common.util.Adid;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.StorageFileManager;
import jp.valdelix.sdk.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * レコメンドおすすめ動画再生クラス
 */
public class ValdelixAdViewVideo extends VideoView {

    /**
     * Receives the lifecycle callbacks below. Every callBackOn method checks it for null first, so
     * a null container silences them without error.
     */
    protected ValdelixListenerContainer _container = null;
    /**
     * Hosts the overlay. prepare() attaches to its content view, UI updates are posted through its
     * runOnUiThread, and the noisy-audio receiver is registered on it.
     */
    protected Activity _activity;
    /**
     * Passed to the web view factory in prepare(). Tracking posts and the ad-id record always use
     * SdkType.SDK_RECOMMEND instead.
     */
    protected SdkType _sdkType = null;
    /**
     * When true, onPrepared starts playback 200 ms later and prepare() skips the poster image.
     */
    protected boolean _autoPlay = false;
    /**
     * Raw ampersand-separated key=value string, read once by parseQuery().
     */
    private String _query = null;

    /**
     * Ad fields filled by parseQuery(); each stays null when its key is absent. Only movie_url is
     * percent-decoded, and store_url gets extra query parameters appended.
     */
    private String movie_url = null;
    private String poster_url_rect = null;
    private String store_url = null;
    private String ad_id_to = null;
    private String ad_id_from = null;
    private String movie_voice_flg = null;
    private String appli_id_to = null;
    private String ad_type = null;
    private String country_code = null;
    private String category_id = null;
    
    /**
     * Created only when movie_voice_flg is 1; destroy() unregisters it when non-null.
     */
    private BroadcastReceiver audioBecomingNoisy = null;
    
    /**
     * Pairs OnSoundUseFinished with an earlier OnSoundUseStarted, and limits OnMovieFinished to
     * once per sound-use start.
     */
    private boolean hasCalledOnSoundUseStarted  = false;
    private boolean hasCalledOnMovieFinished    = false;
    
    /**
     * Set by any AN-4 response carrying the success code, whatever status was posted. While true,
     * play() skips posting status 1; repeat() clears it.
     */
    private boolean hasSentAN4Status1 = false;
    /**
     * Tracking parameters built by parseQuery(): the fixed system entry plus nine ad keys, whose
     * values may be null. Every AN-4 post copies this map and adds a status, and the end-screen
     * URL is built from six of its keys. destroy() clears it.
     */
    private final HashMap<String, String> parameters = new HashMap<>();
    /**
     * Shared handler for all AN-4 posts. It only logs and updates hasSentAN4Status1, so a failed
     * post never changes playback.
     */
    private final ValdelixHttpJsonResponseHandler AN4JsonHandler = new ValdelixHttpJsonResponseHandler(){
        @Override
        protected void onFailure(Throwable throwable, JSONObject response) {
            LogUtils.debug("########## Error 3 : AN-4 Error. ##########");
            // Failure details are logged only when a response body came back.
            if (response != null) {
                LogUtils.debug(response.toString());
                LogUtils.printStackTrace(throwable);
            }
        }

        @Override
        protected void onSuccess(JSONObject response) {
            try {
                // getString throws JSONException when error_code is missing, which lands in the
                // Error 2 branch below.
                String status = response.getString("error_code");
                // Only an error_code equal to this literal counts as success; any other value is
                // only logged.
                if ("100000000".equals(status)) {
                    hasSentAN4Status1 = true;
                    LogUtils.debug("########## Success : AN-4 Success. ##########");
                    LogUtils.debug(response.toString(4));
                } else {
                    LogUtils.debug("########## Error 1 : AN-4 Error. ##########");
                    LogUtils.debug(response.toString(4));
                }
            } catch (JSONException e) {
                LogUtils.debug("########## Error 2 : AN-4 Error. ##########");
                LogUtils.printStackTrace(e);
            }
        }
    };

    /**
     * Control layer holding the play, stop, back, DL and sound views. Touches toggle its
     * visibility, and the one-second timer hides it when idle.
     */
    private RelativeLayout UILayout = null;

    private ImageView ivPoster = null;
    private ImageView ivPlay = null;
    private ImageView ivStop = null;
    private ImageView ivBack = null;
    private ImageView ivDl = null;
    private ImageView ivSound = null;
    private ProgressBar pbar = null;
    private TextView tvTime = null;
    private TextView tvError = null;

    /**
     * Scaled height of the back icon, 0 until that icon loads. The sound row uses it as its height
     * so both top corners line up.
     */
    private int topHeight = 0;
    /**
     * Time of the last ACTION_UP that toggled the controls. The timer compares it against a 2900
     * ms idle limit.
     */
    private long lastTouch = 0;

    /**
     * End-screen web view, created in prepare() but attached to the layout only on completion. It
     * also loads store_url.
     */
    private ValdelixAdViewCore webView = null;
    /**
     * Single-thread scheduler for the one-second UI tick; destroy() shuts it down.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Guards so close() and destroy() each run their body only once, even when several paths (back
     * key, error text, icon failures, web links) call them.
     */
    private boolean isClosing = false;
    private boolean isDestroying = false;
    
	/**
	 * Builds the whole overlay during construction. parseQuery() must run before prepare(),
	 * because prepare() reads movie_url, poster_url_rect and movie_voice_flg. The activity must
	 * already have a content view, since prepare() attaches to it.
	 */
	public ValdelixAdViewVideo(Activity activity, ValdelixListenerContainer container,
                                SdkType sdkType, String query,
                                boolean autoPlay) {
		super(activity);
		_activity = activity;
		_container = container;
		_sdkType = sdkType;
        _query= query;
        _autoPlay = autoPlay;

        parseQuery();
        prepare();
	}

    /**
     * Posts an AN-4 event, with status 4 from the end page's store link or 3 from the DL button,
     * then launches the target app directly or goes through the store URL. A direct launch needs
     * an own-app entry for appli_id_to with both a package and a launch class, and that package
     * must be installed.
     */
    private void downloadNow(boolean doStore) {
        // AN-4
        HashMap<String, String> params = new HashMap<>();
        // Copied so the status key does not leak into the shared parameters map used by later
        // posts and by the end-screen URL.
        params.putAll(this.parameters);
        params.put("status", doStore ? "4" : "3");
        ValdelixHttpClient.getValdelixHttpClientInstance(SdkType.SDK_RECOMMEND)
                           .post(ValdelixApiUrl.URL.ANALYSIS_AN4_MOVIE_REGIST.getUrl(), params,
                                 AN4JsonHandler);

        // A null or incomplete own-app entry, or an uninstalled package, falls through to the
        // store path.
        OwnParseList ownAppInfo = ValdelixAdViewOwn.getOwnParseList(appli_id_to);
        if (ownAppInfo != null && !TextUtils.isEmpty(ownAppInfo.getDefaultPackage())
                && !TextUtils.isEmpty(ownAppInfo.getLaunchClass())
                && Utils.isInstalledAppli(ownAppInfo.getDefaultPackage())) {
            openApp(ownAppInfo.getDefaultPackage(), ownAppInfo.getLaunchClass());
        } else {
            // The ad-id record is written only on the store path, not when the app is launched
            // directly.
            new Adid(SdkType.SDK_RECOMMEND).writeAdId(ad_id_from,
                                                           country_code,
                                                           category_id,
                                                           ad_type);
            goToStore();
        }
    }

    /**
     * Hides the web view, loads store_url in it, then closes the ad. Any exception is only logged,
     * which leaves the ad open.
     */
    private void goToStore() {
        try {
            LogUtils.debug("### video view: ストアに移動します: " + store_url);
            setWebViewInvisible();
            webView.loadUrl(store_url);
            close();
        } catch(Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Starts the given activity class by explicit component with FLAG_ACTIVITY_NEW_TASK. close()
     * follows only a successful startActivity; if the activity is missing, the exception is logged
     * and the ad stays on screen.
     */
    private void openApp(String packageName, String launchClass) {
        try {
            LogUtils.debug("### video view: インストール済なので起動します : " + launchClass);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(packageName, launchClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _activity.startActivity(intent);
            close();
        } catch (ActivityNotFoundException e) {
            LogUtils.printStackTrace(e);
        } catch(Exception e) {
            LogUtils.printStackTrace(e);
        }
    }
    
    /**
     * Splits _query on & and, for each piece, takes the text after the first match of a key name
     * plus one character, which skips the = sign. Example: the piece movie_voice_flg=1 gives 1. A
     * key is found by substring, so a later piece that matches overwrites an earlier value. A null
     * _query leaves every field null and parameters empty.
     */
    private void parseQuery() {
        if (_query != null) {
            String[] params = _query.split("&");
            
            if (params != null) {
                String ad_model		     = null;
                String impression_id	 = null;
                String ad_location   	 = null;
                String creative_id   	 = null;
                String display_number	 = null;
                String incentive_type	 = null;
                String install_flg   	 = null;
                
                // Each piece is tested against every key, so no key depends on its position in the
                // query.
                for (String param : params) {
                    LogUtils.debug("### webview client: param : " + param);
                    
                    // movie_url is the only value percent-decoded as UTF-8; prepare() derives both
                    // the cache file name and the streaming URI from it.
                    if (param.indexOf("movie_url") >= 0) {
                        movie_url = param.substring(param.indexOf("movie_url") + "movie_url".length() + 1);
                        try {
                            movie_url = URLDecoder.decode(movie_url, "utf-8");
                            LogUtils.debug("movie_url = " + movie_url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // These values are kept exactly as received, without decoding.
                    if (param.indexOf("poster_url_rect") >= 0) poster_url_rect = param.substring(param.indexOf("poster_url_rect") + "poster_url_rect".length() + 1);
                    if (param.indexOf("store_url") >= 0) store_url = param.substring(param.indexOf("store_url") + "store_url".length() + 1);
                    if (param.indexOf("impression_id") >= 0) impression_id = param.substring(param.indexOf("impression_id") + "impression_id".length() + 1);
                    if (param.indexOf("ad_model") >= 0) ad_model = param.substring(param.indexOf("ad_model") + "ad_model".length() + 1);
                    if (param.indexOf("ad_type") >= 0) ad_type = param.substring(param.indexOf("ad_type") + "ad_type".length() + 1);
                    if (param.indexOf("ad_location") >= 0) ad_location = param.substring(param.indexOf("ad_location") + "ad_location".length() + 1);
                    if (param.indexOf("appli_id_to") >= 0) appli_id_to = param.substring(param.indexOf("appli_id_to") + "appli_id_to".length() + 1);
                    if (param.indexOf("creative_id") >= 0) creative_id = param.substring(param.indexOf("creative_id") + "creative_id".length() + 1);
                    if (param.indexOf("display_number") >= 0) display_number = param.substring(param.indexOf("display_number") + "display_number".length() + 1);
                    if (param.indexOf("incentive_type") >= 0) incentive_type = param.substring(param.indexOf("incentive_type") + "incentive_type".length() + 1);
                    if (param.indexOf("install_flg") >= 0) install_flg = param.substring(param.indexOf("install_flg") + "install_flg".length() + 1);
                    if (param.indexOf("ad_id_to") >= 0) ad_id_to = param.substring(param.indexOf("ad_id_to") + "ad_id_to".length() + 1);
                    if (param.indexOf("ad_id_from") >= 0) ad_id_from = param.substring(param.indexOf("ad_id_from") + "ad_id_from".length() + 1);
                    if (param.indexOf("movie_voice_flg") >= 0) movie_voice_flg = param.substring(param.indexOf("movie_voice_flg") + "movie_voice_flg".length() + 1);
                    if (param.indexOf("country_code") >= 0) country_code = param.substring(param.indexOf("country_code") + "country_code".length() + 1);
                    if (param.indexOf("category_id") >= 0) category_id = param.substring(param.indexOf("category_id") + "category_id".length() + 1);
                }
                
                // store_urlに付加
                if (!TextUtils.isEmpty(store_url)) {
                    // Adds is_sdk=1 with ? when store_url has no ? after its first character, and
                    // with & otherwise. It then adds ad_id_to, ad_type and ad_model when present.
                    // Example: a store_url that already has a query gets &is_sdk=1&ad_id_to=...
                    // appended.
                    store_url += (store_url.indexOf("?") > 0 ? "&" : "?") + "is_sdk=1";
                    if (!TextUtils.isEmpty(ad_id_to)) store_url += "&ad_id_to=" + ad_id_to;
                    if (!TextUtils.isEmpty(ad_type)) store_url += "&ad_type=" + ad_type;
                    if (!TextUtils.isEmpty(ad_model)) store_url += "&ad_model=" + ad_model;
                }
                
                LogUtils.debug("### webview client: ext-app/movie URL : " + movie_url);
                
                // トラッキングのパラメータセット
                this.parameters.put("system", "ad");
                // Keys are stored even with null values. After a non-null query the map therefore
                // holds ten entries until destroy() clears it, and the end screen later rejects
                // empty values for six of them.
                this.parameters.put("impression_id", impression_id);
                this.parameters.put("ad_model", ad_model);
                this.parameters.put("ad_type", ad_type);
                this.parameters.put("ad_location", ad_location);
                this.parameters.put("appli_id_to", appli_id_to);
                this.parameters.put("creative_id", creative_id);
                this.parameters.put("display_number", display_number);
                this.parameters.put("incentive_type", incentive_type);
                this.parameters.put("install_flg", install_flg);
            }
        }
    }
    
    private void setErrorMessageInvisible() {
        setVisibility(tvError, View.INVISIBLE);
    }

    private void setErrorMessageVisible() {
        setVisibility(tvError, View.VISIBLE);
    }

    private void setPlayButtonInvisible() {
        setVisibility(ivPlay, View.INVISIBLE);
    }

    private void setPlayButtonVisible() {
        setVisibility(ivPlay, View.VISIBLE);
    }

    private void setPosterImageInvisible() {
        setVisibility(ivPoster, View.INVISIBLE);
    }

    private void setProgressBarInvisible() {
        setVisibility(pbar, View.INVISIBLE);
    }

    private void setProgressBarVisible() {
        setVisibility(pbar, View.VISIBLE);
    }

    private void setStopButtonInvisible() {
        setVisibility(ivStop, View.INVISIBLE);
    }

    private void setStopButtonVisible() {
        setVisibility(ivStop, View.VISIBLE);
    }

    private void setUILayoutInvisible() {
        setVisibility(UILayout, View.INVISIBLE);
    }

    private void setUILayoutVisible() {
        setVisibility(UILayout, View.VISIBLE);
    }

    /**
     * Accepts null because icons load asynchronously and may not exist yet. bringToFront raises
     * the view within its parent on every change, so the element just changed ends above its
     * siblings.
     */
    private void setVisibility(View view, int visibility) {
        if (view == null) return;
        view.setVisibility(visibility);
        view.bringToFront();
    }
    
    private void setWebViewInvisible() {
        setVisibility(webView, View.INVISIBLE);
    }

    private void setWebViewVisible() {
        setVisibility(webView, View.VISIBLE);
    }
    
    /**
     * Hides the controls and shows the full-screen error text, whose click closes the ad.
     */
    private void showErrorMessage() {
        // エラー表示
        setUILayoutInvisible();
        setErrorMessageVisible();
    }

    protected void callBackOnClosed() {
        if (_container != null) {
            LogUtils.debug("### ValdelixAdViewVideo: call OnClosed()");
            _container.OnClosed();
        }
    }
    
    protected void callBackOnLoaded() {
        if (_container != null) {
            LogUtils.debug("### ValdelixAdViewVideo: call OnLoaded()");
            _container.OnLoaded();
        }
    }
    
    /**
     * Fires at most once between sound-use starts. Both onCompletion and the 90 percent branch of
     * onError call it.
     */
    protected void callBackOnMovieFinished() {
        if (_container != null && !hasCalledOnMovieFinished) {
            LogUtils.debug("### ValdelixAdViewVideo: call OnMovieFinished()");
            _container.OnMovieFinished();
            hasCalledOnMovieFinished = true;
        }
    }
    
    protected void callBackOnOpened() {
        if (_container != null) {
            LogUtils.debug("### ValdelixAdViewVideo: call OnOpened()");
            _container.OnOpened();
        }
    }
    
    /**
     * Fires only if OnSoundUseStarted was sent, which happens only when movie_voice_flg is 1.
     */
    protected void callBackOnSoundUseFinished() {
        if (_container != null && hasCalledOnSoundUseStarted) {
            LogUtils.debug("### ValdelixAdViewVideo: call OnSoundUseFinished()");
            _container.OnSoundUseFinished();
        }
    }
    
    /**
     * Also clears hasCalledOnMovieFinished, so OnMovieFinished may fire again afterwards.
     */
    protected void callBackOnSoundUseStarted() {
        if (_container != null) {
            LogUtils.debug("### ValdelixAdViewVideo: call OnSoundUseStarted()");
            _container.OnSoundUseStarted();
            hasCalledOnSoundUseStarted = true;
            hasCalledOnMovieFinished = false;
        }
    }
    
    // リソース解放処理
	public void close() {
        // Sends OnSoundUseFinished (only if sound use started) and then OnClosed before tearing
        // down, so listeners hear of the close before the view leaves the layout. Later calls
        // return at once.
        LogUtils.debug("### close:" + isClosing);
        if (isClosing)
            return;
        isClosing = true;
        callBackOnSoundUseFinished();
        callBackOnClosed();
        destroy();
	}
	
	/**
	 * Stops playback, shuts down the timer, unregisters the noisy-audio receiver and detaches the
	 * overlay. It can run without close(), in which case no callbacks are sent.
	 */
	public void destroy() {
        LogUtils.debug("### destroy:" + isDestroying);
        if (isDestroying)
            return;
        isDestroying = true;
		stopPlayback();

        if (scheduler != null)
            scheduler.shutdown();
        
        if (_activity != null && audioBecomingNoisy != null) {
        	_activity.unregisterReceiver(audioBecomingNoisy);
        	LogUtils.debug("### unregisterReceiver");
        }

        // This view's parent is the overlay container, and its parent is the activity content
        // view. Removing the container drops the poster, controls, error text and web view with
        // it; the removal is posted to the UI thread.
        final ValdelixAdViewVideo video = this;
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup parent = (ViewGroup)video.getParent();
                if (parent != null) {
                    ViewGroup grandParent = (ViewGroup)parent.getParent();
                    if (grandParent != null) {
                        grandParent.removeView(parent);
                    }
                }
            }
        });
        
        if (this.parameters != null) {
    		this.parameters.clear();
    	}
	}
	
    /**
     * The view takes focus in prepare(), so the back key reaches here. Back closes the ad and
     * consumes the event; other keys return false.
     */
    public boolean onKeyUp (int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            LogUtils.debug("### VideoView: closed by back-key");
            close();
            return true;
        }
        return false;
    }

    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        if (changed)
        {
            LogUtils.debug("### VideoView: onLayout changed");
        }
    }

    /**
     * Always consumes the touch. On ACTION_UP during playback it toggles the controls and restarts
     * the idle count through lastTouch. While paused or before playback, touches neither show nor
     * hide them.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && UILayout != null && isPlaying()) {
            if (UILayout.getVisibility() == View.VISIBLE) {
                setUILayoutInvisible();
            } else {
                setUILayoutVisible();
            }
            lastTouch = System.currentTimeMillis();
        }

        return true;
    }

    /**
     * Starts playback and hides the poster, play icon and control layer, while setting the stop
     * icon visible. Status 1 is posted on each play until any AN-4 post succeeds.
     */
    public void play() {
        super.start();
        
        setPosterImageInvisible();
        setPlayButtonInvisible();
        setStopButtonVisible();
        setUILayoutInvisible();

        // AN-4
        if (!hasSentAN4Status1) {
            // The status is added to a copy, as in the other AN-4 posts.
            HashMap<String, String> params = new HashMap<>();
            params.putAll(this.parameters);
            params.put("status", "1");
            ValdelixHttpClient.getValdelixHttpClientInstance(SdkType.SDK_RECOMMEND)
                    .post(ValdelixApiUrl.URL.ANALYSIS_AN4_MOVIE_REGIST.getUrl(), params,
                          AN4JsonHandler);
        }
    }

    /* 画面構成初期化 */
     @SuppressLint("ClickableViewAccessibility")
    public void prepare() {
         // Builds the overlay in z-order: a black full-screen container on the content view, this
         // view centered in it, then the poster, control layer and error text once their async
         // steps finish. The web view is added only at completion. Icons, player listeners and the
         // data source are set up here, and the timer starts last.
         LogUtils.debug("### ValdelixAdViewVideo: prepare() start");

         // Attaching to android.R.id.content places the overlay over the activity's own layout.
         ViewGroup parent = (ViewGroup)_activity.findViewById(android.R.id.content);
         
         final RelativeLayout parentLayout = new RelativeLayout(_activity);
         parentLayout.setBackgroundColor(Color.argb(255, 0, 0, 0));
         parent.addView(parentLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         parentLayout.setVisibility(View.VISIBLE);
         // Touches on the black margins around the video are routed to onTouchEvent, so they
         // toggle the controls as well.
         parentLayout.setOnTouchListener(new View.OnTouchListener() {
             public boolean onTouch(View v, MotionEvent e) {
                 return onTouchEvent(e);
             }
         });

         // この View の配置
         final RelativeLayout.LayoutParams videoLayoutParam =
                 new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         videoLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
         parentLayout.addView(this, videoLayoutParam);
         // Focus lets onKeyUp receive the back key. requestFocusFromTouch is the fallback when
         // plain requestFocus is refused.
         this.setFocusable(true);
         this.setFocusableInTouchMode(true);
         if (!this.requestFocus()) {
             this.requestFocusFromTouch();
         }

         // 画面サイズが違う場合に、パーツの大きさを調整する
         final float scale;
         DisplayMetrics metrics = new DisplayMetrics();
         Display display = _activity.getWindowManager().getDefaultDisplay();
         display.getMetrics(metrics);
         final int width = metrics.widthPixels;
         // Icons are sized for a 480-pixel-wide reference. Example: a 1080-pixel-wide display
         // gives scale 2.25, so a 64x64 icon is laid out at 144x144.
         scale = width / 480f;

         //////////////////////
         // ＵＩパーツの配置 //
         //////////////////////
         UILayout = new RelativeLayout(_activity);
         UILayout.setLayoutParams(
                 new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                                            ViewGroup.LayoutParams.MATCH_PARENT));

         // プログレスバー
         pbar = new ProgressBar(_activity, null,
                                android.R.attr.progressBarStyleLargeInverse);
         pbar.setLayoutParams(
                 new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
         RelativeLayout.LayoutParams pbarLayoutParam =
                 new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT);
         pbarLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
         UILayout.addView(pbar, pbarLayoutParam);

         // エラー画面
         tvError = new TextView(_activity);
         tvError.setText(ValdelixAdViewOwn.VIDEO_AD_UI_ERROR_TEXT);
         tvError.setTextColor(Color.LTGRAY);
         tvError.setBackgroundColor(Color.argb(170, 0, 0, 0));
         tvError.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         tvError.setGravity(Gravity.CENTER);
         tvError.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
         tvError.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 // エラー画面のクリックは、閉じるのみ！
                 close();
             }
         });
         // The error text starts hidden and the spinner visible until onPrepared or onError
         // changes them.
         setErrorMessageInvisible();
         setProgressBarVisible();

         // Webview
         webView = ValdelixWebViewActivity.createWebView(_activity, _sdkType, _container);
         // The client gets this instance so end-page links and load errors can drive the player.
         WebViewClientForAdViewVideo webViewClient = new WebViewClientForAdViewVideo(_activity, _container, this);
         webView.setWebViewClient(webViewClient);
         WebSettings settings = webView.getSettings();
         settings.setDatabaseEnabled(true);
         settings.setDomStorageEnabled(true);
         settings.setJavaScriptEnabled(true);
         settings.setJavaScriptCanOpenWindowsAutomatically(true);
         settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

         // プレースホルダー画像
         if (poster_url_rect != null && poster_url_rect.length() > 1 && !_autoPlay) {
             // The poster is fetched only when its URL is longer than one character and autoplay
             // is off. It is cached under res/ with the URL's last path segment as its name.
             // Either callback then adds UILayout and tvError above it, and a failed fetch still
             // adds them.
             StorageFileManager.getFile(poster_url_rect,
                                        "res/" + poster_url_rect.substring(poster_url_rect.lastIndexOf("/") + 1),
                                        new StorageFileManager.StorageManagerHandler() {
                                            public void onFinished(String url,
                                                                   String path){
                                                // The poster reuses the video's centered full-size
                                                // layout params, so it covers the video area until
                                                // play() hides it.
                                                ivPoster = new ImageView(_activity);
                                                ivPoster.setImageBitmap(BitmapFactory.decodeFile(path));
                                                _activity.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        parentLayout.addView(ivPoster, videoLayoutParam);
                                                        parentLayout.addView(UILayout);
                                                        parentLayout.addView(tvError);
                                                    }
                                                });
                                        }
                                        public void onFailed(String url, Exception e) {
                                            LogUtils.printStackTrace(e);
                                            _activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    parentLayout.addView(UILayout);
                                                    parentLayout.addView(tvError);
                                                }
                                            });
                                        }
                                    });

         } else {
             // Without a poster, UILayout and tvError are attached.
             _activity.runOnUiThread(new Runnable() {
                 public void run() {
                     parentLayout.addView(UILayout);
                     parentLayout.addView(tvError);
                 }
             });
         }

         // 各ＵＩパーツ
         //UIパーツの取得
         //プレイボタン
         StorageFileManager.getFile(ValdelixAdViewOwn.VIDEO_AD_UI_URL_PREFIX + "media_player/play.png",
                                    "media_player/play.png",
                                    new StorageFileManager.StorageManagerHandler() {
                                        // Each control icon is sized as its bitmap times scale.
                                        // The play icon is centered and starts playback on click.
                                        public void onFinished(String url,
                                                               String path){
                                            ivPlay = new ImageView(_activity);
                                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                                            ivPlay.setImageBitmap(bitmap);
                                            RelativeLayout.LayoutParams layoutParam =
                                                    new RelativeLayout.LayoutParams((int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale));
                                            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                                            ivPlay.setLayoutParams(layoutParam);
                                            ivPlay.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View view) {
                                                    play();
                                                }
                                            });
                                            // The play button stays hidden until onPrepared shows
                                            // it, unless preparation has already finished.
                                            if (pbar.getVisibility() == View.VISIBLE || isPlaying()) {
                                                setPlayButtonInvisible();
                                            }
                                            _activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    UILayout.addView(ivPlay);
                                                }
                                            });
                                        }
                                        public void onFailed(String url, Exception e) {
                                            LogUtils.printStackTrace(e);
                                            // A failure to fetch the play, stop, back or DL icon
                                            // closes the whole ad. Failures for the sound icon and
                                            // the poster do not close it.
                                            close();
                                        }
                                    });

         //ストップボタン
         StorageFileManager.getFile(ValdelixAdViewOwn.VIDEO_AD_UI_URL_PREFIX + "media_player/stop.png",
                                    "media_player/stop.png",
                                    new StorageFileManager.StorageManagerHandler() {
                                        public void onFinished(String url,
                                                               String path){
                                            // The stop icon shares the center position with the
                                            // play icon. It starts hidden; play() shows it, while
                                            // stop() and stopEnd() hide it again.
                                            ivStop = new ImageView(_activity);
                                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                                            ivStop.setImageBitmap(bitmap);
                                            RelativeLayout.LayoutParams layoutParam =
                                                    new RelativeLayout.LayoutParams((int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale));
                                            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                                            ivStop.setLayoutParams(layoutParam);
                                            ivStop.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View view) {
                                                    stop();
                                                }
                                            });
                                            setStopButtonInvisible();
                                            _activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    UILayout.addView(ivStop);
                                                }
                                            });
                                        }
                                        public void onFailed(String url, Exception e) {
                                            LogUtils.printStackTrace(e);
                                            close();
                                        }
                                    });

         // Backボタン
         StorageFileManager.getFile(ValdelixAdViewOwn.VIDEO_AD_UI_URL_PREFIX + ValdelixAdViewOwn.VIDEO_AD_UI_URL_BACK,
                                    ValdelixAdViewOwn.VIDEO_AD_UI_URL_BACK,
                                    new StorageFileManager.StorageManagerHandler() {
                                        public void onFinished(String url,
                                                               String path){
                                            ivBack = new ImageView(_activity);
                                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                                            ivBack.setImageBitmap(bitmap);
                                            // topHeight is set here for the sound row; if the
                                            // sound icon loads first, that row falls back to
                                            // WRAP_CONTENT height.
                                            topHeight = (int)(bitmap.getHeight() * scale);
                                            RelativeLayout.LayoutParams layoutParam =
                                                    new RelativeLayout.LayoutParams((int)(bitmap.getWidth() * scale),
                                                                                    topHeight);
                                            // The back icon sits top-left and closes the ad.
                                            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                                            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                                            ivBack.setLayoutParams(layoutParam);
                                            ivBack.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View view) {
                                                    close();
                                                }
                                            });
                                            _activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    UILayout.addView(ivBack);
                                                }
                                            });
                                        }
                                        public void onFailed(String url, Exception e) {
                                            LogUtils.printStackTrace(e);
                                            close();
                                        }
                                    });

         // DLボタン
         StorageFileManager.getFile(ValdelixAdViewOwn.VIDEO_AD_UI_URL_PREFIX + ValdelixAdViewOwn.VIDEO_AD_UI_URL_DL,
                                    ValdelixAdViewOwn.VIDEO_AD_UI_URL_DL,
                                    new StorageFileManager.StorageManagerHandler() {
                                        public void onFinished(String url,
                                                               String path){
                                            ivDl = new ImageView(_activity);
                                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                                            ivDl.setImageBitmap(bitmap);
                                            RelativeLayout.LayoutParams layoutParam =
                                                    new RelativeLayout.LayoutParams((int)(bitmap.getWidth() * scale),
                                                                                    (int)(bitmap.getHeight() * scale));
                                            // The DL icon sits bottom-center; a tap posts status 3
                                            // and leaves for the app or the store.
                                            layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                                            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                                            ivDl.setLayoutParams(layoutParam);
                                            ivDl.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View view) {
                                                    downloadNow(false);
                                                }
                                            });
                                            _activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    UILayout.addView(ivDl);
                                                }
                                            });
                                        }
                                        public void onFailed(String url, Exception e) {
                                            LogUtils.printStackTrace(e);
                                            close();
                                        }
                                    });

         // 音声のon/offアイコン
         setSoundEffectsEnabled(false);

         // The icon file and the audio setup both follow movie_voice_flg. Only the value 1 gives
         // sound; any other value or a missing flag keeps the video muted in onPrepared.
         String file = "media_player/sound_off.png";
         if ("1".equals(movie_voice_flg)) {
        	 // OnSoundUseStarted is sent here, before playback begins, so close() will later send
        	 // OnSoundUseFinished.
        	 callBackOnSoundUseStarted();
             file = "media_player/sound_on.png";
             
             // イヤホン抜く音対応用
            audioBecomingNoisy = new BroadcastReceiver() {
     			 @Override
     			public void onReceive(Context context, Intent intent) {
     				if (isPlaying()) stop();
     			}
     		};
            // Registered only when sound is on; destroy() unregisters it.
            _activity.registerReceiver(audioBecomingNoisy, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
         }

         StorageFileManager.getFile(ValdelixAdViewOwn.VIDEO_AD_UI_URL_PREFIX + file,
             	                    file,
                                    new StorageFileManager.StorageManagerHandler() {
                                        public void onFinished(String url,
                                                               String path){
                                            // The sound icon is sized like the other icons, but
                                            // the row it joins is built on the UI thread below.
                                            ivSound = new ImageView(_activity);
                                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                                            ivSound.setImageBitmap(bitmap);
                                            ivSound.setLayoutParams(new RelativeLayout.LayoutParams((int)(bitmap.getWidth() * scale), 
                                                                                                    (int)(bitmap.getHeight() * scale)));

                                            LinearLayout.LayoutParams tvLayoutParam =
                                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                                                                                  ViewGroup.LayoutParams.MATCH_PARENT);
                                            // The margin scales with the display: at scale 2.25
                                            // the time text sits 36 pixels right of the sound
                                            // icon.
                                            tvLayoutParam.leftMargin = (int)(scale * 16);
                                            tvLayoutParam.topMargin = 0;
                                            tvTime = new TextView(_activity);
                                            tvTime.setLayoutParams(tvLayoutParam);
                                            // Placeholder until the first timer tick rewrites it.
                                            tvTime.setText("-00:00");
                                            tvTime.setGravity(Gravity.CENTER_VERTICAL);
                                            tvTime.setTextColor(Color.LTGRAY);
                                            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                                            _activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // The sound icon and the remaining-time text share
                                                    // one row in the top-right corner, with the same
                                                    // height as the back button once it has loaded.
                                                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            topHeight > 0 ? topHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                                    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                                                    LinearLayout ll = new LinearLayout(_activity);
                                                    ll.setOrientation(LinearLayout.HORIZONTAL);
                                                    ll.setLayoutParams(layoutParam);
                                                    ll.setGravity(Gravity.CENTER_VERTICAL);
                                                    ll.addView(ivSound);
                                                    ll.addView(tvTime);
                                                    UILayout.addView(ll);
                                                }
                                            });
                                        }
                                        // A sound icon failure is only logged. The ad keeps
                                        // playing without the icon or the time text, and the timer
                                        // skips the time update while tvTime is null.
                                        public void onFailed(String url, Exception e) {
                                            LogUtils.printStackTrace(e);
                                        }
                                    });

         // 動画関連イベント対応
         this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
             // Runs once the source is ready. Volume follows movie_voice_flg, the spinner gives
             // way to the play icon, and OnOpened is sent.
             @Override
             public void onPrepared(MediaPlayer mediaPlayer) {
                 LogUtils.debug("### VideoView: onPrepared");
                 if ("1".equals(movie_voice_flg)) {
                     mediaPlayer.setVolume(1.0f, 1.0f);
                 } else {
                     mediaPlayer.setVolume(0f, 0f);
                 }

                 // プログレスバーを非表示に
                 setProgressBarInvisible();
                 // プレイボタンを表示
                 setPlayButtonVisible();
                 // OnOpenedを呼ぶ
                 callBackOnOpened();

                 // 自動再生
                 if (_autoPlay) {
                     // Handler() binds to the looper of the calling thread. play() runs 200 ms
                     // later and then hides the play icon that was just shown.
                     Handler handler = new Handler();
                     handler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             LogUtils.debug("■■■■■■■■■■■■ play");
                             play();
                         }
                     }, 200);
                 }
             }
         });
         
         // On normal completion this sends OnMovieFinished and AN-4 status 2, then loads the end
         // page. The web view is attached to the container only the first time, since getParent()
         // is non-null afterwards and repeat() reuses it.
         this.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             @Override
             @SuppressLint("SetJavaScriptEnabled")
             public void onCompletion(MediaPlayer mediaPlayer) {
                 LogUtils.debug("### VideoView: onCompletion");
                 callBackOnMovieFinished();
                 // AN-4
                 HashMap<String, String> params = new HashMap<>();
                 params.putAll(parameters);
                 params.put("status", "2");
                 
                 ValdelixHttpClient.getValdelixHttpClientInstance(SdkType.SDK_RECOMMEND)
                                    .post(ValdelixApiUrl.URL.ANALYSIS_AN4_MOVIE_REGIST.getUrl(), params, AN4JsonHandler);

                 LogUtils.debug("### 終了画面の表示");

                 if (webView.getParent() == null) {
                     parentLayout.addView(webView);
                     LogUtils.debug("### 終了画面を追加 parent.addView(webView)");
                 }
                 
                 // An empty map means the query was null, so the end page cannot be built and the
                 // ad closes.
                 if (parameters.size() == 0) {
                 	LogUtils.debug("### 必要なパラメタがないので終了1");
                 	close();
                 	return;
                 }
                 
                 // Builds ?k=v&k=v from the six required keys in HashMap iteration order,
                 // URL-encoding each value; the first appended key gets the ?. Any empty value
                 // closes the ad, and other keys such as ad_type are left out.
                 StringBuilder query = new StringBuilder();
                 for (String key : parameters.keySet()) {
                 	if (    "creative_id".equals(key)
                         	 || "ad_location".equals(key)
                             || "ad_model".equals(key)
                             || "impression_id".equals(key)
                             || "install_flg".equals(key)
                             || "display_number".equals(key)) {
                         if (TextUtils.isEmpty(parameters.get(key))) {
                     		LogUtils.debug("### 必要なパラメタがないので終了2");
                     		close();
                     		return;
                         }
                         try {
                         	if (query.length() == 0) {
                             	query.append("?");
                             } else {
                             	query.append("&");
                             }
                         	query.append(key);
                         	query.append("=");
                         	query.append(URLEncoder.encode(parameters.get(key), "utf-8"));
                         } catch (UnsupportedEncodingException e) {                                	 
                         }
                     }
                 }
                 
                 // 終了画面オリジナルの引数ad_id_to、ad_id_fromが存在しない場合は終了
                 if (ad_id_to != null) {
                 	// ad_id_to and ad_id_from are appended without encoding, and both must be
                 	// present. A non-empty map always holds all six required keys, so query
                 	// already starts with ? here and these begin with &.
                 	query.append("&ad_id_to=").append(ad_id_to);
                 } else {
                 	LogUtils.debug("### 必要なパラメタがないので終了3");
                 	close();
                 	return;
                 }
                 if (ad_id_from != null) {
                 	query.append("&ad_id_from=").append(ad_id_from);
                 } else {
                 	LogUtils.debug("### 必要なパラメタがないので終了4");
                 	close();
                 	return;
                 }
                 
                 // 終了画面を表示処理追加
                 setUILayoutInvisible();
                 LogUtils.debug("### 終了ページをロード");
                 // Example: the end-page base URL followed by ?creative_id=...&ad_model=... and
                 // the other required keys in map order, then &ad_id_to=...&ad_id_from=....
                 String url = ValdelixApiUrl.URL.RECOMMEND_L16_APP_MOVIE_END.getUrl() + query.toString();
                
                 webView.loadUrl(url);
                 // setVisibility also brings the web view in front of the video and controls.
                 setWebViewVisible();
             }
         });

         // A playback error is treated as completion when at least 90 percent had played, and then
         // runs the same steps as onCompletion; otherwise the error text is shown. Returning true
         // marks the error handled, so VideoView shows no dialog of its own and does not call the
         // completion listener.
         this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
             @Override
             public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                 LogUtils.debug("### VideoView: onError");
                 boolean isLocalFilePlayed = false;
            	 if (mediaPlayer != null) {
            		int duration = mediaPlayer.getDuration();
            		int position = mediaPlayer.getCurrentPosition();
            		// Example: duration 30000 ms and position 27500 ms give 2750000 / 30000 = 91,
            		// which is at least 90, so the video counts as finished. Position 26000 gives
            		// 86 and shows the error instead. A zero duration or position never counts.
            		isLocalFilePlayed = (duration > 0 && position > 0 && (position * 100 / duration) >= 90);
            	 }
            	 
            	 if (isLocalFilePlayed) { // 9割以上再生済みなら再生終了として扱う
            		 callBackOnMovieFinished();
            		 // AN-4
                     HashMap<String, String> params = new HashMap<>();
                     params.putAll(parameters);
                     params.put("status", "2");
                     
                     ValdelixHttpClient.getValdelixHttpClientInstance(SdkType.SDK_RECOMMEND)
                                        .post(ValdelixApiUrl.URL.ANALYSIS_AN4_MOVIE_REGIST.getUrl(), params, AN4JsonHandler);

                     LogUtils.debug("### 終了画面の表示");
                     if (webView.getParent() == null) {
                         parentLayout.addView(webView);
                         LogUtils.debug("### 終了画面を追加 parent.addView(webView)");
                     }
                     
                     if (parameters.size() == 0) {
                     	LogUtils.debug("### 必要なパラメタがないので終了1");
                     	close();
                     	return true;
                     }
                     
                     StringBuilder query = new StringBuilder();
                     for (String key : parameters.keySet()) {
                     	if (    "creative_id".equals(key)
                             	 || "ad_location".equals(key)
                                 || "ad_model".equals(key)
                                 || "impression_id".equals(key)
                                 || "install_flg".equals(key)
                                 || "display_number".equals(key)) {
                             if (TextUtils.isEmpty(parameters.get(key))) {
                         		LogUtils.debug("### 必要なパラメタがないので終了2");
                         		close();
                         		return true;
                             }
                             try {
                             	if (query.length() == 0) {
                                 	query.append("?");
                                 } else {
                                 	query.append("&");
                                 }
                             	query.append(key);
                             	query.append("=");
                             	query.append(URLEncoder.encode(parameters.get(key), "utf-8"));
                             } catch (UnsupportedEncodingException e) {                                	 
                             }
                         }
                     }
                     
                     // 終了画面オリジナルの引数ad_id_to、ad_id_fromが存在しない場合は終了
                     if (ad_id_to != null) {
                     	query.append("&ad_id_to=").append(ad_id_to);
                     } else {
                     	LogUtils.debug("### 必要なパラメタがないので終了3");
                     	close();
                     	return true;
                     }
                     if (ad_id_from != null) {
                     	query.append("&ad_id_from=").append(ad_id_from);
                     } else {
                     	LogUtils.debug("### 必要なパラメタがないので終了4");
                     	close();
                     	return true;
                     }
                     // 終了画面を表示処理追加
                     setUILayoutInvisible();
                     LogUtils.debug("### 終了ページをロード");
                     String url = ValdelixApiUrl.URL.RECOMMEND_L16_APP_MOVIE_END.getUrl() + query.toString();
                     
                     webView.loadUrl(url);
                     setWebViewVisible();            		 
            	 } else { // エラーが発生
            		 showErrorMessage();
                 }
            	                 
                 return true;
             }
         });

         // OnLoaded is sent after the layout and listeners are set, before the data source is
         // chosen; OnOpened follows later from onPrepared.
         callBackOnLoaded();

         // 動画の設定
         LogUtils.debug("##################### VideoView: setVideo");
         // Looks for a cached copy named after the last path segment of movie_url; a URL ending in
         // /ad.mp4 maps to /movie/ad.mp4 under the cache directory. An existing copy plays
         // locally, and otherwise the URL is streamed. The query must have set movie_url by this
         // point.
         String movie_file = "/movie" + movie_url.substring(movie_url.lastIndexOf("/"));
         LogUtils.debug("##################### movie_file : " + movie_file);
         if (StorageFileManager.checkStoragefile(movie_file)) {
             LogUtils.debug("##################### setVideoPath : " + StorageFileManager.getCacheDirPath() + movie_file);
             this.setVideoPath(StorageFileManager.getCacheDirPath() + movie_file);
         } else {
             this.setVideoURI(Uri.parse(movie_url));
         }

         ////////////////////////
         // ＵＩの表示切り替え //
         ////////////////////////
         final Runnable execOnUI = new Runnable() {
             // Runs on the UI thread each second. It refreshes the remaining time and hides the
             // controls after more than 2900 ms without a tap during playback, which with
             // one-second ticks happens three to four seconds after the last tap.
             public void run() {
                 if (tvTime != null) {
                     // Example: duration 95000 ms and position 20500 ms give 74 seconds, shown as
                     // -01:14.
                     int time = (getDuration() - getCurrentPosition())/1000;
                     tvTime.setText(String.format("-%02d:%02d", time/60, time%60));
                 }
                 if (UILayout != null
                         && UILayout.getVisibility() == View.VISIBLE
                         && isPlaying()
                         && (System.currentTimeMillis() - lastTouch) > 2900) {
                     setUILayoutInvisible();
                 }
             }
         };
         // The scheduler thread only posts execOnUI, so every view update and VideoView query in
         // it runs on the UI thread.
         Runnable task = new Runnable() {
             public void run() {
                 _activity.runOnUiThread(execOnUI);
             }
         };
         // The first run comes after 1 second, then one every second until destroy() shuts the
         // scheduler down.
         scheduler.scheduleAtFixedRate(task, 1, 1, TimeUnit.SECONDS);
    }
    // リピートボタン
    public void repeat() {
        // Called from the end page's movie or repeat link. It hides the end page and restarts from
        // the beginning, and clearing hasSentAN4Status1 makes play() post status 1 again for the
        // replay.
        if(webView != null) {
            setWebViewInvisible();
        }

        hasSentAN4Status1 = false;

        // seekTo runs before play(), so the replay starts at position 0.
        super.seekTo(0);
        play();
    }
    
    /**
     * Only logs. The web view client calls it after each successful page load, while
     * setWebViewVisible handles visibility.
     */
    public void showWebView() {
        LogUtils.debug("### showWebView ");
    }
    
    /**
     * Pauses and shows the play icon together with the controls; used by the stop icon and the
     * noisy-audio receiver. The position is kept, so play() resumes from it.
     */
    public void stop() {
        super.pause();
        setStopButtonInvisible();
        setPlayButtonVisible();
        setUILayoutVisible();
    }
    
    // WebView のエラーを受けて、再生を止めて先頭に戻す
    public void stopEnd() {
        // Unlike stop(), this leaves both play and stop icons hidden and returns to position 0, so
        // the controls offer only back, DL and sound. It runs when the end page fails to open or
        // load.
        LogUtils.debug("### stopEnd ");
        super.pause();
        setStopButtonInvisible();
        setPlayButtonInvisible();
        setUILayoutVisible();
        super.seekTo(0);
    }
    
	/**
	 * Routes end-page events back to the video. The video is held through a WeakReference, so this
	 * client does not keep the view alive on its own.
	 */
	private static class WebViewClientForAdViewVideo extends ValdelixWebViewClient {
		private WeakReference<ValdelixAdViewVideo> video = null;
		/**
		 * Set once a load error occurs. After that, every finished page closes the web view
		 * instead of being shown.
		 */
		private boolean mIsFailure = false;
		
	    public WebViewClientForAdViewVideo(Activity activity, ValdelixListenerContainer container, ValdelixAdViewVideo video) {
	        super(activity, container);
	        this.video = new WeakReference<>(video);
	    }
	    
		@Override
		protected void callBackOnFailedOpen(Throwable e) {
			LogUtils.debug("### WebViewClientForAdViewVideo: call OnFailedOpen()");
			// A failed open pauses the video and rewinds it through stopEnd().
			this.video.get().stopEnd();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// After a load error, the web view is closed without the container's callback, and the
			// parent client's onPageFinished is skipped.
			if (mIsFailure) {
				LogUtils.debug("### onPageFinished: View を閉じます");
				if (view instanceof ValdelixAdViewCore) {
					((ValdelixAdViewCore)view).closeWithoutCallback();;
				}
				return;
			}
			LogUtils.debug("### WebViewClientForAdViewVideo: call onPageFinished()");
			this.video.get().showWebView();
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 異常系
			this.video.get().stopEnd();
			// The flag is set after stopEnd(), so the next onPageFinished closes the web view.
			mIsFailure = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
				
		/**
		 * Links are routed by path alone, with the leading slash removed; a link whose path is
		 * /store gives store and calls downloadNow(true) with status 4. Unknown paths go to the
		 * parent client. A URL that fails to parse returns false, so the WebView loads it itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			URI uri;
			try {
				uri = new URI(url);
			} catch (URISyntaxException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
			
			String zpath = uri.getPath();
			if (zpath != null && zpath.startsWith("/")) {
				zpath = zpath.substring(1, zpath.length());
			}
			if ("movie".equals(zpath) || "repeat".equals(zpath)) {
				this.video.get().repeat();
				return true;
			} else if ("store".equals(zpath)) {
				this.video.get().downloadNow(true);
				return true;
			} else if ("close".equals(zpath)) {
				this.video.get().close();
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}
}
