/*
 * Pairs each ranking category with a string code from "0" to "5"; fromCode compares codes by exact
 * string equality and returns null when no constant matches, including for a null code.
 */
package jp.obririx.eam.link.util;

public enum RankingCategory {
    PROFILE("0"),
    CLEAR_TYPE("1"),
    SCORE_GRADE("2"),
    DIFFICULTY("3"),
    LEVEL("4"),
    RANKING("5")
    ;

    private final String code;

    private RankingCategory(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static RankingCategory fromCode(String code) {
        for (RankingCategory type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
