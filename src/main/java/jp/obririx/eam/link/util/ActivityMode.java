/*
 * Pairs each activity mode with a fixed string code; fromCode scans the constants in order and
 * returns the one whose code equals its argument, or null.
 */
package jp.obririx.eam.link.util;

public enum ActivityMode {
    ACTIVITY("0"),
    MANAGE("1")
    ;

    private final String code;

    private ActivityMode(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static ActivityMode fromCode(String code) {
        for (ActivityMode type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
