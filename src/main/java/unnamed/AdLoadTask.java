/*
 * A Runnable that holds the detail, playback info, ad view and scene key given at construction, so
 * that preparePlayAdVideo can run later with exactly those values on whatever thread executes the
 * task.
 */
package unnamed;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;

final class AdLoadTask implements Runnable {
    final VideoViewImpl videoView;
    final VideoInfoDetail detail;
    final PlaybackInfo info;
    final AdContract.AdView adView;
    final String sceneKey;

    AdLoadTask(VideoViewImpl videoView, VideoInfoDetail detail, PlaybackInfo info,
               AdContract.AdView adView, String sceneKey) {
        this.videoView = videoView;
        this.detail = detail;
        this.info = info;
        this.adView = adView;
        this.sceneKey = sceneKey;
    }

    @Override
    public final void run() {
        videoView.preparePlayAdVideo(detail, info, adView, sceneKey);
    }
}
