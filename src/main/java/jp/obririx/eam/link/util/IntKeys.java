/*
 * Exposes one public static array holding three int constants.
 */
package jp.obririx.eam.link.util;

public class IntKeys {
    // ARGB values
    public static final int[] keys = {
            -1711300619,
            -1711278487,
            -1721115137
    };
}
