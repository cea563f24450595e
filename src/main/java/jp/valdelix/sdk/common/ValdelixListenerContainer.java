/*
 * Holds one ad request's code, location and display model together with up to two callback
 * listeners, and forwards ad lifecycle events (load, open, close, failure, sound and movie) to
 * whichever listeners are set. Each dispatch method checks its listener for null before calling
 * it. The second listener gets the container itself plus codes and descriptions, while the first
 * gets simpler calls. Sound and movie events reach only a second listener that also implements the
 * third or fourth listener interface. An open flag is set as events are delivered, and callers
 * read it back through isCallOpend.
 */
package jp.valdelix.sdk.common;

import jp.valdelix.sdk.common.ValdelixConsts.AdModel;
import jp.valdelix.sdk.common.util.LogUtils;

/**
 * コールバックリスナー格納クラス.
 */
public class ValdelixListenerContainer {

    /** 広告リクエストコード. */
    private String adRequestCode = null;
    /** 広告表示ロケーション. */
    private String adLocation = null;
    /** 広告表示モデル. */
    private AdModel adModel = null;
    /** コールバックリスナー1. */
    private ValdelixWebViewListener webViewListener = null;
    /** コールバックリスナー2. */
    private ValdelixWebViewListener2 webViewListener2 = null;
    /** オープン状態. */
    private boolean isOpened = false;
    /** キャンセル状態. */
    private boolean isCanceled = false;

    /**
     * コンストラクタ.
     * @param ReqCode リクエストコード
     * @param AdModel 広告表示モデル
     * @param AdLocation 広告表示ロケーション
     * @param listener1 リスナー1
     * @param listener2 リスナー2
     */
    public ValdelixListenerContainer(String ReqCode, AdModel AdModel, String AdLocation, ValdelixWebViewListener listener1, ValdelixWebViewListener2 listener2) {
        // Either listener may be null and each dispatch method skips a null one, so passing both
        // makes each shared event reach both, the second listener first.
        this.adRequestCode = ReqCode;
        this.adLocation = AdLocation;
        this.adModel = AdModel;

        this.webViewListener = listener1;
        this.webViewListener2 = listener2;

        isOpened = false;
        isCanceled = false;
    }

    /**
     * コンストラクタ。.
     *
     */
    public ValdelixListenerContainer(String requestCode, AdModel model, String location, ValdelixWebViewListener listener) {
        // Overload for callers with only the first listener kind; a bare null as the last argument
        // would not compile, because it matches both four-argument overloads, so a typed variable
        // or the five-argument form is needed.
        this.adRequestCode = requestCode;
        this.adLocation = location;
        this.adModel = model;

        this.webViewListener  = listener;
        this.webViewListener2 = null;

        isOpened = false;
        isCanceled = false;
    }

    /**
     * コンストラクタ。.
     *
     */
    public ValdelixListenerContainer(String requestCode, AdModel model, String location, ValdelixWebViewListener2 listener) {
        // Only the second listener is kept here, so OnOpened notifies it but leaves the open flag
        // false; the flag can then come only from OnLoaded.
        this.adRequestCode = requestCode;
        this.adLocation = location;
        this.adModel = model;

        this.webViewListener  = null;
        this.webViewListener2 = listener;

        isOpened = false;
        isCanceled = false;
    }

    /**
     * DebugOut.
     * Containerの中身をデバッグ出力します.
     */
    public void DebugOut() {
        // Each field is logged on its own line with an explicit null branch; listeners are
        // reported only as active or null, never by their contents.
        LogUtils.debug("##### Output Container Data Start ####");
        if(null != adRequestCode) {
            LogUtils.debug("adRequestCode => " + adRequestCode);
        } else {
            LogUtils.debug("adRequestCode => null");
        }

        if(null != adLocation) {
            LogUtils.debug("adLocation => " + adLocation);
        } else {
            LogUtils.debug("adLocation => null");
        }

        if(null != adModel) {
            LogUtils.debug("adModel => " + adModel.getAdModelString());
        } else {
            LogUtils.debug("adModel => null");
        }

        if(null != webViewListener) {
            LogUtils.debug("webViewListener => active");
        } else {
            LogUtils.debug("webViewListener => null");
        }

        if(null != webViewListener2) {
            LogUtils.debug("webViewListener2 => active");
        } else {
            LogUtils.debug("webViewListener2 => null");
        }
        LogUtils.debug("##### Output Container Data End ####");
    }

    // getter

    /**
     * getadRequestCode.
     * 広告リクエストコードを取得します.
     * @return 広告リクエストコード
     */
    public String getadRequestCode() {
        return adRequestCode;
    }

    /**
     * getadLocation.
     * 広告表示ロケーションを取得します.
     * @return 広告表示ロケーション
     */
    public String getadLocation() {
        return adLocation;
    }

    /**
     * getadModel.
     * 広告表示モデルを取得します.
     * @return 広告表示モデル
     */
    public AdModel getadModel() {
        return adModel;
    }

