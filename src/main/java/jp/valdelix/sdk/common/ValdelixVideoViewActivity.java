/*
 * Shows a video ad full-screen in an activity and relays the ad's callbacks to a listener that
 * ValdelixCore holds under the launching request code. onCreate sets a RESULT_OK result, reads the
 * request code, query, SDK type and autoPlay flag from the intent, and builds a
 * ValdelixAdViewVideo around a forwarding listener. Close and failure callbacks finish the
 * activity, and pausing the activity closes the video.
 */
package jp.valdelix.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import jp.valdelix.sdk.common.adview.ValdelixAdViewVideo;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

public class ValdelixVideoViewActivity extends Activity {

	/**
	 * Stays null when onCreate finishes early for a missing query, which is why onPause checks it
	 * before calling close.
	 */
	private ValdelixAdViewVideo video = null;
	private Intent resultIntent = null;
	
	@Override
	public void finish() {
	    super.finish();
	    // Passing 0 for both animations turns off the transition, so the activity leaves without
	    // any exit animation.
	    overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result is set before any other step, so every exit returns RESULT_OK with
		// ignoreClose true, including the early finish when the query is missing.
		resultIntent = new Intent();
		Bundle extra = new Bundle();
		extra.putBoolean("ignoreClose", true);
		resultIntent.putExtras(extra);
		setResult(Activity.RESULT_OK, resultIntent);

		final Intent intent = getIntent();
		// Defaults to 0 when absent; the code is both the key for the caller's listener and the
		// container id.
		final int requestCode = intent.getIntExtra("requestCode", 0);
		final String query = intent.getStringExtra("videoQuery");
		final String sdkString = intent.getStringExtra("sdktype");
		final boolean autoPlay = intent.getBooleanExtra("autoPlay", false);

		// Without a videoQuery there is nothing to play, so the activity ends before any listener
		// or view is built.
		if (query == null) {
			finish();
			return;
		}

		// リスナ
		ValdelixWebViewListener4 webViewListener4 = new ValdelixWebViewListener4() {
			@Override
			public void onLoaded(ValdelixListenerContainer baseListenerContainer) {
				// 動画ロード完了
				if ( autoPlay ) {
					final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
					if ( listener2 != null && listener2 instanceof ValdelixWebViewListener3 ) {
						((ValdelixWebViewListener3)listener2).onLoaded(baseListenerContainer);
					}
				}
			}
			@Override
			public void onOpened(ValdelixListenerContainer baseListenerContainer) {
				// 動画表示開始
				if ( autoPlay ) {
					final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
					if ( listener2 != null && listener2 instanceof ValdelixWebViewListener3 ) {
						((ValdelixWebViewListener3)listener2).onOpened(baseListenerContainer);
					}
				}
			}
			@Override
			public void onClosed(ValdelixListenerContainer baseListenerContainer) {
				// 動画終了
				LogUtils.debug("### VideoView activity: closed");
				if ( autoPlay ) {
					final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
					if ( listener2 != null && listener2 instanceof ValdelixWebViewListener3 ) {
						((ValdelixWebViewListener3)listener2).onClosed(baseListenerContainer);
					}
				}
				finish();
			}
			@Override
			public void onClosedWithError(ValdelixListenerContainer baseListenerContainer, int errorCode, String errorMessage) {
				// 動画エラーによる終了
				LogUtils.debug("### VideoView activity: closed by error");
				if ( autoPlay ) {
					final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
					if ( listener2 != null && listener2 instanceof ValdelixWebViewListener3 ) {
						((ValdelixWebViewListener3)listener2).onClosedWithError(baseListenerContainer, errorCode, errorMessage);
					}
				}
				finish();
			}
			@Override
			public void onFailedOpen(ValdelixListenerContainer baseListenerContainer, int errorCode, String errorMessage, Throwable error) {
				// 動画表示に失敗
				LogUtils.debug("### VideoView activity: open failed");
				if ( autoPlay ) {
					final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
					if ( listener2 != null && listener2 instanceof ValdelixWebViewListener3 ) {
						((ValdelixWebViewListener3)listener2).onFailedOpen(baseListenerContainer, errorCode, errorMessage, error);
					}
				}
				finish();
			}
			@Override
			public void onFailed(ValdelixListenerContainer baseListenerContainer, int errorCode, String errorMessage, Throwable error) {
				// ロード失敗
				if ( autoPlay ) {
					final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
					if ( listener2 != null && listener2 instanceof ValdelixWebViewListener3 ) {
						((ValdelixWebViewListener3)listener2).onFailed(baseListenerContainer, errorCode, errorMessage, error);
					}
				}
				finish();
			}
			@Override
			public void onSoundUseStarted(ValdelixListenerContainer baseListenerContainer) {
				// Sound events are forwarded whatever autoPlay is, unlike the load, open, close
				// and failure events.
				final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
				if ( listener2 != null && listener2 instanceof ValdelixWebViewListener3 ) {
					((ValdelixWebViewListener3)listener2).onSoundUseStarted(baseListenerContainer);
				}
			}
			@Override
			public void onMovieFinished(ValdelixListenerContainer baseListenerContainer) {
				final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
				// Only this event needs ValdelixWebViewListener4; the other events are forwarded
				// to any ValdelixWebViewListener3.
				if ( listener2 != null && listener2 instanceof ValdelixWebViewListener4 ) {
					((ValdelixWebViewListener4)listener2).onMovieFinished(baseListenerContainer);
				}
			}
			@Override
			public void onSoundUseFinished(ValdelixListenerContainer baseListenerContainer) {
				final ValdelixWebViewListener2 listener2 = ValdelixCore.getWebViewListener2(requestCode);
				if ( listener2 != null && listener2 instanceof ValdelixWebViewListener3 ) {
					((ValdelixWebViewListener3)listener2).onSoundUseFinished(baseListenerContainer);
				}
			}
		};

		// The id is the request code as text, so a request code of 7 gives "7".
		ValdelixListenerContainer listenerContainer
			= new ValdelixListenerContainer(String.valueOf(requestCode), null, null, webViewListener4);

		video = new ValdelixAdViewVideo(this, listenerContainer,
				Utils.getSdkType(sdkString), query, autoPlay);

		final View view = getWindow().getDecorView();
		// A transparent window background leaves whatever lies behind the activity visible around
		// the video.
		view.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDestroy() {
		LogUtils.debug("### VideoView activity: onDestroy");
		// Dropping both references keeps the destroyed activity from holding the video view or the
		// result intent.
		video = null;
		resultIntent = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LogUtils.debug("### VideoView activity: onPause");
		if (video != null) {
			// The video is closed every time the activity leaves the foreground, and onResume does
			// not reopen it.
			video.close();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtils.debug("### VideoView activity: onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		LogUtils.debug("■■■■■■■■■■■■ onStart");
		super.onStart();
	}

}
