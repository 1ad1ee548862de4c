package unnamed;

import java.util.HashMap;

/**
 * Posted task that reports which ts proxy type was used, with its info map.
 */
final class MediaPlayerWrapper$16 implements Runnable {
    final MediaPlayerWrapper this$0;
    final HashMap val$proxyInfo;
    final int val$proxyType;

    MediaPlayerWrapper$16(MediaPlayerWrapper mediaplayerwrapper, int i, HashMap hashmap) {
        this$0 = mediaplayerwrapper;
        val$proxyType = i;
        val$proxyInfo = hashmap;
    }

    public void run() {
        OttUtManager.getInstance().sendTsProxyUsed(val$proxyType, val$proxyInfo);
    }
}
