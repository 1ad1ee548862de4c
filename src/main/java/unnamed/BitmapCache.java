/*
 * A single shared map from file path to bitmap, created lazily through a holder class. getBitmap
 * only reads the public map.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    public static final String TAG = BitmapCache.class.getSimpleName();
    public final Map<String, Bitmap> bitmaps = new HashMap<>(16);

    public static BitmapCache getInstance() {
        return BitmapCacheHolder.INSTANCE;
    }

    public final Bitmap getBitmap(String filePath) {
        // A null or empty path returns null without a lookup, and a path with no entry also yields
        // null.
        if (!TextUtils.isEmpty(filePath)) {
            return this.bitmaps.get(filePath);
        } else {
            return null;
        }
    }

    static final class BitmapCacheHolder {
        private static BitmapCache INSTANCE = new BitmapCache();

        private BitmapCacheHolder() {
        }
    }
}
