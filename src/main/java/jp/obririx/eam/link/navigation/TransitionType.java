/*
 * Picks the animation set that showScreen applies; NONE leaves the transaction unanimated.
 */
package jp.obririx.eam.link.navigation;

public enum TransitionType {
    NONE,
    SLIDE_IN_RIGHT,
    SLIDE_IN_BOTTOM,
    FADE_IN
}
