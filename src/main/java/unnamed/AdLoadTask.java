package unnamed;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;

/**
 * Passes the captured arguments to preparePlayAdVideo, on whatever thread runs this task.
 */
final class AdLoadTask implements Runnable {
    final VideoViewImpl videoView;
    final VideoInfoDetail detail;
    final PlaybackInfo info;
    final AdContract.AdView adView;
    final String sceneKey;

    AdLoadTask(VideoViewImpl videoviewimpl, VideoInfoDetail videoinfodetail, PlaybackInfo playbackinfo,
               AdContract.AdView adview, String s) {
        videoView = videoviewimpl;
        detail = videoinfodetail;
        info = playbackinfo;
        adView = adview;
        sceneKey = s;
    }

    @Override
    public final void run() {
        videoView.preparePlayAdVideo(detail, info, adView, sceneKey);
    }
}
