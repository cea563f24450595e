/*
 * Delivers network results to an abstract pair of callbacks, onFailure and onSuccess, which
 * subclasses implement. The static send helpers call them on a newly started thread, so the caller
 * returns before the callback runs. Every helper does nothing when the handler is null. The
 * failure overloads wrap an error code or a message in a ValdelixException, or pass a Throwable
 * through unchanged.
 */
package jp.valdelix.sdk.common.network;

import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;

/**
 * ネットワーク接続の結果を通知するためのハンドラです。
 */
public abstract class  ValdelixNetworkHandler {

  
  public abstract void onFailure(Throwable e);
  /**
   * Receives whatever object the sender supplies; the session code passes Boolean values or the
   * caller's own result.
   */
  public abstract void onSuccess(Object responseJsonObj);

  
  public static void sendFailure(final ValdelixNetworkHandler handler, final ValdelixErrors.ErrorCode errCode) {
    if (handler != null) {
      new Thread() {
        public void run() {
          handler.onFailure(new ValdelixException(errCode));
        }
      }.start();
    }
  }

  public static void sendSuccess(final ValdelixNetworkHandler handler, final Object result) {
    if (handler != null) {
      new Thread() {
        public void run() {
          handler.onSuccess(result);
        }
      }.start();
    }
  }

  public static void sendFailure(final ValdelixNetworkHandler handler, final String message) {
    if (handler != null) {
      new Thread() {
        public void run() {
          handler.onFailure(new ValdelixException(message));
        }
      }.start();
    }
  }
  
  public static void sendFailure(final ValdelixNetworkHandler handler, final Throwable e) {
    if (handler != null) {
      new Thread() {
        public void run() {
          handler.onFailure(e);
        }
      }.start();
    }
  }
}
