/*
 * Lists the four load states, each holding a string code in a private field.
 */
package jp.obririx.eam.link.util;

public enum  LoadState {
    DEFAULT("1"),
    PROGRESS("2"),
    COMPLETE("3"),
    ERROR("4")
    ;

    private final String code;

    private LoadState(String code) {
        this.code = code;
    }

}
