package jp.valdelix.sdk.valdelix;

import android.content.Context;
import android.content.Intent;

import jp.valdelix.sdk.analysis.AnalysisNetworkCore;
import jp.valdelix.sdk.common.ValdelixConsts;
import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.ValdelixCore;
import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.ValdelixMutexCheckHandler;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixWorks;
import jp.valdelix.sdk.common.adview.ValdelixAdViewUtils;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.util.GoogleAdvertisingId;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Udid;
import jp.valdelix.sdk.common.util.Utils;
import jp.valdelix.sdk.recommend.RecommendNetworkCore;
import jp.valdelix.sdk.reward.RewardNetworkCore;

public class ValdelixNetwork {

    /**
     * Set debug flag.
     * @param debug debug setting.
     */
    public static void setDebug(boolean debug) {
        ValdelixSettings.setDebug(debug);
    }

    /** Get current debug setting.
     * @return boolean debug setting
     */
    public static boolean isDebug() {
        return ValdelixSettings.isDebug();
    }

    /**
     * Get current SDK version.
     * @return SDK version String
     */
    public static String getSdkVersion() {
        return ValdelixSettings.getSDKVersion();
    }
    
    /**
     * Get current SDK revision.
     * @return SDK revision String
     */
    public static String getSdkRevision() {
        return ValdelixSettings.getSDKRevision();
    }

    /**
     * Get current UDID.
     * @return UDID ( a unique id set to this phone )
     */
    public static String getUdid() {
        return ValdelixSettings.getUdid();
    }

    /**
     * True from when the mutex is acquired until the init chain ends; every success and failure
     * path must reset it, or later initialize calls will wait until they time out.
     */
    private static Boolean initProcessing = false;
    /**
     * Set application identified id and contextListener.
     *
     * @param context application or activity context that this valdelix module run in it.
     * @param appliId valdelix identified id
     * @param environment adClient environment.
     * @param handler after finished initialization, this handles succeeded case and failed case. <br>
     *  				  after succeeded : handler.onSuccess is called with the UDID.<br>
     *                    after failed    : handler.onFailure is called with an ValdelixException.<br>
     */
    public static void initialize(final Context _context, final String _appliId, final ValdelixConsts.Environment _environment, final ValdelixNetworkHandler _handler) {
        // Only supported Android versions can be initialized.
        if (!Utils.isSupportedAndroidVersion()) {
            // The handler may be null; every path checks it before reporting.
            if (_handler != null) {
                _handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
            }
            return ;
        }
       // Handler after end initialize reward.
        final ValdelixNetworkHandler rewardHandler = new ValdelixNetworkHandler(){
			@Override
			public void onFailure(Throwable e) {
				if (_handler != null) {
					_handler.onFailure(new ValdelixException("Reward: " + e.getMessage()));
				}
				// Reset on failure so a later initialize call is not blocked.
				initProcessing = false;
				LogUtils.debug("########## initialize failed (Reward). ##########");
			}
			@Override
			public void onSuccess(Object res) {
				// Marked initialized only once all four stages have succeeded, and before the
				// caller is notified and resume() runs.
				ValdelixSettings.setIsInitialized(true);
				
				if (_handler != null) {
					_handler.onSuccess(ValdelixSettings.getUdid());
				}
				initProcessing = false;
				LogUtils.debug("########## initialize finished. ##########");	
				
				// resume()をコール
				resume();
			}
        };

        // Handler after end initialize recommend.
        final ValdelixNetworkHandler recommendHandler = new ValdelixNetworkHandler(){
            @Override
            public void onSuccess(Object res) {
                (new RewardNetworkCore()).initialize(rewardHandler);
            }
			@Override
			public void onFailure(Throwable e) {
				if (_handler != null) {
					_handler.onFailure(new ValdelixException("Recommend: " + e.getMessage()));
				}
				initProcessing = false;
				LogUtils.debug("########## initialize failed (Recommend). ##########");
			}
        };

        // Handler after end initialize analysis.
        final ValdelixNetworkHandler analysisHandler = new ValdelixNetworkHandler(){
            @Override
            public void onSuccess(Object res) {
                (new RecommendNetworkCore()).initialize(recommendHandler);
            }
			@Override
			public void onFailure(Throwable e) {
				if (_handler != null) {
					_handler.onFailure(new ValdelixException("Analysis: " + e.getMessage()));
				}
				initProcessing = false;
				LogUtils.debug("########## initialize failed (Analysis). ##########");
			}
        };
        
        // Handler after end initialize valdelix common.
        final ValdelixNetworkHandler initHandler = new ValdelixNetworkHandler(){
			@Override
			public void onFailure(Throwable e) {
				if (_handler != null) {
					_handler.onFailure(new ValdelixException("Valdelix: " + e.getMessage()));
				}
				initProcessing = false;
				LogUtils.debug("########## initialize failed (ValdelixCore). ##########");
			}
			@Override
            public void onSuccess(Object res) {
				// The init-flag key is itself the encrypted string from getSharedPrefKeyInitFlg().
				String strIsInitializingValue = Utils.getSharedPreferenceDataString( ValdelixConstsForSDK.SdkType.SDK_VALDELIX, ValdelixConstsForSDK.getSharedPrefKeyInitFlg() );
				// A missing flag (null) or "1" continues the chain; any other stored value stops
				// it with "Valdelix Not available."
				if( (strIsInitializingValue == null) || strIsInitializingValue.equals("1") ){
					(new AnalysisNetworkCore()).initialize(analysisHandler);
				}
				else{
					if (_handler != null) {
						_handler.onFailure(new ValdelixException("Valdelix Not available. "));
					}
					initProcessing = false;
					LogUtils.debug("########## Valdelix Not available (ValdelixCore). ##########");
				}
			}
        };

        // Handler after waiting for finish initializing by another thread.
        final ValdelixMutexCheckHandler _mutexCheckHandler = new ValdelixMutexCheckHandler(){
            @Override
            public boolean check(){
                // Passes only while no other initialization is in progress.
                return !initProcessing;
            }
            @Override
            public void onFinish(boolean acquired) {
                if (acquired) {
                    LogUtils.debug("########## initialize started. ##########");
                	// Set before starting the core so a concurrent initialize call waits instead
                	// of starting a second chain.
                	initProcessing = true;
                    ValdelixCore.initialize(_context, _appliId, _environment, initHandler);
                }
                else {
                    if (_handler != null) {
                        _handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
                    }
                    LogUtils.debug("########## initialize failed (timeout). ##########");
                }
            }
        };

        // Handlers are declared in reverse of their run order: ValdelixCore, then Analysis,
        // Recommend and Reward. Each stage starts only on its predecessor's success, and the first
        // failure reports with that stage's name as a prefix and ends the chain.
        LogUtils.debug("########## initialize requested. ##########");
        
        // Waits until check() passes, then onFinish() is called.
        ValdelixMutex.WaitFor(initProcessing, _mutexCheckHandler);
    }

