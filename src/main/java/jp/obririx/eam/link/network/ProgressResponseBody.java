/*
 * Wraps an OkHttp response body so that reading it reports download progress. The first call to
 * source() wraps the delegate's source in a counting ForwardingSource and caches the buffered
 * result. Every later read through this body therefore feeds the same running total to the
 * listener.
 */
package jp.obririx.eam.link.network;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBody extends ResponseBody {
	private ResponseBody responseBody;
	private ProgressListener progressListener;
	private BufferedSource bufferedSource;

	public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
		this.responseBody = responseBody;
		this.progressListener = progressListener;
	}

	@Override public MediaType contentType() {
		return responseBody.contentType();
	}

	@Override public long contentLength() {
		return responseBody.contentLength();
	}

	@Override public BufferedSource source() {
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
		}
		return bufferedSource;
	}

	private Source wrapSource(Source source) {
		return new ForwardingSource(source) {
			long totalBytesRead = 0L;

			// Each read adds the bytes just read to the total. At end of stream, read returns -1,
			// which adds nothing and is reported as done=true. The length passed on is -1 when the
			// delegate's size is unknown.
			@Override public long read(Buffer sink, long byteCount) throws IOException {
				long bytesRead = super.read(sink, byteCount);
				totalBytesRead += bytesRead != -1 ? bytesRead : 0;
				if (progressListener != null) {
					progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
				}
				return bytesRead;
			}
		};
	}
}
