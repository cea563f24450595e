/*
 * Holds the analysis SDK's constants. These are three encryption keys, the SDK type, the event
 * action types, and methods that build shared preference keys. Each key method encrypts a fixed
 * name with one of the encryption keys through EncryptionUtils.encryptAES128, so the stored
 * preference keys are encrypted strings rather than plain names. Changing an encryption key or a
 * name yields a different preference key, and values stored under the old one would then not be
 * found.
 */
package jp.valdelix.sdk.analysis;

import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.util.EncryptionUtils;

/**
 * ソース解析 定数
 */
public class AnalysisNetworkConsts extends ValdelixConstsForSDK {
    public static final String registDateEncKey = "AnRegistDate";                        // DAU 登録日の暗号キー。
    public static final String firstBootEncKey = "AnFirstBoot";                          // 初回起動フラグの暗号キー。
    public static final String browserConversionEncKey = "BrowserConversion";           // ブラウザ連携情報の暗号キー。

    /**
     * SdkType comes from ValdelixConstsForSDK and is set here to the analysis type.
     */
    public static SdkType sdkType = SdkType.SDK_ANALYSIS;

    /**
     * 解析イベントの種別. getCodeString() is the action_type sent to the server.
     */
    public static enum ActionType {
        FIRST_BOOT(1),
        REGIST_DAU(2),
        SET_USERID(3),
        REACH_POINT(4);

        private int code;
        private ActionType(int code) {
            this.code = code;
        }
        /**
         * Returns the code as a decimal string, so REACH_POINT gives "4".
         */
        public String getCodeString() {
            return String.valueOf(this.code);
        }
    }

    public static final String getSharedPrefKeyRegistDate() {
        return EncryptionUtils.encryptAES128(registDateEncKey, "RegistDate");
    }
    public static final String getSharedPrefKeyFirstBoot() {
        return EncryptionUtils.encryptAES128(firstBootEncKey, "FirstBoot");
    }
    /**
     * The three browser conversion keys share one encryption key and differ only in the plain
     * name, which keeps them distinct.
     */
    public static final String getSharedKeyOfBrowserConversionFirst() {
        return EncryptionUtils.encryptAES128(browserConversionEncKey, "First");
    }
    public static final String getSharedKeyOfBrowserConversionVersion() {
        return EncryptionUtils.encryptAES128(browserConversionEncKey, "Version");
    }
    public static final String getSharedKeyOfBrowserConversionIdfa() {
        return EncryptionUtils.encryptAES128(browserConversionEncKey, "Idfa");
    }
}
