/*
 * Shows a full-screen ad on a black backing layer whose opacity the caller sets. open checks SDK
 * initialization and the activity, then posts to the UI thread. There, openMain adds a focused,
 * parent-filling layer, using the content view when no parent is given, and hands it to openAdArea
 * with the caller's rectangle. Only the back key closes it here; taps on the layer have no
 * listener.
 */
package jp.valdelix.sdk.common.adview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.ValdelixConsts.AdModel;
import jp.valdelix.sdk.common.ValdelixConsts.AdVerticalAlign;
import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.ValdelixErrors.ErrorCode;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

public class ValdelixAdViewScreen extends ValdelixAdViewCore {

/*
フルスクリーンの広告View
backKeyで閉じる事ができる
*/

	//---------- Constructor
	public ValdelixAdViewScreen(Activity activity, SdkType sdkTpye, ValdelixListenerContainer conttainer) {
		super(activity, sdkTpye, conttainer);
		setCloseOnBackKey(true);
		setIsFullScreen(true);
	}


	//---------- Public

	public void open(final ViewGroup parent, final Rect r, final AdModel adModel, final String adLocation, final AdVerticalAlign vAlign, final int alpha){

		// SDK初期化済みの場合
		if ( !Utils.initCheck(_conttainer) ) {
			return;

		// アクティビティが生きているのか確認
		} else if (_activity == null){
		// Only a null activity reports VALDELIX_PARAMETER_ERROR; an uninitialized SDK returns
		// silently.
		callBackOnFailedOpen(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
		return;
		}

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openMain(parent, r, adModel, adLocation, vAlign, alpha);
			}
		}); 

	}
	
	public void openMain(ViewGroup parent, Rect rct, AdModel adModel, String adLocation, AdVerticalAlign vAlign, int alpha){

		if ( parent == null ) { parent = (ViewGroup) _activity.findViewById(android.R.id.content); }
		// alphaの調整、0-100以外は0-100までにしたい
		if ( alpha > 100 ) {
			alpha = 100;
		}
		else if ( alpha < 0 ) {
			alpha = 0;
		}
		// alpha is an opacity percentage clamped to 0–100, then scaled with integer division: 100
		// gives 255 (opaque black), 50 gives 127, and 0 gives a transparent layer.
		alpha = (int)(alpha * 255 / 100);
		
		
		RelativeLayout rlAdAreaBase = new RelativeLayout(_activity);
		rlAdAreaBase.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
	
		// The release of back calls close directly, since this view holds no popup; every key is
		// consumed while the layer is focused.
		rlAdAreaBase.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
					LogUtils.debug("### ValdelixAdViewAdScreen: closed by back-key");
					_thisInstance.close();
				}
				return true;
			}
		});			

		parent.addView(rlAdAreaBase, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rlAdAreaBase.setVisibility(View.VISIBLE);
		// The layer needs focus for its key listener to receive back; requestFocusFromTouch is
		// tried if requestFocus is refused.
		rlAdAreaBase.setFocusable(true);
		rlAdAreaBase.setFocusableInTouchMode(true);
		if (!rlAdAreaBase.requestFocus()) {
			rlAdAreaBase.requestFocusFromTouch();
		}
		
		openAdArea(rlAdAreaBase, rct, adModel, adLocation, vAlign);
	}

}
