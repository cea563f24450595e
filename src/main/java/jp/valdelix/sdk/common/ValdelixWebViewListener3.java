/*
 * Adds sound-use start and finish callbacks, both passed on by ValdelixWebViewActivity to its
 * caller.
 */
package jp.valdelix.sdk.common;

/**
 * ValdelixWebViewListener2 に音声利用の通知を加えたリスナー.
 */
public interface ValdelixWebViewListener3 extends ValdelixWebViewListener2 {

    public void onSoundUseStarted(ValdelixListenerContainer container);

    public void onSoundUseFinished(ValdelixListenerContainer container);
}
