/*
 * Pairs a play URL with a video-info holder and a metrics holder, both created by the constructor.
 * toString concatenates their string forms, video info first.
 */
package unnamed;

public final class PlaySummary {
    private String playUrl = "";    // 播放地址
    public VideoPlayInfo videoInfo = null; // 描述视频播放信息
    public PlayMetricsMap metrics = null; // 描述播放指标

    public PlaySummary(String url) {
        this.playUrl = url;
        this.videoInfo = new VideoPlayInfo();
        this.metrics = new PlayMetricsMap();
    }

    @Override
    public String toString() {
        return videoInfo.toString() + metrics.toString();
    }
}
