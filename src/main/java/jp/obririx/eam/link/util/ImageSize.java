/*
 * Pairs each image size with a string code from "1" to "3"; fromCode returns the matching
 * constant, or null when the code matches none.
 */
package jp.obririx.eam.link.util;

public enum ImageSize {
    BIG("1"),
    SMALL("2"),
    NONE("3")
    ;

    private final String code;

    private ImageSize(String code) {
        this.code = code;
    }

    // コード名から列挙体を取得する
    public static ImageSize fromCode(String code) {
        for (ImageSize type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
