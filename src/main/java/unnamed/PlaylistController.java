/*
 * Keeps an ordered list of PlaybackInfo items and plays one at a time by index on a shared
 * OTTVideoView. A request for the index just past the end wraps to the first item. Playing an item
 * stops any current playback. If the item's getVideoFrom() value conflicts with the view's current
 * kind, the view is switched. The item and playListTag then go to the view, which is started.
 * Lists can be appended over time. shouldSkipAd decides from the item's channel id and a cloud
 * config flag whether a carousel item goes without ads.
 */
package unnamed;

import android.os.Debug;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.List;

public class PlaylistController {
    private static final String TAG;

    static {
        TAG = PlaylistController.class.getSimpleName();
    }

    public List<PlaybackInfo> playList;
    private OTTVideoView videoView;
    /**
     * Starts at -1 and is set to the index of the last item handed to the view.
     */
    public int currentIndex;

    public PlaylistVideoPlayer.PlayItemChangedListener playItemChangedListener;
    public String playListTag;
    public boolean carouselEnabled;

    public PlaylistController(OTTVideoView parent) {
        playList = null;
        currentIndex = -1;
        playItemChangedListener = null;
        playListTag = null;
        carouselEnabled = false;
        videoView = null;

        videoView = parent;
    }

    /**
     * Example with five items: index 5 is rewritten to 0 and the loop runs once more, while 6 or
     * -1 breaks out and plays nothing. The loop repeats at most once, because 0 is valid on any
     * non-empty list.
     */
    public final void playIndex(int playIndex) {
        do {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, " current play carousel index == " + playIndex);
            }

            TimeLogger.stepBegin("playItemIndex");

            // Method tracing is stopped only when the system property equals the string "true".
            if ("true".equals(SystemProUtils.getSystemProperties("debug.trace.log"))) {
                Debug.stopMethodTracing();
            }

            if (isValidIndex(playIndex)) {
                currentIndex = playIndex;

                final PlaybackInfo video = playList.get(playIndex);

                // The old item is stopped before the view is released, re-typed or given new info.
                if (videoView.isInPlaybackState()) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo(TAG, " stop from last");
                    }

                    videoView.stopPlayback(false);
                }

                // When the view's kind conflicts with the item's getVideoFrom() value, the view is
                // released and re-typed through setVideoFrom before setVideoInfo, so the item
                // starts on a matching player.
                if (videoView.isPlayYouku() && video.getVideoFrom() == 1) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, " change videoView type from YouKu to HuaShu");
                    }

                    videoView.release();
                    videoView.setVideoFrom(1);
                }

                if (videoView.isPlayTaotv() && video.getVideoFrom() == 0) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, " change videoView type from HuaShu to YouKu");
                    }

                    videoView.release();
                    videoView.setVideoFrom(7);
                }

                videoView.setVideoInfo(video, playListTag);
                videoView.start();

                return;
            }

            // past the last item: wrap around to the first one
            if (!hasPlayList() || playIndex != playList.size()) {
                break;
            }

            playIndex = 0;
        }
        while (true);
    }

    /**
     * A null argument is ignored. When the current list is null or empty, the given list object
     * itself is stored, so later appends go into the caller's list.
     */
    public final void addPlayList(List<PlaybackInfo> appendList) {
        if (appendList != null) {
            if (hasPlayList()) {
                playList.addAll(appendList);
            } else {
                playList = appendList;
            }
        }
    }

    public final boolean isValidIndex(int playIndex) {
        return hasPlayList() && playIndex >= 0 && playIndex < playList.size();
    }

    private boolean hasPlayList() {
        return playList != null && !playList.isEmpty();
    }

    /**
     * Returns true only for a non-null item with a positive channel id while config
     * "ottsdk_carouse_need_ad" is false (its default). A null item, a channel id of 0 or less, or
     * the flag set to true all keep ads.
     */
    public static boolean shouldSkipAd(PlaybackInfo aVideo) {
        if (aVideo == null
                || aVideo.getChannelId() <= 0
                || CloudPlayerConfig.getInstance().getConfigBoolValue(
                "ottsdk_carouse_need_ad", false)) {
            return false;
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logInfo(TAG, " carouse do not need ad");
        }
        return true;
    }
}
