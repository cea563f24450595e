/*
 * Obtains the device's advertising ID through GoogleAdvertisingId and stores it as the SDK's UDID.
 * createUdid waits with ValdelixMutex until the ID lookup is no longer in progress. It then fails
 * when ad tracking is limited or the ID is empty; otherwise it compares the ID with the stored
 * UDID. A changed ID clears the SDK cache and the login state before the new value is saved and
 * passed to onSuccess.
 */
package jp.valdelix.sdk.common.util;

import android.provider.BaseColumns;
import android.text.TextUtils;

import jp.valdelix.sdk.common.ValdelixCache;
import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.ValdelixMutexCheckHandler;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;

/**
 * UDIDを管理します。AdIdを使用します。
 */
public class Udid implements BaseColumns{
	
	private static boolean onUdidOnProcess = false;
	
	/**
	 * UDID取得処理が進行中ならtrue
	 * @return
	 */
	public static boolean IsUdidProcessing(){
		return onUdidOnProcess;
	}
	
	/**
	 * 端末毎に一意のUDIDを作成します。
	 * 従来のUDIDではなくAdIdを使用します。
	 *
	 * @param handler UDIDの生成の成否に応じて、コールバック処理が呼び出されます。
	 */
	public static void createUdid( final ValdelixNetworkHandler handler ){
		if(ValdelixSettings.getContext() == null) {
			if(handler != null){
				handler.onFailure( new ValdelixException( ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE) );
			}
			return;
		}
		
		// Play Service が使用可能か判定
		if( GoogleAdvertisingId.isGooglePlayServiceAvailable() ){
			// The check returns true once the ad ID lookup is no longer running, and onFinish then
			// runs; its isSuccess argument is not consulted.
			ValdelixMutex.WaitFor(null,  new ValdelixMutexCheckHandler(){
				@Override
				public boolean check() {
					return !GoogleAdvertisingId.isProcessingAdId();
				}
				@Override
				public void onFinish(boolean isSuccess) {
					if ( GoogleAdvertisingId.isLimitAdTrackingEnabled() ){
						if(handler != null){
							handler.onFailure( new ValdelixException( ValdelixErrors.ErrorCode.VALDELIX_AD_TRACKING_LIMITED ) );
						}
						return;
					}
					String adid = GoogleAdvertisingId.getAdId();
					if ( !TextUtils.isEmpty( adid ) ){
						LogUtils.debug("### get udid from adid. udid="+adid);
						String previousUdid = ValdelixSettings.getUdid();
						// A missing stored UDID becomes the string NULL, so unless the ID is
						// literally NULL, the first ID stored also triggers the reset below.
						if( previousUdid == null ){
							previousUdid = "NULL";
						}
						// UDIDが変更されていたら登録情報をリセット
						if( !adid.equals( previousUdid )){
							LogUtils.debug("##### udid was changed: " + previousUdid + " => " + adid);
							// キャッシュをリセットする
							ValdelixCache.removeAllCache();
							
							// ログイン情報をリセット
							ValdelixSettings.clearIsLogin();
							ValdelixSettings.setIsUdidReset( true );
						}
						ValdelixSettings.setUdid( adid );
						if( handler != null ){
							handler.onSuccess( adid );
						}
					}else {
						if( handler != null ){
							handler.onFailure( new ValdelixException( ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR ) );
						}
					}
				}
			});
		}else{
			// Without Play services the failure uses the same VALDELIX_AD_TRACKING_LIMITED code as
			// limited ad tracking.
			if( handler != null ){
				handler.onFailure( new ValdelixException( ValdelixErrors.ErrorCode.VALDELIX_AD_TRACKING_LIMITED ) );
			}
		}
	}
}
