/*
 * Pairs each card type with the string code "0" or "1"; fromCode maps a code back, returning null
 * for any other string or for null.
 */
package jp.obririx.eam.link.util;

public enum CardType {
    PICKUP("0"),
    COMMON("1")
    ;

    private final String code;

    private CardType(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static CardType fromCode(String code) {
        for (CardType type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }

}
