/*
 * Maps each action kind to a fixed numeric string code, with fromCode as the reverse lookup.
 */
package jp.obririx.eam.link.util;

/**
 * アクションタイプ。
 */
public enum ActionType {
    FOLLOW_USER("1"),
    FACILITY_USER("2"),
    PROFILE_FOLLOW("3"),
    PROFILE_FOLLOWER("4"),
    EMPATHY("5"),                // 共感
    COMMENT("6"),                // コメント
    SHARE("7"),                   // 情報共有通知
    BLOCK("8"),                   //ブロック通知
    SHARE_BLOCK("9")              //ブロック通知&共有通知
    ;

    private final String code;

    ActionType(String code) {
        this.code = code;
    }

    /**
     * Scans all nine constants in order; an unknown code returns null, as does a null code, since
     * equals(null) is false.
     */
    public static ActionType fromCode(String code) {
        ActionType[] values = values();
        for (ActionType value : values) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
