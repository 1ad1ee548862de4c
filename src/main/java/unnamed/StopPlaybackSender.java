/*
 * Carries one manager and one property map so the stop-playback report can be handed off as a
 * Runnable and sent later.
 */
package unnamed;

import java.util.HashMap;

public final class StopPlaybackSender implements Runnable {
    final OttUtManager manager;
    final HashMap prop;

    public StopPlaybackSender(OttUtManager manager, HashMap prop) {
        this.manager = manager;
        this.prop = prop;
    }

    @Override
    public final void run() {
        this.manager.sendStopPlayback(this.prop);
    }
}
