/*
 * Collects one play's values into maps and sends an AppMonitor stat under module "vpm" for each
 * player event. The dimensions merge the play, preload, shuttle and current-scene values with
 * psid, play url and preload info. The measures add the play's stored doubles to the event's own,
 * except for the definition-change and segment events, which commit directly. onVvBegin starts a
 * play: it clears the play, measure and shuttle maps and resets the clock most event times are
 * measured from. Map writes and reads are synchronized on the instance, but the AppMonitor call
 * runs outside the lock.
 */
package unnamed;

import android.os.SystemClock;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.OTTPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Play monitor (VPM) of the current video view: it gathers what the player tells it about one
 * play (VV) and commits each event, with the values gathered so far as its dimensions, to
 * AppMonitor under the module "vpm".
 */
public final class VideoPlayMonitor {
    private static final String LOG_TAG = "VpmLogManager";
    /**
     * The CDN domain of the segments last played, resolved to an IP for the player; null when none.
     */
    public static String TAG;
    private static final String MODULE = "vpm";
    /**
     * getInstance creates it lazily and is synchronized, so concurrent first calls share one
     * instance.
     */
    private static VideoPlayMonitor instance;

    public boolean traceEnabled = false;
    public boolean playAbnormalEnabled = true;
    public boolean isVvEnded = false;
    public boolean sendVVBegin = false;
    public boolean seeking = false;
    public boolean isImpairmentStart = false;
    public int movieType;
    public int p2pCode;
    public int p2pErrorCode;
    public int stopType;
    public int stopTypeCode;
    public int vvSourceType;
    public int seekPosition;
    public long pendingSeekPosition = -1L;
    public long seekStartTime;
    public long seekEndTime;
    public double seekCostTime;
    public long playResumeTime;
    public long vvEndPosition;
    public long advertMergeUrlTimeStart;
    public long adUrlMergeStartTime;
    /**
     * Sent as the preload_play_info dimension with every event that goes through dimensions().
     */
    public String preloadPlayInfo = "0";
    /**
     * Loading of one play: started (loadingStartTimeStat, once per play while isDolbyStarted is
     * false), handed to the player (loadingEndTime, once while isSeeking is false) and the time
     * between them (vvEndTime).
     */
    public boolean isDolbyStarted;
    public boolean isSeeking;
    public long loadingStartTimeStat;
    public long loadingEndTime;
    public long vvEndTime;
    public boolean isSysFirstFrame;
    public boolean isSysFirstFrameForImpl;
    /**
     * The summary of the impairments of the last play.
     */
    public Object vpmMediaInfo;

    /**
     * Stays 0 until the first onVvBegin; sinceBegin reports 0 in that case instead of a raw
     * uptime.
     */
    private long vvBeginTime;
    /**
     * Set by the first-frame and buffering events, reset to 0 by onVvBegin, and returned as a
     * double by getPlaybackPosition.
     */
    private long playPosition;
    private String psid;
    private String playUrl;
    /**
     * Holds string dimensions cleared at each play: setter values, kernel data with a "kernel_"
     * prefix, and raw play data.
     */
    private final HashMap<String, String> videoPlayValues = new HashMap<>();
    /**
     * Holds doubles added to the measures of each event sent through commit; they are cleared at
     * each play.
     */
    private final HashMap<String, Double> videoPlayMeasures = new HashMap<>();
    /**
     * onVvBegin does not clear these, so preload values carry over from one play to the next.
     */
    private final HashMap<String, String> preloadValues = new HashMap<>();
    private final HashMap<String, String> shuttleValues = new HashMap<>();
    /**
     * Maps a psid to its scene values; nothing here removes an entry, and only the current psid's
     * scene is sent.
     */
    private final HashMap<String, HashMap<String, String>> playScenes = new HashMap<>();

    public static synchronized VideoPlayMonitor getInstance() {
        if (instance == null) {
            instance = new VideoPlayMonitor();
        }
        return instance;
    }

    /**
     * The decoder the host asked for, as the index of its PlayerType (0 auto, 1 system, 2 private,
     * 3 soft).
     */
    public static int getDecodingType() {
        // The index comes from OTTPlayer's current playerType, which must already be set.
        return OTTPlayer.getInstance().playerType.getIndex();
    }

    public String getPlayerType() {
        return OTTPlayer.getInstance().playerType.getName();
    }

    public double getPlaybackPosition() {
        return this.playPosition;
    }

    /**
     * Only logs the event at debug level; nothing is sent to AppMonitor.
     */
    public void trace(String event) {
        SdkLog.logDebug(LOG_TAG, "trace " + event);
    }

