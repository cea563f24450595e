/*
 * Pairs each link destination with a string code; the codes are not contiguous, and fromCode needs
 * an exact match, so "6" gives RANKING while "06" gives null.
 */
package jp.obririx.eam.link.util;

public enum LinkDestination {
    HOME("16"),
    RANKING("6"),
    PHOTO_FRAME("13"),
    PASELI("11"),
    VALDELIX("17"),
    CUSTOM_URL("20"),
    SPECIAL("99")
    ;

    private final String code;

    private LinkDestination(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static LinkDestination fromCode(String code) {
        for (LinkDestination type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
