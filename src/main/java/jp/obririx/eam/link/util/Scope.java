/*
 * Pairs each scope with a string code readable through getCode; the enum has no lookup from code.
 */
package jp.obririx.eam.link.util;

public enum Scope {
    ALL("0"),
    GAME("1")
    ;

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
