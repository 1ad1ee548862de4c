/*
 * Pairs a play URL with a checked video-info holder and a metrics map, both created by the
 * constructor. toString joins their string forms, video info first.
 */
package unnamed;

public final class PlaySummaryChecked {
    private String playUrl = "";    // 播放地址
    public VideoPlayInfoChecked videoInfo = null; // 描述视频播放信息
    public MetricsMap metrics = null; // 描述播放指标

    public PlaySummaryChecked(String url) {
        this.playUrl = url;
        this.videoInfo = new VideoPlayInfoChecked();
        this.metrics = new MetricsMap();
    }

    @Override
    public String toString() {
        return videoInfo.toString() + metrics.toString();
    }
}
