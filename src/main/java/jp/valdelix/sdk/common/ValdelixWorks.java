/*
 * Holds per-instance SDK state: the app request URL with its parameters and HTTP method, banner
 * expiry dates and display states keyed by int index, and an optional SharedPreferences. It also
 * keeps a process-wide counter that hands out request codes within a configurable range. The
 * SharedPreferences helpers do nothing, or return null, until setSharedPreferences supplies an
 * instance, and each write is committed synchronously.
 */
package jp.valdelix.sdk.common;

import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.Date;
import java.util.HashMap;

import jp.valdelix.sdk.common.network.ValdelixHttpRequest;

public class ValdelixWorks {
    /**
     * Bounds shared by all instances; setRequestCodeRange clamps them to 0..0xffff and orders
     * them.
     */
    protected static int requestCodeMax = 0xffff;
    protected static int requestCodeMin = 0x7737;
    /**
     * Next code to hand out; it starts at the default minimum.
     */
    protected static int requestCode = ValdelixWorks.requestCodeMin;

    /**
     * Keyed by a caller-chosen index; getBannerExpireDateTime reads missing keys as null and
     * getBannerDisplayStatus reads them as 0.
     */
    protected SparseArray<Date> bannerExpireDateTime = new SparseArray<Date>();
    protected SparseIntArray bannerDisplayStatus = new SparseIntArray();
    protected String appliURL = "";
    protected HashMap<String, String> appliParams = new HashMap<String, String>();
    protected ValdelixHttpRequest.HttpMethod appliMethod = ValdelixHttpRequest.HttpMethod.POST; // 通常は POST
    protected SharedPreferences sharedPreferences = null;

    /**
     * リクエストコードを取得
     * @return リクエストコード
     */
    public static int getRequestCode() {
        // Returns the current code, then advances it, wrapping to min when it passes max or sits
        // below min. With min 0x7737 and max 0xffff, the call that returns 0xffff sets the next
        // code to 0x7737. A value from setRequestCode outside the range is returned once before
        // being pulled back to min.
        int ret = ValdelixWorks.requestCode++;
        if (ValdelixWorks.requestCode < ValdelixWorks.requestCodeMin) {
            ValdelixWorks.requestCode = ValdelixWorks.requestCodeMin;
        }
        if (ValdelixWorks.requestCode > ValdelixWorks.requestCodeMax) {
            ValdelixWorks.requestCode = ValdelixWorks.requestCodeMin;
        }
        return ret;
    }

    /**
     * リクエストコードを設定
     * @param code リクエストコード
     */
    public static void setRequestCode(int code) {
        // No range check here; getRequestCode corrects the value after returning it once.
        ValdelixWorks.requestCode = code;
    }

    /**
     * リクエストコードの範囲を設定
     * @param min リクエストコードMin
     * @param max リクエストコードMax
     */
    public static void setRequestCodeRange(int min, int max) {
        // Both ends are clamped to 0..0xffff and swapped if reversed, e.g. (70000, -5) becomes min
        // 0, max 0xffff. The current counter is not moved here.
        if (min < 0) {
            min = 0;
        }
        if (min > 0xffff) {
            min = 0xffff;
        }
        if (max < 0) {
            max = 0;
        }
        if (max > 0xffff) {
            max = 0xffff;
        }
        if (max < min) {
            int temp = max;
            max = min;
            min = temp;
        }
        ValdelixWorks.requestCodeMin = min;
        ValdelixWorks.requestCodeMax = max;
    }

    /**
     * パラメータを追加
     * @param params 追加するパラメータ
     */
    public void addAppliParams(HashMap<String, String> params) {
        // Merges into the current map, where duplicate keys take the new values; a null argument
        // makes putAll throw.
        this.appliParams.putAll(params);
    }

    /**
     * バナー表示状況をクリア
     */
    public void clearBannerDisplayStatus() {
        this.bannerDisplayStatus.clear();
    }

    /**
     * バナー有効期限をクリア
     */
    public void clearBannerExpireDateTime() {
        this.bannerExpireDateTime.clear();
    }

    /**
     * SharedPreferences クリア
     */
    public void clearSharedPrefs() {
        if (this.sharedPreferences == null) {
            return;
        }
        // commit writes synchronously and removes every key in this preferences file.
        this.sharedPreferences.edit().clear().commit();
    }

    /**
     * SharedPreferences 削除
     * @param key Preferences
     */
    public void delSharedPrefs(String key) {
        if (this.sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public ValdelixHttpRequest.HttpMethod getAppliMethod() {
        return appliMethod;
    }

    public HashMap<String, String> getAppliParams() {
        return appliParams;
    }

    public String getAppliURL() {
        return appliURL;
    }

    public Integer getBannerDisplayStatus(int index) {
        // An index that was never set reads as 0.
        return this.bannerDisplayStatus.get(index, 0);
    }

    public Date getBannerExpireDateTime(int index) {
        return this.bannerExpireDateTime.get(index, null);
    }

    public SharedPreferences getSharedPreferences() {
        return this.sharedPreferences;
    }

    /**
     * SharedPreferences 取得
     * @param name Preferences のキー
     */
    public String getSharedPrefs(String name) {
        if (this.sharedPreferences == null) {
            return null;
        }
        return this.sharedPreferences.getString(name, null);
    }

    /**
     * SharedPreferences 保存
     * @param name Preferences のキー
     * @param value 保存する文字列
     */
    public void putSharedPrefs(String name, String value) {
        if (this.sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public void setAppliMethod(ValdelixHttpRequest.HttpMethod appliMethod) {
        this.appliMethod = appliMethod;
    }

    public void setAppliParams(HashMap<String, String> appliParams) {
        // Stores the caller's map itself, so later addAppliParams calls change that same map.
        this.appliParams = appliParams;
    }

    public void setAppliURL(String appliURL) {
        this.appliURL = appliURL;
    }

    /**
     * バナー表示状況をセット
     * @param index 識別ID
     * @param displayStatus バナー表示状況
     */
    public void setBannerDisplayStatus(int index, int displayStatus) {
        this.bannerDisplayStatus.put(index, displayStatus);
    }

    /**
     * バナー有効期限日時をセット
     * @param index 識別ID
     * @param date 有効期限日時
     */
    public void setBannerExpireDateTime(int index, Date date) {
        this.bannerExpireDateTime.put(index, date);
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * SharedPreferences保存
     * @param name Preferences のキー
     * @param value 保存する真偽値
     */
    public void putSharedPrefs(String name, Boolean value) {
        if (this.sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        // putBoolean takes a primitive, so a null value throws while unboxing.
        editor.putBoolean(name, value);
        editor.commit();
    }
}
