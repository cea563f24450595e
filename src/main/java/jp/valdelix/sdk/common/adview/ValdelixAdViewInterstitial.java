/*
 * Shows an interstitial ad over the current activity, either as a dimmed layer added to the
 * content view (open, then openMain) or inside a display-sized PopupWindow (openNative, then
 * openMainNative). Both paths hand the previously requested orientation to saveOrientation and
 * lock the activity to its current orientation. They then fit a design box of 608×844 (portrait)
 * or 784×632 (landscape) into the available size, centre it, and pass the resulting edge insets to
 * openAdArea or openAdAreaNative. A tap on the backing layer or the back key dismisses any popup
 * held in _popup, clears it and calls close.
 */
package jp.valdelix.sdk.common.adview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import jp.valdelix.sdk.common.ValdelixConsts.AdModel;
import jp.valdelix.sdk.common.ValdelixConsts.AdVerticalAlign;
import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.ValdelixErrors.ErrorCode;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

public class ValdelixAdViewInterstitial extends ValdelixAdViewCore {

/*
Interstitial 対応
backKey / 外枠タップで閉じる事ができる
interstitialのみ、Activityのorientationをいじる
余白を考慮してwindowの大きさを設定
*/

	//---------- Constructor
	public ValdelixAdViewInterstitial(Activity activity, SdkType sdkTpye, ValdelixListenerContainer conttainer) {
		super(activity, sdkTpye, conttainer);
		// Back closes this view, and isFullScreen true makes it eligible for
		// ValdelixAdViewUtils.bringAdViewToFront.
		setCloseOnBackKey(true);
		setIsFullScreen(true);
	}


	//---------- Priveate

	// 余白を含めた横の基本サイズ
	private static final int INTERSTITIAL_P_WINDOW_WIDTH_ORIGIN		= 608;		// 余白なし 600px + 余白8px
	private static final int INTERSTITIAL_L_WINDOW_WIDTH_ORIGIN		= 784;		// 横向き
	
	// 余白を含めた縦の基本サイズ
	private static final int INTERSTITIAL_P_WINDOW_HEIGHT_ORIGIN	= 844;		// 縦向き
	private static final int INTERSTITIAL_L_WINDOW_HEIGHT_ORIGIN	= 632;		// 横向き
	
	// 縦向きの際の広告の位置情報
	private static final int INTERSTITIAL_P_WINDOW_MARGIN_LEFT		= 24;		// 余白: 左
	private static final int INTERSTITIAL_P_WINDOW_MARGIN_RIGHT		= 8;		// 余白: 右		

	// 横向きの際の広告の位置情報
	private static final int INTERSTITIAL_L_WINDOW_MARGIN_TOP		= 4;		// 余白: 上
	private static final int INTERSTITIAL_L_WINDOW_MARGIN_BOTTOM	= 4;		// 余白: 下

