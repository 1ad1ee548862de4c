/*
 * Single callback that hands over a player once its preload is prepared.
 */
package unnamed;

/**
 * 视频预加载回调接口
 */
public interface PreloadListener {
    void onPreloadPrepared(CorePlayer player);
}
