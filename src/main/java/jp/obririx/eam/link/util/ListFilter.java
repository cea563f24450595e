/*
 * Pairs each list filter with a string code from "0" to "5" in declaration order; fromCode turns a
 * code back into its constant, or null if unknown.
 */
package jp.obririx.eam.link.util;

public enum ListFilter {
    PROFILE("0"),
    CLEAR_MARK("1"),
    RATING("2"),
    DIFFICULTY("3"),
    LEVEL("4"),
    RANKING("5")
    ;

    private final String code;

    private ListFilter(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static ListFilter fromCode(String code) {
        for (ListFilter type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }

}
