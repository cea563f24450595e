package jp.obririx.eam.link.blog;

/**
 * Plain holder with no bounds; any int, negatives included, is kept.
 */
public class Counter {

    public static class FlagEvent {
        public final boolean enabled;

        public FlagEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private int value = 0;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * The splash screen keeps its animation phase here, as the value.
     */
    public int getPhase() {
        return value;
    }

    public void setPhase(int phase) {
        this.value = phase;
    }
}