    /**
     * getwebViewListener.
     * コールバックリスナー1を取得します.
     * @return ValdelixWebViewListener1
     */
    public ValdelixWebViewListener getwebViewListener() {
        return webViewListener;
    }

    /**
     * getwebViewListener2.
     * コールバックリスナー2を取得します.
     * @return ValdelixWebViewListener2
     */
    public ValdelixWebViewListener2 getwebViewListener2() {
        return webViewListener2;
    }

    /**
     * isCallOpend.
     * オープン状態の取得をします.
     * @return true/false
     */
    public boolean isCallOpend() {
        // True after OnLoaded with a second listener set, or after OnOpened with a first listener
        // set; nothing in this class sets it back to false.
        return isOpened;
    }

    /**
     * isCanceled.
     * キャンセル状態の取得をします.
     * @return true/false
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * コールバックリスナーが指定されている場合に呼び出し、オープンに失敗したことを通知します.
     * @param errorCode エラーコード
     * @param description エラーメッセージ
     */
    public void OnFailedOpen(int errorCode, String description, Throwable error) {
        // A missing cause is replaced by a ValdelixException carrying the description, so every
        // listener notified below receives a non-null Throwable.
        if(null == error) {
            error = new ValdelixException(description);
        }

        // The second listener hears two events for one failure, the specific onFailedOpen first
        // and then the generic onFailed, with the same code, description and cause; the first
        // listener then gets only the cause.
        if (null != webViewListener2) {
            webViewListener2.onFailedOpen(this, errorCode, description, error);
            webViewListener2.onFailed(this, errorCode, description, error);
        }
        if (null != webViewListener) {
            webViewListener.OnFailedOpen(error);
        }
    }

    /**
     * 広告が閉じられた時に呼び出します.
     */
    public void OnClosed() {
        // Closing notifies the second listener before the first, the same order the other
        // two-listener dispatch methods use.
        if (null != webViewListener2) {
            webViewListener2.onClosed(this);
        }
        if (null != webViewListener) {
            webViewListener.OnClosed();
        }
    }

    public void OnClosedWithError(int errorCode, String description) {
        if (null != webViewListener2) {
            webViewListener2.onClosedWithError(this, errorCode, description);
            // The generic onFailed needs a Throwable, so one is built from the ErrorCode that
            // getErrorCode maps errorCode to; the description passed in is not used for it.
            webViewListener2.onFailed(this, errorCode, description, new ValdelixException(ValdelixErrors.ErrorCode.getErrorCode(errorCode)));
        }
        if (null != webViewListener) {
            // The first listener gets the raw code and description, with no Throwable.
            webViewListener.OnClosedWithError(errorCode, description);
        }
    }

    /**
     * Overload for failures known only by their cause; unlike the coded overload, a null error is
     * passed to the listeners as it is.
     */
    public void OnFailedOpen(Throwable error) {
        if (null != webViewListener2) {
            // No code is given here, so both listener2 callbacks report VALDELIX_UNEXPECTED_ERROR
            // with its value and message.
            webViewListener2.onFailedOpen(this, ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR.getValue(), ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR.getMessage(), error);
            webViewListener2.onFailed(this, ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR.getValue(), ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR.getMessage(), error);
        }
        if (null != webViewListener) {
            webViewListener.OnFailedOpen(error);
        }
    }

    /**
     * 広告の画像データが読み込まれた時に呼び出します.
     */
    public void OnLoaded() {
        // Only the second listener hears about loading, and the open flag is set after its
        // callback returns, so isCallOpend inside onLoaded still reports the earlier state.
        if (null != webViewListener2) {
            webViewListener2.onLoaded(this);
            isOpened = true;
        }
    }

    public void OnSoundUseStarted() {
        // Sound events reach listener2 only when it also implements ValdelixWebViewListener3;
        // other listeners are skipped without notice.
        if (null != webViewListener2 && webViewListener2 instanceof ValdelixWebViewListener3) {
            ((ValdelixWebViewListener3)webViewListener2).onSoundUseStarted(this);
        }
    }

    /**
     * The instanceof test already rejects null, so the null check only mirrors the other dispatch
     * methods.
     */
    public void OnSoundUseFinished() {
        if (null != webViewListener2 && webViewListener2 instanceof ValdelixWebViewListener3) {
            ((ValdelixWebViewListener3)webViewListener2).onSoundUseFinished(this);
        }
    }

    public void OnMovieFinished() {
        // Only ValdelixWebViewListener4 implementations of listener2 hear about movie completion.
        if (null != webViewListener2 && webViewListener2 instanceof ValdelixWebViewListener4) {
            ((ValdelixWebViewListener4)webViewListener2).onMovieFinished(this);
        }
    }

    /**
     * 広告の表示準備が完了した時に呼び出します.
     */
    public void OnOpened() {
        // The second listener is notified without touching the open flag; only the first
        // listener's branch sets it, after OnOpened returns.
        if (null != webViewListener2) {
            webViewListener2.onOpened(this);
        }

        if (null != webViewListener) {
            webViewListener.OnOpened();
            isOpened = true;
        }
    }
}
