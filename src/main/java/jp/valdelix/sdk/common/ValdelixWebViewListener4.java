/*
 * Adds the movie-finished callback, which ValdelixWebViewActivity passes on to its caller's
 * container.
 */
package jp.valdelix.sdk.common;

/**
 * ValdelixWebViewListener3 に動画再生完了の通知を加えたリスナー.
 */
public interface ValdelixWebViewListener4 extends ValdelixWebViewListener3 {

    public void onMovieFinished(ValdelixListenerContainer container);
}
