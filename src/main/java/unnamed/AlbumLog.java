package unnamed;

import android.util.Log;

/**
 * Debug log of the photo kit.
 */
public final class AlbumLog {

    private AlbumLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * A url shortened for the log: its last path segment.
     */
    public static String format(String url) {
        if (url == null) {
            return "null";
        }
        int slash = url.lastIndexOf('/');
        return slash >= 0 && slash < url.length() - 1 ? url.substring(slash + 1) : url;
    }
}
