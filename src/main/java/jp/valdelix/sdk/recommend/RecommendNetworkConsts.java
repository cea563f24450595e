/*
 * Constants for the recommended-apps SDK: its SDK type and the SharedPreferences keys for its
 * initialized and install-registered flags. Each key is a fixed text passed through
 * EncryptionUtils.encryptAES128 with its own key string, so the stored name is not the plain text.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.util.EncryptionUtils;

/**
 * おすすめアプリ 定数
 */
public class RecommendNetworkConsts extends ValdelixConstsForSDK {
    public static final String initializeFlgEncKey = "RecommendInitializedFlg";         // 初期処理が実行済みかどうかのキー（SharedPreferences）。
    public static final String installFlgEncKey = "RecommendInstallFlg";                // インストール登録が済んだかどうかのキー。

    public static SdkType sdkType = SdkType.SDK_RECOMMEND;

    public static final String getSharedPrefKeyInitializeFlg() {
        return EncryptionUtils.encryptAES128(initializeFlgEncKey, "InitializedFlg");
    }
    public static final String getSharedPrefKeyInstallFlg() {
        return EncryptionUtils.encryptAES128(installFlgEncKey, "InstallFlg");
    }
}
