/*
 * Resolves playback resources and video info from PlaybackInfo, the latter reported through a
 * callback.
 */
package unnamed;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;

public interface UrlProvider {
    public void resolvePlaybackResource(PlaybackInfo param, OttVideoInfo result);
    public void resolveVideoInfo(PlaybackInfo param, AdPlayerCallback callback);
}
