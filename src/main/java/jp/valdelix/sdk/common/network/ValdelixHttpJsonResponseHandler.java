package jp.valdelix.sdk.common.network;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON で応答を受け取るハンドラ. A success body that is not a JSON object is reported through
 * onFailure with the parse error.
 */
public abstract class ValdelixHttpJsonResponseHandler extends ValdelixHttpResponseHandler {

    protected abstract void onSuccess(JSONObject response);

    /**
     * @param errorResponse the error body as JSON, or null when there was none or it was not JSON
     */
    protected abstract void onFailure(Throwable e, JSONObject errorResponse);

    @Override
    protected void onSuccessBin(byte[] response) {
        onSuccess(new String(response, Charset.forName("UTF-8")));
    }

    @Override
    protected void onSuccess(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            onFailure(e, (JSONObject) null);
            return;
        }
        onSuccess(json);
    }

    @Override
    protected void onFailure(Throwable e, String response) {
        JSONObject json = null;
        if (response != null) {
            try {
                json = new JSONObject(response);
            } catch (JSONException ex) {
                json = null;
            }
        }
        onFailure(e, json);
    }
}
