/*
 * Checked exception that carries an ErrorCode. The code-based constructor uses that code's message
 * as the exception text, while the message-only constructor keeps the default
 * VALDELIX_UNEXPECTED_ERROR, so getErrorCodeValue then returns 1000.
 */
package jp.valdelix.sdk.common;

public class ValdelixException extends Exception {

    private static final long serialVersionUID = 1L;
    private ValdelixErrors.ErrorCode mErrorCode = ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR;

    // エラーメッセージ取得メソッド
    public static String getErrorString(ValdelixErrors.ErrorCode _code){
        return _code.getMessage();
    }

    public ValdelixErrors.ErrorCode getErrorCode() {
        return mErrorCode ;
    }

    public int getErrorCodeValue() {
        return mErrorCode.getValue() ;
    }

    //コンストラクタ
    public ValdelixException(ValdelixErrors.ErrorCode errorCode) {
        super(getErrorString(errorCode));
        this.mErrorCode = errorCode;
    }

    /**
     * ValdelixNetwork uses this constructor for stage-prefixed failures such as "Reward: ...".
     */
    public ValdelixException (String msg) {
        super(msg) ;
    }

}