    /**
     * Opens a new play: the values of the previous one are dropped.
     */
    public synchronized void onVvBegin() {
        this.videoPlayValues.clear();
        this.videoPlayMeasures.clear();
        this.shuttleValues.clear();
        this.isVvEnded = false;
        this.sendVVBegin = true;
        this.playPosition = 0L;
        this.vvBeginTime = SystemClock.elapsedRealtime();
        // The value is passed as 0 explicitly, because the clock was just reset.
        commit("vv_begin", "time", 0);
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    public void setVip(boolean vip) {
        // Stored as "1" or "0" so that it joins the string dimensions.
        updateVideoPlayValue("isVip", vip ? "1" : "0");
    }

    public void updateVipState(boolean vip) {
        setVip(vip);
    }

    public void setPlayScene(int scene) {
        updateVideoPlayValue("play_scene", scene);
    }

    public void setShuttleValue(int value) {
        updateShuttleValue("shuttle", value);
    }

    public synchronized void updateVideoPlayValue(String key, Object value) {
        // String.valueOf turns a number such as scene 3 into "3" and a null into "null".
        this.videoPlayValues.put(key, String.valueOf(value));
    }

    public synchronized void updateVideoPlayDoubleValue(String key, double value) {
        this.videoPlayMeasures.put(key, value);
    }

    public synchronized void updatePreloadValue(String key, String value) {
        this.preloadValues.put(key, value);
    }

    public synchronized void updateShuttleValue(String key, Object value) {
        this.shuttleValues.put(key, String.valueOf(value));
    }

    public void addPreloadInfo(int info) {
        updateVideoPlayValue("preloadinfo", info);
    }

    public synchronized void addPlayScene(String psid) {
        // A psid that is already registered keeps its values; a null psid is ignored.
        if (psid != null && !this.playScenes.containsKey(psid)) {
            this.playScenes.put(psid, new HashMap<String, String>());
        }
    }

    public void updatePlayScenePlayValue(String psid, int value) {
        updatePreloadPlaySceneValue2(psid, "play", String.valueOf(value));
    }

    public void updatePlayScenePreload(String psid, int value) {
        updatePreloadPlaySceneValue2(psid, "preload", String.valueOf(value));
    }

    public void updatePreloadPlayScene(String psid, int value) {
        updatePreloadPlaySceneValue2(psid, "preload_play", String.valueOf(value));
    }

    public synchronized void updatePreloadPlaySceneValue2(String psid, String key, String value) {
        // Values for a psid that was never passed to addPlayScene are dropped.
        HashMap<String, String> scene = this.playScenes.get(psid);
        if (scene != null) {
            scene.put(key, value);
        }
    }

    public synchronized void updateKernelData(HashMap<String, String> data) {
        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                // Each kernel key gets the prefix, so fps becomes kernel_fps and stays apart from
                // keys without it.
                this.videoPlayValues.put("kernel_" + e.getKey(), e.getValue());
            }
        }
    }

    public synchronized void updatePlayVpmData(HashMap<String, String> data) {
        if (data != null) {
            // These entries are not prefixed and replace any play values of the same name.
            this.videoPlayValues.putAll(data);
        }
    }

    public void onVideoUrlRequest(boolean isAd) {
        // Event times are milliseconds since onVvBegin, or 0 before any play has begun.
        commit(isAd ? "ad_url_request" : "video_url_request", "time", sinceBegin());
    }

    public void onVideoUrlReceive(boolean isAd) {
        commit(isAd ? "ad_url_receive" : "video_url_receive", "time", sinceBegin());
    }

    public void onUpsOk(long ckeyCost, long netCost, long serverCost, long parseCost) {
        // The four costs go out as measures of one ups_ok event, and commit adds the play's stored
        // measures.
        MeasureValueSet measures = MeasureValueSet.create()
                .setValue("ckey_cost", ckeyCost)
                .setValue("net_cost", netCost)
                .setValue("server_cost", serverCost)
                .setValue("json_parse_cost", parseCost);
        commit("ups_ok", measures);
    }

    public void onAdUrlMergeEnd(int adType) {
        // Cost is 0 unless adUrlMergeStartTime was set; a start 120 ms ago gives 120.
        // ad_merge_type is stored first, so this event and the rest of the play carry it.
        long cost = this.adUrlMergeStartTime > 0L ? SystemClock.elapsedRealtime() - this.adUrlMergeStartTime : 0L;
        updateVideoPlayValue("ad_merge_type", adType);
        commit("ad_url_merge_end", "cost", cost);
    }

    public void onAdStart() {
        commit("ad_start", "time", sinceBegin());
    }

    public void onAdEnd() {
        commit("ad_end", "time", sinceBegin());
    }

    public void onVideoPlayBeforeStart(boolean isAd, boolean isPreload) {
        // Stored before the commit, so this event already carries the preload flag as a dimension.
        updateVideoPlayValue("before_start_preload", isPreload ? "1" : "0");
        commit(isAd ? "ad_play_before_start" : "video_play_before_start", "time", sinceBegin());
    }

    public void onVideoPlayBeforeEnd(boolean isAd) {
        commit(isAd ? "ad_play_before_end" : "video_play_before_end", "time", sinceBegin());
    }

    public void onFirstFrameShow(long position) {
        // The position is kept for getPlaybackPosition, while the event time is still measured
        // from the play's begin.
        this.playPosition = position;
        commit("first_frame", "time", sinceBegin());
    }

    public void onPrivateFirstFrameShow(long reportTime) {
        // reportTime must be on the elapsedRealtime clock: begin 5000 and report 6200 give 1200.
        // Before any play it is sent unchanged.
        commit("private_first_frame", "time", reportTime - this.vvBeginTime);
    }

    public void onPlayerBufferingStart(long position) {
        this.playPosition = position;
        // Buffering events measure the playback position, not a time.
        commit("buffering_start", "position", position);
    }

    public void onPlayerBufferingEnd(long position) {
        this.playPosition = position;
        commit("buffering_end", "position", position);
    }

    public void onSetLanguageStart(String language) {
        updateVideoPlayValue("language", language);
        commit("set_language_start", "time", sinceBegin());
    }

    public void onChangeDefinitionStart(String url, String vid, String toFormat, String fromFormat) {
        // Commits directly, not through commit, so the play's stored double measures are not
        // added; only the time is measured.
        DimensionValueSet dims = dimensions()
                .setValue("change_url", url)
                .setValue("change_vid", vid)
                .setValue("to_format", toFormat)
                .setValue("from_format", fromFormat);
        AppMonitor.Stat.commit(MODULE, "change_definition_start", dims,
                MeasureValueSet.create().setValue("time", sinceBegin()));
    }

    public void onVideoTsUpdate(int index, long firstSend, long firstBack, long lastBack, long bitRate,
                                long duration, long length, String ip, String header, String url) {
        // Also committed directly: the segment's numbers are the only measures, and the play's
        // stored doubles are left out.
        DimensionValueSet dims = dimensions()
                .setValue("ts_ip", ip)
                .setValue("ts_header", header)
                .setValue("ts_url", url);
        MeasureValueSet measures = MeasureValueSet.create()
                .setValue("ts_index", index)
                .setValue("ts_first_send", firstSend)
                .setValue("ts_first_back", firstBack)
                .setValue("ts_last_back", lastBack)
                .setValue("ts_bitrate", bitRate)
                .setValue("ts_duration", duration)
                .setValue("ts_length", length);
        AppMonitor.Stat.commit(MODULE, "ts_update", dims, measures);
    }

    /**
     * Ends an impairment (a stall) of the given kind that ran from start to end.
     */
    public void onImpairmentEndImpl(int position, int type, long start, long end) {
        // Clears the running-impairment flag; the duration is end minus start, so 3000 to 4500
        // gives 1500.
        this.isImpairmentStart = false;
        updateVideoPlayValue("impairment_type", type);
        commit("impairment_end", "duration", end - start);
    }

    private long sinceBegin() {
        return this.vvBeginTime > 0L ? SystemClock.elapsedRealtime() - this.vvBeginTime : 0L;
    }

    private synchronized DimensionValueSet dimensions() {
        DimensionValueSet dims = DimensionValueSet.create();
        // The three maps are applied in this order; psid, play_url and preload_play_info are set
        // after them with setValue.
        dims.setMap(this.videoPlayValues);
        dims.setMap(this.preloadValues);
        dims.setMap(this.shuttleValues);
        // With no psid set, or no scene registered for it, no scene values are sent.
        HashMap<String, String> scene = this.psid != null ? this.playScenes.get(this.psid) : null;
        if (scene != null) {
            dims.setMap(scene);
        }
        dims.setValue("psid", this.psid);
        dims.setValue("play_url", this.playUrl);
        dims.setValue("preload_play_info", this.preloadPlayInfo);
        return dims;
    }

    private void commit(String point, String measure, double value) {
        commit(point, MeasureValueSet.create().setValue(measure, value));
    }

    private void commit(String point, MeasureValueSet measures) {
        synchronized (this) {
            // The stored measures are added under the lock; dimensions() then takes the lock
            // again, and the AppMonitor call runs without it.
            for (Map.Entry<String, Double> e : this.videoPlayMeasures.entrySet()) {
                measures.setValue(e.getKey(), e.getValue());
            }
        }
        AppMonitor.Stat.commit(MODULE, point, dimensions(), measures);
    }
}
