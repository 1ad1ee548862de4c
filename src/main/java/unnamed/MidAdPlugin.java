/*
 * Schedules type 8 ads at mid points of a video by watching play positions. The PlayerListener in
 * callback receives player events. onVideoInfoGotten clears per-video state. onVideoPosition finds
 * a mid point near the position, requests its ad ahead of time, hands the loaded AdvInfo to
 * adListener shortly before the point and signals progress once the point is reached. onAdBegin
 * and onAdEnd bracket the ad, and finishAd clears the point so the cycle can repeat. The maps
 * adInfos, loadedFlags and failCounts are keyed by a point's start in milliseconds, and both
 * position updates and request callbacks use them.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.zalmefen.ad.model.MidPoint;
import com.youku.xadsdk.OttGlobalInfoManager;
import com.youku.xadsdk.base.net.ParamUtil;
import com.youku.xadsdk.base.ut.ErrorUtUtils;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MidAdPlugin extends BasePluginVideo {
    /**
     * The number of whole-second position changes that must pass before mid points are scanned. It
     * is public, static and not final, so changing it affects every instance.
     */
    public static int DEFAULT_COUNTDOWN = 180;

    private int countdown = DEFAULT_COUNTDOWN;
    /**
     * The last whole second seen. The countdown moves only when this value changes, so a seek
     * counts as one step however far it jumps.
     */
    private int lastPosition;
    /**
     * While true, scanning and progress signals are blocked. It starts true and is set again at ad
     * begin and in finishAd; only an exhausted countdown clears it.
     */
    private boolean seekPending = true;


    /**
     * Keeps at most one mid-ad request in flight; both request callbacks clear it.
     */
    boolean requesting = false;

    /**
     * The start in ms of the point last matched by the scan, or -1. It keeps its value when the
     * position leaves every window.
     */
    private int midPointStart = -1;

    /**
     * The start of the point whose ad was last handed over with onAdInfoReady, so each point's
     * hand-over happens once.
     */
    private int lastTriggeredStart = -1;

    /**
     * Holds the index, not the start, of the last point refused by isForbiddenByPolitics, so the
     * miss error is recorded once for that index.
     */
    private int forbiddenStart = -1;

    /**
     * True from a type 8 ad begin until finishAd; it stops repeated progress signals while the ad
     * plays.
     */
    private boolean midAdActive = false;
    private PlayerListener callback = new PlayerListener() {
        private AdStatsTracker statsTracker = new AdStatsTracker("107");

        @Override
        public void onPrepared() {

        }

        @Override
        public void onAdBegin(int type, int index) {
            LogUtils.d("PluginMid", "onAdBegin---type==" + type + ";index==" + index);
            updateCurrentItem();
            // updateCurrentItem runs for every type, but only type 8 changes this plugin's state
            // and notifies adListener.
            if (8 == type) {
                adType = 8;
                // This pauses scanning. If the countdown is already zero, the next whole-second
                // change clears the flag again; finishAd restores the full countdown.
                seekPending = true;
                midAdActive = true;
                if (adListener != null) {
                    adListener.onAdBegin(8, 0);
                }
                AdExposureReporter.report(videoInfo, vipTips);
            }
        }

        @Override
        public void onError(int errorType, String errorMsg) {
            HashMap<String, String> extraUtMap = new HashMap<>();
            extraUtMap.put("error_code", String.valueOf(errorType));
            extraUtMap.put("extra", errorMsg);
            // Errors are sent as loss code 4 with the error code and message attached.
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
            if (adType == 8) {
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
            if (!statsTracker.stopped) {
                statsTracker.stopped = true;
            }
        }

        @Override
        public void onAdEnd(int type, int index) {
            LogUtils.d("PluginMid", "onAdEnd---adType==" + type + "；index==" + index);
            if (8 == type) {
                LogUtils.d("PluginMid", "onAdEnd==" + index);
                // Ending a type 8 ad goes through finishAd, which clears the point and restarts
                // the countdown.
                finishAd();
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

        @Override
        public void onVideoInfoGotten(VideoInfo3 videoInfo, String streamingAdJson, int startPosition) {
            // resetPoints() drops all point, ad and failure state from the previous video.
            // midPoints is left empty until it is filled again.
            if (videoInfo != null && TextUtils.equals(videoInfo.skipAdFlag, "1")) {
                // A skip flag of "1" is reported as loss code 3 before state is cleared; the new
                // video info is stored either way.
                sendLoss("3", null);
            }
            resetPoints();
            MidAdPlugin.this.videoInfo = videoInfo;
        }

        @Override
        public void onRealVideoStart() {
            sendLoss("0", null);
            reset();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return MidAdPlugin.this.dispatchKeyEvent(event);
        }

        @Override
        public void onVideoPosition(final int currentPosition) {
            // Whole seconds of the position: for example, 65400 ms gives 65.
            int seconds = currentPosition / 1000;

            // mid points are only looked at after the countdown of played seconds has run out
            if (lastPosition != seconds) {
                lastPosition = seconds;
                if (countdown > 0) {
                    countdown--;
                } else {
                    // With the countdown at zero, the next second change clears seekPending.
                    // Starting from 180, that takes 181 changes, about three minutes of play
                    // without seeking.
                    seekPending = false;
                }
            }

            int triggeredAtIndex = -1;
            // Points are checked in list order and the first whose window holds the position wins.
            // The window runs from 180000 ms before a start to 30000 ms after it, so for a start
            // of 600000, positions 420000 to 629999 match.
            if (null != midPoints && !midPoints.isEmpty() && !seekPending) {
                int midPoint;
                for (int i = 0; i < midPoints.size(); ++i) {
                    midPoint = midPoints.get(i).start;
                    if (currentPosition >= midPoint - 180000
                            && currentPosition < midPoint + 30000) {
                        triggeredAtIndex = i;
                        midPointStart = midPoint;
                        break;
                    }
                }
            }

            if (triggeredAtIndex >= 0) {

                // request ahead of the point, unless already loaded or failed three times
                int distance = midPointStart - currentPosition;
                // A request goes out only before the point and at most 180000 ms ahead. For a
                // start of 600000 at position 450000, the distance is 150000, so the point
                // qualifies if no request is running, its loaded flag is false and it has fewer
                // than three failures.
                boolean requestAd = !requesting && !loadedFlags.get(midPointStart)
                        && (failCounts == null || failCounts.get(midPointStart) == null
                        || failCounts.get(midPointStart) < 3)
                        && distance > 0 && distance <= 180000;

                if (requestAd) {
                    // The start is copied into a final local, so the callbacks update the
                    // requested point even if midPointStart moves on meanwhile.
                    final int currentMidPointStart = midPointStart;
                    if (videoInfo != null && !requesting) {
                        if (AdUtils.isForbiddenByPolitics(videoInfo.types)) {
                            // No request is sent, and the 6400 miss error is recorded once per
                            // point index. requesting stays false, so the check repeats on later
                            // updates without recording again.
                            if (forbiddenStart != triggeredAtIndex) {
                                ErrorUtUtils.recordMissAdError(8, videoInfo,
                                        "6400",
                                        currentMidPointStart);
                                forbiddenStart = triggeredAtIndex;
                            }
                        } else {
                            // Set before the request is built, so overlapping position updates
                            // can't start a second request.
                            requesting = true;

                            final long requestStart = SystemClock.elapsedRealtime();

                            String deviceInfo = playerController.getDeviceInfo(8);
                            OttGlobalInfoManager.getInstance().putTopReqDeviceInfo(
                                    "8",
                                    deviceInfo);
                            PasterAdRequestInfo pRequestInfo = new PasterAdRequestInfo();
                            pRequestInfo.setLiveId(videoInfo.liveId);
                            pRequestInfo.setFullScreen(playerController.isFullScreen());
                            pRequestInfo.setAdType(8);
                            pRequestInfo.setMediaType(mediaType);
                            pRequestInfo.setQuality(
                                    AdUtils.getVideoQuality(playerController.getQuality()));
                            pRequestInfo.setSessionId(videoInfo.sessionId);
                            // The request carries the point's list index, while the maps use its
                            // start time.
                            pRequestInfo.setIndex(triggeredAtIndex);
                            pRequestInfo.setNeedAddCookie(true);
                            ParamUtil.addVideoInfo(pRequestInfo, videoInfo, "PROGRAM_MID");

                            HashMap<String, String> utArgs = new HashMap<String, String>();
                            utArgs.put("vid", videoInfo.vid);
                            utArgs.put("session_id", videoInfo.sessionId);
                            utArgs.put("ps", videoInfo.sessionId);
                            ReqUtUtils.sendReqUt(8, utArgs);

                            AdRequestManager.getInstance().request(8,
                                    pRequestInfo,
                                    new AdNetCallback() {
                                        @Override
                                        public void onSuccess(Object adInfo, Object rawResponse, String requestUrl) {
                                            if (adInfo != null) {
                                                AdvInfo advInfo = (AdvInfo) adInfo;
                                                setAdvInfo(advInfo);
                                                // Only an ad with at least one item is stored for
                                                // playback. The point is marked loaded either way,
                                                // so an empty ad stops further requests for it and
                                                // never plays.
                                                if (advInfo != null && advInfo.getAdvItemList() != null && advInfo.getAdvItemList().size() > 0) {
                                                    adInfos.put(currentMidPointStart, advInfo);
                                                }
                                                if (loadedFlags != null) {
                                                    loadedFlags.put(currentMidPointStart, true);
                                                }
                                                if (failCounts != null) {
                                                    if (failCounts.containsKey(currentMidPointStart)) {
                                                        // A success clears the point's failure history.
                                                        failCounts.remove(currentMidPointStart);
                                                    }
                                                }
                                                requesting = false;
                                                ReqUtUtils.sendReqTimeUt(8,
                                                        SystemClock.elapsedRealtime() - requestStart);
                                            } else {
                                                // A null result leaves the point unloaded, so a
                                                // later update requests it again.
                                                requesting = false;
                                            }
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String msg) {
                                            LogUtils.d("PluginMid", "GET_MID_AD_FAILED");
                                            ReqUtUtils.sendReqFailUt(8, errorCode);

                                            if (failCounts != null) {
                                                // Failures count up per point from 1. Reaching 3
                                                // also marks the point loaded, so no more requests
                                                // go out for it.
                                                int count = 1;
                                                if (failCounts.get(currentMidPointStart) != null
                                                        && failCounts.get(currentMidPointStart) > 0) {
                                                    count = failCounts.get(currentMidPointStart) + 1;
                                                }
                                                failCounts.put(currentMidPointStart, count);
                                                if (loadedFlags != null
                                                        && count >= 3) {
                                                    loadedFlags.put(currentMidPointStart, true);
                                                }
                                            }
                                            requesting = false;
                                        }
                                    });
                        }
                    }
                } else {

                    // Reached whenever no request is sent, including while one is in flight and
                    // once the point is loaded.
                    boolean canPlay = false;
                    distance = midPointStart - currentPosition;
                    // hand the loaded ad over once, shortly before the point
                    if (distance > 0 && distance <= 10000
                            && adInfos.containsKey(midPointStart)
                            && lastTriggeredStart != midPointStart) {
                        lastTriggeredStart = midPointStart;
                        canPlay = true;
                    }

                    if (canPlay) {
                        AdvInfo adInfo = adInfos.get(midPointStart);
                        adListener.onAdInfoReady(8, adInfo);
                    } else {
                        // From the start to 29999 ms past it, progress is signalled for a
                        // handed-over ad while no mid ad is active and scanning isn't paused. This
                        // repeats on each update until onAdBegin sets midAdActive.
                        distance = currentPosition - midPointStart;
                        if (distance >= 0 && distance < 30000
                                && adInfos.containsKey(midPointStart)
                                && !seekPending
                                && !midAdActive
                                && midPointStart == lastTriggeredStart) {
                            int currentMidPointStart = midPointStart;
                            LogUtils.d("PluginMid", "playMidAD--play");
                            if (adListener != null) {
                                adListener.onAdProgress(8, currentMidPointStart);
                            }
                        }
                    }
                }

            }
        }

    };

    public MidAdPlugin(Context appContext, MediaPlayerBridge playerProxy, ViewGroup
            container, AdListener callback,
                       int mediaType) {
        super(appContext, playerProxy, container, callback, mediaType);
    }

    @Override
    public int getAdType() {
        return 8;
    }

    @Override
    public PlayerListener getCallback() {
        return callback;
    }

    @Override
    public boolean isAdActive() {
        return adType == 8;
    }

    public ArrayList<MidPoint> midPoints = new ArrayList<>();
    /**
     * All three maps are synchronized wrappers, so each single get, put or remove locks the map.
     */
    Map<Integer, AdvInfo> adInfos = Collections.synchronizedMap(new HashMap<Integer,
            AdvInfo>());
    /**
     * True once a point's ad arrived or its failures reached three; finishAd sets it back to
     * false.
     */
    public Map<Integer, Boolean> loadedFlags = Collections.synchronizedMap(new HashMap<Integer,
            Boolean>());
    Map<Integer, Integer> failCounts = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    /**
     * Replaces the point list and all three maps with new empty ones. The countdown, seekPending,
     * forbiddenStart and the trigger fields keep their values.
     */
    public void resetPoints() {
        LogUtils.d("PluginMid", "reset()");
        midPoints = new ArrayList<>();
        adInfos = Collections.synchronizedMap(new HashMap<Integer, AdvInfo>());
        loadedFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
        failCounts = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void release() {
        super.release();
        LogUtils.d("PluginMid", "release()");
        resetPoints();
        // Any teardown exception is printed and swallowed, and fields after the failing step keep
        // their values. Once this completes, getCallback() returns null.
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
        // Clears the current point: its flag goes back to false and its stored ad is removed.
        loadedFlags.put(midPointStart, false);
        adInfos.remove(midPointStart);
        // The restored countdown holds scanning off for 181 more second changes. An ad ending near
        // 600000 keeps scanning off until about 781000, past that point's window end at 630000.
        countdown = DEFAULT_COUNTDOWN;
        seekPending = true;
        requesting = false;
        midPointStart = -1;
        lastTriggeredStart = -1;

        midAdActive = false;
        reset();
    }
}
