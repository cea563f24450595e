/*
 * Pairs the daily and weekly periods with the codes "0" and "1"; fromCode maps a code back and
 * returns null when none matches.
 */
package jp.obririx.eam.link.util;

public enum Period {
    DAILY("0"),
    WEEKLY("1");

    private final String code;

    private Period(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static Period fromCode(String code) {
        for (Period type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
