/*
 * Pairs each record kind with a string code from "1" to "5"; fromCode returns the constant with an
 * equal code, or null if none has it.
 */
package jp.obririx.eam.link.util;

public enum RecordKind {
    SCORE("1"),
    CLEAR("2"),
    GRADE("3"),
    AVERAGE("4"),
    RANKING("5")
    ;

    private final String code;

    private RecordKind(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static RecordKind fromCode(String code) {
        for (RecordKind type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
