/*
 * Sends one HTTP request on whatever thread runs it and passes the outcome to the response
 * handler. It attaches the client's cookies for the URL, writes the UTF-8 form body for POST,
 * stores the answer's cookies back in the same CookieManager, and reads the whole body into
 * memory. The handler's send methods then deliver it on their own looper when they have one.
 */
package jp.valdelix.sdk.common.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.util.LogUtils;

/**
 * 1 回の HTTP 通信. Run on a worker thread; the answer goes to the response handler.
 */
public class ValdelixHttpRequest implements Runnable {

    public static enum HttpMethod {
        GET,
        POST
    }

    private HttpMethod method;
    private String url;
    private String body;
    private boolean binary;
    private CookieManager cookieManager;
    private ValdelixHttpResponseHandler handler;

    /**
     * @param body form body for POST, null for GET
     * @param binary true to hand the answer to onSuccessBin
     * @param cookieManager the session cookies of the client that sends this request
     */
    public ValdelixHttpRequest(HttpMethod method, String url, String body, boolean binary, CookieManager cookieManager, ValdelixHttpResponseHandler handler) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.binary = binary;
        this.cookieManager = cookieManager;
        this.handler = handler;
    }

    @Override
    public void run() {
        LogUtils.debug(">>> " + method + " " + url);
        HttpURLConnection connection = null;
        try {
            URL requestUrl = new URL(url);
            // Cookies are matched by scheme, authority and path; query and fragment are dropped.
            URI cookieUri = new URI(requestUrl.getProtocol(), requestUrl.getAuthority(), requestUrl.getPath(), null, null);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(ValdelixSettings.getConnectionTimeout());
            connection.setReadTimeout(ValdelixSettings.getSocketTimeout());
            connection.setRequestMethod(method.name());
            Map<String, List<String>> cookies = cookieManager.get(cookieUri, new HashMap<String, List<String>>());
            for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                for (String value : entry.getValue()) {
                    connection.addRequestProperty(entry.getKey(), value);
                }
            }
            if (method == HttpMethod.POST) {
                // A null body sends an empty form; Content-Length comes from the UTF-8 bytes, so
                // multi-byte text still fits.
                byte[] bytes = (body == null ? "" : body).getBytes(Charset.forName("UTF-8"));
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = connection.getOutputStream();
                os.write(bytes);
                os.close();
            }

            // Reading the status sends the request and waits for the response headers.
            int status = connection.getResponseCode();
            // Cookies are stored before the body is read, so the client's later requests carry
            // them even if this read fails.
            cookieManager.put(cookieUri, connection.getHeaderFields());
            // Statuses from 400 up carry their body on the error stream, which can be null and
            // then reads as empty.
            byte[] response = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            LogUtils.debug("<<< " + status + " " + url);
            // Only 2xx is success; a 3xx that was not followed goes to the handler as a network
            // error with its body.
            if (status >= 200 && status < 300) {
                handler.sendSuccessMessage(response, binary);
            } else {
                handler.sendFailureMessage(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_NETWORK_ERROR), new String(response, Charset.forName("UTF-8")));
            }
        } catch (SocketTimeoutException e) {
            LogUtils.printStackTrace(e);
            handler.sendFailureMessage(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_CONNECT_TIMEOUT_ERROR), null);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            handler.sendFailureMessage(e, null);
        } finally {
            // Disconnect runs on every path, including failures after the connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int size;
            // Reads until read returns -1, so the whole body is held in memory.
            while ((size = in.read(buffer)) >= 0) {
                out.write(buffer, 0, size);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
