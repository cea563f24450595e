/*
 * Ad display callbacks without a container argument; an error close carries a code and
 * description.
 */
package jp.valdelix.sdk.common;

/**
 * 広告表示のコールバックリスナー (v1).
 */
public interface ValdelixWebViewListener {

    public void OnOpened();

    public void OnClosed();

    public void OnClosedWithError(int errorCode, String description);

    public void OnFailedOpen(Throwable error);
}
