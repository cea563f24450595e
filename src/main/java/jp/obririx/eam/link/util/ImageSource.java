/*
 * Lists the two image sources, each holding a string code in a private field.
 */
package jp.obririx.eam.link.util;

public enum ImageSource {
    CAMERA("1"),
    PHOTO_FRAME("2")
    ;

    private final String code;

    private ImageSource(String code) {
        this.code = code;
    }

}
