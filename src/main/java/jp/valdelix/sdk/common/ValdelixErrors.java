/*
 * Defines the SDK's error vocabulary. ErrorCode pairs each numeric code with an English message,
 * and NetworkErrorCode lists server-side error codes as nine-digit strings. ValdelixException
 * reads the message and number from ErrorCode, and getErrorCode turns a bare number back into a
 * constant.
 */
package jp.valdelix.sdk.common;

import jp.valdelix.sdk.common.util.LogUtils;

public class ValdelixErrors {

    /**
     * Codes fall in groups: 1000 to 1012 for general and setup errors, 1020s for the user's ad
     * choices, 1030s for fetch and parse failures, then single codes for timeout, network,
     * native-ad setup and video, and 1204 to 1206 for ad-content results. Each of the 33 numbers
     * belongs to exactly one constant, so a lookup by number is unambiguous.
     */
    public static enum ErrorCode
    {
        /**
         * Fallback for unknown numbers in getErrorCode, and the default code of a
         * ValdelixException built from a plain message.
         */
        VALDELIX_UNEXPECTED_ERROR(1000, "Unexpexted error."),
        VALDELIX_PARAMETER_ERROR(1001, "Parameter error."),
        VALDELIX_AUTH_LOGIN_ERROR(1002, "Failed to log in."),
        VALDELIX_RESPONSE_EMPTY_ERROR(1003, "Response empty."),
        VALDELIX_LOGIN_TOKEN_GET_FAILED(1004, "Failed to get login token."),
        VALDELIX_LOGIN_TOKEN_REQUEST_ERROR(1005, "Login token request unexpected error."),
        VALDELIX_CONTENTS_SERVER_ERROR(1006, "Contents server error occurred."),
        VALDELIX_INVALID_CONTENTS_SERVER_STATUS(1007, "Contents server status is invalid."),
        VALDELIX_APPLICATION_INSTALL_ERROR(1008, "Application install error."),
        VALDELIX_APPLICATION_NOT_FOUND(1009, "Application not found."),
        VALDELIX_NEED_TO_INITIALIZE(1010, "Need to initialize."),
        VALDELIX_APPLI_LIST_EMPTY_ERROR(1011, "App list is empty."),
        VALDELIX_SDK_VERSION_NOT_SUPPORTED(1012, "This Android version is not supported."),
        VALDELIX_AD_TRACKING_LIMITED(1020, "Ad tracking is limited by user."),
        VALDELIX_AD_CANCELED(1021, "Ad was canceled by user."),
        VALDELIX_APPLI_LIST_GET_FAILED(1030, "Applilist Get Failed."),
        VALDELIX_BANNER_GET_FAILED(1031, "Banner Get Failed."),
        VALDELIX_JSON_PARSE_ERROR(1032, "JSON Parse Error."),
        VALDELIX_UDID_CREATE_FAILED(1033, "failed to create udid."),
        VALDELIX_INSTALLED_LIST_CREATE_FAILED(1034, "Installed Applilist Create Failed."),
        VALDELIX_AD_DISP_FAILED(1035, "AD Disp Failed."),
        VALDELIX_SESSION_OPEN_FAILED(1036, "Session Open Failed."),
        VALDELIX_CATEGORY_ID_GET_FAILED(1037, "CategoryID Get Failed."),
        VALDELIX_ADID_GET_FAILED(1038, "ADID Get Failed."),
        VALDELIX_REWARD_CAN_NOT_USED(1039, "Reward can not used."),
        VALDELIX_ADNATIVE_JSON_ERROR(1040, "AdNative get JSON Error."),
        VALDELIX_CONNECT_TIMEOUT_ERROR(1050, "Connect TimeOut Error."),
        VALDELIX_NETWORK_ERROR(1060, "Network error."),
        VALDELIX_NEED_TO_ADNATIVE_INITIALIZE(1070, "adNative Need to initialize."),
        VALDELIX_PLAY_VIDEO_ERROR(1080, "Video Reproduction Failure."),
        
        VALDELIX_NO_AD_CONTENT(1204, "No Ad Content."),
        VALDELIX_FREQUENCY_ZERO(1205, "Ad Frequency 0%."),
        VALDELIX_UNKNOWN_AD_TYPE(1206, "Unknown Ad Type.");
        
        /**
         * Fixed for each constant; getMessage returns it as is, and it becomes the exception text
         * in ValdelixException.
         */
        private String message;
        private int code;
        ErrorCode(int no, String mes) {
            this.code = no;
            this.message = mes;
        }

        public String getMessage()
        {
            return this.message;
        }

        public int getValue()
        {
            return this.code;
        }

        /**
         * Searches in declaration order and returns the first match. An unknown number is logged
         * and maps to VALDELIX_UNEXPECTED_ERROR (1000), so the result is never null.
         */
        public static ErrorCode getErrorCode(int errorCodeNo) {
            // Linear scan over the 33 constants. Example: 1050 returns
            // VALDELIX_CONNECT_TIMEOUT_ERROR, while 1100 matches nothing, falls through to the log
            // line and returns the 1000 fallback.
            for ( ErrorCode e : ErrorCode.values() ){
                if ( e.getValue() == errorCodeNo){
                    return e ;
                }
            }
            LogUtils.e("Valdelix", "Parameter errorCodeNo is not found in list of ErrorCode");
            return VALDELIX_UNEXPECTED_ERROR;
        }
    }
    
    /*
     * Network Error Code
     */
    public static class NetworkErrorCode {
        /**
         * These codes are kept as strings, so a comparison with a server value needs equals rather
         * than a numeric match.
         */
        public static final String NETWORK_ERROR_NA = "100000000";  // データ取得エラー(詳細不明）
        public static final String NETWORK_AUTH_LOGIN_TOKEN_ERROR = "202403001";  // ログイントークンエラー
        public static final String NETWORK_APPLIID_NOT_EXSISTED = "202400001";  // データ取得エラー(アプリIDに該当ないアプリ)
        public static final String NETWORK_UNEXPECTED_ERROR = "999999999";  // データ取得エラー(予期せぬエラー)
    };
}
