/*
 * Follows a type 7 ad through player events on behalf of adListener. Unlike the mid-ad plugin, it
 * requests nothing and ignores positions. onVideoInfoGotten stores the new video and drops the old
 * AdvInfo, and onAdBegin marks type 7 active and reports the exposure. onAdEnd, finishAd and
 * onRealVideoStart all end in reset().
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.utils.LogUtils;

import java.util.HashMap;

public final class PreAdPlugin extends BasePluginVideo {
    public PreAdPlugin(Context appContext, MediaPlayerBridge playerProxy, ViewGroup
            container, AdListener callback, int mediaType) {
        super(appContext, playerProxy, container, callback, mediaType);
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    public boolean isAdActive() {
        // adType is set to 7 in onAdBegin.
        return adType == 7;
    }

    @Override
    public PlayerListener getCallback() {
        return callback;
    }

    /**
     * Java runs field initializers after super(), so this field is assigned only once the
     * BasePluginVideo constructor returns; release() sets it to null.
     */
    private PlayerListener callback = new PlayerListener() {

        private AdStatsTracker statsTracker = new AdStatsTracker("107");

        @Override
        public void onPrepared() {

        }

        @Override
        public void onAdBegin(int type, int index) {
            LogUtils.d("PluginPre", "onAdBegin:type =" + type + ";index =" + index);
            // Runs for every ad type, but only type 7 changes state, notifies adListener with
            // index 0 and reports the exposure.
            updateCurrentItem();

            if (7 == type) {
                adType = 7;
                if (adListener != null) {
                    adListener.onAdBegin(7,
                            0);
                }
                AdExposureReporter.report(videoInfo, vipTips);
            }
        }

        @Override
        public void onError(int errorType, String errorMsg) {
            HashMap<String, String> extraUtMap = new HashMap<>();
            extraUtMap.put("error_code", String.valueOf(errorType));
            extraUtMap.put("extra", errorMsg);
            // Player errors are sent as loss code 4 with the error code and message.
            sendLoss("4", extraUtMap);
        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onAdCountUpdate(int leftSecond) {
            // Countdown ticks update the progress only while a type 7 ad is active.
            if (adType == 7) {
                updateProgress(leftSecond);
            }
        }

        @Override
        public void onPlayerSizeChange(boolean isFullScreen, int width, int height) {
            if (isFullScreen) {
                hideRemainSmall();
            } else {
                resetViews();
            }
        }

        @Override
        public void onRequestVideo(String vid) {
        }

        @Override
        public void onVideoQualityChanged() {
            // Marks the tracker stopped once; nothing here clears the flag.
            if (!statsTracker.stopped) {
                statsTracker.stopped = true;
            }
        }

        @Override
        public void onAdEnd(int type, int index) {
            LogUtils.d("PluginPre", "onAdEnd: adType =" + type + "；index =" + index);
            if (7 == type) {
                // Only a type 7 end resets; other types are logged and ignored.
                reset();
            }
        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onComplete() {

        }

        // Positions are ignored, because this plugin does no scheduling.
        @Override
        public void onVideoPosition(int msec) {

        }

        @Override
        public void onVideoInfoGotten(VideoInfo3 videoInfo, String streamingAdJson, int startPosition) {
            // A skip flag of "1" reports loss code 3. The video info is stored either way, and the
            // previous AdvInfo is dropped.
            if (videoInfo != null && TextUtils.equals(videoInfo.skipAdFlag, "1")) {
                sendLoss("3", null);
            }
            advInfo = null;
            PreAdPlugin.this.videoInfo = videoInfo;
            if (PreAdPlugin.this.videoInfo != null) {
                LogUtils.d("PluginPre", "onVideoInfoGetted:vid =" + PreAdPlugin.this.videoInfo.vid);
            } else {
                LogUtils.d("PluginPre", "onVideoInfoGetted: mVideoInfo = null");
            }
        }

        @Override
        public void onRealVideoStart() {
            // Loss code 0 goes out first, then reset() clears the ad state.
            sendLoss("0", null);
            reset();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return PreAdPlugin.this.dispatchKeyEvent(event);
        }
    };

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void release() {
        super.release();
        advInfo = null;
        // Teardown exceptions are printed and swallowed; afterwards getCallback() returns null.
        try {
            adListener = null;
            playerController = null;
            container.removeView(adContainer);
            adContainer = null;
            callback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void finishAd() {
        // Finishing only resets, since this plugin keeps no per-point state.
        reset();
    }
}
