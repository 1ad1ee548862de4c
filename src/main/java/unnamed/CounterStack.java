/*
 * Keeps a count and a flag byte for each of up to 128 levels, with top selecting the current
 * level.
 */
package unnamed;

public final class CounterStack {

    int top = 0;
    byte[] flags = new byte[128];
    int[] counts = new int[128];

    public CounterStack() {
        flags[0] = 0;
    }

    public final void decrementCount() {
        counts[top]--;
    }

    public final void pop() {
        top--;
    }

    public final int getCount() {
        return counts[top];
    }
}
