/*
 * Runs the reward part of the SDK on top of the shared core. It posts the device's first install
 * (R1) and keeps the result as encrypted shared-preference flags: campaign_flg on success, then an
 * initialize flag of "1". Most entry points first require a stored use flag equal to "1". The R9
 * app list is fetched after login and cached per SDK type. It is filtered down to the IDs whose
 * default package is installed, and those IDs are cached and reported to R8 ten at a time. Display
 * status (R14) and all-install state (R11) are also read after login, and the ad-opening methods
 * ask getAdStatus and open a view on the UI thread only when it reports 1.
 */
package jp.valdelix.sdk.reward;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.valdelix.sdk.common.ValdelixApiUrl;
import jp.valdelix.sdk.common.ValdelixCache;
import jp.valdelix.sdk.common.ValdelixConsts;
import jp.valdelix.sdk.common.ValdelixCore;
import jp.valdelix.sdk.common.ValdelixErrors.ErrorCode;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixWorks;
import jp.valdelix.sdk.common.adview.ValdelixAdViewArea;
import jp.valdelix.sdk.common.adview.ValdelixAdViewScreen;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpJsonResponseHandler;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.util.EncryptionUtils;
import jp.valdelix.sdk.common.util.GoogleAdvertisingId;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * リワードネットワークの Core
 */
public class RewardNetworkCore extends ValdelixCore {

	/** インストール済みAppli ID のリストキャッシュキー */
	private static final String R9_INSTALLED_APPLIID_CACHE_KEY = "packageInstalled_R9";


	/**
	 * Each instance gets its own works object, whose shared preferences are picked by the reward
	 * SDK type. _sdkType must be assigned before getSDKSharedPreferences is called, because that
	 * call takes it.
	 */
	public RewardNetworkCore() {
		super();
		_work = new ValdelixWorks();
		_sdkType = RewardNetworkConsts.sdkType;
		_work.setSharedPreferences(Utils.getSDKSharedPreferences(_sdkType));
	}

