/*
 * Pairs each search type with a string code from "1" to "3"; fromCode maps a code back to its
 * constant and returns null when none matches.
 */
package jp.obririx.eam.link.util;

public enum  SearchType {
    HASH_TAG("1"),
    USER("2"),
    TIMELINE("3")
    ;

    private final String code;

    private SearchType(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static SearchType fromCode(String code) {
        for (SearchType type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
