/*
 * Core Valdelix SDK constants: the shared ones plus its SDK type.
 */
package jp.valdelix.sdk.valdelix;

import jp.valdelix.sdk.common.ValdelixConstsForSDK;

/**
 * Valdelix 共通 定数
 */
public class ValdelixNetworkConsts extends ValdelixConstsForSDK {
    public static SdkType sdkType = SdkType.SDK_VALDELIX;
}
