/*
 * Reads and writes single values in the app's default SharedPreferences through static calls that
 * fetch the preferences from the given Context. Getters without a default fall back to false, -1
 * or null; the WithDefault variants take the fallback from the caller. putObject stores objects as
 * Gson JSON strings, and getStringList turns such a string back into a list of strings. Every
 * write goes through an editor committed with apply.
 */
package jp.obririx.eam.link.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import java.lang.reflect.Type;
import java.util.List;

public class PreferenceHelper {

    /**
     * Missing keys read as false; getBooleanWithDefault takes the fallback from the caller
     * instead.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean initialValue) {
        return getPreferences(context).getBoolean(key, initialValue);
    }

    /**
     * Missing keys read as -1, so a stored -1 cannot be told apart from an absent key.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, -1);
    }

    public static int getIntWithDefault(Context context, String key, int initialValue) {
        return getPreferences(context).getInt(key, initialValue);
    }

    /**
     * Every helper resolves the default shared preferences from context on each call; nothing is
     * cached in this class.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Nullable
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    @Nullable
    public static String getStringWithDefault(Context context, String key, String initialValue) {
        return getPreferences(context).getString(key, initialValue);
    }

    // リストで保存された情報を復元するヘルパーメソッド
    @Nullable
    public static List<String> getStringList(Context context, String key) {
        String json = getString(context, key);
        // A missing key gives null without any parse attempt.
        if (json == null) return null;

        // JSON文字列からリストを復元する（失敗時は保存値を削除する）
        Type type = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
        List<String> list = null;
        // On a com.google.gson.JsonSyntaxException failure the stored value is removed so the same string is not read again,
        // and null is returned.
        try {
            list = (List<String>) new com.google.gson.Gson().fromJson(json, type);
        } catch (com.google.gson.JsonSyntaxException e) {
            removePreference(context, key);
        }
        return list;
    }

    /**
     * The same values as getString, getInt and getBoolean, under the names some callers use.
     */
    @Nullable
    public static String getString2(Context context, String key) {
        return getString(context, key);
    }

    @Nullable
    public static String readString(Context context, String key) {
        return getString(context, key);
    }

    public static int getInt2(Context context, String key) {
        return getInt(context, key);
    }

    public static boolean getBoolean2(Context context, String key) {
        return getBoolean(context, key);
    }

    public static void removePreference(Context context, String key) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the change.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(key);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * オブジェクトの保存（JSON文字列に変換して保存）
     */
    public static void putObject(Context context, String key, Object tobeObj) {
        // Gson serializes tobeObj to JSON; a List<String> stored this way can be read back with
        // getStringList.
        String json = new com.google.gson.Gson().toJson(tobeObj);
        putString(context, key, json);
    }
}
