/*
 * Callback for playback events: start and stop of a video or ad by index, showing and hiding of
 * the pause ad, insert-ad phases, and definition changes in progress.
 */
package unnamed;

import com.yunos.tv.player.entity.DefinitionChangingInfo;

public interface PlaybackListener {
    void onVideoStart(boolean isAd, int index);

    void onVideoStop(boolean isAd, int index);

    void onPauseAdShow();

    void onPauseAdHide();

    void onInsertAdWillPlay();

    void onInsertAdPlay();

    void onDefinitionChanging(DefinitionChangingInfo info);
}
