/*
 * Carries one preload: the video info, the playback info, and a status that starts at IDLE, all in
 * public fields that callers set directly. reset returns the object to that state. equals compares
 * it with a PlaybackInfo rather than with another PreloadVideoInfo.
 */
package com.yunos.tv.player.media;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;

public final class PreloadVideoInfo {
    public OttVideoInfo ottVideoInfo;
    public PlaybackInfo playbackInfo;
    public PreloadVideoInfo.PreloadStatus preloadStatus;

    public PreloadVideoInfo() {
        this.preloadStatus = PreloadVideoInfo.PreloadStatus.IDLE;
    }

    public final void reset() {
        this.playbackInfo = null;
        this.preloadStatus = PreloadVideoInfo.PreloadStatus.IDLE;
        this.clearVideoInfo();
    }

    public final void clearVideoInfo() {
        if(this.ottVideoInfo != null) {
            this.ottVideoInfo = null;
        }

    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;
        // Without playback info, nothing matches, whatever the argument is.
        if(this.playbackInfo == null) {
            result = false;
        } else {
            try {
                if(object instanceof PlaybackInfo) {
                    // All four getter results must be equal; any exception thrown while comparing,
                    // such as one caused by a null getter result, is caught and gives false.
                    result = this.playbackInfo.getFiledId().equals(((PlaybackInfo)object).getFiledId()) && this.playbackInfo.getPToken().equals(((PlaybackInfo)object).getPToken()) && this.playbackInfo.getSToken().equals(((PlaybackInfo)object).getSToken()) && this.playbackInfo.getToken().equals(((PlaybackInfo)object).getToken());
                }
            } catch (Exception e) {
                result = false;
            }

            return result;
        }

        return result;
    }

    public final String getPsid() {
        // Returns an empty string, not null, when no video info is set.
        return this.ottVideoInfo != null?this.ottVideoInfo.getPsid():"";
    }

    public static enum PreloadStatus {
        IDLE,
        INITIALED,
        PRELOADING,
        PRELOAD_SUCCESS,
        PRELOAD_FAIL,
        PRELOAD_CANCEL;

        private PreloadStatus() {
        }
    }
}
