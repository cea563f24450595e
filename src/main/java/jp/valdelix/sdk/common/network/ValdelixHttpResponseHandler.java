package jp.valdelix.sdk.common.network;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;

/**
 * HTTP 通信結果を受け取るハンドラ.
 * The callbacks run on the looper of the thread that created the handler when that thread has
 * one (for example the main thread), otherwise on the connection's worker thread.
 */
public abstract class ValdelixHttpResponseHandler {

    private Handler handler = null;

    public ValdelixHttpResponseHandler() {
        if (Looper.myLooper() != null) {
            handler = new Handler(Looper.myLooper());
        }
    }

    /** 成功時 (binary response). */
    protected abstract void onSuccessBin(byte[] response);

    /** 成功時 (text response, UTF-8). */
    protected abstract void onSuccess(String response);

    /**
     * 失敗時.
     * @param response the error response's body, or null when none was received
     */
    protected abstract void onFailure(Throwable e, String response);

    void sendSuccessMessage(final byte[] response, final boolean binary) {
        post(new Runnable() {
            public void run() {
                if (binary) {
                    onSuccessBin(response);
                } else {
                    onSuccess(new String(response, Charset.forName("UTF-8")));
                }
            }
        });
    }

    void sendFailureMessage(final Throwable e, final String response) {
        post(new Runnable() {
            public void run() {
                onFailure(e, response);
            }
        });
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
