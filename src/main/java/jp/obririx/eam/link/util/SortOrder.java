/*
 * Pairs ascending and descending order with the codes "0" and "1"; fromCode maps a code back,
 * giving null for any other value.
 */
package jp.obririx.eam.link.util;

public enum SortOrder {
    ASCENDING("0"),
    DESCENDING("1");

    private final String code;

    SortOrder(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static SortOrder fromCode(String code) {
        for (SortOrder type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
