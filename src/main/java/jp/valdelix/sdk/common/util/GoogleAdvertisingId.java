/*
 * Fetches the Google advertising ID info on a background thread and publishes it through static
 * volatile fields that any thread can read. A caller starts the fetch with
 * checkIsGooglePlayServiceAvailable, then can poll isProcessingAdId until it is false before
 * reading getAdId or isLimitAdTrackingEnabled. Until the fetch succeeds, getAdId returns null and
 * isLimitAdTrackingEnabled returns false.
 */
package jp.valdelix.sdk.common.util;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import jp.valdelix.sdk.common.ValdelixSettings;

public class GoogleAdvertisingId {
	
	private static volatile boolean isGooglePlayServiceAvailable = false;
	private static volatile boolean adIdProcessing = false;

	private static volatile AdvertisingIdClient.Info adIdInfo = null;
	
	public static void checkIsGooglePlayServiceAvailable() {
		checkIsGooglePlayServiceAvailable(ValdelixSettings.getContext());
	}
	
	public static String getAdId() {
		return adIdInfo == null ? null : adIdInfo.getId();
	}

	public static boolean isGooglePlayServiceAvailable() {
		return isGooglePlayServiceAvailable;
	}
	
	public static boolean isLimitAdTrackingEnabled() {
		return !isGooglePlayServiceAvailable() ? false : ( adIdInfo == null ? false : adIdInfo.isLimitAdTrackingEnabled() );
	}
	
	public static boolean isProcessingAdId() {
		return adIdProcessing;
	}
	
	public static void checkIsGooglePlayServiceAvailable(final Context _context) {
		
		// API level 8 and below is treated as having no Play services, and no fetch is started.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
			isGooglePlayServiceAvailable = false;
			adIdProcessing = false;
			return;
		}
		
		try{
			// Set before the fetch and left true even if the fetch throws; adIdInfo then keeps its
			// earlier value, null on a first attempt.
			isGooglePlayServiceAvailable = true;
			adIdProcessing = true;

			// fetch the advertising id off the calling thread
			Thread adInfo = new Thread() {
				public void run() {
					try {
						adIdInfo = 
								AdvertisingIdClient.getAdvertisingIdInfo(_context);
					} catch (IllegalStateException e) {
						LogUtils.printStackTrace(e);
					} catch (GooglePlayServicesRepairableException e) {
						LogUtils.printStackTrace(e);
					} catch (IOException e) {
						LogUtils.printStackTrace(e);
					} catch (GooglePlayServicesNotAvailableException e) {
						LogUtils.printStackTrace(e);
					}
					// Reached whether or not the fetch succeeded, since each declared exception is
					// caught above.
					adIdProcessing = false;
					
					LogUtils.debug("***** check AdvertisingIdClient : " + adIdInfo);
				}
			};
			adInfo.start();
			
			
		} catch(Exception e){
			LogUtils.debug("***** error to check Google Play Service : ");
			LogUtils.printStackTrace(e);
			
			isGooglePlayServiceAvailable = false;
			adIdProcessing = false;
		}
	}

}
