/*
 * Pairs each share target with a string code from "1" to "3"; fromCode walks the constants in
 * order and returns null if no code is equal.
 */
package jp.obririx.eam.link.util;

public enum ShareTarget {
    POST("1"),
    PROFILE("2"),
    BACKGROUND("3")
    ;

    private final String code;

    private ShareTarget(String code) {
        this.code = code;
    }

    public static ShareTarget fromCode(String code) {
        for (ShareTarget type : ShareTarget.values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
