/*
 * Holds the reward SDK's type and the names of its SharedPreferences keys. Each key getter does
 * not return the raw name; it returns EncryptionUtils.encryptAES128 applied to one constant and a
 * fixed text, so the entries are stored under the encrypted form.
 */
package jp.valdelix.sdk.reward;

import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.util.EncryptionUtils;

/**
 * リワード 定数
 */
public class RewardNetworkConsts extends ValdelixConstsForSDK {
    public static final String initializeFlgEncKey = "RewardInitializedFlg";            // 初期処理が実行済みかどうかのキー（SharedPreferences）。
    public static final String campaignFlgEncKey = "RewardCampaignFlg";                 // キャンペーンフラグ。
    public static final String useFlgKey = "RewardUseFlg";

    public static SdkType sdkType = SdkType.SDK_REWARD;



    /**
     * The encryption runs again on every call.
     */
    public static final String getSharedPrefKeyInitializeFlg() {
        return EncryptionUtils.encryptAES128(initializeFlgEncKey, "InitializedFlg");
    }
    public static final String getSharedPrefKeyCampaingFlg() {
        return EncryptionUtils.encryptAES128(campaignFlgEncKey, "CampaignFlg");
    }
    public static final String getSharedPrefKeyUseFlg() {
        return EncryptionUtils.encryptAES128(useFlgKey, "UseFlg");
    }


}