	/**
	 * An uninitialized SDK returns without a callback, and a null activity reports
	 * VALDELIX_PARAMETER_ERROR; otherwise the layout work is posted to the UI thread.
	 */
	public void open(final int alpha, final String adLocation){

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
				openMain(alpha, adLocation);
			}
		}); 

	}

	
	/**
	 * Must run on the UI thread, as open arranges, because it adds views and changes the requested
	 * orientation.
	 */
	public void openMain(int alpha, String adLocation){
		ViewGroup parent = (ViewGroup)_activity.findViewById(android.R.id.content);
		
		// alphaの調整、0-100以外は0-100までにしたい
		if ( alpha < 0 ) alpha = 0;

		// alpha is a transparency percentage turned into the opacity of a black overlay: 0 gives
		// 255 (opaque), 40 gives 153, 100 gives 0, and anything above 100 is computed as 100 and
		// also gives 0.
		int alphaAdjusted = 255;
		if ( alpha > 100 ) {
			alphaAdjusted = (int)((100.0 - 100) * 255.0 / 100.0);
		} else {
			alphaAdjusted = (int)((100.0 - alpha) * 255.0 / 100.0);
		}
		
		
		RelativeLayout rlAdAreaBase = new RelativeLayout(_activity);
		rlAdAreaBase.setBackgroundColor(Color.argb(alphaAdjusted, 0, 0, 0));
		// Tapping the dimmed backing layer closes the ad after dismissing and clearing any popup
		// in _popup; an IllegalArgumentException from dismiss is ignored so close still runs.
		rlAdAreaBase.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				LogUtils.debug("### Interstitial: closed by click");
				if (_popup != null) {
					try{
						_popup.dismiss();
					}catch (IllegalArgumentException e){
						//do nothing
					}
					_popup = null;
				}
				_thisInstance.close();
			}
		});		
					
		// Every key is consumed while the layer has focus; only the release of back closes, so the
		// down event of a back press is swallowed without action.
		rlAdAreaBase.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
					LogUtils.debug("### Interstitial: closed by back-key");
					if (_popup != null) {
						try{
							_popup.dismiss();
						}catch (IllegalArgumentException e){
							//do nothing
						}
						_popup = null;
					}
					_thisInstance.close();
				}
				return true;
			}
		});
		
		parent.addView(rlAdAreaBase, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rlAdAreaBase.setVisibility(View.VISIBLE);
		// The layer must hold focus for its key listener to see back; focusable-in-touch-mode lets
		// it take focus after touch input, and requestFocusFromTouch is the fallback when
		// requestFocus is refused.
		rlAdAreaBase.setFocusable(true);
		rlAdAreaBase.setFocusableInTouchMode(true);
		if (!rlAdAreaBase.requestFocus()) {
			rlAdAreaBase.requestFocusFromTouch();
		}


		Configuration screenSize = _activity.getResources().getConfiguration();

		int windowWidthOrigin = INTERSTITIAL_P_WINDOW_WIDTH_ORIGIN;		// 余白を含めたwindowの幅
		int windowHeightOrigin = INTERSTITIAL_P_WINDOW_HEIGHT_ORIGIN;	// 余白を含めたwindowの高さ
		Rect adjusted = new Rect(0, 0, 0, 0);							// 余白
		
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;		// 表示方向: 横か縦か

		// Any configuration other than portrait, including undefined, takes the landscape sizes
		// and margins.
		boolean isLandscape = screenSize.orientation != Configuration.ORIENTATION_PORTRAIT;
		int rotation = _activity.getWindowManager().getDefaultDisplay().getRotation();
		// Rotations of 180 or 270 degrees select the reverse variant, so a device held landscape
		// at ROTATION_270 is locked to REVERSE_LANDSCAPE rather than flipped.
		boolean isReverse = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
		if (isLandscape) {
			// 横向き
			windowWidthOrigin = INTERSTITIAL_L_WINDOW_WIDTH_ORIGIN;
			windowHeightOrigin = INTERSTITIAL_L_WINDOW_HEIGHT_ORIGIN;
			adjusted = new Rect(0
								, INTERSTITIAL_L_WINDOW_MARGIN_TOP
								, 0
								, INTERSTITIAL_L_WINDOW_MARGIN_BOTTOM);
			
			orientation = isReverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			// 縦向き
			windowWidthOrigin = INTERSTITIAL_P_WINDOW_WIDTH_ORIGIN;
			windowHeightOrigin = INTERSTITIAL_P_WINDOW_HEIGHT_ORIGIN;
			adjusted = new Rect(INTERSTITIAL_P_WINDOW_MARGIN_LEFT
								, 0
								, INTERSTITIAL_P_WINDOW_MARGIN_RIGHT
								, 0);
			
			orientation = isReverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		
		
		// カレントのorientationを覚える
		int orientationOrg = _activity.getRequestedOrientation();	// カレントのorientationを保持
		this.saveOrientation(orientationOrg);
		
		// Locking to the detected orientation stops the activity from rotating while the
		// interstitial is up.
		_activity.setRequestedOrientation(orientation);
		
		// windowのサイズを調整（余白考慮で等倍にする場合）
		int widthDiff = (int)(parent.getWidth() - (adjusted.left + adjusted.right));		// 余白を考慮した幅のサイズ
		int heightDiff = (int)(parent.getHeight() - (adjusted.top + adjusted.bottom));		// 余白を考慮した高さのサイズ

		// 等倍サイズの算出
		double scalRatioW = widthDiff/(1.0*windowWidthOrigin);
		double scalRatioH = heightDiff/(1.0*windowHeightOrigin);
		// The smaller ratio makes the box fit both ways. Example: with portrait 1080×1920 content,
		// widthDiff is 1048 and heightDiff is 1920, giving ratios of about 1.724 and 2.275. The
		// first wins, so the box is about 1048×1454.
		double scalRatioFinal = (scalRatioW < scalRatioH) ? scalRatioW : scalRatioH;
		
		// 等倍にしたwindowに対して余った幅・高さ
		int widthDiffAdjusted = widthDiff - (int)(windowWidthOrigin * scalRatioFinal);
		int heightDiffAdjusted = heightDiff - (int)(windowHeightOrigin * scalRatioFinal);

		// 余った分の半分を各余白に足して中央に寄せる
		int x = widthDiffAdjusted/2;
		// Half of each leftover goes on each side: in the example, about 0 across and 466 down
		// gives x about 0 and y 233.
		int y = heightDiffAdjusted/2;
		
		// AdViewCoreに対して出す領域を通知する
		Rect rct = new Rect(adjusted.left + x, adjusted.top + y, adjusted.right + x, adjusted.bottom + y);
		
		openAdArea(rlAdAreaBase, rct, AdModel.INTERSTITIAL, adLocation, AdVerticalAlign.TOP);
	}
	
	/**
	 * Popup-based variant that must run on the UI thread. A non-null pos places the ad by explicit
	 * position and contentSize instead of fitting the design box, and a null vAlign falls back to
	 * TOP.
	 */
	public void openMainNative(int alpha, String adLocation, String EventURL, Point pos, int contentSize, AdVerticalAlign vAlign){
		
		LogUtils.debug("########## openMainNative test ##########");
		LogUtils.debug("check getSystemUiVisibility:" + _activity.getWindow().getDecorView().getSystemUiVisibility());
		// The system UI flags are only logged here; the same value is copied to the popup content
		// below so it requests the activity's full-screen and navigation-bar state.
		int getSystemUiVisibility = _activity.getWindow().getDecorView().getSystemUiVisibility();
		// systemUiVisibility フラグチェック
		if ( (getSystemUiVisibility&View.SYSTEM_UI_FLAG_FULLSCREEN) != 0  ) {
			LogUtils.debug("check SYSTEM_UI_FLAG_FULLSCREEN");
		}
		if ( (getSystemUiVisibility&View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0  ) {
			LogUtils.debug("check SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
		}
		if ( (getSystemUiVisibility&View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0  ) {
			LogUtils.debug("check SYSTEM_UI_FLAG_HIDE_NAVIGATION");
		}
		if ( (getSystemUiVisibility&View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0  ) {
			LogUtils.debug("check SYSTEM_UI_FLAG_LAYOUT_STABLE");
		}
		if ( (getSystemUiVisibility&View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0  ) {
			LogUtils.debug("check SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
		}
		if ( (getSystemUiVisibility&View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0  ) {
			LogUtils.debug("check SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
		}
		
		LogUtils.debug("check view_flag:" + (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
		
		AdVerticalAlign vAlignOpen = AdVerticalAlign.TOP;
		if ( vAlign != null ) vAlignOpen = vAlign;
		
		LinearLayout linearLayout = new LinearLayout(_activity);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setSystemUiVisibility(_activity.getWindow().getDecorView().getSystemUiVisibility());
		
		// GetMetrics
		Display display = ((WindowManager)_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Width comes from the default display's metrics; on API 17 and above the height is
		// replaced by the real display height, which includes system decoration.
		int ret_w = dm.widthPixels;
		int ret_h = dm.heightPixels;
		
		int sdkversion = android.os.Build.VERSION.SDK_INT;
		Point real_size = new Point(0,0);
		if ( sdkversion>=Build.VERSION_CODES.JELLY_BEAN_MR1 ) { // >=17
	        display.getRealSize(real_size);
			ret_h = real_size.y;
	        LogUtils.debug("check hh:" + real_size.y);
	    } else if ( sdkversion>=Build.VERSION_CODES.HONEYCOMB_MR2 ) { // >=13
	        try {
	            Method getRawW = Display.class.getMethod("getRawWidth");
	            Method getRawH = Display.class.getMethod("getRawHeight");
	            real_size.set((Integer)getRawW.invoke(display), (Integer)getRawH.invoke(display));
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    } else {
	        display.getSize(real_size);
	    }	
		
		_popup = new PopupWindow( _activity );
		// Both colours have zero alpha, so the popup content is transparent whether or not pos is
		// set.
		if ( pos != null ) {
			linearLayout.setBackgroundColor(Color.argb(0, 0, 255, 0));
		}	
		else
		{
			linearLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}
		_popup.setBackgroundDrawable(new ColorDrawable(0));
		_popup.setContentView(linearLayout);
		_popup.setWidth(ret_w);
		_popup.setHeight(ret_h);
		_popup.setFocusable(true);
		// A focusable popup dismisses itself on back before any view sees the key, so the ad is
		// closed here; the post lets a close already under way run first.
		_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!isClosed) _thisInstance.close();
					}
				});
			}
		});
		// The popup is anchored to the decor view and shifted up by its own height, so it starts
		// at the top of the screen instead of below the anchor.
		_popup.showAsDropDown(_activity.getWindow().getDecorView(), 0, -ret_h);

		RelativeLayout rlAdAreaBase = new RelativeLayout(_activity);
		// Tapping the popup's content layer closes the ad the same way as in openMain: dismiss,
		// clear _popup, then close.
		linearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				LogUtils.debug("### vgInterstitial: closed by click");
				if (_popup != null) {
					try{
						_popup.dismiss();
					}catch (IllegalArgumentException e){
						//do nothing
					}
					_popup = null;
				}
				_thisInstance.close();
			}
		});		
					
		rlAdAreaBase.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
					LogUtils.debug("### Interstitial: closed by back-key");
					if (_popup != null) {
						try{
							_popup.dismiss();
						}catch (IllegalArgumentException e){
							//do nothing
						}
						_popup = null;
					}
					_thisInstance.close();
				}
				return true;
			}
		});			
		
		
		linearLayout.addView(rlAdAreaBase, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rlAdAreaBase.setVisibility(View.VISIBLE);
		rlAdAreaBase.setFocusable(true);
		rlAdAreaBase.setFocusableInTouchMode(true);
		if (!rlAdAreaBase.requestFocus()) {
			rlAdAreaBase.requestFocusFromTouch();
		}

		final Configuration screenSize = _activity.getResources().getConfiguration();

		int windowWidthOrigin = INTERSTITIAL_P_WINDOW_WIDTH_ORIGIN;		// 余白を含めたwindowの幅
		int windowHeightOrigin = INTERSTITIAL_P_WINDOW_HEIGHT_ORIGIN;	// 余白を含めたwindowの高さ
		Rect adjusted = new Rect(0, 0, 0, 0);							// 余白
		
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;		// 表示方向: 横か縦か

	    int rotation = _activity.getWindowManager().getDefaultDisplay().getRotation();
	    // rotation is reduced to a flag, 1 for 180 or 270 degrees and 0 otherwise, and it is
	    // forced to 0 below API 9.
	    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
			// 180度・270度回転していれば逆向きとして扱う
			switch (rotation) {
				case Surface.ROTATION_180:
				case Surface.ROTATION_270:
					rotation = 1;
					break;				
				default:
					rotation = 0;
			}
	    } else {
	    	rotation = 0;
	    }

	    // Only an exact portrait configuration takes the portrait sizes; anything else, including
	    // undefined, is treated as landscape, as in openMain.
	    if (screenSize.orientation == Configuration.ORIENTATION_PORTRAIT){
			// 縦向き
			windowWidthOrigin = INTERSTITIAL_P_WINDOW_WIDTH_ORIGIN;				//608
			windowHeightOrigin = INTERSTITIAL_P_WINDOW_HEIGHT_ORIGIN;			//844
			adjusted = new Rect(INTERSTITIAL_P_WINDOW_MARGIN_LEFT				//24
								, 0
								, INTERSTITIAL_P_WINDOW_MARGIN_RIGHT			//8
								, 0);
			orientation = (rotation == 0) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		}
		else {
			// 横向き
			windowWidthOrigin = INTERSTITIAL_L_WINDOW_WIDTH_ORIGIN;			//784
			windowHeightOrigin = INTERSTITIAL_L_WINDOW_HEIGHT_ORIGIN;		//632
			adjusted = new Rect(0
								, INTERSTITIAL_L_WINDOW_MARGIN_TOP		//4
								, 0
								, INTERSTITIAL_L_WINDOW_MARGIN_BOTTOM);	//4
			orientation = (rotation == 0) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}

		
		// カレントのorientationを覚える
		int orientationOrg = _activity.getRequestedOrientation();	// カレントのorientationを保持
		this.saveOrientation(orientationOrg);
		
		_activity.setRequestedOrientation(orientation);
		
		Rect rctAdjusted = null;
		// With pos, the insets come from the position and contentSize against the display size.
		// For a 1080×1920 display, contentSize 600 and pos (240, 300) give right 240 and bottom
		// 1020. After the fixed offsets on top and bottom, the Rect is (240, 301, 240, 1080).
		if ( pos != null ) {
			int posx;
			int posy;
			posx = ret_w-contentSize-pos.x;		// right
			posy = ret_h-contentSize-pos.y;		// bottom
      		rctAdjusted = new Rect( pos.x, pos.y + 1, posx, posy + 60 );
		}
		else {
			// windowのサイズを調整（余白考慮で等倍にする場合）
			int widthDiff = (int)(ret_w - (adjusted.left + adjusted.right));		//linearLayout
			int heightDiff = (int)(ret_h - (adjusted.top + adjusted.bottom));
	
			// 等倍サイズの算出
			double scalRatioW = widthDiff/(1.0*windowWidthOrigin);
			double scalRatioH = heightDiff/(1.0*windowHeightOrigin);
			double scalRatioFinal = (scalRatioW < scalRatioH) ? scalRatioW : scalRatioH;
			
			// 等倍にしたwindowに対して余った幅・高さ
			int widthDiffAdjusted = widthDiff - (int)(windowWidthOrigin * scalRatioFinal);
			int heightDiffAdjusted = heightDiff - (int)(windowHeightOrigin * scalRatioFinal);

			// 余った分の半分を各余白に足して中央に寄せる
			int x = widthDiffAdjusted/2;
			int y = heightDiffAdjusted/2;
			// AdViewCoreに対して出す領域を通知する
			rctAdjusted = new Rect(adjusted.left + x, adjusted.top + y, adjusted.right + x, adjusted.bottom + y);
			LogUtils.debug("#### IST: " + widthDiff + "," + heightDiff + " , " + scalRatioFinal + " : " + scalRatioW + "/" + scalRatioH);
			LogUtils.debug("#### IST:P: " + windowWidthOrigin + "," + windowHeightOrigin + " / " + (windowWidthOrigin * scalRatioFinal) + "," + (windowHeightOrigin * scalRatioFinal));
			LogUtils.debug("#### IST:P: " + rctAdjusted.left + "," + rctAdjusted.top + "," + rctAdjusted.right + "," + rctAdjusted.bottom);
		}		
		
		// ネイティブ用の継承にサイズを通知する
		openAdAreaNative(rlAdAreaBase, rctAdjusted, AdModel.INTERSTITIAL, adLocation, vAlignOpen, EventURL);

	}

	/**
	 * The guards and UI-thread posting match open, and all arguments go unchanged to
	 * openMainNative.
	 */
	public void openNative(final int alpha, final String adLocation, final String EventURL, final Point pos, final int contentSize, final AdVerticalAlign vAlign){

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
				openMainNative(alpha, adLocation, EventURL, pos, contentSize, vAlign);
			}
		}); 

	}
}
