/*
 * Keeps one video view factory under a fixed key and creates views through it. Registering again
 * replaces the previous factory, and createVideoView returns null until a factory has been
 * registered.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class VideoViewRegistry {
    private static ConcurrentHashMap<String, VideoViewFactory> factories = new ConcurrentHashMap<String, VideoViewFactory>();

    public static void registerFactory(VideoViewFactory factory) {
        factories.put("default_video_view", factory);
    }

    public static PlaylistVideoPlayer createVideoView(Context context) {
        PlaylistVideoPlayer view = null;
        String viewFactoryType = "default_video_view";
        if (!TextUtils.isEmpty(viewFactoryType) && factories.containsKey(viewFactoryType)) {
            view = factories.get(viewFactoryType).create(context);
        }
        return view;
    }

    public interface VideoViewFactory {
        PlaylistVideoPlayer create(Context context);
    }
}
