/*
 * Shows an ad in a caller-chosen region inside a view hierarchy. open and openNative check SDK
 * initialization and the activity, then post to the UI thread. On that thread, openMain or
 * openMainNative adds a parent-filling RelativeLayout layer to the given parent, or to the
 * activity's content view when no parent is given. That layer goes with the rectangle, model,
 * location and alignment to the base class's openAdArea or openAdAreaNative. The back key does not
 * close this view, and it is not treated as full screen.
 */
package jp.valdelix.sdk.common.adview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.ValdelixConsts.AdModel;
import jp.valdelix.sdk.common.ValdelixConsts.AdVerticalAlign;
import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.ValdelixErrors.ErrorCode;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.util.Utils;

public class ValdelixAdViewArea extends ValdelixAdViewCore {

/*
任意サイズの広告枠のView
*/

	//---------- Constructor
	public ValdelixAdViewArea(Activity activity, SdkType sdkTpye, ValdelixListenerContainer conttainer) {
		super(activity, sdkTpye, conttainer);
		// Unlike the interstitial and screen views, back does not close this view, and
		// isFullScreen false keeps ValdelixAdViewUtils.bringAdViewToFront from choosing it.
		setCloseOnBackKey(false);
		setIsFullScreen(false);
	}


	//---------- Priveate

	private void openMain(ViewGroup parent, Rect r, AdModel adModel, String adLocation, AdVerticalAlign vAlign){
		
		// 親が指定されていなければActivityのcontentに広告枠を追加する
		if (parent == null) {
			parent = (ViewGroup) _activity.findViewById(android.R.id.content);
		}
		RelativeLayout rlAdArea = new RelativeLayout(_activity);
		// A fresh layer is added on every call, so two opens on the same parent leave two layers
		// in it.
		parent.addView(rlAdArea, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		openAdArea(rlAdArea, r, adModel, adLocation, vAlign);
	}
	
	private void openMainNative(ViewGroup parent, Rect r, AdModel adModel, String adLocation, AdVerticalAlign vAlign, String EventURL){
		
		// 親が指定されていなければActivityのcontentに広告枠を追加する
		if (parent == null) {
			parent = (ViewGroup) _activity.findViewById(android.R.id.content);
		}
		RelativeLayout rlAdArea = new RelativeLayout(_activity);
		parent.addView(rlAdArea, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		openAdAreaNative(rlAdArea, r, adModel, adLocation, vAlign, EventURL);
	}

	
	//---------- Public

	public void open(final ViewGroup parent, final Rect r, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign){
		
		// SDK初期化済みの場合
		if ( !Utils.initCheck(_conttainer) ) {
			// An uninitialized SDK returns silently with no failure callback; only a null activity
			// reports VALDELIX_PARAMETER_ERROR.
			return;

		// アクティビティが生きているのか確認
		} else if (_activity == null){
		callBackOnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
		return;
		}

		// Views may only be added on the UI thread, so the work is posted there and this method
		// returns before the ad is laid out.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openMain(parent, r, adModel, adLocation, vAlign);
			}
		}); 

	}
	
	public void openNative(final ViewGroup parent, final Rect r, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign, final String EventURL){

		// SDK初期化済みの場合
		if ( !Utils.initCheck(_conttainer) ) {
			return;

		// アクティビティが生きているのか確認
		} else if (_activity == null){
		callBackOnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
		return;
		}

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openMainNative(parent, r, adModel, adLocation, vAlign, EventURL);
			}
		});

	}
}
