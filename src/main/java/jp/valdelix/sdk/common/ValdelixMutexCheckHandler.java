package jp.valdelix.sdk.common;

/**
 * ValdelixMutex の待ち合わせ条件と終了時処理.
 */
public interface ValdelixMutexCheckHandler {

    /**
     * ValdelixMutex polls this until it returns true or the wait ends.
     */
    public boolean check();

    /**
     * @param result false when the wait ended on its loop-count limit
     */
    public void onFinish(boolean result);
}