	/**
	 * R9（Appli一覧）を呼出し，
	 * インストール済みAppli ID 保持用のApplilinkCache に結果を格納する。
	 */
	public void makeInstalledPackagesCache() {
		// reward が有効でない場合は実行しない
		if (!isRewardAvailable()) return;
		// The R9 array reaches onSuccess only after login and the cache check in getAppliList_R9.
		// A failure is ignored here, and the installed-ID cache is not written on that path.
		getAppliList_R9(new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object obj) {
				// getAppliList_R9 always hands over a JSONArray, either taken from the R9 cache or
				// read from the response's "list" key.
				JSONArray array = (JSONArray) obj;
				makeInstalledAppliList(array);
			}
			@Override
			public void onFailure(Throwable e) { }
		});
	}
			
	/**
	 * インストール済みAppli ID リストを生成をする
	 * @param array R9のレスポンス（{@code {"list": [ ... ]}}の"list"の配列部分）
	 */
	private void makeInstalledAppliList(JSONArray array) {
		Map<String, String> buff = new HashMap<String, String>();
		if (array == null) {
			// キャッシュのみ 3日間 保持
			ValdelixCache.setCache(R9_INSTALLED_APPLIID_CACHE_KEY, buff, 259200L);
			return;
		}
		
		List<String> installedList = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// Each element must hold an appli_info object that has appli_id and
				// default_package. An element missing any of these throws JSONException, is logged
				// and skipped, and the loop goes on with the next index.
				JSONObject json = array.getJSONObject(i).getJSONObject("appli_info");
				String appliID = json.getString("appli_id");
				String packageName = json.getString("default_package");
				// Only IDs whose default package is installed on this device are kept. For
				// example, five R9 entries with two installed packages give a two-item list.
				if (Utils.isInstalledAppli(packageName)) {
					installedList.add(appliID);
				}
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
			}
		}

		// R9 結果をインストール済みAppli ID リストのキャッシュ生成に使う
		// キャッシュのみ 3日間 保持
		ValdelixCache.setCache(R9_INSTALLED_APPLIID_CACHE_KEY, installedList, 259200L);
		
		// インストール済Appli の一覧をレポートしインストールレポートを送信する。
		// コールバックは使用しない
		if (installedList.size() > 0) {
			// The report goes out only for a non-empty list. Its result is only logged, so
			// makeInstalledAppliList finishes without waiting for it.
			postAppliInstallReport(installedList, new ValdelixNetworkHandler() {
				@Override
				public void onSuccess(Object obj) { }

				@Override
				public void onFailure(Throwable e) {
					LogUtils.printStackTrace(e);
				}
			});
		}
	}

	/**
	 * インストール済みAppli のインストールレポートを送信する。<br>
	 * 一度に送るAppli ID は10個までで、11個目以降は続けて再送信する。
	 * @param installedList インストール済みAppli ID リスト
	 * @param handler 送信の成功時・失敗時に処理を実行するコールバックハンドラー
	 */
	protected void postAppliInstallReport(List<String> installedList, final ValdelixNetworkHandler handler) {

		// SDK サポート外バージョンであればエラー終了
		if (!Utils.isSupportedAndroidVersion()) {
			// The version check comes before any parameters are built, so an unsupported device
			// fails at once with SDK_VERSION_NOT_SUPPORTED and sends no request.
			if (handler != null) {
				ValdelixException e = new ValdelixException(
						ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
				handler.onFailure(e);
			}
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// retryList is final because the response handler below captures it to send the next
		// batch.
		final List<String> retryList = new ArrayList<String>();
		// 一度に登録されるアプリIDの数は10個まで
		for (int i = 0; i < installedList.size(); i++) {
			// Indices 0 to 9 become appli_id_list[0] to appli_id_list[9], and the rest are held
			// back. With 23 IDs, this call sends 10 and keeps 13. The recursive call sends the
			// next 10 and keeps 3, and the third call sends 3 and, with nothing left, reports
			// onSuccess(true).
			if (i < 10) {
				params.put("appli_id_list[" + String.valueOf(i) + "]", installedList.get(i));
			} else {
				// 11個以上ある場合は、分割して11個目以降を再度登録を行う
				retryList.add(installedList.get(i));
			}		
		}

		LogUtils.debug(params.toString());
		ValdelixHttpClient httpClient = getHttpClient();
		httpClient.post(ValdelixApiUrl.URL.REWARD_R8_APP_INSTALL_REPORT_REGIST.getUrl(), params, 
		new ValdelixHttpJsonResponseHandler() {
			@Override
			protected void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtils.printStackTrace(e);
				if (handler != null) handler.onFailure(e);
			}

			@Override
			protected void onSuccess(JSONObject jsonObj) {
				try {
					// The next batch is posted only after the server accepts this one with status
					// true and error_code "100000000". Batches therefore go out one after another,
					// in list order.
					if (jsonObj.getBoolean("status")
							&& "100000000".equals(jsonObj.getString("error_code"))) {
						// サーバーコールの最大リクエストは10アプリまで。10個以上に対応するため。	

						if (retryList.size() > 0) {
							// Every batch shares the caller's handler. The caller sees one success
							// after the last batch, or the failure of whichever batch fails first.
							postAppliInstallReport(retryList, handler);
						} else {
							if (handler != null)
								handler.onSuccess(true);
						}
					}
				} catch (JSONException e) {
					// A response without status or error_code raises JSONException here and is
					// passed to the handler as the failure.
					LogUtils.printStackTrace(e);
					if (handler != null)
						handler.onFailure(e);
				}
			}

		});
	}

	
	
	/**
	 * リワード向けに端末に紐付く状態管理データの更新を行う。
	 * 
	 * @param handler
	 *            アプリ起動情報送信の成功時・失敗時に処理を実行するコールバックハンドラー
	 */
	public void initialize(final ValdelixNetworkHandler handler) {

		// On success this stores the encrypted flag "1" that isInitialized reads back. On failure
		// it deletes the flag so a later initialize posts again. The caller gets the current UDID
		// on success, whatever object postApplicationInstall passed.
		ValdelixNetworkHandler callback = new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object obj) {
				_work.putSharedPrefs(RewardNetworkConsts.getSharedPrefKeyInitializeFlg(),
						EncryptionUtils.encryptAES128("RewardInitializedFlg", "1"));
				LogUtils.debug("########## reward initialize finished. ##########");

				if (handler != null) {
					handler.onSuccess(ValdelixSettings.getUdid());
				}
			}

			@Override
			public void onFailure(Throwable e) {
				_work.delSharedPrefs(RewardNetworkConsts.getSharedPrefKeyInitializeFlg());
				LogUtils.debug("### failed to post application install.");

				if (handler != null) {
					handler.onFailure(e);
				}
			}
		};

		LogUtils.debug("########## reward initialize started. ##########");

		// リワードが無効の場合は何もせずに返す
		if (!isRewardAvailable()) {
			// A disabled reward is reported as onSuccess with the UDID, not as a failure, so
			// callers continue normally.
			LogUtils.debug("########## reward can not be used. ##########");
			if (handler != null) {
				handler.onSuccess(ValdelixSettings.getUdid());
			}
			return;
		}

		// 既に初期化済みなら何もせずに返す
		if (isInitialized() && ValdelixSettings.getUdid() != null) {
			// The request is skipped only when the decrypted flag is "1" and a UDID exists. A
			// stored flag without a UDID runs the install post again.
			LogUtils.debug("########## reward already initialized. ##########");
			if (handler != null) {
				handler.onSuccess(ValdelixSettings.getUdid());
			}
			return;
		}

		try {
			// Exceptions thrown while starting the post are logged and not rethrown to the caller.
			postApplicationInstall(callback);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
		
	}

	/**
	 * アプリインストール情報を送信する。
	 * 
	 * @param handler
	 *            送信の成功時・失敗時に処理を実行するコールバックハンドラー
	 */
	protected void postApplicationInstall(final ValdelixNetworkHandler handler) {

		// SDK サポート外バージョンであればエラー終了
		if (!Utils.isSupportedAndroidVersion()) {
			// This is the same version gate as the install report, and it fails before the
			// campaign check or any request.
			if (handler != null) {
				ValdelixException e = new ValdelixException(
						ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
				handler.onFailure(e);
			}
			return;
		}

		// campaign_flg is stored only after a successful R1 response. While it is present the
		// request is skipped and success is reported with null, so the install post is not
		// repeated.
		String campaignFlg = getCampaignFlg();
		if (campaignFlg != null) {
			LogUtils.debug("### post application already finished.");
			if (handler != null) {
				handler.onSuccess(null);
			}
			return;
		}

		ValdelixHttpClient httpClient = getHttpClient();

		Map<String, String> params = new HashMap<String, String>();
		// putAll runs last, so a UA parameter with the key appli_id or udid would replace the
		// value set here.
		params.put("appli_id", ValdelixSettings.getAppliId());
		params.put("udid", ValdelixSettings.getUdid());
		params.putAll(ValdelixSettings.getUaParamsPOST());

		httpClient.post(ValdelixApiUrl.URL.REWARD_R1_APP_INSTALL.getUrl(), params, 
			new ValdelixHttpJsonResponseHandler() {
				@Override
				protected void onFailure(Throwable e, JSONObject errorResponse) {
					if (handler != null)
						handler.onFailure(e);
				}

				@Override
				protected void onSuccess(JSONObject jsonObject) {
					// The response is classified in order: first the success pair, then two
					// specific error_code values, then kind equal to authorization or
					// parameter_error. Anything else becomes UNEXPECTED_ERROR. Those lookups use
					// getString, so a response lacking error_code or kind ends in the
					// JSONException branch.
					try {
						LogUtils.debug("### post application install successful. response=" + jsonObject.toString(4));
						// 成功、デバイスが登録された場合
						if (jsonObject.getBoolean("status") && "100000000".equals(jsonObject.getString("error_code"))) {
							// campaign_flg is required only on success. It is encrypted under its
							// own label before storing, and getCampaignFlg decrypts it with the
							// same label.
							String campaignFlg = jsonObject.getString("campaign_flg");

							// campaign_flgは有効、無効に関わらずSDK内部で保存する
							_work.putSharedPrefs(RewardNetworkConsts.getSharedPrefKeyCampaingFlg(), 
									EncryptionUtils.encryptAES128("RewardCampaignFlg", campaignFlg));
							if (handler != null)
								handler.onSuccess(null);
						} else if ("202400001".equals(jsonObject.getString("error_code"))) { // アプリ情報なし

							if (handler != null)
								handler.onFailure(new ValdelixException(
										ErrorCode.VALDELIX_APPLICATION_NOT_FOUND));
						} else if ("999999999".equals(jsonObject.getString("error_code"))) { // 処理失敗

							if (handler != null)
								handler.onFailure(new ValdelixException(
										ErrorCode.VALDELIX_APPLICATION_INSTALL_ERROR));
						} else if ("authorization".equals(jsonObject.getString("kind"))) { // 認証エラー

							if (handler != null)
								handler.onFailure(new ValdelixException(
										ErrorCode.VALDELIX_AUTH_LOGIN_ERROR));
						} else if ("parameter_error".equals(jsonObject.getString("kind"))) { // パラメータ不正

							if (handler != null)
								handler.onFailure(new ValdelixException(
										ErrorCode.VALDELIX_PARAMETER_ERROR));
						} else { // 想定外の失敗

							if (handler != null)
								handler.onFailure(new ValdelixException(
										ErrorCode.VALDELIX_UNEXPECTED_ERROR));
						}
					} catch (JSONException e) {
						LogUtils.printStackTrace(e);
						if (handler != null)
							handler.onFailure(e);
					}
				}
			});
	}

	/**
	 * 初期化が完了しているかを取得する。
	 * 
	 * @return 初期化完了でtrue, 前はfalse。
	 */
	private boolean isInitialized() {
		// Only an exact decrypted "1" counts. Null from a failed init check or a missing
		// preference gives false.
		String flg = getInitializeFlg();
		return (flg != null && flg.equals("1"));
	}

	/**
	 * initialize内で作られるフラグを取得する。（暗号化済み文字列を復号して取得する。）
	 * 
	 * @return 完了なら"1"、未設定ならnull
	 */
	public String getInitializeFlg() {
		// Until the SDK-wide init check passes, the flag reads as unset even if a value is stored.
		if (!Utils.initCheck()) {
			return null;
		}

		String buff = _work.getSharedPrefs(RewardNetworkConsts.getSharedPrefKeyInitializeFlg());
		if (buff != null) {
			// The decryption label matches the one initialize uses when it writes the flag.
			return EncryptionUtils.decryptAES128("RewardInitializedFlg", buff);
		} else {
			return null;
		}
	}

	/**
	 * 保存済みのcampaign_flgを復号して取得する。
	 */
	public String getCampaignFlg() {
		// Unlike getInitializeFlg, no init check runs here; the stored value is read and decrypted
		// directly.
		String buff = _work.getSharedPrefs(RewardNetworkConsts.getSharedPrefKeyCampaingFlg());
		if (buff != null) {
			return EncryptionUtils.decryptAES128("RewardCampaignFlg", buff);
		} else {
			return null;
		}
	}

	/**
	 * 機能使用フラグを取得する。
	 * 
	 * @return "1"で有効
	 */
	public String getRewardUseFlg() {
		// The use flag is returned without decryption. This class only reads it and never writes
		// it.
		return _work.getSharedPrefs(RewardNetworkConsts.getSharedPrefKeyUseFlg());
	}
	
	/**
	 * リワードが利用可能かを取得する。
	 * 
	 * @return リワード利用可能ならtrue, 前はfalse。
	 */
	private boolean isRewardAvailable() {
		String resultFlg = getRewardUseFlg();
		LogUtils.debug("########## reward flag. " + resultFlg);
		// Null or any value other than the string "1" disables reward.
		return (resultFlg != null && resultFlg.equals("1"));
	}
	/**
	 * R9 のAPI を呼び出してAppli一覧を取得する。<br>
	 * コールバックでJSONArray をonSuccess のobj に格納して返す。 <br>
	 * 
	 * @param handler
	 *            アプリ情報取得の成功時・失敗時に処理を実行するコールバックハンドラー。<br>
	 */
	public void getAppliList_R9(final ValdelixNetworkHandler handler) {

		ValdelixNetworkHandler callback = new ValdelixNetworkHandler() {
			// The SDK type name plus "_R9" gives each SDK type its own cached list.
			final String cacheTag = _sdkType.getTypeName() + "_R9";
			@Override
			public void onSuccess(Object obj) {
				// The cache is checked only after login succeeds, because this handler runs from
				// waitForLogin. A hit returns the cached array with no request.
				JSONArray jsonArray = (JSONArray) ValdelixCache.getCache(cacheTag);
				if (jsonArray != null) {
					/**
					 * キャッシュが有効だった場合、キャッシュデータを返す
					 */
					LogUtils.debug("=== get Appli list (" + cacheTag + ") : cached");
					if (handler != null) {
						handler.onSuccess(jsonArray);
					}
					return;
				}

				/**
				 * 有効なキャッシュが無い場合、通信を開始する。
				 */
				String apiUrl = ValdelixApiUrl.URL.REWARD_R9_APP_INSTALLED_APPLIID_INDEX.getUrl();
				LogUtils.debug(">>> get Appli list (" + cacheTag + ")");
				ValdelixHttpClient hc = getHttpClient();

				Map<String, String> params = new HashMap<String, String>();
				params.putAll(ValdelixSettings.getUaParamsGET());

				hc.get(apiUrl, params, 
					new ValdelixHttpJsonResponseHandler() {
						@Override
						protected void onFailure(Throwable e, JSONObject errorResponse) {
							LogUtils.printStackTrace(e);
							LogUtils.debug("<<< get Appli list (" + cacheTag + ") : failed");
							if (handler != null)
								handler.onFailure(e);
						}

						@Override
						protected void onSuccess(JSONObject jsonObject) {
							try {
								// Only the "list" array is cached and returned. A response without
								// it fails through JSONException and nothing is cached.
								JSONArray jsonArray = jsonObject.getJSONArray("list");

								LogUtils.debug("<<< get Appli list (" + cacheTag + ")");
								// No lifetime is passed here, unlike the three-argument call used
								// for the installed-ID list.
								ValdelixCache.setCache(cacheTag, jsonArray);
								if (handler != null)
									handler.onSuccess(jsonArray);
							} catch (JSONException e) {
								LogUtils.printStackTrace(e);
								LogUtils.debug("<<< get Appli list (" + cacheTag + ") : failed");
								if (handler != null)
									handler.onFailure(e);
							}
						}
					});
			}

			@Override
			public void onFailure(Throwable e) {
				LogUtils.printStackTrace(e);
				LogUtils.debug("<<< get Appli list (" + cacheTag + ") : failed");
				if (handler != null) {
					handler.onFailure(e);
				}
			}
		};

		try {
			// waitForLogin drives the callback above. The value passed to its onSuccess is not
			// inspected here, while getRewordDisplayStatus requires Boolean true.
			waitForLogin(callback);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}


	/**
	 * R14 のAPI を呼び出してリワードの表示状態を取得する。<br>
	 * 成功時は RewordDisplayStatus をonSuccess のobj に格納して返す。
	 * @param handler 処理の成功時・失敗時に処理を実行するコールバックハンドラー。
	 */
	public void getRewordDisplayStatus(final ValdelixNetworkHandler handler) {
		// Three checks run in this order before any login or request: init, limit-ad-tracking,
		// then the use flag. Each fails with its own error code.
		if (!Utils.initCheck()) {
			if (handler != null) {
				handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			}
			return;
		}
		
		if (GoogleAdvertisingId.isLimitAdTrackingEnabled()) {
			if (handler != null) {
				handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
			}
			return;
		}

		// リワードが無効の場合は何もせずに返す
		if (!isRewardAvailable()) {
			LogUtils.debug("########## reward can not be used. ##########");
			if (handler != null) {
				handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_REWARD_CAN_NOT_USED));
			}
			return;
		}
		
		ValdelixHttpJsonResponseHandler requestPost = new ValdelixHttpJsonResponseHandler() {
			@Override
			protected void onSuccess(JSONObject jsonObj) {

				// Fields are set only for keys that are present, so an absent all_install_flg,
				// info.status or info.expire leaves that field at its default. All three are read
				// as ints.
				RewardNetwork.RewordDisplayStatus status = new RewardNetwork.RewordDisplayStatus();
				try {
					// A null body is reported as UNEXPECTED_ERROR rather than success.
					if (jsonObj != null) {
						if (jsonObj.has("all_install_flg")) {
							int allInstall = jsonObj.getInt("all_install_flg");
							status.setAllInstallFlg(allInstall);
						}
						if (jsonObj.has("info")) {
							JSONObject info = jsonObj.getJSONObject("info");
							if (info != null && info.has("status")){
								status.setBannerStatus(info.getInt("status"));
							}
							if (info != null && info.has("expire")) {
								status.setExpireTime(info.getInt("expire"));
							}
						}
						LogUtils.debug(jsonObj.toString());
						if (handler != null) {
							handler.onSuccess(status);
						}
					} else {
						if (handler != null) {
							handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
						}
					}
				} catch (JSONException e) {
					LogUtils.printStackTrace(e);
					if (handler != null)
						handler.onFailure(e);
				}
			}

			@Override
			protected void onFailure(Throwable e, JSONObject errorResponse) {
				if (handler != null)
					handler.onFailure(e);
			}
		};

		ValdelixNetworkHandler callback = new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object obj) {
				// The R14 GET is issued only when login reports Boolean true. Null, false or any
				// non-Boolean value fails with "Login failed".
				if (obj instanceof Boolean && (Boolean) obj) {
					ValdelixHttpClient httpClient = getHttpClient();
					Map<String, String> params = new HashMap<String, String>();
					params.putAll(ValdelixSettings.getUaParamsGET());
					httpClient.get(ValdelixApiUrl.URL.REWARD_R14_APP_GET_DISPLAYINFO.getUrl(), 
							params, requestPost);
				} else {
					if (handler != null) {
						handler.onFailure(new ValdelixException("Login failed"));
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				if (handler != null)
					handler.onFailure(e);
			}
		};

		try {
			waitForLogin(callback);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}

	/**
	 * R11 のAPI を呼び出してリワード対象アプリのオールインストール確認結果を取得する。<br>
	 * 成功時は "all_install_flg" の値をonSuccess のobj に格納して返す。
	 * @param handler 処理の成功時・失敗時に処理を実行するコールバックハンドラー。
	 */
	public void getAllInstallFlg(final ValdelixNetworkHandler handler) {
		// SDK サポート外バージョンであればエラー終了
		if (!Utils.isSupportedAndroidVersion()) {
			if (handler != null) {
				ValdelixException e = new ValdelixException(
						ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
				handler.onFailure(e);
			}
			return;
		}

		ValdelixNetworkHandler appListHandler = new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object obj) {
				// getAllInstallFlgMain hands over the whole R11 response. Only its all_install_flg
				// value is passed to the caller, read with getString.
				if (obj instanceof JSONObject) {
					try {
						JSONObject jsonObj = (JSONObject) obj;
						String allInstallFlg = jsonObj.getString("all_install_flg");
						if (handler != null)
							handler.onSuccess(allInstallFlg);
					} catch (JSONException e) {
						LogUtils.printStackTrace(e);
						if (handler != null)
							handler.onFailure(e);
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				LogUtils.printStackTrace(e);
				if (handler != null)
					handler.onFailure(e);
			}
		};

		ValdelixNetworkHandler callback = new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object obj) {
				// The login result is not inspected. The use flag is checked inside
				// getAllInstallFlgMain, after login, while the version check ran before it.
				getAllInstallFlgMain(appListHandler);
			}

			@Override
			public void onFailure(Throwable e) {
				LogUtils.printStackTrace(e);
				if (handler != null)
					handler.onFailure(e);
			}
		};

		try {
			waitForLogin(callback);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}

	/**
	 * R11 のAPI を呼び出し、成功時はレスポンスのJSONObject をonSuccess のobj に格納して返す。
	 * @param handler 処理の成功時・失敗時に処理を実行するコールバックハンドラー。
	 */
	private void getAllInstallFlgMain(final ValdelixNetworkHandler handler) {
		// This is the last gate before R11. A disabled reward fails with REWARD_CAN_NOT_USED and
		// sends no request.
		if (!isRewardAvailable()) {
			LogUtils.debug("########## reward can not be used. ##########");
			if (handler != null) {
				handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_REWARD_CAN_NOT_USED));
			}
			return;
		}

		ValdelixHttpJsonResponseHandler responseHandler = new ValdelixHttpJsonResponseHandler() {
			@Override
			protected void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtils.printStackTrace(e);
				if (handler != null)
					handler.onFailure(e);
			}

			@Override
			protected void onSuccess(JSONObject jsonObj) {
				try {
					LogUtils.debug(jsonObj.toString(4));
					// With a null handler the response is only logged.
					if (handler != null) {
						// optBoolean and optString treat missing keys as false and "", so an
						// incomplete response falls through to UNEXPECTED_ERROR instead of
						// throwing. Only toString(4) above can raise JSONException here.
						if (jsonObj.optBoolean("status") && "100000000".equals(jsonObj.optString("error_code", ""))) {
							handler.onSuccess(jsonObj);
						} else if ("parameter_error".equals(jsonObj.optString("kind", ""))) {
							handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
						} else {
							handler.onFailure(new ValdelixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
						}
					}
				} catch (JSONException e) {
					LogUtils.printStackTrace(e);
					if (handler != null)
						handler.onFailure(e);
				}
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		// This request carries only format=json, not the UA parameters the other GET calls add.
		params.put("format", "json");

		getHttpClient().get(ValdelixApiUrl.URL.REWARD_R11_APP_CHECK_ALL_INSTALLED.getUrl(), 
				params, responseHandler);
	}

	/**
	 * R9で取得し、既にインストール判定済みのインストールAppli ID リストを取得<br>
	 * キャッシュが無い場合は空のリストを返す。
	 * @return インストール済みAppli ID リスト
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getInstalledAppliIdList() {
		
		// This reads the list written by makeInstalledAppliList. When getCache returns null a new
		// empty list is returned, so callers never get null from this method.
		List<String> buff = (List<String>) ValdelixCache.getCache(R9_INSTALLED_APPLIID_CACHE_KEY);
		if (buff == null) {
			buff = new ArrayList<String>();
		}
		
		return buff;
	}


	/** コンテンツエリアとしての広告呼び出し。
	 * コンテンツの一部として広告エリアが表示されます。
	 * 
	 * @param activity
	 * 			親viewを取得するアクティビティ
	 * @param wb
	 * 			親view viewgroup
	 * @param area
	 * 			親view　Rect
	 * @param adLocation
	 * 			設置場所
	 * @param listener
	 * 			アプリ内でのイベントを受け取るリスナー
	 */
	public void openAdArea(final Activity activity, 
			final ViewGroup wb, final Rect area, final String adLocation, 
			final ValdelixListenerContainer listener) {
		try {
			// Delegates with the fixed model REWARDVIEW, a null alignment and 100 as widgetTag.
			// Exceptions are logged and not rethrown.
			openAdArea(activity, wb, area, ValdelixConsts.AdModel.REWARDVIEW, 
					adLocation, null, 100, listener);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}

	/** 広告をスクリーンとして呼び出す。
	 * 
	 * @param activity
	 * 			親viewを取得するアクティビティ
	 * @param wb
	 * 			親view viewgroup
	 * @param area
	 * 			親view　Rect
	 * @param model
	 * 			広告呼び出しの種別・用途ごとの値
	 * @param adLocation
	 * 			設置場所
	 * @param align
	 * 			縦方向の配置
	 * @param widgetTag
	 * 			未使用
	 * @param listener
	 * 			アプリ内でのイベントを受け取るリスナー
	 */
	public void openAdAreaOnScreen(final Activity activity, final ViewGroup wb, 
			final Rect area, final ValdelixConsts.AdModel model, final String adLocation,
			final ValdelixConsts.AdVerticalAlign align, final int widgetTag, 
			final ValdelixListenerContainer listener) {
		// The listener is passed to the init check, and the method returns at once when that check
		// fails.
		if (!Utils.initCheck(listener)) {
			return;
		}
		
		// リワードが無効の場合は何もせずに返す
		if (!isRewardAvailable()) {
			LogUtils.debug("########## reward can not be used. ##########");
			if (listener != null) {
				listener.OnFailedOpen(new ValdelixException(
						ErrorCode.VALDELIX_REWARD_CAN_NOT_USED));
			}
			return;
		}
		
		// 初期化していない場合もエラー処理
		if (!isInitialized()) {
			// Both the use flag and the initialize flag must hold before getAdStatus is called.
			// Each failure goes to OnFailedOpen with its own code.
			if (listener != null) {
				listener.OnFailedOpen(new ValdelixException(
						ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			}
			return;
		}
	
		// 広告ステータスが1の時のみ広告を表示する
		ValdelixNetworkHandler callback = new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object obj) {
				// The ad opens only when getAdStatus reports Integer 1. Any other value closes
				// with VALDELIX_NO_AD_CONTENT and not OnFailedOpen.
				if (obj instanceof Integer && (Integer)obj == 1) {
					// runOnUiThread posts view creation to the activity's UI thread instead of the
					// thread that delivered the status.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// wb and area may be null here, since openAdScreen passes nulls for
							// both.
							new ValdelixAdViewScreen(activity, _sdkType, listener).openActivity(
									wb, area, model, adLocation, align);
						}
					});
				} else {
					if (listener != null) {
						listener.OnClosedWithError(
								ErrorCode.VALDELIX_NO_AD_CONTENT.getValue(), 
								ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				// すべての失敗時にFailedOpenを返却する。
				if (listener != null) {
					listener.OnFailedOpen(e);
				}
			}
		};

		try {
			// The same model chosen for the view is sent to getAdStatus. Exceptions thrown while
			// starting the call are only logged.
			getAdStatus(model, callback);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}


	/** 広告呼び出し。
	 * 標準Modalとして広告をオーバーレイ表示します。
	 * @param activity
	 * 			自身のアクティビティを渡すことでリスナー受け取りを可能にする
	 * @param adLocation
	 * 			設置場所
	 * @param listener
	 * 			Modalでのイベントを受け取るリスナー
	 */
	public void openAdScreen(final Activity activity, final String adLocation, 
			final ValdelixListenerContainer listener) {
		try {
			// The screen form passes null wb, area and alignment and a widgetTag of 0. It still
			// goes through every check in openAdAreaOnScreen.
			openAdAreaOnScreen(activity, null , null, 
					ValdelixConsts.AdModel.REWARDVIEW, adLocation, null, 0, listener);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}

	/** コンテンツエリアとしての広告呼び出し本体。
	 * 
	 * @param activity
	 * 			親viewを取得するアクティビティ
	 * @param wb
	 * 			親view viewgroup
	 * @param area
	 * 			親view　Rect
	 * @param model
	 * 			広告呼び出しの種別・用途ごとの値
	 * @param adLocation
	 * 			設置場所
	 * @param align
	 * 			縦方向の配置
	 * @param widgetTag
	 * 			未使用
	 * @param listener
	 * 			アプリ内でのイベントを受け取るリスナー
	 */
	private void openAdArea(final Activity activity, final ViewGroup wb, 
			final Rect area, final ValdelixConsts.AdModel model, final String adLocation,
			final ValdelixConsts.AdVerticalAlign align, final int widgetTag, 
			final ValdelixListenerContainer listener) {
		// This uses the two-argument init check with a null first argument and the listener. The
		// remaining checks mirror openAdAreaOnScreen.
		if (!Utils.initCheck(null, listener)) {
			return;
		}

		// リワードが無効の場合は何もせずに返す
		if (!isRewardAvailable()) {
			LogUtils.debug("########## reward can not be used. ##########");
			if (listener != null) {
				listener.OnFailedOpen(new ValdelixException(
						ErrorCode.VALDELIX_REWARD_CAN_NOT_USED));
			}
			return;
		}

		// 初期化していない場合もエラー処理
		if (!isInitialized()) {
			if (listener != null) {
				listener.OnFailedOpen(new ValdelixException(
						ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			}
			return;
		}

		// 広告ステータスが1の時のみ広告を表示する
		ValdelixNetworkHandler callback = new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object obj) {
				// As in the screen form, only an Integer equal to 1 opens the area. Any other
				// value closes with the NO_AD_CONTENT value and message.
				if (obj instanceof Integer && (Integer)obj == 1) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The area form embeds the view through open, while the screen form
							// calls openActivity.
							new ValdelixAdViewArea(activity, _sdkType, listener).open(
									wb, area, model, adLocation, align);
						}
					});
				} else {
					if (listener != null) {
						listener.OnClosedWithError(
								ErrorCode.VALDELIX_NO_AD_CONTENT.getValue(), 
								ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				// すべての失敗時にFailedOpenを返却する。
				if (listener != null) {
					listener.OnFailedOpen(e);
				}
			}
		};

		try {
			getAdStatus(model, callback);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}
	
}
