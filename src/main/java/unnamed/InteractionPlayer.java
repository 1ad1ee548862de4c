/*
 * Player contract for interaction clips, adding loading with headers, full release, a preload
 * check and first-frame callbacks to CorePlayer.
 */
package unnamed;

import java.util.Map;

public interface InteractionPlayer extends CorePlayer {
    void load(Object o, Map<String, String> headers);
    void stopAndRelease();
    boolean isPreloaded();
    void setFirstFrameListener(VideoPlayer.FirstFrameListener lsn);
    interface PositionCallback {
        void onPosition(int pos);
    }
}
