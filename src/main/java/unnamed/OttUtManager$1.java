package unnamed;

import java.util.HashMap;

/**
 * Runnable that calls sendStopPlayback with the map captured when it was created.
 */
public final class OttUtManager$1 implements Runnable {
    final OttUtManager manager;
    final HashMap prop;

    public OttUtManager$1(OttUtManager manager, HashMap prop) {
        this.manager = manager;
        this.prop = prop;
    }

    @Override
    public final void run() {
        this.manager.sendStopPlayback(this.prop);
    }
}
