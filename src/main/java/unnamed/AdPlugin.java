/*
 * The abstract lifecycle for an ad plugin: setup, teardown, type, player callback, active check
 * and finishing.
 */
package unnamed;

public abstract class AdPlugin {

    public abstract void init();

    public abstract void release();

    public abstract int getAdType();

    public abstract PlayerListener getCallback();

    public abstract boolean isAdActive();

    public abstract void finishAd();
}
