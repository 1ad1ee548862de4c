/*
 * Callback that receives the video info once it is ready.
 */
package unnamed;

import com.yunos.tv.player.entity.OttVideoInfo;

public interface VideoInfoListener {
    void onVideoInfoReady(OttVideoInfo videoInfo);
}
