/*
 * Pairs each menu target with a string code from "1" to "5"; fromCode returns the constant whose
 * code equals the argument, or null for anything else.
 */
package jp.obririx.eam.link.util;

/**
 * メニューのタイプ
 */
public enum NavTarget {
    GAME("1"),
    PROFILE("2"),
    SEARCH("3"),
    RANKING("4"),
    PHOTO_FRAME("5")
    ;

    private final String code;

    private NavTarget(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static NavTarget fromCode(String code) {
        for (NavTarget type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
