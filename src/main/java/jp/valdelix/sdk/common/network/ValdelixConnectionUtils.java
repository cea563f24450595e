package jp.valdelix.sdk.common.network;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.Utils;

/**
 * 通信用のユーティリティ.
 */
public class ValdelixConnectionUtils {

    /**
     * コネクションユーザエージェントパラメータを生成する.
     * They name the calling app (its Valdelix appli_id, package and version), the SDK and the
     * device. For GET the values are URL-encoded, since query values are appended as they are;
     * for POST they are raw and encoded with the form body.
     * ValdelixSettings.init must have set the context and appli id first.
     */
    public static HashMap<String, String> getUserAgentParameters(boolean forGet) {
        HashMap<String, String> params = new HashMap<String, String>();
        Context context = ValdelixSettings.getContext();
        params.put("appli_id", ValdelixSettings.getAppliId());
        params.put("ua_sdk_name", ValdelixSettings.getSDKName());
        params.put("ua_sdk_version", ValdelixSettings.getSDKVersion());
        params.put("ua_os", "android");
        params.put("ua_os_version", Build.VERSION.RELEASE);
        params.put("ua_model", Build.MODEL);
        params.put("ua_app_package", context == null ? "" : context.getPackageName());
        params.put("ua_app_version", Utils.getAppVersion(context));
        if (forGet) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                entry.setValue(encode(entry.getValue()));
            }
        }
        return params;
    }

    /**
     * URL (or a form body) を作成する.
     * @param url 先頭部分 ("" で form body)
     * @param encode true で key と値を URL エンコードする, false でそのまま付ける
     * @param params パラメータ; null の値は付けない
     * @param question true で最初のパラメータの前に '?' を付ける
     */
    public static StringBuilder makeURL(String url, boolean encode, Map<String, String> params, boolean question) {
        StringBuilder sb = new StringBuilder(url);
        if (params == null) {
            return sb;
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (!first) {
                sb.append("&");
            } else if (question) {
                sb.append("?");
            }
            first = false;
            sb.append(encode ? encode(entry.getKey()) : entry.getKey());
            sb.append("=");
            sb.append(encode ? encode(entry.getValue()) : entry.getValue());
        }
        return sb;
    }

    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.printStackTrace(e);
            return value;
        }
    }
}
