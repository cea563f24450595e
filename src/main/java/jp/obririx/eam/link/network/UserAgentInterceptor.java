/*
 * Adds a User-Agent header to every request passing through the chain when the configured value is
 * non-null and non-empty. Otherwise the request is forwarded unchanged.
 */
package jp.obririx.eam.link.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
	private String userAgent;

	UserAgentInterceptor(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request.Builder builder = chain.request().newBuilder();
		if (userAgent != null && !userAgent.isEmpty()) {
			builder.addHeader("User-Agent", userAgent);
		}
		return chain.proceed(builder.build());
	}
}
