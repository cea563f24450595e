/*
 * Pairs each score sort type with a string code from "1" to "4"; fromCode returns the matching
 * constant, or null for an unknown or null code.
 */
package jp.obririx.eam.link.util;

public enum ScoreSortType {
    SCORE("1"),
    CLEAR_MARK("2"),
    RATING("3"),
    AVERAGE("4")
    ;

    private final String code;

    private ScoreSortType(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static ScoreSortType fromCode(String code) {
        for (ScoreSortType type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
