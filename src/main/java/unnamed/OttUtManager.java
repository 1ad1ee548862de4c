/*
 * Gathers playback statistics in one shared instance and turns them into UT analytics hits. Player
 * callbacks update the public counters and timestamps. Most send methods copy these into a
 * property map, let PlayerStatsInfo add its common fields for an event code, and pass the hit to
 * sendUtBuilder, which picks the tracker by app key and the thread to send on. Two heartbeat
 * runnables repost themselves on the player handler with a delay that grows from 5 to 20 seconds.
 * A DNS task queued when the instance is built reports resolver statistics on a configurable
 * interval, and static helpers parse PCDN addresses, codecs and error codes for these reports.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.tools.SystemProUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * All state lives in public fields of the one instance returned by getInstance, so player
 * callbacks, heartbeat runnables and send methods read and write the same counters without copying
 * them.
 */
public final class OttUtManager {
    /**
     * Fixed when the class loads, from the player's debug flag; in this class it only gates the
     * per-source byte and time dump in the live heartbeat.
     */
    private static final boolean debugEnabled;
    private static OttUtManager instance;

    static {
        debugEnabled = OTTPlayer.getInstance().isDebug();
    }

    /**
     * Static and off by default; when set, sendUtBuilder writes every key and value of each
     * outgoing hit to the debug log.
     */
    public static boolean debugLog = false;
    public int playSdDuration;
    public int playHdDuration;
    public int playHd2Duration;
    public int playSdTimes;
    public int playHdTimes;
    public int playHd2Times;
    /**
     * Window-state history kept by updateWindowState, such as "1&30000|2" for the normal window
     * followed by full screen after 30000 ms; sendPlayerInfo reports it as playerinfo.
     */
    public String playerInfo;
    public String seekInfo;
    public boolean seeking;
    public long seekStartTime;
    /**
     * Milliseconds spent seeking, summed by onSeekEnd as System.currentTimeMillis() minus
     * seekStartTime, so seekStartTime has to hold a wall-clock millisecond value.
     */
    public int seekDuration;
    public int videoTime;
    public int videoQuality;
    public int startCost;
    public boolean complete;
    public long commitTime;
    public String httpHeader;
    public String videoCodec;
    public String pageName;
    // the host app's own tag for the heartbeats; unset unless the host sets it
    public String appTag;
    public String spmUrl;
    public String ykScmInfo;
    /**
     * Wall-clock start of the current window state; while it is 0, updateWindowState records 0 ms
     * for the state being left and does not move it.
     */
    public long windowStateStartTime;
    /**
     * playStartTime and playEndTime are wall-clock milliseconds; sendPlayEnd fills either one with
     * the current time when it is 0 or less and reports both in seconds.
     */
    public long playStartTime;
    public long playEndTime;
    /**
     * Milliseconds paused; sendPlayEnd adds a still-open pause, measured from pauseStartTime,
     * before reporting it.
     */
    public int pauseTimeLen;
    public int draftTimeLen;
    public int catonCount;
    public String catonArea;
    public int totalCatonDuration;
    public int draftCount;
    public int pauseCount;
    public long seekEndTime;
    public long lastSeekTime;
    public long seekCount;
    public int retryCount;
    public boolean playStarted;
    public int definition;
    public boolean hasError;
    public boolean hasOnPrepared;
    public boolean hasOnError;
    public boolean hasStopped;
    /**
     * Bytes per delivery source since the last live heartbeat; they start at -1, and each beat
     * reads and zeroes them together with the matching time counter.
     */
    public long cdnBytes;
    public long pcdnBytes;
    public long p2pBytes;
    /**
     * Time counters pair with the byte counters above; a source gets a nonzero speed only when its
     * time is positive.
     */
    public long cdnTime;
    public long pcdnTime;
    public long p2pTime;
    /**
     * Null by default; when set, hits built on the main thread are posted through it instead of
     * being sent inline.
     */
    public Handler uiHandler;
    /**
     * 0 until the first updateWindowState call, then 1 for the normal window, 2 for full screen
     * and 3 for floating.
     */
    public int windowState;
    public int avSyncCount;
    public String avSyncPos;
    public String avSyncInfo;
    /**
     * Shared by both heartbeats: it is reported as lognum, picks the next delay, and must be 0 or
     * less for startLunboHeartBeat to begin a chain; stopLiveHeartBeat puts it back to 0.
     */
    public int heartBeatCount;
    /**
     * Seconds waited before the beat now pending; each beat sends this value and only then
     * computes the next one.
     */
    public int heartBeatDelay;
    public Runnable liveHeartBeatRunnable;
    public Runnable lunboHeartBeatRunnable;
    /**
     * Weak references let a listener be collected while its entry is still in the set;
     * saveTrackingInfo passes over entries whose referent is gone.
     */
    public Set<WeakReference<PlayerUTListener>> listeners;
    public PlayerUTListener listener;
    public AdPlayStats statsHolder;
    public QualityStats qualityStats;
    public long lastDraftTime;
    public long lastSpeedTime;
    public long lastPauseTime;
    public long bufferStartTime;
    public long lastBufferTime;
    public boolean paused;
    public long pauseStartTime;
    public boolean started;
    public long playDuration;
    /**
     * Starts true; the live heartbeat checks it on every run and, while it is false, skips the hit
     * but keeps counting and rescheduling.
     */
    public boolean inPlaySession;
    public boolean firstFrameShown;
    /**
     * Round number of the DNS report, starting at 0; it is incremented once per run whether or not
     * anything was sent, and written into each DNS hit.
     */
    private int dnsInfoIndex;
    /**
     * Self-rescheduling DNS statistics job; the constructor queues its first run.
     */
    private Callable<Void> dnsCommitTask;

