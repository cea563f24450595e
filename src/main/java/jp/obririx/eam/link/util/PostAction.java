package jp.obririx.eam.link.util;

/**
 * Codes are "1" and "2", one above each ordinal. This enum has no lookup by code.
 */
public enum PostAction {
    POST("1"),
    SAVE("2")
    ;

    private final String code;

    private PostAction(String code) {
        this.code = code;
    }

}
