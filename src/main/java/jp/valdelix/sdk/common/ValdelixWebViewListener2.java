/*
 * Ad display callbacks, each given the container it was registered with; ValdelixWebViewActivity
 * finishes with an error result on onClosedWithError, onFailedOpen and onFailed, and passes
 * onOpened and onLoaded on to the caller's container.
 */
package jp.valdelix.sdk.common;

/**
 * 広告表示のコールバックリスナー (v2). Every callback gets the container it was registered with.
 */
public interface ValdelixWebViewListener2 {

    public void onOpened(ValdelixListenerContainer container);

    public void onLoaded(ValdelixListenerContainer container);

    public void onClosed(ValdelixListenerContainer container);

    public void onClosedWithError(ValdelixListenerContainer container, int errorCode, String description);

    public void onFailedOpen(ValdelixListenerContainer container, int errorCode, String description, Throwable error);

    public void onFailed(ValdelixListenerContainer container, int errorCode, String description, Throwable error);
}
