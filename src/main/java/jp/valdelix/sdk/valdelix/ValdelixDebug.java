/*
 * Each of the four static reset methods has an empty body and does nothing when called.
 */
package jp.valdelix.sdk.valdelix;

public class ValdelixDebug {

	public static void removeAllCookie() {
	}

	public static void clearAnalysisDAUFlag() {
	}

	public static void clearAllData() {
	}

	public static void clearAnalysisInstalledFlag() {
	}
}
