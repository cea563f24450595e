package jp.valdelix.sdk.common.network;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;

import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;

/**
 * HTTP クライアント.
 * One instance per SDK type (null included), each with its own session cookies, so a login made
 * through one SDK type's client is carried only by that client's later requests. Every request is
 * sent on its own worker thread.
 */
public class ValdelixHttpClient {

    private static final HashMap<SdkType, ValdelixHttpClient> instances = new HashMap<SdkType, ValdelixHttpClient>();

    private CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private ValdelixHttpClient() {
    }

    public static synchronized ValdelixHttpClient getValdelixHttpClientInstance(SdkType sdkType) {
        ValdelixHttpClient client = instances.get(sdkType);
        if (client == null) {
            client = new ValdelixHttpClient();
            instances.put(sdkType, client);
        }
        return client;
    }

    /**
     * GET. The parameter values are put in the query as they are (the UA map for GET is already
     * URL-encoded).
     */
    public void get(String url, Map<String, String> params, ValdelixHttpJsonResponseHandler handler) {
        get(url, params, false, handler, false);
    }

    /**
     * @param encode true to URL-encode the parameters
     * @param binary true to hand the answer to onSuccessBin
     */
    public void get(String url, Map<String, String> params, boolean encode, ValdelixHttpResponseHandler handler, boolean binary) {
        String requestUrl = ValdelixConnectionUtils.makeURL(url, encode, params, true).toString();
        send(new ValdelixHttpRequest(ValdelixHttpRequest.HttpMethod.GET, requestUrl, null, binary, cookieManager, handler));
    }

    /**
     * POST, form-urlencoded. Null values are left out.
     */
    public void post(String url, Map<String, String> params, ValdelixHttpJsonResponseHandler handler) {
        String body = ValdelixConnectionUtils.makeURL("", true, params, false).toString();
        send(new ValdelixHttpRequest(ValdelixHttpRequest.HttpMethod.POST, url, body, false, cookieManager, handler));
    }

    private void send(ValdelixHttpRequest request) {
        new Thread(request).start();
    }
}
