/*
 * Gives uniform floats from 0 inclusive to 1 exclusive from one process-wide generator.
 */
package unnamed;

import java.util.Random;

public final class RandomUtils {
    private static final Random random;

    static {
        random = new Random();
    }

    public static float nextRandomFloat() {
        return random.nextFloat();
    }
}
