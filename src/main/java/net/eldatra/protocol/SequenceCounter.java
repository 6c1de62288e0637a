/*
 * Hands out increasing integers from one shared, lazily created counter; the first call to next
 * returns 1, the next returns 2, and so on, with no reset.
 */
package net.eldatra.protocol;

public class SequenceCounter {
    private static SequenceCounter instance = null;
    private Integer value = 0;

    private SequenceCounter() {
    }

    public static SequenceCounter getInstance() {
        if (instance == null) {
            instance = new SequenceCounter();
        }
        return instance;
    }

    public Integer next() {
        Integer nextValue = Integer.valueOf(this.value.intValue() + 1);
        this.value = nextValue;
        return nextValue;
    }
}
