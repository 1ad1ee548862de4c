/*
 * Bundles a play URL with a new VideoPlayMetaInfo and a new PlayMetrics, both created by the
 * constructor, so neither public holder starts out null.
 */
package unnamed;

/**
 * 聚合播放元数据和播放指标
 */
public final class PlaybackStats {
    private String playUrl = "";    // 播放地址
    public VideoPlayMetaInfo metaInfo = null; // 描述视频播放信息
    public PlayMetrics metrics = null; // 描述播放指标

    public PlaybackStats(String url) {
        this.playUrl = url;
        this.metaInfo = new VideoPlayMetaInfo();
        this.metrics = new PlayMetrics();


    }
}
