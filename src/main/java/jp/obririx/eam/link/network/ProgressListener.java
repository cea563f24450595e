/*
 * Callback that reports bytes transferred against total length, and completion.
 */
package jp.obririx.eam.link.network;

public interface ProgressListener {
    /**
     * 传输进度监听
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