    private OttUtManager() {
        this.playDuration = 0L;
        this.paused = false;
        this.pauseStartTime = 0L;
        this.started = false;
        this.commitTime = 0L;
        this.seekEndTime = 0L;
        this.lastSeekTime = 0L;
        this.seekCount = 0L;
        this.retryCount = 0;
        this.inPlaySession = true;
        this.playStarted = true;
        this.definition = 0;
        this.firstFrameShown = false;
        this.hasError = false;
        this.hasOnPrepared = false;
        this.hasOnError = false;
        this.hasStopped = false;
        // -1 marks a source with no sample yet; because its time is still 0, the first live beat
        // reports 0 bytes for it.
        this.cdnBytes = -1L;
        this.pcdnBytes = -1L;
        this.p2pBytes = -1L;
        this.cdnTime = 0L;
        this.pcdnTime = 0L;
        this.p2pTime = 0L;
        this.uiHandler = null;
        this.windowState = 0;
        this.avSyncCount = 0;
        this.avSyncPos = "";
        this.avSyncInfo = null;
        this.heartBeatCount = 0;
        this.heartBeatDelay = 0;
        // Each run reads the byte and time counters of the three sources, reports them with a
        // computed speed, zeroes them, and reposts itself on the player handler; if that handler
        // is null the chain ends.
        this.liveHeartBeatRunnable = new Runnable() {
            public final void run() {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("OttUtManager", "sendLiveHeartBeatEvent");
                }

                // Outside a play session the hit is skipped, but counting and rescheduling go on,
                // so lognum keeps rising while nothing is sent.
                if (!OttUtManager.this.inPlaySession) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("OttUtManager", "sendLiveHeartBeatEvent isInPlaySession false");
                    }

                    OttUtManager.this.heartBeatCount++;
                    if (OTTPlayer.getInstance().handler != null) {
                        OttUtManager.this.heartBeatDelay = OttUtManager.this.getNextHeartBeatDelay();
                        OTTPlayer.getInstance().handler.postDelayed(OttUtManager.this.liveHeartBeatRunnable, 1000 * OttUtManager.this.heartBeatDelay);
                    }

                } else {
                    HashMap prop = new HashMap();
                    // PlayerStatsInfo adds its common fields for code "3005" first; keys put
                    // afterwards replace any of the same name.
                    PlayerStatsInfo.getInstance().fillProperties("3005", prop);
                    float speed;
                    if (debugEnabled && SdkLog.isLoggable()) {
                        SdkLog.logDebug("OttUtManager", "updateSpeedInfo: bytesPp2p=(" + OttUtManager.this.p2pBytes + "," + OttUtManager.this.p2pTime + "); bytesPcdn=(" + OttUtManager.this.pcdnBytes + "," + OttUtManager.this.pcdnTime + "); bytesCdn=(" + OttUtManager.this.cdnBytes + "," + OttUtManager.this.cdnTime + ")");
                    }

                    long bytesCdn = OttUtManager.this.cdnBytes;
                    long timeCdn = OttUtManager.this.cdnTime;
                    // Speed is bytes times 1000, divided by time and then by 128: 256000 bytes
                    // over a time of 2000 gives 256000 * 1000 / 2000 / 128 = 1000.
                    if (timeCdn > 0L) {
                        speed = (float) bytesCdn * 1000.0F / (float) timeCdn / 128.0F;
                    } else {
                        speed = 0.0F;
                        // With no time recorded, both speed and bytes go out as 0, so the initial
                        // -1 byte value never appears in a hit.
                        bytesCdn = 0L;
                    }

                    // Zeroing right after the read makes the next beat cover only the traffic
                    // added since this one.
                    OttUtManager.this.cdnBytes = 0L;
                    OttUtManager.this.cdnTime = 0L;
                    prop.put("cdn_bytes", String.valueOf(bytesCdn));
                    prop.put("cdn_time", String.valueOf(timeCdn));
                    prop.put("cdn_speed", String.valueOf(speed));
                    long bytesPcdn = OttUtManager.this.pcdnBytes;
                    long timePcdn = OttUtManager.this.pcdnTime;
                    if (timePcdn > 0L) {
                        speed = (float) bytesPcdn * 1000.0F / (float) timePcdn / 128.0F;
                    } else {
                        speed = 0.0F;
                        bytesPcdn = 0L;
                    }

                    OttUtManager.this.pcdnBytes = 0L;
                    OttUtManager.this.pcdnTime = 0L;
                    prop.put("pcdn_bytes", String.valueOf(bytesPcdn));
                    prop.put("pcdn_time", String.valueOf(timePcdn));
                    prop.put("pcdn_speed", String.valueOf(speed));
                    long bytesPp2p = OttUtManager.this.p2pBytes;
                    long timePp2p = OttUtManager.this.p2pTime;
                    if (timePp2p > 0L) {
                        speed = (float) bytesPp2p * 1000.0F / (float) timePp2p / 128.0F;
                    } else {
                        speed = 0.0F;
                        bytesPp2p = 0L;
                    }

                    OttUtManager.this.p2pBytes = 0L;
                    OttUtManager.this.p2pTime = 0L;
                    prop.put("pp2p_bytes", String.valueOf(bytesPp2p));
                    prop.put("pp2p_time", String.valueOf(timePp2p));
                    prop.put("pp2p_speed", String.valueOf(speed));
                    // lognum is read before this beat's increment.
                    prop.put("lognum", String.valueOf(OttUtManager.this.heartBeatCount));
                    prop.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
                    prop.put("data_speed", String.valueOf(PlayerStatsInfo.getInstance().downloadSpeed));

                    try {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("OttUtManager", "sendLiveHeartBeatEvent: " + prop.toString());
                        }

                        // saveTrackingInfo reads spm-url and yk_scm_info from the map before
                        // app_key is added.
                        OttUtManager.this.saveTrackingInfo(prop);
                        prop.put("app_key", MtopConstants.sdkKey);
                        // Goes to the SDK key's tracker rather than getUTAppKey(); the third
                        // string argument is the delay that preceded this beat, not the one about
                        // to be scheduled.
                        OttUtManager.this.sendUtBuilder(new UTOriginalCustomHitBuilder(OttUtManager.this.pageName, 12030, PlayerStatsInfo.getInstance().videoId, PlayerStatsInfo.getInstance().sessionId, String.valueOf(OttUtManager.this.heartBeatDelay), prop), MtopConstants.sdkKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The increment and repost sit after the try, so an exception while building
                    // or sending the hit does not end the chain.
                    OttUtManager.this.heartBeatCount++;
                    if (OTTPlayer.getInstance().handler != null) {
                        OttUtManager.this.heartBeatDelay = OttUtManager.this.getNextHeartBeatDelay();
                        OTTPlayer.getInstance().handler.postDelayed(OttUtManager.this.liveHeartBeatRunnable, 1000 * OttUtManager.this.heartBeatDelay);
                    }
                }
            }
        };
        // Carousel heartbeat on the same delay schedule as the live one, without the session check
        // or traffic fields, sent to the secondary app key's tracker.
        this.lunboHeartBeatRunnable = new Runnable() {
            public final void run() {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("OttUtManager", "sendLiveHeartBeatEvent");
                }

                HashMap prop = new HashMap();
                PlayerStatsInfo.getInstance().fillProperties("3005", prop);
                // A chain begun by startLunboHeartBeat has the count at 1 on its first run, so it
                // reports lognum 1, 2, 3, 4 and so on.
                prop.put("lognum", String.valueOf(OttUtManager.this.heartBeatCount));
                prop.put("ut_send_time", String.valueOf(System.currentTimeMillis()));

                try {
                    OttUtManager.this.saveTrackingInfo(prop);
                    OttUtManager.this.sendUtBuilder(new UTOriginalCustomHitBuilder(OttUtManager.this.pageName, 12030, PlayerStatsInfo.getInstance().videoId, PlayerStatsInfo.getInstance().sessionId, String.valueOf(OttUtManager.this.heartBeatDelay), prop), MtopConstants.appKeySecondary);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Traced from startLunboHeartBeat, the waits before beats 1, 2, 3 and 4 are 5, 5,
                // 10 and 20 seconds, and 20 seconds from then on, because the count is bumped
                // before each new delay is computed.
                OttUtManager.this.heartBeatCount++;
                if (OTTPlayer.getInstance().handler != null) {
                    OttUtManager.this.heartBeatDelay = OttUtManager.this.getNextHeartBeatDelay();
                    OTTPlayer.getInstance().handler.postDelayed(OttUtManager.this.lunboHeartBeatRunnable, 1000 * OttUtManager.this.heartBeatDelay);
                }
            }
        };
        this.listeners = new HashSet<>();
        this.dnsInfoIndex = 0;
        this.dnsCommitTask = new Callable<Void>() {
            public final Void call() throws Exception {
                // The interval comes from cloud config in seconds, defaults to 600, and is raised
                // to at least 30: a configured 10 becomes 30.
                int dnsCommitInterval = CloudPlayerConfig.getInstance().getConfigIntValue("interval_of_commit_dns_info", 600);
                if (dnsCommitInterval < 30) {
                    dnsCommitInterval = 30;
                }

                // Defaults to true, which sends the summary hit every round even when there was no
                // DNS activity.
                boolean commitIfNoDnsInfo = CloudPlayerConfig.getInstance().getConfigBoolValue("commit_if_no_dns_info", true);

                try {
                    JSONObject jo = new JSONObject();
                    // Asks the player proxy for its DNS success counts; that reply and
                    // HttpDnsManager's stats are cast to HashMap with string values, and a reply
                    // of another type throws to the outer catch.
                    jo.put("getDnsSucCount", "1");
                    HashMap playDnsCount = (HashMap) PlayerProxyClient.getInstance().getValue(jo);
                    HashMap otherDnsCount = (HashMap) HttpDnsManager.collectStats();
                    // dnsCount gathers both sources' flat counters for the summary hit; domainMap
                    // holds one merged map per domain for the detail hits.
                    HashMap dnsCount = new HashMap();
                    HashMap domainMap = new HashMap();
                    boolean hasDnsChange = false;
                    if (playDnsCount != null) {
                        dnsCount.putAll(playDnsCount);
                        // A missing or non-numeric play_changeCount throws here, outside the inner
                        // try, so the outer catch drops this round's reports; the task still
                        // reschedules.
                        if (Long.parseLong((String) playDnsCount.get("play_changeCount")) > 0L) {
                            hasDnsChange = true;
                        }

                        // A bad play_domains value loses only the per-domain detail; the flat
                        // counters already copied into dnsCount are kept.
                        try {
                            String domains = (String) playDnsCount.get("play_domains");
                            JSONObject jsonObject = new JSONObject(domains);
                            Iterator domainKeys = jsonObject.keys();

                            while (domainKeys.hasNext()) {
                                String domain = (String) domainKeys.next();
                                JSONObject domainObject = jsonObject.optJSONObject(domain);
                                long changeCount = domainObject.optLong("changeCount", 0L);
                                long changeSuc = domainObject.optLong("changeSuc", 0L);
                                long hdnsNewCount = domainObject.optLong("hdnsNewCount", 0L);
                                long hdnsNewSuc = domainObject.optLong("hdnsNewSuc", 0L);
                                long hdnsNewSdkSuc = domainObject.optLong("hdnsNewSdkSuc", 0L);
                                long hdnsOldCount = domainObject.optLong("hdnsOldCount", 0L);
                                long hdnsOldSuc = domainObject.optLong("hdnsOldSuc", 0L);
                                long amdcCount = domainObject.optLong("amdcCount", 0L);
                                long amdcSuc = domainObject.optLong("amdcSuc", 0L);
                                // Domains whose nine counters are all zero are left out of
                                // domainMap.
                                if (changeCount > 0L || changeSuc > 0L || hdnsNewCount > 0L || hdnsNewSuc > 0L || hdnsNewSdkSuc > 0L || hdnsOldCount > 0L || hdnsOldSuc > 0L || amdcCount > 0L || amdcSuc > 0L) {
                                    HashMap info = (HashMap) domainMap.get(domain);
                                    if (info == null) {
                                        info = new HashMap();
                                        domainMap.put(domain, info);
                                        info.put("domain_name", domain);
                                    } else {
                                        // This branch cannot fire within one JSON object because
                                        // its keys are unique and domainMap starts empty; the same
                                        // merge matters in the second loop.
                                        changeCount += Long.parseLong((String) info.get("changeCount"));
                                        changeSuc += Long.parseLong((String) info.get("changeSuc"));
                                        hdnsNewCount += Long.parseLong((String) info.get("hdnsNewCount"));
                                        hdnsNewSuc += Long.parseLong((String) info.get("hdnsNewSuc"));
                                        hdnsNewSdkSuc += Long.parseLong((String) info.get("hdnsNewSdkSuc"));
                                        hdnsOldCount += Long.parseLong((String) info.get("hdnsOldCount"));
                                        hdnsOldSuc += Long.parseLong((String) info.get("hdnsOldSuc"));
                                        amdcCount += Long.parseLong((String) info.get("amdcCount"));
                                        amdcSuc += Long.parseLong((String) info.get("amdcSuc"));
                                    }

                                    // Counters are stored as decimal strings because the map
                                    // becomes hit properties; the merge branch parses them back.
                                    info.put("changeCount", String.valueOf(changeCount));
                                    info.put("changeSuc", String.valueOf(changeSuc));
                                    info.put("hdnsNewCount", String.valueOf(hdnsNewCount));
                                    info.put("hdnsNewSuc", String.valueOf(hdnsNewSuc));
                                    info.put("hdnsNewSdkSuc", String.valueOf(hdnsNewSdkSuc));
                                    info.put("hdnsOldCount", String.valueOf(hdnsOldCount));
                                    info.put("hdnsOldSuc", String.valueOf(hdnsOldSuc));
                                    info.put("amdcCount", String.valueOf(amdcCount));
                                    info.put("amdcSuc", String.valueOf(amdcSuc));
                                }
                            }
                        } catch (Throwable ignored) {
                            ;
                        }
                    }

                    if (otherDnsCount != null) {
                        // putAll after the play stats means a key present in both maps takes the
                        // other-source value.
                        dnsCount.putAll(otherDnsCount);
                        if (Long.parseLong((String) otherDnsCount.get("other_changeCount")) > 0L) {
                            hasDnsChange = true;
                        }

                        try {
                            String domains = (String) otherDnsCount.get("other_domains");
                            JSONObject jsonObject = new JSONObject(domains);
                            Iterator domainKeys = jsonObject.keys();

                            while (domainKeys.hasNext()) {
                                String domain = (String) domainKeys.next();
                                JSONObject domainObject = jsonObject.optJSONObject(domain);
                                long changeCount = domainObject.optLong("changeCount", 0L);
                                long changeSuc = domainObject.optLong("changeSuc", 0L);
                                long hdnsNewCount = domainObject.optLong("hdnsNewCount", 0L);
                                long hdnsNewSuc = domainObject.optLong("hdnsNewSuc", 0L);
                                long hdnsNewSdkSuc = domainObject.optLong("hdnsNewSdkSuc", 0L);
                                long hdnsOldCount = domainObject.optLong("hdnsOldCount", 0L);
                                long hdnsOldSuc = domainObject.optLong("hdnsOldSuc", 0L);
                                long amdcCount = domainObject.optLong("amdcCount", 0L);
                                long amdcSuc = domainObject.optLong("amdcSuc", 0L);
                                if (changeCount > 0L || changeSuc > 0L || hdnsNewCount > 0L || hdnsNewSuc > 0L || hdnsNewSdkSuc > 0L || hdnsOldCount > 0L || hdnsOldSuc > 0L || amdcCount > 0L || amdcSuc > 0L) {
                                    HashMap info = (HashMap) domainMap.get(domain);
                                    if (info == null) {
                                        info = new HashMap();
                                        domainMap.put(domain, info);
                                        info.put("domain_name", domain);
                                    } else {
                                        // A domain seen in both sources is summed here: play
                                        // changeCount 2 plus other changeCount 3 is stored as "5".
                                        changeCount += Long.parseLong((String) info.get("changeCount"));
                                        changeSuc += Long.parseLong((String) info.get("changeSuc"));
                                        hdnsNewCount += Long.parseLong((String) info.get("hdnsNewCount"));
                                        hdnsNewSuc += Long.parseLong((String) info.get("hdnsNewSuc"));
                                        hdnsNewSdkSuc += Long.parseLong((String) info.get("hdnsNewSdkSuc"));
                                        hdnsOldCount += Long.parseLong((String) info.get("hdnsOldCount"));
                                        hdnsOldSuc += Long.parseLong((String) info.get("hdnsOldSuc"));
                                        amdcCount += Long.parseLong((String) info.get("amdcCount"));
                                        amdcSuc += Long.parseLong((String) info.get("amdcSuc"));
                                    }

                                    info.put("changeCount", String.valueOf(changeCount));
                                    info.put("changeSuc", String.valueOf(changeSuc));
                                    info.put("hdnsNewCount", String.valueOf(hdnsNewCount));
                                    info.put("hdnsNewSuc", String.valueOf(hdnsNewSuc));
                                    info.put("hdnsNewSdkSuc", String.valueOf(hdnsNewSdkSuc));
                                    info.put("hdnsOldCount", String.valueOf(hdnsOldCount));
                                    info.put("hdnsOldSuc", String.valueOf(hdnsOldSuc));
                                    info.put("amdcCount", String.valueOf(amdcCount));
                                    info.put("amdcSuc", String.valueOf(amdcSuc));
                                }
                            }
                        } catch (Throwable ignored) {
                            ;
                        }
                    }

                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("OttUtManager", "dns count (play)=" + playDnsCount);
                        SdkLog.logDebug("OttUtManager", "dns count (other)=" + otherDnsCount);
                    }

                    // With commit_if_no_dns_info false, the summary goes out only when either
                    // source reports a positive change count or any domain had activity.
                    if (commitIfNoDnsInfo || hasDnsChange || domainMap.size() > 0) {
                        dnsCount.put("dns_info_index", String.valueOf(OttUtManager.this.dnsInfoIndex));
                        PlayerStatsInfo.getInstance().fillProperties("19999", dnsCount);

                        try {
                            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(OttUtManager.this.pageName, 19999, "dns_request_information", PlayerStatsInfo.getInstance().sessionId, null, dnsCount);
                            // Each send has its own try, so one failing hit does not block the
                            // detail hits below.
                            OttUtManager.this.sendHitBuilder(builder);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // One detail hit per domain; only the first carries the round number in
                    // dns_info_index, the rest carry -1, and all carry it in dns_info_index2.
                    // HashMap iteration order decides which domain comes first.
                    if (domainMap.size() > 0) {
                        boolean isFirstRecord = true;
                        Iterator domainInfos = domainMap.values().iterator();

                        while (domainInfos.hasNext()) {
                            HashMap domainInfo = (HashMap) domainInfos.next();
                            if (isFirstRecord) {
                                domainInfo.put("dns_info_index", String.valueOf(OttUtManager.this.dnsInfoIndex));
                            } else {
                                domainInfo.put("dns_info_index", "-1");
                            }

                            isFirstRecord = false;
                            domainInfo.put("dns_info_index2", String.valueOf(OttUtManager.this.dnsInfoIndex));
                            PlayerStatsInfo.getInstance().fillProperties("19999", domainInfo);

                            try {
                                UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(OttUtManager.this.pageName, 19999, "dns_request_information_detail", PlayerStatsInfo.getInstance().sessionId, null, domainInfo);
                                OttUtManager.this.sendHitBuilder(builder);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable ignored) {
                    ;
                }

                // Incremented after the try, so the round number advances even when collection
                // failed.
                ++OttUtManager.this.dnsInfoIndex;
                // The task reschedules itself with the interval read at the start of this run, so
                // a changed config value takes effect on the wait scheduled right after it is
                // read.
                TaskScheduler.schedule(OttUtManager.this.dnsCommitTask, dnsCommitInterval, TimeUnit.SECONDS);
                return null;
            }
        };
        this.statsHolder = new AdPlayStats();
        this.qualityStats = new QualityStats();
        // The first DNS round runs 60 seconds after the instance is built, regardless of the
        // configured interval.
        TaskScheduler.schedule(this.dnsCommitTask, 60L, TimeUnit.SECONDS);
    }

    /**
     * Creates the instance on the first call, which also queues the DNS task; later calls return
     * the same object.
     */
    public static OttUtManager getInstance() {
        if (instance == null) {
            instance = new OttUtManager();
        }

        return instance;
    }

    /**
     * The hash input is the device UUID followed by the current time in milliseconds.
     */
    public static String createSessionId() {
        return HashUtils.hashKey(OttSystemConfig.getUUID() + System.currentTimeMillis());
    }

    /**
     * Seconds until the next heartbeat: 5 while the count is 2 or less, 10 at exactly 3, and 20
     * from 4 on.
     */
    public final int getNextHeartBeatDelay() {
        byte delay;
        if (this.heartBeatCount <= 2) {
            delay = 5;
        } else if (this.heartBeatCount == 3) {
            delay = 10;
        } else {
            delay = 20;
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("OttUtManager", "getNextHeartBeatDelay delay=" + delay);
        }

        return delay;
    }

    public final void onSeekEnd(int position) {
        // Adds this seek's wall-clock length only while a seek is open with a recorded start;
        // seekStartTime itself is not cleared here.
        if (this.seeking && this.seekStartTime > 0L) {
            this.seekDuration = (int) (this.seekDuration + (System.currentTimeMillis() - this.seekStartTime));
        }

        // Reports the seek cost to the play monitor; an implausible cost only resets the seek start
        seekEnd:
        if (VideoPlayMonitor.getInstance().seeking) {
            VideoPlayMonitor monitor = VideoPlayMonitor.getInstance();
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VpmLogManager", "onSeekEnd position=" + position);
            }

            // The class lock guards the monitor's seek fields, so seeking is checked again inside
            // it after the unlocked check above.
            synchronized (VideoPlayMonitor.class) {
                monitor.seekPosition = position;
                // -1 marks that no seek target is pending any more.
                monitor.pendingSeekPosition = -1L;
                monitor.seekEndTime = SystemClock.elapsedRealtime();
                if (monitor.seeking) {
                    // The position and cost are captured under the lock and handed to
                    // SeekDurationTask, which is queued through TaskScheduler.
                    double fromPosition = monitor.getPlaybackPosition();
                    double seekCost = monitor.seekEndTime - monitor.seekStartTime;
                    // elapsedRealtime counts milliseconds, so costs below 0 or above 3.6e6 (one
                    // hour) are dropped: a start of 10000 and an end of 10450 give 450, which goes
                    // through, while a start of 0 with an uptime over an hour is discarded.
                    if (seekCost < 0.0 || seekCost > 3.6E06) {
                        monitor.seekStartTime = 0L;
                        // Leaving the labeled block here keeps monitor.seeking true and skips the
                        // playResumeTime update.
                        break seekEnd;
                    }

                    monitor.seekCostTime = seekCost;
                    new StringBuilder("onSeekEnd mSeekCostTime=").append(monitor.seekCostTime);
                    TaskScheduler.execute(new SeekDurationTask(monitor, fromPosition, seekCost));
                    monitor.seekStartTime = 0L;
                    monitor.seeking = false;
                }

                // Also reached when monitor.seeking was cleared by another thread between the two
                // checks.
                monitor.playResumeTime = SystemClock.elapsedRealtime();
            }
        }

        // Cleared on every path, so a repeated call does not add the same seek again.
        this.seeking = false;
    }

    public static String extractPcdnIp(String webResult) {
        if (!TextUtils.isEmpty(webResult)) {
            int viaIndex = webResult.indexOf("Via");
            int pcdnIndex = -1;
            if (viaIndex >= 0) {
                pcdnIndex = webResult.indexOf("PCDN[", viaIndex);
            }

            // pcdnIndex > 0 holds whenever the tag is found, because the search starts at
            // viaIndex, where "Via" itself sits.
            if (viaIndex >= 0 && pcdnIndex > 0) {
                int dotIndex = webResult.indexOf("]", pcdnIndex);
                // Skips the five characters of "PCDN[" and takes the text up to the next "]".
                String pcdnIp = webResult.substring(pcdnIndex + "PCDN".length() + 1, dotIndex);
                String ipReg = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}";
                // Appending "." lets the pattern, four groups of an octet plus a dot, require
                // exactly four octets from 0 to 255; a leading zero such as "01" does not match.
                boolean isIp = Pattern.matches(ipReg, pcdnIp + ".");
                if (isIp) {
                    return pcdnIp;
                }
            }
        }

        return "";
    }

    /**
     * Codes from 201000000 to 201009999 whose last four digits are 1000 to 4999 are non-fatal, as
     * is 32; every other code is fatal. For example, 201003001 gives 20100 and 3001, so false,
     * while 201006000 gives 6000 and falls through to true.
     */
    public static boolean isFatalError(int errorCode) {
        int domainErrorCode = errorCode / 10000;
        if (domainErrorCode == 20100) {
            // Within that range the remainder is the last four digits, 0 to 9999.
            int internalErrorCode = errorCode % 201000000;
            if (internalErrorCode >= 1000 && internalErrorCode < 5000) {
                return false;
            }
        }

        return errorCode != 32;
    }

    /**
     * Prefix by definition: 0 LD, 1 SD, 2 HD, 3 UD, 4 4K, 6 DOLBY, 7 HDR_1080, 8 HDR_4K; any other
     * value, including 5, keeps HLS. Definition 2 with codec "h265" gives "HD_h265", and a null
     * videoCodec is joined as the text "null".
     */
    public final String buildDefinitionTag(int definition) {
        String tag = "HLS_" + this.videoCodec;
        if (definition == 0) {
            tag = "LD_" + this.videoCodec;
        } else if (definition == 1) {
            tag = "SD_" + this.videoCodec;
        } else if (definition == 2) {
            tag = "HD_" + this.videoCodec;
        } else if (definition == 3) {
            tag = "UD_" + this.videoCodec;
        } else if (definition == 4) {
            tag = "4K_" + this.videoCodec;
        } else if (definition == 7) {
            tag = "HDR_1080_" + this.videoCodec;
        } else if (definition == 8) {
            tag = "HDR_4K_" + this.videoCodec;
        } else if (definition == 6) {
            tag = "DOLBY_" + this.videoCodec;
        }

        return tag;
    }

    public static String parseTsIp(String tsIpStr) {
        String tsIp = "";
        if (!TextUtils.isEmpty(tsIpStr)) {
            if (tsIpStr.contains("PCDN")) {
                if (tsIpStr.contains(",")) {
                    tsIp = tsIpStr.substring(0, tsIpStr.indexOf(","));
                }
            } else {
                tsIp = tsIpStr;
            }
        }

        return tsIp;
    }

    /**
     * The caller's map is filled in place with the shared "19999" fields before it is sent;
     * StopPlaybackSender calls this from a Runnable.
     */
    public final void sendStopPlayback(HashMap<String, String> prop) {
        try {
            PlayerStatsInfo.getInstance().fillProperties("19999", prop);
            this.saveTrackingInfo(prop);
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_stopplayback", PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears playStarted, stores the definition tag as the stats bitrate, and reports the start
     * cost, the video length and device support flags.
     */
    public final void sendPlayStart() {
        this.playStarted = false;
        PlayerStatsInfo.getInstance().bitrate = this.buildDefinitionTag(this.definition);
        HashMap prop = new HashMap();
        prop.put("cost", String.valueOf(this.startCost));
        prop.put("video_time", String.valueOf(this.videoTime));
        prop.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
        prop.put("isSupportH265", SystemProUtils.isSupportH265Device() ? "1" : "0");
        PlayerStatsInfo.getInstance().fillProperties("2001", prop);
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("OttUtManager", "sendPlayStart psid=" + PlayerStatsInfo.getInstance().psid + " bitrate: " + PlayerStatsInfo.getInstance().bitrate);
        }

        prop.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        // Each retry count is reported once; resetting it here means the next start event counts
        // only retries made after this one.
        prop.put("retry_times", String.valueOf(this.retryCount));
        this.retryCount = 0;

        try {
            this.saveTrackingInfo(prop);
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 12002, PlayerStatsInfo.getInstance().videoId, PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hit);
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("OttUtManager", "sendPlayStart isLive=" + PlayerStatsInfo.getInstance().isLive);
            }

            // Live sessions send a second copy, with app_key added, to the SDK key's tracker.
            if (PlayerStatsInfo.getInstance().isLive) {
                prop.put("app_key", MtopConstants.sdkKey);
                UTOriginalCustomHitBuilder hit2 = new UTOriginalCustomHitBuilder(this.pageName, 12002, PlayerStatsInfo.getInstance().videoId, PlayerStatsInfo.getInstance().sessionId, null, prop);
                this.sendUtBuilder(hit2, MtopConstants.sdkKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the end-of-play report from the counters; a start or end time that was never set
     * becomes now, which can yield a duration of 0.
     */
    public final void sendPlayEnd() {
        if (this.playStartTime <= 0L) {
            this.playStartTime = System.currentTimeMillis();
        }

        if (this.playEndTime <= 0L) {
            this.playEndTime = System.currentTimeMillis();
        }

        // An open pause is closed here so its time counts, and paused is cleared in all cases.
        if (this.paused && this.pauseStartTime > 0L) {
            this.pauseTimeLen = (int) (this.pauseTimeLen + (System.currentTimeMillis() - this.pauseStartTime));
            this.pauseStartTime = 0L;
        }

        this.paused = false;
        HashMap prop = new HashMap();
        prop.put("buffer_time_len", String.valueOf(this.startCost));
        prop.put("ping_rtt", "");
        prop.put("ping_loss", "");
        prop.put("http_header", this.httpHeader);
        prop.put("total_caton_dur", String.valueOf(this.totalCatonDuration));
        // Start and end are reported in whole seconds, so 123456 ms becomes 123.
        prop.put("play_start_time", String.valueOf(this.playStartTime / 1000L));
        prop.put("play_end_time", String.valueOf(this.playEndTime / 1000L));
        prop.put("draft_time_len", String.valueOf(this.draftTimeLen));
        prop.put("draft_cnt", String.valueOf(this.draftCount));
        prop.put("pause_time_len", String.valueOf(this.pauseTimeLen));
        prop.put("pause_cnt", String.valueOf(this.pauseCount));
        prop.put("video_time", String.valueOf(this.videoTime));
        prop.put("caton_cnt", String.valueOf(this.catonCount));
        prop.put("caton_area", this.catonArea);
        prop.put("complete", this.complete ? "1" : "0");
        prop.put("has_onprepared", this.hasOnPrepared ? "1" : "0");
        prop.put("has_onerror", this.hasOnError ? "1" : "0");
        prop.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
        prop.put("CDNDownloadTotalSize", String.valueOf(PlayerStatsInfo.getInstance().lastStartTime));
        prop.put("P2PDownloadTotalSize", String.valueOf(PlayerStatsInfo.getInstance().lastEventTime));
        PlayerStatsInfo.getInstance().fillProperties("2008", prop);
        prop.put("ut_send_time", String.valueOf(System.currentTimeMillis()));

        try {
            this.saveTrackingInfo(prop);
            // The long difference is cast to int before dividing, so a 125400 ms session reports
            // 125.
            int duration = (int) (this.playEndTime - this.playStartTime) / 1000;
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 12003, PlayerStatsInfo.getInstance().videoId, PlayerStatsInfo.getInstance().sessionId, String.valueOf(duration), prop);
            this.sendHitBuilder(hit);
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("OttUtManager", "sendPlayEnd isLive=" + PlayerStatsInfo.getInstance().isLive);
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("OttUtManager", "sendPlayEnd stopType=" + AppConstants.upsRetryCount);
            }

            if (PlayerStatsInfo.getInstance().isLive) {
                prop.put("app_key", MtopConstants.sdkKey);
                UTOriginalCustomHitBuilder hit2 = new UTOriginalCustomHitBuilder(this.pageName, 12003, PlayerStatsInfo.getInstance().videoId, PlayerStatsInfo.getInstance().sessionId, String.valueOf(duration), prop);
                this.sendUtBuilder(hit2, MtopConstants.sdkKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the flags to a state, with full screen winning over floating: (true, true) is 2,
     * (false, true) is 3 and (false, false) is 1.
     */
    public final void updateWindowState(boolean isFullScreen, boolean isFloated) {
        byte state;
        if (isFullScreen) {
            state = 2;
        } else if (isFloated) {
            state = 3;
        } else {
            state = 1;
        }

        // The first call only records the state; nothing is appended for it.
        if (this.windowState <= 0) {
            this.windowState = state;
            this.playerInfo = String.valueOf(this.windowState);
        } else if (state != this.windowState) {
            this.windowState = state;
            int durationPerState = 0;
            if (this.windowStateStartTime > 0L) {
                long now = System.currentTimeMillis();
                durationPerState = (int) (now - this.windowStateStartTime);
                this.windowStateStartTime = now;
            }

            // Appends "&<ms>|<state>": "1" followed by full screen after 30000 ms becomes
            // "1&30000|2".
            this.playerInfo += "&" + durationPerState + "|" + this.windowState;
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("OttUtManager", "updateWindowState isFullscreen=" + isFullScreen + " isFloat=" + isFloated + " playerinfo=" + this.playerInfo);
        }

    }

    /**
     * Sends the per-definition play counts and durations, the window history and the seek data in
     * one hit.
     */
    public final void sendPlayerInfo() {
        HashMap prop = new HashMap();
        prop.put("play_sd_times", String.valueOf(this.playSdTimes));
        prop.put("play_hd_times", String.valueOf(this.playHdTimes));
        prop.put("play_hd2_times", String.valueOf(this.playHd2Times));
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("OttUtManager", "playerinfo=" + this.playerInfo);
        }

        prop.put("playerinfo", this.playerInfo);
        prop.put("seekinfo", this.seekInfo);
        prop.put("play_sd_duration", String.valueOf(this.playSdDuration));
        prop.put("play_hd_duration", String.valueOf(this.playHdDuration));
        prop.put("play_hd2_duration", String.valueOf(this.playHd2Duration));
        prop.put("seek_duration", String.valueOf(this.seekDuration));
        PlayerStatsInfo.getInstance().fillProperties("2007", prop);

        try {
            this.saveTrackingInfo(prop);
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 12008, PlayerStatsInfo.getInstance().videoId, PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * eventId only selects the common fields PlayerStatsInfo adds; the hit itself uses code 12008,
     * as sendPlayerInfo does.
     */
    public final void sendErrorEvent(String eventId, int errCode) {
        HashMap prop = new HashMap();
        prop.put("errorCode", String.valueOf(errCode));
        PlayerStatsInfo.getInstance().fillProperties(eventId, prop);

        try {
            this.saveTrackingInfo(prop);
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 12008, PlayerStatsInfo.getInstance().videoId, PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void sendTsProxyUsed(int enabled, HashMap<String, String> probeResults) {
        HashMap prop = new HashMap();
        PlayerStatsInfo.getInstance().fillProperties("19999", prop);
        prop.put("ts_proxy_used_type", String.valueOf(enabled));
        // Probe results are put after the common fields, so they replace any key of the same name;
        // a null map makes putAll throw before the try is reached.
        prop.putAll(probeResults);

        try {
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_ts_proxy_used_statics", PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The caller's map is filled in place and sent under the given event name.
     */
    public final void sendEvent(String eventName, HashMap<String, String> prop) {
        PlayerStatsInfo.getInstance().fillProperties("19999", prop);

        try {
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 19999, eventName, PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void sendAvSyncDetect(VideoPlayer player) {
        // Sends only when avSyncCount is positive; av_sync_info is added only when it has been
        // set.
        if (this.avSyncCount > 0) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("OttUtManager", "sendAvSyncDetect");
            }

            HashMap prop = new HashMap();
            PlayerStatsInfo.getInstance().fillProperties("19999", prop);
            prop.put("av_sync_cnt", String.valueOf(this.avSyncCount));
            prop.put("av_sync_pos", this.avSyncPos);
            if (this.avSyncInfo != null) {
                prop.put("av_sync_info", this.avSyncInfo);
            }

            // player is read outside the try, so a null player throws to the caller.
            prop.put("video_url", player.getCurrentPlayUrl());
            prop.put("player_type", player.getMediaPlayerType() + "");

            try {
                UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_av_sync_detect", PlayerStatsInfo.getInstance().sessionId, null, prop);
                this.sendHitBuilder(hit);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reports one proxy-switch decision with the error code and both flags written as "1" or "0".
     */
    public final void sendProxySwitch(String videoId, int errCode, boolean isUseProxy, boolean isEnable) {
        HashMap prop = new HashMap();
        PlayerStatsInfo.getInstance().fillProperties("19999", prop);
        prop.put("video_id", videoId);
        prop.put("error_code", String.valueOf(errCode));
        prop.put("use_proxy", isUseProxy ? "1" : "0");
        prop.put("enable_proxy_switch", isEnable ? "1" : "0");

        try {
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_proxy_switch", PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void stopLiveHeartBeat() {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("OttUtManager", "stopLiveHeartBeat");
        }

        // Zeroing the count and delay lets startLunboHeartBeat start a new chain afterwards.
        this.heartBeatCount = 0;
        this.heartBeatDelay = 0;
        if (OTTPlayer.getInstance().handler != null) {
            // Both the live and the carousel runnables are removed here.
            OTTPlayer.getInstance().handler.removeCallbacks(this.liveHeartBeatRunnable);
            OTTPlayer.getInstance().handler.removeCallbacks(this.lunboHeartBeatRunnable);
        }

    }

    /**
     * Starts the carousel chain only when no chain is counted yet: the count becomes 1 and the
     * first beat is posted 5 seconds later.
     */
    public final void startLunboHeartBeat() {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("OttUtManager", "startLunboHeartBeat");
        }

        // The count is bumped even when the handler is null, so later calls post nothing until
        // stopLiveHeartBeat resets it.
        if (this.heartBeatCount <= 0) {
            ++this.heartBeatCount;
            if (OTTPlayer.getInstance().handler != null) {
                this.heartBeatDelay = this.getNextHeartBeatDelay();
                OTTPlayer.getInstance().handler.postDelayed(this.lunboHeartBeatRunnable, 1000 * this.heartBeatDelay);
            }
        }

    }

    /**
     * Sends the decoder's error text under the "h265_decode" event.
     */
    public final void sendH265DecodeError(String decodeError) {
        HashMap prop = new HashMap();
        PlayerStatsInfo.getInstance().fillProperties("19999", prop);
        prop.put("decode_error", decodeError);

        try {
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 19999, "h265_decode", PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a ts segment the player skipped after its download failed.
     */
    public final void sendSkipTsError(MediaEnvInfo envInfo) {
        // envInfo is read outside the try, so it must not be null.
        HashMap prop = new HashMap();
        PlayerStatsInfo.getInstance().fillProperties("19999", prop);
        prop.put("ts_down_type", String.valueOf(envInfo.infoType));
        prop.put("ts_down_error", String.valueOf(envInfo.errCode));
        prop.put("ts_down_index", String.valueOf(envInfo.errIndex));
        prop.put("ts_down_retry", String.valueOf(envInfo.tryCount));
        prop.put("ts_down_ip", envInfo.ip);
        prop.put("ts_down_bw", String.valueOf(envInfo.bandwidth));

        try {
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(this.pageName, 19999, "ts_skip_error", PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ATC report with the log type, the user agent, a fixed "TV" device type and the build brand.
     */
    public final void sendAtcEvent(int logType) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("OttUtManager", "reportATCEvent eventType=" + logType);
        }

        HashMap prop = new HashMap();
        PlayerStatsInfo.getInstance().fillProperties("19999", prop);
        prop.put("log_type", String.valueOf(logType));
        OTTPlayer.getInstance();
        prop.put("ua", OTTPlayer.getUserAgent());
        prop.put("dev_type", "TV");
        prop.put("brand", Build.BRAND);

        try {
            this.saveTrackingInfo(prop);
            // Uses the fixed "PAGE_ATC" page instead of pageName.
            UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder("PAGE_ATC", 19999, "EVENT_ATC_LOG", PlayerStatsInfo.getInstance().sessionId, null, prop);
            this.sendHitBuilder(hitBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the shared videoCodec from a stream URL; an empty or null URL leaves the previous
     * value.
     */
    public static void detectCodecFromUri(String videoUri) {
        if (!TextUtils.isEmpty(videoUri)) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("OttUtManager", " vod stream type");
            }

            String cdnQuality = UrlUtils.extractParam(videoUri, "cdnQuality=", "&");
            // h265 when the URL contains "mp5" or "hls5", or when its cdnQuality parameter
            // contains "h265"; any other URL gives h264.
            if (videoUri.contains("mp5") || videoUri.contains("hls5") || !TextUtils.isEmpty(cdnQuality) && cdnQuality.contains("h265")) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("OttUtManager", " use h265");
                }

                getInstance().videoCodec = "h265";
            } else {
                getInstance().videoCodec = "h264";
            }
        }
    }

    /**
     * Routes a hit to the tracker of the player's UT app key.
     */
    public final void sendHitBuilder(UTHitBuilders.UTHitBuilder uTHitBuilder) {
        OTTPlayer.getInstance();
        this.sendUtBuilder(uTHitBuilder, OTTPlayer.getUTAppKey());
    }

    /**
     * Builds the hit's argument map, adds the app version and package name when app info is known,
     * then sends the map to the tracker for appKey.
     */
    private void sendUtBuilder(UTHitBuilders.UTHitBuilder builder, final String appKey) {
        final Map<String, String> args = builder.build();
        // If build() returns null, the extra fields and the debug dump are skipped and null is
        // passed on to the tracker.
        if (args != null && OTTPlayer.getInstance().appInfo != null) {
            args.put("version_code", String.valueOf(OTTPlayer.getInstance().appInfo.versionCode));
            args.put("package_name", OTTPlayer.getInstance().appInfo.packageName);
        }

        if (debugLog && args != null) {
            FluentStringBuilder sb = FluentStringBuilder.create();
            String pageName = args.get("PAGE");
            String eventId = args.get("EVENTID");
            String videoId = args.get("ARG1");
            String session_id = args.get("ARG2");
            sb.append("pageName=").append(pageName).append("|");
            sb.append("eventId=").append(eventId).append("|");
            sb.append("videoId=").append(videoId).append("|");
            sb.append("session_id=").append(session_id).append("|");

            for (String key : args.keySet()) {
                sb.append(key).append("=").append(args.get(key)).append("|");
            }

            SdkLog.logDebug("OttUtManager", "sendUTBuilder:" + sb.toString());
        }

        // On the main thread the send is posted through uiHandler when one is set; on other
        // threads, or without a handler, it runs inline.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("OttUtManager", "current thread is uithread");
            }

            if (this.uiHandler != null) {
                this.uiHandler.post(new Runnable() {
                    public final void run() {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("OttUtManager", "execute runnnable ut send");
                        }

                        // appKey and args are captured as finals, so the posted task sends the
                        // same map later.
                        UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(args);
                    }
                });
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("OttUtManager", "mUtHandler is null");
                }

                UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(args);
            }
        } else {
            UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(args);
        }

    }

    /**
     * Records spm-url and yk_scm_info from the outgoing properties; a missing key sets the field
     * to null.
     */
    public final void saveTrackingInfo(HashMap<String, String> args) {
        // Listeners are only visited; nothing is forwarded to them
        for (WeakReference<PlayerUTListener> listenerRef : this.listeners) {
            if (listenerRef.get() != null) {
                listenerRef.get();
            }
        }

        // Callers fill the map through PlayerStatsInfo first, so these values can come from the
        // filled common fields.
        this.spmUrl = args.get("spm-url");
        this.ykScmInfo = args.get("yk_scm_info");
    }
}
