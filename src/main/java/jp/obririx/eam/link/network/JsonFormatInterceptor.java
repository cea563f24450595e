/*
 * Adds a format=json parameter to outgoing OkHttp requests before passing them down the chain. GET
 * requests get it as a query parameter and POST requests get it as a form field. Other methods
 * pass through unchanged.
 */
package jp.obririx.eam.link.network;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JsonFormatInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		Request.Builder builder = request.newBuilder();

		if (request.method().equalsIgnoreCase("GET")) {
			HttpUrl url = request.url().newBuilder()
					.addQueryParameter("format", "json")
					.build();
			builder.url(url);
		} else if (request.method().equalsIgnoreCase("POST")) {
			RequestBody body = request.body();
			// Form bodies can't be edited in place, so each existing field is copied in order into
			// a new builder and format=json is appended last.
			if (body instanceof FormBody) {
				FormBody oldBody = (FormBody)request.body();
				FormBody.Builder newBody = new FormBody.Builder();
				for (int i = 0; i < oldBody.size(); ++i) {
					newBody.add(oldBody.name(i), oldBody.value(i));
				}
				newBody.add("format", "json");
				builder.post(newBody.build());
			} else if (body instanceof MultipartBody) {
				// 追加するものはなし
			} else if (body.contentLength() == 0) {
				FormBody.Builder newBody = new FormBody.Builder();
				newBody.add("format", "json");
				builder.post(newBody.build());
			}
		}
		return chain.proceed(builder.build());
	}
}
