/*
 * Pairs each reaction type with a string code from "1" to "3"; fromCode maps a code back to its
 * constant, or returns null when unknown.
 */
package jp.obririx.eam.link.util;

public enum ReactionType {
    SELF("1"),
    COMMENT("2"),
    EMPATHY("3")
    ;

    private final String code;

    private ReactionType(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static ReactionType fromCode(String code) {
        for (ReactionType type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }

}
