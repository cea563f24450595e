package jp.valdelix.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.adview.ValdelixAdViewCore;
import jp.valdelix.sdk.common.util.EncryptionUtils;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

/**
 * 広告ページを全画面の WebView で表示する Activity.
 * Started for a result with the extras requestCode, sdktype and url. The caller's listener,
 * registered under requestCode, hears open and load here; the close comes back through the
 * result, which ValdelixCore.handleActivityResult reads: no extras for a plain close, errorCode
 * and description for a close with an error.
 */
public class ValdelixWebViewActivity extends Activity {

	private ValdelixAdViewCore webView = null;
	private int requestCode = 0;

	/**
	 * 広告用の WebView を作成します。
	 */
	public static ValdelixAdViewCore createWebView(Activity activity, SdkType sdkType, ValdelixListenerContainer container) {
		return new ValdelixAdViewCore(activity, sdkType, container);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaving before the page closes itself (the back key, for one) counts as a plain close.
		setResult(Activity.RESULT_OK, new Intent());

		final Intent intent = getIntent();
		requestCode = intent.getIntExtra("requestCode", 0);
		final String sdkString = intent.getStringExtra("sdktype");
		final String url = intent.getStringExtra("url");
		if (url == null) {
			finish();
			return;
		}

		ValdelixListenerContainer listenerContainer
			= new ValdelixListenerContainer(String.valueOf(requestCode), null, null, webViewListener);

		webView = createWebView(this, Utils.getSdkType(sdkString), listenerContainer);
		ValdelixWebViewClient webViewClient = new ValdelixWebViewClient(this, listenerContainer);
		webViewClient.setIsActivityView();
		webView.setWebViewClient(webViewClient);
		WebSettings settings = webView.getSettings();
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		LogUtils.debug("### WebView activity: load " + url);
		webView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Views this page opens (the movie player) report back through their own listeners.
		ValdelixCore.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		LogUtils.debug("### WebView activity: onDestroy");
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * 結果を設定して閉じます。
	 */
	private void finishWithError(int errorCode, String description) {
		Intent result = new Intent();
		result.putExtra("errorCode", errorCode);
		result.putExtra("description", description);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	/**
	 * The caller's container is looked up on each event, since it is registered under the request
	 * code by whoever started this activity.
	 */
	private final ValdelixWebViewListener4 webViewListener = new ValdelixWebViewListener4() {
		@Override
		public void onOpened(ValdelixListenerContainer baseListenerContainer) {
			// The caller hears the open once per request code, not again for each later page.
			String openedKey = EncryptionUtils.encryptAES128(ValdelixConstsForSDK.ENC_KEY_OPENED, "opened" + requestCode);
			if (Utils.getSharedPreferenceDataBool(openedKey)) {
				return;
			}
			Utils.setSharedPreferenceDataBool(openedKey, true);
			ValdelixListenerContainer container = ValdelixCore.getValdelixListenerContainer(requestCode);
			if (container != null) {
				container.OnOpened();
			}
		}
		@Override
		public void onLoaded(ValdelixListenerContainer baseListenerContainer) {
			ValdelixListenerContainer container = ValdelixCore.getValdelixListenerContainer(requestCode);
			if (container != null) {
				container.OnLoaded();
			}
		}
		@Override
		public void onClosed(ValdelixListenerContainer baseListenerContainer) {
			LogUtils.debug("### WebView activity: closed");
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
		@Override
		public void onClosedWithError(ValdelixListenerContainer baseListenerContainer, int errorCode, String errorMessage) {
			LogUtils.debug("### WebView activity: closed by error");
			finishWithError(errorCode, errorMessage);
		}
		@Override
		public void onFailedOpen(ValdelixListenerContainer baseListenerContainer, int errorCode, String errorMessage, Throwable error) {
			LogUtils.debug("### WebView activity: open failed");
			finishWithError(errorCode, errorMessage);
		}
		@Override
		public void onFailed(ValdelixListenerContainer baseListenerContainer, int errorCode, String errorMessage, Throwable error) {
			finishWithError(errorCode, errorMessage);
		}
		@Override
		public void onSoundUseStarted(ValdelixListenerContainer baseListenerContainer) {
			ValdelixListenerContainer container = ValdelixCore.getValdelixListenerContainer(requestCode);
			if (container != null) {
				container.OnSoundUseStarted();
			}
		}
		@Override
		public void onSoundUseFinished(ValdelixListenerContainer baseListenerContainer) {
			ValdelixListenerContainer container = ValdelixCore.getValdelixListenerContainer(requestCode);
			if (container != null) {
				container.OnSoundUseFinished();
			}
		}
		@Override
		public void onMovieFinished(ValdelixListenerContainer baseListenerContainer) {
			ValdelixListenerContainer container = ValdelixCore.getValdelixListenerContainer(requestCode);
			if (container != null) {
				container.OnMovieFinished();
			}
		}
	};
}
