/*
 * Checks how JsonFormatInterceptor rewrites outgoing requests by running each one through a real
 * OkHttpClient. The client's last interceptor records the rewritten request and answers 200 with
 * an empty body instead of going to the network. The cases are a GET with a query, a form POST, an
 * empty POST and a multipart POST.
 */
package jp.obririx.eam.link.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class JsonFormatInterceptorTest {
    /**
     * Set by the terminal interceptor during each call and returned by send once execute has
     * finished.
     */
    private Request seen;

    /** Sends the request through the interceptor and keeps what would reach the server. */
    private Request send(Request request) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new JsonFormatInterceptor())
                .addInterceptor(chain -> {
                    seen = chain.request();
                    return new Response.Builder().request(seen).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        // execute is synchronous, so seen is already set when it returns; close releases the
        // response.
        client.newCall(request).execute().close();
        return seen;
    }

    private static String body(Request request) throws IOException {
        Buffer buffer = new Buffer();
        // Copies the body into an okio Buffer to read it as UTF-8. request.body() must be
        // non-null, so only the POST cases use this.
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void getGainsFormatJsonInItsQuery() throws IOException {
        Request sent = send(new Request.Builder().url("http://127.0.0.1/blog/home/info.php?a=1").build());
        // The existing pair keeps its place and format=json is appended after it.
        assertEquals("a=1&format=json", sent.url().query());
    }

    @Test
    public void formPostKeepsItsPairsInOrderAndGainsFormatLast() throws IOException {
        FormBody form = new FormBody.Builder().add("login_id", "u").add("password", "p").build();
        Request sent = send(new Request.Builder().url("http://127.0.0.1/user/login.php").post(form).build());
        assertEquals("login_id=u&password=p&format=json", body(sent));
    }

    @Test
    public void emptyPostBecomesAFormWithFormatOnly() throws IOException {
        // A zero-byte body with no media type, which must come out as a one-field form.
        RequestBody empty = RequestBody.create(null, new byte[0]);
        Request sent = send(new Request.Builder().url("http://127.0.0.1/user/checkSession.php").post(empty).build());
        assertEquals("format=json", body(sent));
    }

    @Test
    public void multipartPostIsLeftAsItIs() throws IOException {
        MultipartBody parts = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("text", "hello").build();
        Request sent = send(new Request.Builder().url("http://127.0.0.1/blog/post/regist.php").post(parts).build());
        // assertSame proves the very same body object is passed on, and the content type still
        // carries that body's boundary.
        assertSame(parts, sent.body());
        assertEquals(MediaType.get("multipart/form-data; boundary=" + parts.boundary()), sent.body().contentType());
    }
}
