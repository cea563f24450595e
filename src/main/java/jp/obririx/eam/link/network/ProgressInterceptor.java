package jp.obririx.eam.link.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {
	private ProgressListener progressListener;

	ProgressInterceptor(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * The response body is wrapped, so the listener hears of each chunk as the caller reads it.
	 */
	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = chain.proceed(chain.request());
		return response.newBuilder()
				.body(new ProgressResponseBody(response.body(), progressListener))
				.build();
	}
}
