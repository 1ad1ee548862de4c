/*
 * Holds request buffers by key, each keeping an app key, a URL, named StringBuilder contents, and
 * length and dropped counters; both maps are plain HashMaps with no locking here.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class RequestCache {

    public Map<String, RequestBuffer> buffers = new HashMap<String, RequestBuffer>();

    public static final class RequestBuffer {
        public final String appKey;

        public final String url;

        public final Map<String, StringBuilder> contents = new HashMap<String, StringBuilder>();

        public int length = 0;
        public int dropped = 0;

        public RequestBuffer(String appKey, String url) {
            this.appKey = appKey;
            this.url = url;
        }
    }
}
