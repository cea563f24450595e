/*
 * Shared core of the SDK's ad features: it runs the static initialization chain, fetches app lists
 * and per-ad-model banner display status over HTTP, closes or shows ad views, and routes activity
 * results to registered web-view listeners. Initialization runs UDID creation, then environment
 * settings, then optional destination registration, then app settings, each step started from the
 * previous step's success callback and every failure passed to the caller's handler. Each instance
 * holds an SDK type that picks URLs, HTTP client and preference file name, plus a works object
 * that caches each ad model's display status and expiry time. Banner status requests first wait
 * for login through a mutex check that requires the SDK to be initialized, then start a session
 * before querying the server. A static sparse array maps request codes to listener containers
 * until handleActivityResult consumes them.
 */
package jp.valdelix.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.valdelix.sdk.common.ValdelixApiUrl.URL;
import jp.valdelix.sdk.common.ValdelixConsts.AdModel;
import jp.valdelix.sdk.common.ValdelixConsts.BannerDisplayFlg;
import jp.valdelix.sdk.common.ValdelixConsts.Environment;
import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;
import jp.valdelix.sdk.common.ValdelixErrors.ErrorCode;
import jp.valdelix.sdk.common.adview.ValdelixAdViewArea;
import jp.valdelix.sdk.common.adview.ValdelixAdViewCore;
import jp.valdelix.sdk.common.adview.ValdelixAdViewInterstitial;
import jp.valdelix.sdk.common.adview.ValdelixAdViewUtils;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpJsonResponseHandler;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.network.ValdelixSession;
import jp.valdelix.sdk.common.util.EncryptionUtils;
import jp.valdelix.sdk.common.util.GoogleAdvertisingId;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Udid;
import jp.valdelix.sdk.common.util.Utils;
import jp.valdelix.sdk.reward.RewardNetworkConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValdelixCore
{
	/**
	 * SDK type this instance serves; getAppliList and getAdInfo choose their endpoint from it and
	 * accept only reward and recommend, and it also names the preference file and selects the HTTP
	 * client.
	 */
	protected ValdelixConstsForSDK.SdkType _sdkType;
	/**
	 * Per-ad-model cache of banner display status and expiry time, indexed by AdModel.getValue();
	 * getAdStatus reads it and its server callback fills it.
	 */
	protected ValdelixWorks _work;

	// パッケージ名からアプリがインストール済か判定する
	public boolean isInstalledAppli(String packageName)
	{
		return Utils.isInstalledAppli(packageName);
	}

	public SharedPreferences getSharedPreferences(Context context)
	{
		// The file name joins the SDK type name and the app package with a dot, so each SDK type
		// gets its own private file per app; e.g. type name T and package com.example.app give
		// T.com.example.app.
		return context.getSharedPreferences(_sdkType.getTypeName() + "." + context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * バナー表示状態のキャッシュを全て破棄する
	 */
	public void clearAdStatusCache()
	{
		// Clears status and expiry for every ad model, so the next getAdStatus call for any model
		// goes to the server.
		_work.clearBannerDisplayStatus();
		_work.clearBannerExpireDateTime();
	}

	/**
	 * バナー表示状態のキャッシュを破棄する
	 * @param adModel 破棄する広告のモデル
	 */
	public void clearAdStatusCache(AdModel adModel)
	{
		int adModelValue = adModel.getValue();
		// Resetting status to 0 and expiry to null makes the expiry check in getAdStatus fail, so
		// only this model is queried afresh.
		_work.setBannerDisplayStatus(adModelValue, 0);
		_work.setBannerExpireDateTime(adModelValue, null);
	}

	/**
	 * キャッシュ状態を調べる
	 * @param adModelValue 調べる広告のモデル
	 * @return キャッシュがある場合はture、無ければfalse
	 */
	public boolean canUseAdStatusCache(int adModelValue)
	{
		// Only the UDID is checked: without one, this model's cached entry is reset and false is
		// returned, and getAdStatus then reports banners off instead of querying the server.
		if (ValdelixSettings.getUdid() == null)
		{
			_work.setBannerDisplayStatus(adModelValue, 0);
			_work.setBannerExpireDateTime(adModelValue, null);
			return false;
		}
		else
		{
			return true;
		}
	}

	public void getAppliList(final ValdelixNetworkHandler handler)
	{
		// The list is cached under the SDK type name plus _R7, and the cache is read before the
		// type is validated, so a cached list is returned even for a type that has no endpoint
		// here.
		JSONArray list = (JSONArray)ValdelixCache.getCache(_sdkType.getTypeName() + "_R7");
		if (list != null)
		{
			LogUtils.debug("=== get Appli list (" + _sdkType.getTypeName() + ") : cached");
			if (handler != null)
			{
				handler.onSuccess(list);
			}
			return;
		}

		final String url;
		// Only the reward and recommend SDK types have an app-list endpoint; any other type ends
		// in an SDK type mismatch failure without a request.
		if (_sdkType == SdkType.SDK_REWARD)
		{
			url = URL.REWARD_R7_APP_APPLIID_INDEX.getUrl();
		}
		else if (_sdkType == SdkType.SDK_RECOMMEND)
		{
			url = URL.RECOMMEND_L7_APP_ADID_INDEX.getUrl();
		}
		else
		{
			url = null;
		}

		if (url == null)
		{
			if (handler != null)
			{
				handler.onFailure((Throwable)new ValdelixException("SDK type mismatch"));
			}
			return;
		}

		LogUtils.debug(">>> get Appli list (" + _sdkType.getTypeName() + ")");
		ValdelixHttpClient client = this.getHttpClient();
		Map<String, String> params = new HashMap<String, String>();
		params.putAll(ValdelixSettings.getUaParamsGET());
		client.get(url, params, new ValdelixHttpJsonResponseHandler()
		{
			@Override
			protected void onSuccess(JSONObject json)
			{
				try
				{
					// A response without a list array throws JSONException and takes the failure
					// path; nothing is cached then, so the next call requests again.
					JSONArray list = json.getJSONArray("list");
					LogUtils.debug("<<< get Appli list (" + _sdkType.getTypeName() + ")");
					ValdelixCache.setCache(_sdkType.getTypeName() + "_R7", list);
					if (handler != null)
					{
						handler.onSuccess(list);
					}
				}
				catch (JSONException e)
				{
					if (handler != null)
					{
						handler.onFailure((Throwable)e);
					}
					return;
				}
			}

			@Override
			protected void onFailure(Throwable e, JSONObject response)
			{
				if (handler != null)
				{
					handler.onFailure(e);
				}
			}
		});
	}

	/**
	 * 広告配信状態を取得する
	 * @param adModel 広告タイプ
	 * @param handler 完了ハンドラ
	 */
	public void getAdStatus(final AdModel adModel, final ValdelixNetworkHandler handler)
	{
		// Checks run in a fixed order: Android version, ad tracking limit, null model, UDID, then
		// cache. Each early exit reports failure except the missing-UDID case, which reports
		// success with banners off.
		if (!Utils.isSupportedAndroidVersion())
		{
			if (handler != null)
			{
				handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
			}
			return;
		}

		// アドトラッキングlimitのチェック
		if (GoogleAdvertisingId.isLimitAdTrackingEnabled())
		{
			if (handler != null)
			{
				handler.onFailure((Throwable)new ValdelixException(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
			}
			return;
		}

		if (adModel == null)
		{
			LogUtils.debug("getAdStatus: adModel is null.");
			if (handler != null)
			{
				handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
			}
			return;
		}

		LogUtils.debug("getAdStatus: adModel = " + adModel.getClass().getName() + "/" + adModel.getAdModelString());

		int adModelValue = adModel.getValue();
		if (!canUseAdStatusCache(adModelValue))
		{
			if (handler != null)
			{
				handler.onSuccess(Integer.valueOf(BannerDisplayFlg.BANNER_DISPLAY_OFF.getValue()));
			}
			return;
		}

		LogUtils.debug("##### _work=" + _work);
		LogUtils.debug("##### getBannerExpireDateTime=" + this._work.getBannerExpireDateTime(adModelValue));
		// The cache is used only while an expiry date is set and the current time is before it;
		// e.g. a status stored with a 60-second expiry is served from _work for the next 60
		// seconds, after which the server is asked again.
		if (this._work.getBannerExpireDateTime(adModelValue) != null && new Date(System.currentTimeMillis()).before(_work.getBannerExpireDateTime(adModelValue)))
		{
			LogUtils.d("getBannerInfo", "##### banner on cache ##### " + this._work.getBannerExpireDateTime(adModelValue));
			if (handler != null)
			{
				handler.onSuccess(Integer.valueOf(_work.getBannerDisplayStatus(adModelValue)));
			}
		}
		else
		{
			LogUtils.d("getBannerInfo", " ###### banner no cache #####");
			// バナー情報を取得するハンドラを定義する。
			final ValdelixNetworkHandler bannerInfoHandler = new ValdelixNetworkHandler()
			{
				@Override
				public void onFailure(Throwable payload)
				{
					LogUtils.printStackTrace(payload);
					if (handler != null)
					{
						handler.onFailure(payload);
					}
				}
				@Override
				public void onSuccess(Object result)
				{
					// getAdInfo passes the raw JSONObject on success; any other result type is
					// treated as invalid server contents.
					if (!(result instanceof JSONObject))
					{
						if (handler != null)
						{
							handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_INVALID_CONTENTS_SERVER_STATUS));
						}
						return;
					}
					JSONObject json = (JSONObject)result;
					try
					{
						// レスポンスから有効期限と表示状態を取得してキャッシュする
						json = json.getJSONObject("info");
						// The expire value arrives as a string of seconds and is turned into
						// milliseconds; e.g. expire "300" sets the expiry to now plus 300000 ms,
						// five minutes ahead. A missing info object or a non-numeric expire ends
						// in a catch block before anything is cached.
						int expire = Integer.valueOf(json.getString("expire"));
						int adModelValue = adModel.getValue();
						_work.setBannerExpireDateTime(adModelValue, new Date(System.currentTimeMillis() + expire * 1000));
						_work.setBannerDisplayStatus(adModelValue, Integer.valueOf(json.getString("status")));
						handler.onSuccess(_work.getBannerDisplayStatus(adModelValue));
					}
					catch (JSONException e)
					{
						LogUtils.printStackTrace(e);
						if (handler != null)
						{
							handler.onFailure(e);
						}
					}
					catch (Exception e)
					{
						LogUtils.printStackTrace(e);
						if (handler != null)
						{
							handler.onFailure(e);
						}
					}
				}
			};

			// ログインイベントの待ち合わせを行う。ログイン完了時に広告が表示可能かどうかを取得しに行く。
			this.waitForLogin(new ValdelixNetworkHandler()
			{
				@Override
				public void onSuccess(Object result)
				{
					// コンテンツサーバーから表示判定を取得する。
					getAdInfo(adModel, bannerInfoHandler);
				}

				@Override
				public void onFailure(Throwable payload)
				{
					if (handler != null)
					{
						handler.onFailure((Throwable)payload);
					}
				}
			});
		}
	}

	/**
	 * コンテンツサーバーから広告タイプの表示判定を取得する
	 * @param adModel 広告タイプ
	 * @param handler 完了ハンドラ
	 */
	private void getAdInfo(AdModel adModel, final ValdelixNetworkHandler handler)
	{
		// urlの作成
		String url = null;
		// For the reward SDK the query is gated by the reward use flag that getAppSetting stores;
		// a missing flag or "0" fails with "reward can not used" before any request.
		if (_sdkType == SdkType.SDK_REWARD)
		{
			String rewardFlg = Utils.getSharedPreferenceDataString(SdkType.SDK_REWARD, RewardNetworkConsts.getSharedPrefKeyUseFlg());
			if (rewardFlg == null || rewardFlg.equals("0"))
			{
				if (handler != null)
				{
					handler.onFailure((Throwable)new ValdelixException("reward can not used"));
				}
				return;
			}
			url = URL.REWARD_R10_APP_BANNER_STATUS.getUrl();
			// The reward endpoint is called without an ad_model parameter, so its status does not
			// depend on the model the caller passed; only recommend requests carry ad_model.
			adModel = null;
		}
		else if (_sdkType == SdkType.SDK_RECOMMEND)
		{
			url = URL.RECOMMEND_L4_APP_GET_BANNER_STATUS.getUrl();
		}

		if (url == null)
		{
			if (handler != null)
			{
				handler.onFailure((Throwable)new ValdelixException("SDK type mismatch"));
			}
			return;
		}

		// パラメータの作成
		Map<String, String> params = new HashMap<String, String>();
		ValdelixHttpClient client = this.getHttpClient();
		if (adModel != null)
		{
			params.put("ad_model", adModel.getAdModelString());
		}
		params.putAll(ValdelixSettings.getUaParamsGET());

		// APIをcallする
		client.get(url, params, new ValdelixHttpJsonResponseHandler()
		{
			@Override
			protected void onSuccess(JSONObject json)
			{
				try
				{
					// Success needs both status true and error_code "100000000"; other responses
					// are split by kind into a parameter error or an unexpected error, and a
					// missing key throws JSONException, which is also reported to the handler.
					if (json.getBoolean("status") && "100000000".equals(json.getString("error_code")))
					{
						if (handler != null)
						{
							handler.onSuccess(json);
						}
					}
					else
					{
						if ("parameter_error".equals(json.getString("kind")))
						{
							if (handler != null)
							{
								handler.onFailure((Throwable)new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
							}
						}
						else
						{
							if (handler != null)
							{
								handler.onFailure((Throwable)new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
							}
						}
					}
				}
				catch (JSONException e)
				{
					LogUtils.printStackTrace(e);
					if (handler != null)
					{
						handler.onFailure((Throwable)e);
					}
				}
			}

			@Override
			protected void onFailure(Throwable e, JSONObject json)
			{
				LogUtils.printStackTrace(e);
				if (handler != null)
				{
					handler.onFailure(e);
				}
			}
		});
	}

	/**
	 * Returns the field itself, so changes made through the returned object affect what
	 * getAdStatus reads.
	 */
	public ValdelixWorks getWork()
	{
		return this._work;
	}

	/**
	 * カテゴリIDと国コードを取得する
	 * カテゴリIDはApplilinkSettingsに格納し、国コードはハンドラに渡す。
	 *
	 * @param handler 完了後のハンドラ
	 */
	protected void getCategoryIdandCountryId(final ValdelixNetworkHandler handler)
	{
		// 対応Androidバージョンのチェック
		if (!Utils.isSupportedAndroidVersion())
		{
			if (handler != null)
			{
				handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
			}
			return;
		}

		// Uses the recommend detail endpoint whatever the SDK type, sending app ID and UDID along
		// with the user-agent parameters.
		ValdelixHttpClient client = ValdelixHttpClient.getValdelixHttpClientInstance(_sdkType);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appli_id", ValdelixSettings.getAppliId());
		params.put("udid", ValdelixSettings.getUdid());
		params.putAll(ValdelixSettings.getUaParamsGET());

		client.get(URL.RECOMMEND_L3_APP_GET_DETAIL.getUrl(), params, new ValdelixHttpJsonResponseHandler()
		{
			@Override
			protected void onSuccess(JSONObject json)
			{
				try
				{
					// The category ID is stored in ValdelixSettings before the handler runs, so
					// the handler can already read it; only the country code is passed as the
					// result.
					ValdelixSettings.setCategoryId(json.getString("category_id"));
					if (handler != null)
					{
						handler.onSuccess(json.getString("country_code"));
					}
				}
				catch (JSONException e)
				{
					if (handler != null)
					{
						handler.onFailure(e);
					}
				}
			}

			@Override
			protected void onFailure(Throwable payload, JSONObject json)
			{
				if (handler != null)
				{
					handler.onFailure(payload);
				}
			}
		});
	}

	public boolean isAdViewOpened(Class<? extends ValdelixAdViewCore> adViewClass)
	{
		// True when the ad view stack for this SDK type holds a view of the given class.
		return ValdelixAdViewUtils.adViewStackSearch(_sdkType, adViewClass) != null;
	}


	/**
	 * Intersistialを非表示にする
	 *
	 * @param activity インタースシャルを表示しているActivity
	 */
	public void closeInterstitial(Activity activity)
	{
		// Does nothing before initialization or without an activity; the activity is only
		// null-checked, and the view is found by SDK type on the ad view stack.
		if (!Utils.initCheck())
		{
			return;
		}

		if (activity == null)
		{
			return;
		}

		// Each pass looks up the current interstitial. A close that throws is logged and the
		// method returns, as it does after a close that completes, so it closes at most one view
		// per call.
		while (true)
		{
		    ValdelixAdViewCore adView = ValdelixAdViewUtils.adViewStackSearch(_sdkType, ValdelixAdViewInterstitial.class);
		    if (adView == null)
			{
		    	return;
			}
		    try
		    {
		    	adView.close();
		    }
		    catch (Exception e)
		    {
		    	LogUtils.printStackTrace(e);
		    	return;
		    }
		    return;
		}
	}

	/**
	 * エリアタイプの広告を非表示にする
	 *
	 * @param activity 広告を表示しているActivity
	 * @param adContainer 広告を表示しているAdContainer
	 */
	public void closeAdArea(Activity activity, ViewGroup adContainer)
	{
		// Same guards as closeInterstitial; the view is looked up by SDK type and class, not
		// through the given container.
		if (!Utils.initCheck())
		{
			return;
		}

		if (activity == null)
		{
			return;
		}

		// Same lookup-and-close pattern as closeInterstitial, applied to the area ad view.
		while (true)
		{
		    ValdelixAdViewCore adView = ValdelixAdViewUtils.adViewStackSearch(_sdkType, ValdelixAdViewArea.class);
		    if (adView == null)
			{
		    	return;
			}
		    try
		    {
		    	adView.close();
		    }
		    catch (Exception e)
		    {
		    	LogUtils.printStackTrace(e);
		    	return;
		    }
		    return;
		}
	}

	/**
	 * エリアタイプの広告を非表示・表示する
	 *
	 * @param activity 広告を表示しているActivity
	 * @param adContainer 広告を表示しているAdContainer
	 * @param visible 表示のするか否かのフラグ
	 */
	public void setAdAreaVisible(Activity activity, ViewGroup adContainer,final boolean visible)
	{
		if (!Utils.initCheck())
		{
			return;
		}

		if (activity == null)
		{
			return;
		}

		// Android views may only be changed on the UI thread, so both the lookup and the change
		// are posted there; the lookup therefore sees the stack as it is when the runnable runs.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					ValdelixAdViewCore adView = ValdelixAdViewUtils.adViewStackSearch(_sdkType, ValdelixAdViewArea.class);
				    if (adView == null)
					{
				    	return;
					}
				    if (visible)
					{
						adView.setVisibility(View.VISIBLE);
					}
					else
					{
						// GONE rather than INVISIBLE, so the hidden area also gives up its layout
						// space.
						adView.setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
					LogUtils.printStackTrace(e);
				}
			}
		});
	}

	/**
	 * Subclasses can override this to supply another client; getAppliList and getAdInfo obtain
	 * their client through it, while getCategoryIdandCountryId calls the factory directly.
	 */
	protected ValdelixHttpClient getHttpClient()
	{
		return ValdelixHttpClient.getValdelixHttpClientInstance(_sdkType);
	}

	//////////////////////////////////
	// アプリケーションイニシャライズ
	//////////////////////////////////
	/**
	 * Applilink初期化<br/>
	 * @param context
	 * @param appliId Applilinkに登録したアプリID
	 * @param _environment 環境設定
	 * @param _handler ハンドラ
	 */

	public static void initialize(Context context, String appliId, Environment _environment, final ValdelixNetworkHandler _handler)
	{
		// ValdelixSettings設定
		ValdelixSettings.init(context, appliId, _environment);

		// GooglePlayサービスチェック
		GoogleAdvertisingId.checkIsGooglePlayServiceAvailable(context);


		// Runs after the environment step: with a country code already stored it registers the
		// destination first, which then fetches app settings; otherwise it fetches app settings
		// directly. Its argument is the UDID passed on by getAppEnvSetting, and a non-String value
		// fails with a contents server error.
		final ValdelixNetworkHandler setDestinationHandler = new ValdelixNetworkHandler()
		{
			@Override
			public void onFailure(Throwable payload)
			{
				if (_handler != null)
				{
					_handler.onFailure(payload);
				}
			}

			@Override
			public void onSuccess(Object appliId)
			{
				LogUtils.debug("########## valdelix initialize finished. ##########");
				if (ValdelixSettings.getCountryCode() != null)
				{
					setDestination(_handler);
				}
				else
				{
					if (_handler != null)
					{
						if (appliId instanceof String)
						{
							getAppSetting(_handler);
						}
						else
						{
							_handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_CONTENTS_SERVER_ERROR));
						}
					}
				}
			}
		};

		// First callback of the chain, called by Udid.createUdid; a String UDID moves on to the
		// environment step. When _handler is null nothing further runs, so the chain needs a
		// handler to get past UDID creation.
		final ValdelixNetworkHandler udidHandler = new ValdelixNetworkHandler()
		{
			@Override
			public void onFailure(Throwable payload)
			{
				if (_handler != null)
				{
					_handler.onFailure(payload);
				}
			}
			@Override
			public void onSuccess(Object udid)
			{
				LogUtils.debug("########## valdelix env setting start. ##########");
				if (_handler != null)
				{
					if (udid instanceof String)
					{
						getAppEnvSetting(setDestinationHandler, _environment);
					}
					else
					{
						_handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_CONTENTS_SERVER_ERROR));
					}
				}
			}
		};

		// Cookieを予め消しておく
		try
		{
			// Cookie clearing is posted to the main looper and runs later, so it may not finish
			// before UDID creation starts; the catch only covers failures while creating the
			// Handler or posting.
			Handler mHandler = new Handler(Looper.getMainLooper());

			mHandler.post(new Runnable()
			{
			    public void run()
			    {
			    	// Expired, session and all remaining cookies are removed, then the sync
			    	// manager is synced, so web views opened afterwards start without stored
			    	// cookies.
			    	CookieSyncManager csm = CookieSyncManager.createInstance(ValdelixSettings.getContext());
					csm.startSync();
					CookieManager cm = CookieManager.getInstance();
					cm.setAcceptCookie(true);
					cm.removeExpiredCookie();
					cm.removeSessionCookie();
					cm.removeAllCookie();
					csm.sync();
			    }
			});
		}
		catch (Exception e)
		{
			LogUtils.printStackTrace(e);
			_handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			return;
		}

		LogUtils.debug("########## valdelix initialize started. ##########");
		// Starts the asynchronous chain; initialize returns before any step finishes, and the
		// result reaches _handler from the last step's callback.
		Udid.createUdid(udidHandler);
	}

	/**
	 * アプリケーションの設定を取得<br/>
	 * rewardフラグとinitフラグを取得して保存する。
	 *
	 * @param handler ハンドラ
	 */
	public static void getAppSetting(final ValdelixNetworkHandler handler)
	{
		// Applilink全体設定取得
		LogUtils.debug("########## get App Setting started. ##########");
        // Uses the common SDK client; the reward and init flags are read from the response only
        // when status and error_code report success.
        ValdelixHttpClient client = ValdelixHttpClient.getValdelixHttpClientInstance(ValdelixConstsForSDK.SdkType.SDK_VALDELIX);
        Map<String, String> params = new HashMap<String, String>();
		params.putAll(ValdelixSettings.getUaParamsGET());

        client.get(URL.APP_A2_APP_SETTING.getUrl(), params, new ValdelixHttpJsonResponseHandler()
        {
            @Override
            protected void onSuccess(JSONObject json)
            {
            	try
            	{
                	// Everything, including storing the flags, happens only when a handler is
                	// given.
                	if (handler != null)
                	{
	                	// もしcontentsServerに問題があった場合は各フラグを"0"とする。
	                	// SDK初期化自体は完了として処理する。
	                	String responseReward = "0";
	                	// Flags default to "0" so a server-side failure still completes
	                	// initialization with both features off; e.g. status false stores "0" for
	                	// reward, and getAdInfo then refuses reward status.
	                	String responseInit = "0";

	                	if (json.getBoolean("status") && "100000000".equals(json.getString("error_code")))
	                	{
	                		if (json.has("reward"))
	                		{
	                			responseReward = json.getString("reward");
	                		}
	                		if (json.has("init"))
	                		{
	                			responseInit = json.getString("init");
	                		}
	                	}
	                	// reward対応CP判定
	            		Utils.setSharedPreferenceDataString(ValdelixConstsForSDK.SdkType.SDK_REWARD, RewardNetworkConsts.getSharedPrefKeyUseFlg(), responseReward);
	            		// initフラグ保存
	            		Utils.setSharedPreferenceDataString(ValdelixConstsForSDK.SdkType.SDK_VALDELIX, ValdelixConstsForSDK.getSharedPrefKeyInitFlg(), responseInit);
                		// The stored UDID is the success value, the same value getAppEnvSetting
                		// passes on.
                		handler.onSuccess(ValdelixSettings.getUdid());
                	}
            	}
            	catch (JSONException e)
            	{
            		LogUtils.printStackTrace(e);
                	if (handler != null)
                	{
                		handler.onFailure(e);
                	}
            	}
            }
            @Override
            protected void onFailure(Throwable e, JSONObject response)
            {
            	if (handler != null)
            	{
            		handler.onFailure(e);
            	}
            }
        });
	}

	/**
	 * アプリケーションの環境設定を取得<br/>
	 * 取得した環境をSDKの環境設定にセットする。
	 *
	 * @param handler ハンドラ
	 * @param appEnv 環境設定フラグが無い場合に使う環境
	 */
	public static void getAppEnvSetting(final ValdelixNetworkHandler handler, final Environment appEnv)
	{
		// Applilink環境設定取得
		LogUtils.debug("########## get App Env Setting started. ##########");
		// 初期値として配信環境(RELEASE)を設定
		ValdelixSettings.setEnvironment(Environment.RELEASE);
        // The environment was reset to RELEASE just above, so an unsuccessful response or a failed
        // request leaves RELEASE in effect even if the caller asked for another one.
        ValdelixHttpClient client = ValdelixHttpClient.getValdelixHttpClientInstance(ValdelixConstsForSDK.SdkType.SDK_VALDELIX);
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(ValdelixSettings.getUaParamsGET());

        client.get(URL.APP_A3_APP_EVN_DETAIL.getUrl(), params, new ValdelixHttpJsonResponseHandler()
        {
            @Override
            protected void onSuccess(JSONObject json)
            {
            	try
            	{
                	if (handler != null)
                	{
	                	// もしcontentsServerに問題があった場合はEnvironment情報は初期値(RELEASE)のままとする。
	                	// SDK初期化自体は完了として処理する。
                		if (json.getBoolean("status") && "100000000".equals(json.getString("error_code")))
	                	{
                        	// 環境設定情報取得
                    		// デフォルトはSDK呼び出し時の環境とする
                        	Environment jsonAppEnv = appEnv;
	                		// The caller's environment is kept unless env_setting_flg and env are
	                		// both present and the flag is 1; then env maps 0 to RELEASE, 1 to
	                		// STAGING, 2 to DEVELOP, 3 to SANDBOX and any other number to RELEASE.
	                		// E.g. flag 1 with env 3 gives SANDBOX, and flag 0 keeps appEnv.
	                		if (json.has("env_setting_flg") &&
	                			json.has("env"))
	                		{
	                			// 環境設定フラグが設定されている場合のみ実施
				                if (json.getInt("env_setting_flg") == 1)
			                	{
				                    int jsonAppEnvInt = json.getInt("env");
	                        		switch(jsonAppEnvInt)
	                        		{
	                        			case 2:
	                        				jsonAppEnv = Environment.DEVELOP;
	            		                    break;
	                        			case 3:
	                        				jsonAppEnv = Environment.SANDBOX;
	            		                    break;
	                        			case 1:
	                        				jsonAppEnv = Environment.STAGING;
	            		                    break;
	                        			case 0:
	                        			default:
	                        				jsonAppEnv = Environment.RELEASE;
	                        				break;
	                        		}
			                	}
	                		}
			                // 環境情報をSDK設定状態にセットする
			                ValdelixSettings.setEnvironment(jsonAppEnv);
	                	}
                		// Passes the stored UDID to setDestinationHandler, which checks that it is
                		// a String.
                		handler.onSuccess(ValdelixSettings.getUdid());
                	}
            	}
            	catch (JSONException e)
            	{
            		LogUtils.printStackTrace(e);
                	if (handler != null)
                	{
                		handler.onFailure(e);
                	}
            	}
            }
            @Override
            protected void onFailure(Throwable e, JSONObject response)
            {
            	if (handler != null)
            	{
            		handler.onFailure(e);
            	}
            }
        });
	}


	/**
	 * setDestination APIを呼び出す
	 *
	 * @param handler 完了ハンドラ
	 */
	public static void setDestination(final ValdelixNetworkHandler handler)
	{
		// Reads everything from ValdelixSettings, so initialize must have stored the UDID and a
		// country code must already be set; either one empty fails before any request.
		final String appliId = ValdelixSettings.getAppliId();
		final String udid = ValdelixSettings.getUdid();
		final String country_code = ValdelixSettings.getCountryCode();

		if (TextUtils.isEmpty(udid))
		{
			if (handler != null)
			{
				handler.onFailure((Throwable)new ValdelixException("UDID not set"));
			}
			return;
		}
		if (TextUtils.isEmpty(country_code))
		{
			if (handler != null)
			{
				handler.onFailure((Throwable)new ValdelixException("CountryCode not set"));
			}
			return;
		}

		// SDKTypeにはnullを渡す
		ValdelixHttpClient client = ValdelixHttpClient.getValdelixHttpClientInstance(null);

		Map<String, String> params = new HashMap<String, String>();

		params.put("udid", udid);
		params.put("country_code", country_code);
		// アプリIDが空の場合はappli_idを渡さない
		if (!TextUtils.isEmpty(appliId))
		{
			params.put("appli_id", appliId);
		}
		params.putAll(ValdelixSettings.getUaParamsGET());

		client.get(URL.DESTINATION_D1_REGIST.getUrl(), params, new ValdelixHttpJsonResponseHandler() {
			@Override
			protected void onSuccess(JSONObject json) {
				// Registration success continues into getAppSetting, whose result reaches the
				// handler; with a null handler the chain ends here.
				if (handler!=null)
				{
					getAppSetting(handler);
				}
			}

			@Override
			protected void onFailure(Throwable payload, JSONObject json) {
				if (handler!=null)
				{
					handler.onFailure(payload);
				}
			}
		});
	}

	//リスナーの登録
	public static void setWebViewListener(int requestCode,ValdelixListenerContainer listenerList)
	{
		// Registration replaces any container already stored for the same request code, since
		// SparseArray.put overwrites.
		listenerList.DebugOut();
		requestListenerList.put(requestCode, listenerList);
	}

	//リスナーの取得
	public static ValdelixWebViewListener getWebViewListener(int requestCode)
	{
		 // SparseArray.get returns null for an unknown code, so a missing registration yields null
		 // instead of an exception.
		 if (requestListenerList.get(requestCode) == null) {
	        return null;
	    }
	    return requestListenerList.get(requestCode).getwebViewListener();
	}

	public static ValdelixWebViewListener2 getWebViewListener2(int requestCode)
	{
		 if (requestListenerList.get(requestCode) == null) {
	        return null;
	    }
	    return requestListenerList.get(requestCode).getwebViewListener2();
	}

	public static ValdelixListenerContainer getValdelixListenerContainer(int requestCode)
	{
		 return requestListenerList.get(requestCode);
	}

	//リスナーの削除
	public static void deleteWebViewListener(int requestCode)
	{
		requestListenerList.delete(requestCode);
	}

	/**
	 * Static, so registrations made through any instance or SDK type share one map keyed by
	 * request code; entries stay until deleteWebViewListener or handleActivityResult removes them.
	 */
	private static SparseArray<ValdelixListenerContainer> requestListenerList = new SparseArray<ValdelixListenerContainer>();

	public static void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtils.debug("### handleActivityResult: called");
		// The container and both listeners are read before the entry is deleted; deleting first
		// would leave nothing to call back.
		ValdelixListenerContainer listenerContainer = getValdelixListenerContainer(requestCode);
		ValdelixWebViewListener webViewListener = getWebViewListener(requestCode);
		ValdelixWebViewListener2 webViewListener2 = getWebViewListener2(requestCode);
		deleteWebViewListener(requestCode);
		// Also removes a shared preference entry whose key is derived from the request code
		// through EncryptionUtils, so the stored entry for this request code is cleared along with
		// the listener.
		Utils.removeSharedPreferenceData(EncryptionUtils.encryptAES128("opened0519", "opened" + requestCode));
		//各リスナーへ戻される

		// RESULT_OKで終了した場合
		if (webViewListener != null && data != null && resultCode == Activity.RESULT_OK)
		{
			// Callbacks run only for RESULT_OK with non-null data: no extras means a plain close,
			// extras with ignoreClose true mean no callback at all, and other extras report an
			// error. Any other result code calls nothing, though the entry is still removed.
			Bundle b = data.getExtras();
			if (b == null)
			{
				LogUtils.debug("### handleActivityResult: call OnClosed()");
				webViewListener.OnClosed();
			}
			else if(!b.getBoolean("ignoreClose", false))
			{
				// A missing code or description falls back to the unexpected error; e.g. extras
				// holding only description "x" give the unexpected-error code with text x.
				int errorCode = b.getInt("errorCode", ErrorCode.VALDELIX_UNEXPECTED_ERROR.getValue());
				String errorDesc = b.getString("description");
				if(errorDesc == null)
				{
					errorDesc = ValdelixException.getErrorString(ErrorCode.VALDELIX_UNEXPECTED_ERROR);
				}
				LogUtils.debug("### handleActivityResult: call OnClosedWithError()");
				webViewListener.OnClosedWithError(errorCode, errorDesc);
			}
		}
		// RESULT_OKで終了した場合
		if (webViewListener2 != null && data != null && resultCode == Activity.RESULT_OK)
		{
			Bundle b = data.getExtras();
			if (b == null)
			{
				LogUtils.debug("### handleActivityResult: call OnClosed()");
				webViewListener2.onClosed(listenerContainer);
			}
			else if(!b.getBoolean("ignoreClose", false))
			{
				int errorCode = b.getInt("errorCode", ErrorCode.VALDELIX_UNEXPECTED_ERROR.getValue());
				String errorDesc = b.getString("description");
				if(errorDesc == null)
				{
					errorDesc = ValdelixException.getErrorString(ErrorCode.VALDELIX_UNEXPECTED_ERROR);
				}
				LogUtils.debug("### handleActivityResult: call OnClosedWithError()");
				webViewListener2.onClosedWithError(listenerContainer, errorCode, errorDesc);
				// The second listener type hears about an error twice: onClosedWithError, then
				// onFailed with an exception built from the same code.
				webViewListener2.onFailed(listenerContainer, errorCode, errorDesc,new ValdelixException(ErrorCode.getErrorCode(errorCode)));
			}
		}
	}

	/**
	 * ログインイベントが探知されるまで、まち合わせる。
	 *
	 * @param handler ログインの探知に成功した時の完了ハンドラ
	 */
	public void waitForLogin(final ValdelixNetworkHandler handler)
	{
		// ログインイベントが探知された場合のハンドラ定義。
		final ValdelixNetworkHandler onLoginHandler = new ValdelixNetworkHandler()
		{
			@Override
			public void onFailure(Throwable payload)
			{
				if (handler != null)
				{
					handler.onFailure(payload);
				}
			}
			@Override
			public void onSuccess(Object result)
			{
				// Only a Boolean true result counts as login; false, null or any other type fails
				// with "Login failed".
				if (result instanceof Boolean && (boolean)(Boolean)result)
				{
					if (handler != null)
					{
						handler.onSuccess(result);
					}
				}
				else
				{
					if (handler != null)
					{
						handler.onFailure(new ValdelixException("Login failed"));
					}
				}
			}
		};

		// スタートセッションの呼び出しが可能かを判定するためのハンドラ定義。
		final ValdelixMutexCheckHandler checkHandler = new ValdelixMutexCheckHandler()
		{
			@Override
			public boolean check()
			{
				// isSDKInitializedがtrueを戻す場合のみ、ログインを行う。
				return Utils.isSDKInitialized();
			}

			@Override
			public void onFinish(boolean isLockAquired)
			{
				if (isLockAquired)
				{
					// The session starts only once the mutex reports the lock, and its result
					// passes through onLoginHandler's Boolean check before reaching the caller.
					new ValdelixSession(_sdkType).startSession(onLoginHandler);
				}
				else
				{
					if (handler != null)
					{
						handler.onFailure(
								new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
					}
				}
			}
		};
		try
		{
			// An exception from WaitFor is only logged, so in that case the caller's handler may
			// never be called.
			ValdelixMutex.WaitFor(null, checkHandler);
		}
		catch (Exception e)
		{
			LogUtils.printStackTrace(e);
		}
	}

	/**
	 * 指定したSDKタイプのセッションで、ログインイベントが探知されるまで、まち合わせる。
	 *
	 * @param handler ログインの探知に成功した時の完了ハンドラ
	 * @param sdkType セッションを開始するSDKタイプ
	 */
	public void waitForLogin(final ValdelixNetworkHandler handler, final SdkType sdkType)
	{
		// ログインイベントが探知された場合のハンドラ定義。
		final ValdelixNetworkHandler onLoginHandler = new ValdelixNetworkHandler()
		{
			@Override
			public void onFailure(Throwable payload)
			{
				if (handler != null)
				{
					handler.onFailure(payload);
				}
			}
			@Override
			public void onSuccess(Object result)
			{
				if (result instanceof Boolean && (boolean)(Boolean)result)
				{
					if (handler != null)
					{
						handler.onSuccess(result);
					}
				}
				else
				{
					if (handler != null)
					{
						handler.onFailure(new ValdelixException("Login failed"));
					}
				}
			}
		};

		// スタートセッションの呼び出しが可能かを判定するためのハンドラ定義。
		final ValdelixMutexCheckHandler checkHandler = new ValdelixMutexCheckHandler()
		{
			@Override
			public boolean check()
			{
				// isSDKInitializedがtrueを戻す場合のみ、ログインを行う。
				return Utils.isSDKInitialized();
			}

			@Override
			public void onFinish(boolean isLockAquired)
			{
				if (isLockAquired)
				{
					// Same as the one-argument waitForLogin, except that the session starts for
					// the given sdkType instead of this instance's.
					new ValdelixSession(sdkType).startSession(onLoginHandler);
				}
				else
				{
					if (handler != null)
					{
						handler.onFailure(
								new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
					}
				}
			}
		};
		try
		{
			ValdelixMutex.WaitFor(null, checkHandler);
		}
		catch (Exception e)
		{
			LogUtils.printStackTrace(e);
		}
	}

	/**********************************************************
	* staticメソッド
	**********************************************************/
	/**
	 * アドビューを閉じる
	 */
	public static void CloseAdView(SdkType sdkType, int requestCode)
	{
		// The int request code is turned into its decimal string, the key form used by the ad view
		// stack; e.g. 42 looks up "42".
		CloseAdView(sdkType, String.valueOf(requestCode));
	}

	public static void CloseAdView(SdkType sdkType, String requestCode)
	{
		try
		{
			// A missing view is ignored, and an exception from lookup or close is only logged, so
			// the caller gets no signal of either.
			ValdelixAdViewCore adView = ValdelixAdViewUtils.adViewStackGet(sdkType, requestCode);
			if (adView != null)
			{
				adView.close();
			}
		}
		catch (Exception e)
		{
			LogUtils.printStackTrace(e);
		}
	}
}
