/*
 * Manages server login per SDK type. startSession first calls checkLoginStatus: if the server
 * reports an active login, it succeeds at once, and otherwise it calls startLogin. startLogin
 * posts parameters from makeLoginParams, signed for the reward SDK, to that type's login URL. Both
 * entry points wait in ValdelixMutex.WaitFor on one static locker, and their check refuses to pass
 * while the static in-progress flag shows a login request in flight. Results update the per-type
 * login state in ValdelixSettings and reach the caller's ValdelixNetworkHandler.
 */
package jp.valdelix.sdk.common.network;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.valdelix.sdk.common.ValdelixApiUrl;
import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.ValdelixMutexCheckHandler;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.util.EncryptionUtils;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ValdelixSession {

  /**
   * Selects the login and check URLs, the HTTP client instance, and which per-type login flag in
   * ValdelixSettings is read and written.
   */
  private ValdelixConstsForSDK.SdkType _sdkType;

  public ValdelixSession(ValdelixConstsForSDK.SdkType sdkType) {
    this._sdkType = sdkType;

  }

  /**
   * Single lock object shared by all instances and both entry points, passed to
   * ValdelixMutex.WaitFor.
   */
  private static Locker loginLocker = new Locker();
  /**
   * True from the moment startLogin's mutex callback begins a request until its response handler
   * or the type-mismatch branch clears it; being static, it spans every SDK type.
   */
  private static boolean onLoginOnProcess = false;
  private static boolean IsLoginProcess() {
    return onLoginOnProcess;
  }
  private static void SetLoginProcess(boolean value) {
    onLoginOnProcess = value;
  }

  //FOR ReWard Encryption
  private static final String lsk = "LOGIN_SIGNATURE_KEY_PLACEHOLDER";

  // ログインパラメータ設定
  public static HashMap<String, String> makeLoginParams(ValdelixConstsForSDK.SdkType sdkType, String udid, String userId, String retUrl){

	  // Builds the login POST body: udid is always set, while user_id and rturl are set only when
	  // non-null.
	  HashMap<String, String> params = new HashMap<String, String>();

	  params.put("udid", udid);

	  if(userId != null) {
	      params.put("user_id", userId);
	  }

	  if (retUrl != null) {
	    params.put("rturl", retUrl);
	  }

//FOR ReWard Encryption
	  if (sdkType == ValdelixConstsForSDK.SdkType.SDK_REWARD) {
	    HashMap<String,String> reWardLoginParams = new HashMap<String, String>(ValdelixSettings.getUaParamsPOST());
	    reWardLoginParams.put("udid", udid);
	    reWardLoginParams.put("user_id", userId);

	    // For the reward SDK only, the signature input is built from the UA POST parameters alone,
	    // not from udid or user_id.
	    List<Map.Entry<String, String>> params1 = new ArrayList<Map.Entry<String, String>>(ValdelixSettings.getUaParamsPOST().entrySet());
  	  String unescapedStr = EncryptionUtils.decryptAES128ECB(lsk, "0A78FEBE1D4E2EC01E98BBD19FBAC492DAEFD8B0949E9120E411C0E9EE9F8C945860C07105FFB90A5AE8CD5310C13C800BFBDD65C2F65076D05B43F923FEC6183D197DB4F1A1AA4D186C05D067F6A8CD401745818217165C43292CE44034CA16A39FAD3184FF463E2787183461C0936EE29974FB57B61F6323F0E56B3E1049D16051E97D1E46F027987BB3B1151AB132");
	    // Sorting by the joined "key=value" text makes the hashed string independent of HashMap
	    // iteration order.
	    Collections.sort(params1, new Comparator<Map.Entry<String, String>>() {
	      @Override
	      public int compare(Map.Entry<String, String> object1, Map.Entry<String, String> object2) {
	        return (object1.getKey() + "=" + object1.getValue()).compareTo(object2.getKey() + "=" + object2.getValue());
	      }
	    });

  	  // Each entry ends in '&', so the suffix appended below follows the last '&'; for example
  	  // {os=a, app=b} gives "app=b&os=a&" plus the suffix, and with no UA parameters the input is
  	  // the suffix alone.
  	  StringBuilder unSignatureKey = new StringBuilder();
  	  for (Map.Entry<String, String> entry : params1) {
  		unSignatureKey.append(entry.getKey()).append("=");
  		unSignatureKey.append(entry.getValue()).append("&");
      }

  	  unSignatureKey.append(EncryptionUtils.rot13(unescapedStr));
  	  // The SHA-256 of the joined text is sent as the signature parameter.
  	  String signature = Utils.getHashSHA256(unSignatureKey.toString());
  	  params.put("signature", signature);
	  }

	  // Added last, so any UA key named udid, user_id or rturl replaces the value set above.
	  params.putAll(ValdelixSettings.getUaParamsPOST());

	  return params;
  }


  /**
   * Reports through handler.onSuccess whether a login is active. It answers false without a
   * request when the local flag says not logged in, and otherwise uses a GET to the type's check
   * URL. A missing udid, a reward SDK without a user id, or an SDK type with no check URL goes to
   * onFailure. These early exits call the handler directly on the caller's thread.
   */
  protected void checkLoginStatus(final ValdelixNetworkHandler handler) {

    ValdelixHttpClient client = ValdelixHttpClient.getValdelixHttpClientInstance(_sdkType);

    if (ValdelixSettings.getUdid() == null) {
      if (handler != null) {
        handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
      }
      return;
    }

	  // Reward login requires a user id.
	  if(_sdkType == ValdelixConstsForSDK.SdkType.SDK_REWARD && TextUtils.isEmpty(ValdelixSettings.getUserId())){
	    if (handler != null) {
	        handler.onFailure(new ValdelixException("userid required for reward login"));
	      }
	      return;
	  }

	  // A local not-logged-in state skips the network check.
	  if (!ValdelixSettings.isLogin(_sdkType)) {
	    if (handler != null) {
        handler.onSuccess(false);
      }
	    return;
	  }

    String loginCheckUrl = null;
    if (_sdkType == ValdelixConstsForSDK.SdkType.SDK_REWARD) {
      loginCheckUrl = ValdelixApiUrl.URL.REWARD_RA3_LOGIN_CHECK.getUrl();
    } else if (_sdkType == ValdelixConstsForSDK.SdkType.SDK_RECOMMEND) {
      loginCheckUrl = ValdelixApiUrl.URL.RECOMMEND_LA2_LOGIN_CHECK.getUrl();
    }
    // Only the reward and recommend types get a check URL; any other type leaves it null.
    if (loginCheckUrl == null) {
      if (handler != null) {
        handler.onFailure(new ValdelixException("SDK type mismatch"));
      }
      return;
    }

    client.get(loginCheckUrl, null, new ValdelixHttpJsonResponseHandler() {

      @Override
      protected void onFailure(Throwable e, JSONObject errJsonObj) {
        if (handler != null) {
          handler.onFailure(e);
        }
      }

      @Override
      protected void onSuccess(JSONObject responseJsonObj) {
        try {
          LogUtils.debug(responseJsonObj.toString(4));
          // True only when both flags are true; a missing or non-boolean key throws, and the catch
          // below sends that to onFailure.
          if (responseJsonObj.getBoolean("status")
              && responseJsonObj.getBoolean("login_status")) {
            if (handler != null) {
              handler.onSuccess(true);
            }
          } else {
            if (handler != null) {
              handler.onSuccess(false);
            }
          }
        } catch (Exception ex) {
          if (handler != null) {
            handler.onFailure(ex);
          }
        }
      }
    });
  }

  /**
   * Posts login parameters for this SDK type, serialized through loginLocker and the in-progress
   * flag. status true with error_code 100000000 records the login and calls onSuccess(true); other
   * outcomes become ValdelixException error codes or the JSON exception. handler is called without
   * a null check, so callers pass a non-null one.
   */
  public void startLogin(final ValdelixNetworkHandler handler) {
    final ValdelixConstsForSDK.SdkType fSdkType = _sdkType;

    final ValdelixHttpJsonResponseHandler responseHandler = new ValdelixHttpJsonResponseHandler() {

      @Override
      protected void onFailure(Throwable e, JSONObject errJsonObj) {
        // Cleared before the handler runs, on both outcomes, so a waiting check can pass.
        ValdelixSession.SetLoginProcess(false);
        handler.onFailure(e);
      }

      @Override
      protected void onSuccess(JSONObject responseJsonObj) {
        ValdelixSession.SetLoginProcess(false);
        try {
          if (responseJsonObj.getBoolean("status")
              && "100000000".equals(responseJsonObj.getString("error_code"))) {
            ValdelixSettings.setIsLogin(_sdkType, true);
            LogUtils.debug("<<<<< login completed (" + _sdkType.getTypeName() + ")");
            handler.onSuccess(true);

          } else if ("202403001".equals(responseJsonObj.getString("error_code"))) {
            // A missing error_code makes getString throw before this point, which lands in the
            // catch.
            LogUtils.debug("<<<<< login failed (" + _sdkType.getTypeName() + ")");
            handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_AUTH_LOGIN_ERROR));
          } else if("parameter_error".equals(responseJsonObj.optString("kind"))) {
            // optString does not throw when kind is absent, so that case falls through to the
            // unexpected-error branch.
            LogUtils.debug("<<<<< login failed (" + _sdkType.getTypeName() + ")");
            handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_PARAMETER_ERROR));
          } else {
            LogUtils.debug("<<<<< login failed (" + _sdkType.getTypeName() + ")");
            handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
          }
        } catch (org.json.JSONException e) {
          LogUtils.printStackTrace(e);
          LogUtils.debug("<<<<< login failed (" + _sdkType.getTypeName() + ")");
          handler.onFailure(e);
        }
      }
    };

    // check lets the wait end only while no login request is in flight; onFinish then starts the
    // request.
    ValdelixMutexCheckHandler loginCheckHandler = new ValdelixMutexCheckHandler() {
      @Override
      public boolean check() {
        return !ValdelixSession.IsLoginProcess();
      }

      @Override
      public void onFinish(boolean result) {
        LogUtils.debug(">>>>> start login (" + _sdkType.getTypeName() + ")");
        // Set before the POST so that other waiters' checks fail until the response handler clears
        // it.
        ValdelixSession.SetLoginProcess(true);

        HashMap<String, String> params;
        String url = null;

        // ログインAPIのURLが異なるのでSDKの種類に応じてリクエスト先URLを設定する
        if (fSdkType == ValdelixConstsForSDK.SdkType.SDK_REWARD) {
          // 広告用ログインリクエスト URL
          url = ValdelixApiUrl.URL.REWARD_RA1_LOGIN.getUrl();
        } else if (fSdkType == ValdelixConstsForSDK.SdkType.SDK_RECOMMEND) {
          // レコメンド用ログインリクエスト URL
          url = ValdelixApiUrl.URL.RECOMMEND_LA1_LOGIN.getUrl();
        } else {
          LogUtils.debug("<<<<< login failed (" + _sdkType.getTypeName() + ")");
          // Unlike the other failures, this one reaches the handler through sendFailure on a new
          // thread.
          ValdelixNetworkHandler.sendFailure(handler, "SDK type mismatch");

          ValdelixSession.SetLoginProcess(false);
          return;
        }

        String udid = ValdelixSettings.getUdid();
        String userId = ValdelixSettings.getUserId();

        // rturl is null, so the body carries no return URL.
        params = ValdelixSession.makeLoginParams(_sdkType, udid, userId, null);
        ValdelixHttpClient client = ValdelixHttpClient.getValdelixHttpClientInstance(fSdkType);
        client.post(url, params, responseHandler);
      }
    };

    // Checked before waiting on the mutex, so an uninitialized SDK fails at once on the caller's
    // thread.
    if (ValdelixSettings.getUdid() == null) {
      handler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
      return;
    }

	  // ログインAPIの2重実行をさけるために、Lockをかける
    ValdelixMutex.WaitFor(loginLocker, loginCheckHandler);
  }

  /**
   * Ensures a login exists by running checkLoginStatus first and startLogin only when the check
   * does not answer Boolean true. Success on either path sets the local login flag to true and
   * forwards the result. A login failure resets the flag to false, while a check failure leaves it
   * unchanged. handler may be null.
   */
  public void startSession(final ValdelixNetworkHandler handler){
    LogUtils.debug("########## startSession called. ##########");
    final ValdelixNetworkHandler loginHandler = new ValdelixNetworkHandler() {

      @Override
      public void onFailure(Throwable e) {
        LogUtils.debug(e.getMessage());
        ValdelixSettings.setIsLogin(_sdkType, false);
        if (handler != null) {
          handler.onFailure(e);
        }
      }

      @Override
      public void onSuccess(Object responseJsonObj) {
        LogUtils.debug("########## session start successful. ##########");
        ValdelixSettings.setIsLogin(_sdkType, true);
        if (handler != null) {
          handler.onSuccess(responseJsonObj);
        }
      }
    };

    final ValdelixNetworkHandler checkLoginHandler = new ValdelixNetworkHandler() {

      @Override
      public void onFailure(Throwable e) {
        LogUtils.debug("########## session check failed. ##########");
        if(handler != null) {
          handler.onFailure(e);
        }
      }

      @Override
      public void onSuccess(Object responseJsonObj) {
        // Anything other than Boolean true, including the local not-logged-in answer, leads to a
        // fresh login.
        if (responseJsonObj instanceof Boolean && (Boolean)responseJsonObj) {
          LogUtils.debug("########## session already started. ##########");
          ValdelixSettings.setIsLogin(_sdkType, true);
          if (handler != null) {
            handler.onSuccess(responseJsonObj);
          }
        } else {
          LogUtils.debug("########## no session found. create new session ##########");
          // Cleared before logging in, so the local state matches the check's answer.
          ValdelixSettings.setIsLogin(_sdkType, false);
          startLogin(loginHandler);
        }
      }
    };

    // Waits on the same locker as startLogin, so the status check does not start while a login
    // request is in flight.
    ValdelixMutexCheckHandler loginCheckHandler = new ValdelixMutexCheckHandler() {
      @Override
      public boolean check() {
        return !ValdelixSession.IsLoginProcess();
      }

      @Override
      public void onFinish(boolean result) {
        checkLoginStatus(checkLoginHandler);
      }
    };

    ValdelixMutex.WaitFor(loginLocker, loginCheckHandler);
  }

  /**
   * Empty class whose single static instance serves only as the lock's identity.
   */
  private static class Locker {

  }
}
