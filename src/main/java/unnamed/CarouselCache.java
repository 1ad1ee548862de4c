/*
 * Keeps video info in a static map that expires entries after 10 minutes, keyed by channel id and
 * field id, and offers static checks on a PlaybackInfo. The map is created in the constructor, so
 * getInstance() must run before isCached reads cache.
 */
package unnamed;

import android.text.TextUtils;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

public class CarouselCache {
    /**
     * This static field is replaced on every construction, so creating a second instance discards
     * all earlier entries.
     */
    public static Map<String, YoukuVideoInfo> cache;
    private static int cacheMinutes = 10;
    private static volatile CarouselCache instance = null;

    public static final CarouselCache getInstance() {
        if (instance == null) {
            synchronized (CarouselCache.class) {
                if (instance == null) {
                    instance = new CarouselCache();
                }
            }
        }

        return instance;
    }

    public CarouselCache() {
        // Entries expire cacheMinutes (10) minutes after they are stored.
        cache = ExpiringMap.builder().expiration(cacheMinutes, TimeUnit.MINUTES).build();
    }

    public static String getChannelKey(PlaybackInfo video) {
        String key = null;
        // Example: channel id 12 and field id abc give the key 12_abc; a null video or an empty
        // field id gives null.
        if (video != null && !TextUtils.isEmpty(video.getFiledId()))
                key = FluentStringBuilder.create().append(video.getChannelId()).append("_").append(video.getFiledId()).toString();
        if (SdkLog.isLoggable())
            SdkLog.logInfo("CarouseUpsCacheImpl", (new StringBuilder("getChannelKey cache key: ")).append(key).toString());
        return key;
    }

    public static boolean hasChannelId(PlaybackInfo video) {
        // A channel id of 0 or less counts as no channel.
        return video != null && video.getChannelId() > 0L;
    }

    public static boolean isCached(PlaybackInfo video) {
        String key = getChannelKey(video);

        boolean cached = false;
        if (!TextUtils.isEmpty(key) && cache.containsKey(key)) {
            if (SdkLog.isLoggable())
                SdkLog.logInfo("CarouseUpsCacheImpl", "containKey true");
            cached = true;
        }

        return cached;
    }


}