    /**
     * Refreshes caches and posts boot and DAU data once the UDID is ready.
     */
    public static void resume(){
    	// If failed to init, then return.
        if ( !Utils.initCheck() ) {
            return ;
        }
    	// Google Play services are checked on every resume, before the UDID handler runs.
    	GoogleAdvertisingId.checkIsGooglePlayServiceAvailable();
        
        ValdelixNetworkHandler handler = new ValdelixNetworkHandler() {
            @Override 
            public void onSuccess(Object res) {
                (new RewardNetworkCore()).makeInstalledPackagesCache();
                RecommendNetworkCore recommendCore = new RecommendNetworkCore();
                recommendCore.makeInstalledPackagesCache();
                
                AnalysisNetworkCore coreAnalysis = new AnalysisNetworkCore();
                coreAnalysis.postFirstBootData();
                coreAnalysis.postDAUData();
                
                // アプリを開いた時にアドビューの再表示を開始
                ValdelixAdViewUtils.bringAdViewToFront();
                
                // The native ad cache is built last, after ad views are brought back to the front.
                recommendCore.makeNativeAdDataCache();
            }
    
            // A failed UDID creation is ignored: no caches are built and nothing is posted.
            @Override
            public void onFailure(Throwable e) {
            }
        };
        
        // All the work in the handler runs only after the UDID has been created.
        Udid.createUdid(handler);        
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        ValdelixCore.handleActivityResult(requestCode, resultCode, data) ;
    }
   
    /**
     * Set user-original identifier.
     * <br>have to be called only after succeeded on initialization.
     * <br>this id is sent to Analysis source server to analyze.
     * @param userId
     */
    public static void setUserId(final String userId) {
        // Ignored before initialization; the id is stored first so the following post carries it.
        if ( !Utils.initCheck() ) return ;

        LogUtils.debug("##### set userid = " + userId) ;
        ValdelixSettings.setUserId(userId);
        
        AnalysisNetworkCore coreAnalysis = new AnalysisNetworkCore();
        coreAnalysis.postUSERData(null);
    }
    
    /**
     * 端末の各種情報を収集・送信.
     */
    public static void collectDeviceInfo() {
    	// 端末の情報をソース解析に送信
        AnalysisNetworkCore coreAnalysis = new AnalysisNetworkCore();
        // Unlike setUserId, this posts without an initialization check.
        coreAnalysis.postUSERData(null);
    }

    /**
     * リクエストコードの範囲を指定する
     */
    public static void setRequestCodeRange(int min, int max)
    {
        // Passed through as given; no range check is made here.
        ValdelixWorks.setRequestCodeRange(min, max);
    }

    /**
     * リクエストコードを指定する
     */
    public static void setRequestCode(int codeNo)
    {
        ValdelixWorks.setRequestCode(codeNo);
    }
}
