/*
 * Logging helpers that tag each message with the caller's simple class name and method, such as
 * "MainActivity#onCreate". callerTag must be called directly from a public method, because depth 4
 * counts exactly one logging frame.
 */
package jp.obririx.eam.link.util;

import android.util.Log;

/**
 * 呼び出し元の「クラス名#メソッド名」をタグにしてLogに出力するUtil
 */
public final class AppLog {

    public static void verbose(String message) {
        Log.v(callerTag(4), message);
    }

    public static void debug(String message) {
        Log.d(callerTag(4), message);
    }

    public static void info(String message) {
        Log.i(callerTag(4), message);
    }

    public static void error(String message) {
        Log.e(callerTag(4), message);
    }

    public static void errorWithCause(String message, Throwable cause) {
        Log.e(callerTag(4), message, cause);
    }

    private static String callerTag(int depth) {
        //depth 0:VMStack, 1:Thread#getStackTrace, 2:callerTag, 3:ログ出力メソッド, 4:実際の呼び出し
        StackTraceElement callerInfo = Thread.currentThread().getStackTrace()[depth];
        // Without a dot, lastIndexOf gives -1 and the +1 keeps the whole name.
        return callerInfo.getClassName().substring(callerInfo.getClassName().lastIndexOf(".") + 1) + "#" + callerInfo.getMethodName();
    }
}
