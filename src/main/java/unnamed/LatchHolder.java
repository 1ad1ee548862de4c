/*
 * Holds a one-shot latch: releaseLatch counts it down once and clears it, so isLatchSet then
 * reports false.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class LatchHolder {

  public CountDownLatch latch;

  public final boolean isLatchSet() {
    return latch != null;
  }

  public final void releaseLatch() {
    latch.countDown();
    latch = null;
  }
}
