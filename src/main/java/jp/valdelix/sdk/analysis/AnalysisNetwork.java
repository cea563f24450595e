/*
 * Offers static calls that measure ad displays and ad taps. The private constructor stops
 * instances, so callers use only the static methods. Each method hands its arguments unchanged to
 * one shared core object, which is created when the class loads.
 */
package jp.valdelix.sdk.analysis;

import java.util.List;

import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;

/**
 * ソース解析向けのAPI. Every entry point is static and forwards to coreInstance.
 */
public class AnalysisNetwork {

    private static AnalysisNetworkCore coreInstance = new AnalysisNetworkCore();

    /**
     * Private, so no instance can be made.
     */
    private AnalysisNetwork() {
    }

    /**
     * 広告の表示を計測します。
     */
    public static void showOwnAd(ValdelixConstsForSDK.SdkType sdktype, String system, int adType, String impressionId, int adModel, String adLocation, List<String> appliIds, List<String> creativeIds, List<String> incentiveTypes, List<String> installFlags, ValdelixNetworkHandler handler) {
        // All eleven arguments go to the core in the same order, including the lists of shown apps
        // and creatives.
        coreInstance.showOwnAd(sdktype, system, adType, impressionId, adModel, adLocation, appliIds, creativeIds, incentiveTypes, installFlags, handler);
    }

    /**
     * 広告のタッチを計測します。
     */
    public static void touchOwnAd(ValdelixConstsForSDK.SdkType sdktype, String system, int adType, String impressionId, int adModel, String adLocation, int appliIdTo, String creativeId, int displayNumber, String incentiveType, int installFlg, ValdelixNetworkHandler handler) {
        // Unlike showOwnAd, this passes a single target app and creative plus their display
        // number.
        coreInstance.touchOwnAd(sdktype, system, adType, impressionId, adModel, adLocation, appliIdTo, creativeId, displayNumber, incentiveType, installFlg, handler);
    }
}
