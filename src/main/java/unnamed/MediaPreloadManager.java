/*
 * Keeps a process-wide registry of preloaded players, grouped first by program id and then by
 * preload key, along with the surface, small-window and current-player state used when a preloaded
 * player is handed over for playback. A static initializer chooses the looper that every
 * instance's handler runs on: a dedicated HandlerThread when the "debug.play.async" property is
 * "true", otherwise the main looper. Lookups accept a key with or without a trailing "==" or
 * "%3D%3D", so either spelling of the same key finds the entry. The synchronized lookup, removal,
 * count and clear methods share the nested maps, and clearProgram and clearAll release each player
 * before dropping it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.tools.SystemProUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MediaPreloadManager implements PlayerCallbackRegistrar {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile MediaPreloadManager instance;
    private static HandlerThread preloadThread;
    public static Looper looper;
    public static boolean initialized;
    static {
        int p;
        int priority;
        // Only the exact string "true" enables the background thread; a missing or empty property,
        // or any other value, leaves the main looper in use.
        String value = SystemProUtils.getSystemProperties("debug.play.async");
        boolean async = false;
        if (!TextUtils.isEmpty(value)) {
            async = "true".equals(value);
        }
        if (async) {
            // 1 需要设置系统属性
            p = -1;
            try {
                // A missing or non-numeric property makes parseInt throw, and the exception is
                // swallowed, so p stays -1, matches no branch below, and the thread gets priority
                // 0.
                p = Integer.parseInt(SystemProUtils.getSystemProperties("debug.play.async.p"));
            } catch (Exception e) {
                ;
            }
            // 2 需要设置系统属性
            priority = 0;
            // Maps p from 0 to 4 onto a thread priority; for example p=2 gives -4 and p=4 gives
            // -19, while p=0 copies the priority read for the current process id, and any other
            // value keeps 0.
            if (p == 0) {
                priority = android.os.Process.getThreadPriority(android.os.Process.myPid());
            } else if (p == 1) {
                priority = -8;
            } else if (p == 2) {
                priority = -4;
            } else if (p == 3) {
                priority = -2;
            } else if (p == 4) {
                priority = -19;
            }
            // The thread has to be started before getLooper is called, because
            // HandlerThread.getLooper waits for the started thread to create its looper.
            preloadThread = new HandlerThread("MediaPreloadManager", priority);
            preloadThread.start();
            looper = preloadThread.getLooper();
        } else {
            looper = Looper.getMainLooper();
        }
        // Set in both branches after looper has a value, so instances created later always see a
        // non-null looper.
        initialized = true;
    }


    /**
     * Double-checked locking: the unsynchronized null test keeps the common path lock-free, and
     * the second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static MediaPreloadManager getInstance() {
        if (instance == null) {
            synchronized (MediaPreloadManager.class) {
                if (instance == null) {
                    instance = new MediaPreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tries three spellings of the key; for example "abc==" checks "abc==" and then "abc",
     * "abc%3D%3D" checks itself, then "abc%3D", then "abc", and a plain "abc" checks "abc",
     * "abc==" and "abc%3D%3D". A null map or an empty key returns false without any lookup.
     */
    private static boolean containsPreloadKey(HashMap<String, PreloadPlayer> preloadList, String preloadKey) {
        if (preloadList == null) {
            return false;
        }
        if (TextUtils.isEmpty(preloadKey)) {
            return false;
        }
        boolean hasPreload = false;
        if (preloadKey.endsWith("==") || preloadKey.endsWith("%3D%3D")) {
            hasPreload = preloadList.containsKey(preloadKey);
            if (!hasPreload) {
                hasPreload = preloadList.containsKey(preloadKey.substring(0, preloadKey.length() - 2));
            }
            if (!hasPreload && preloadKey.endsWith("%3D%3D")) {
                hasPreload = preloadList.containsKey(preloadKey.substring(0, preloadKey.length() - 6));
            }
        }
        else {
            hasPreload = preloadList.containsKey(preloadKey);
            if (!hasPreload) {
                hasPreload = preloadList.containsKey(preloadKey + "==");
            }
            if (!hasPreload) {
                hasPreload = preloadList.containsKey(preloadKey + "%3D%3D");
            }
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("MediaPreloadManager", "fakeM3u8Debug checkPreloadKey preloadKey=" + preloadKey + " ,hasPreload : " + hasPreload);
        }
        return hasPreload;
    }

    /**
     * Returns the entry for preloadKey or for the same padding variants that containsPreloadKey checks.
     */
    private static PreloadPlayer getPreloadByKey(HashMap<String, PreloadPlayer> preloadList, String preloadKey) {
        // The exact key is tried first, and an empty key stops there; unlike containsPreloadKey,
        // this method needs a non-null map.
        PreloadPlayer preload = preloadList.get(preloadKey);
        if (preload != null || TextUtils.isEmpty(preloadKey)) {
            return preload;
        }
        if (preloadKey.endsWith("==") || preloadKey.endsWith("%3D%3D")) {
            preload = preloadList.get(preloadKey.substring(0, preloadKey.length() - 2));
            if (preload == null && preloadKey.endsWith("%3D%3D")) {
                preload = preloadList.get(preloadKey.substring(0, preloadKey.length() - 6));
            }
        } else {
            preload = preloadList.get(preloadKey + "==");
            if (preload == null) {
                preload = preloadList.get(preloadKey + "%3D%3D");
            }
        }
        return preload;
    }

    /**
     * ConcurrentHashMap结构保证遍历安全
     */
    private ConcurrentHashMap<String, HashMap<String, PreloadPlayer>> preloadPrograms = new ConcurrentHashMap<String, HashMap<String, PreloadPlayer>>();
    /**
     * Searches in one of three ways. An empty programId scans every program and takes the first
     * match; a programId that is present searches only that program's map; any other programId
     * scans every program and returns at the first match. Each path leaves a status string in
     * VideoPlayMonitor.preloadPlayInfo, and null is returned when nothing matches.
     */
    public final synchronized PreloadPlayer getMediaPreload(String programId, String preloadKey) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("MediaPreloadManager", "fakeM3u8Debug getMediaPreloadList programId=" + programId + " preloadKey=" + preloadKey);
        }
        PreloadPlayer mediaPreload = null;
        if (TextUtils.isEmpty(programId)) {
            try {
                for (Map.Entry<String, HashMap<String, PreloadPlayer>> entry : preloadPrograms.entrySet()) {
                    if (entry != null) {
                        HashMap<String, PreloadPlayer> preloadList = entry.getValue();
                        // The plain containsKey catches an exact match first, and
                        // containsPreloadKey then also tries the padding variants.
                        if (preloadList != null && (preloadList.containsKey(preloadKey) || containsPreloadKey(preloadList, preloadKey))) {
                            mediaPreload = getPreloadByKey(preloadList, preloadKey);
                            // Stamps the found entry with the program key that holds it, so the
                            // caller learns which program it was found under.
                            mediaPreload.programId = entry.getKey();
                            VideoPlayMonitor.getInstance().preloadPlayInfo = "-1";
                            break;
                        } else {
                            VideoPlayMonitor.getInstance().preloadPlayInfo = "0";
                        }
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("MediaPreloadManager", "fakeM3u8Debug getMediaPreloadList cannot find preloadKey " + preloadKey);
                        }
                    }
                }
                VideoPlayMonitor.getInstance().preloadPlayInfo = "1";

            } catch (Exception e) {
                VideoPlayMonitor.getInstance().preloadPlayInfo = "2";
                e.printStackTrace();
            }
        } else if (preloadPrograms.containsKey(programId)) {
            HashMap<String, PreloadPlayer> preloadList = preloadPrograms.get(programId);
            // An entry stored under the key with a null value gets past this test, so the null
            // check below records it as a separate status.
            if (preloadList != null && (preloadList.containsKey(preloadKey) || containsPreloadKey(preloadList, preloadKey))) {
                mediaPreload = getPreloadByKey(preloadList, preloadKey);
                if (mediaPreload != null) {
                    VideoPlayMonitor.getInstance().preloadPlayInfo = "-2"; //取得预加载信息
                } else {
                    VideoPlayMonitor.getInstance().preloadPlayInfo = "3"; //没有把空的值清除掉
                }
            } else {
                VideoPlayMonitor.getInstance().preloadPlayInfo = "4"; //没有找到pkey
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("MediaPreloadManager", "fakeM3u8Debug getMediaPreloadList cannot find preloadKey " + preloadKey);
                }
            }
        } else {
            try {
                for (Map.Entry<String, HashMap<String, PreloadPlayer>> entry : preloadPrograms.entrySet()) {
                    if (entry != null) {
                        HashMap<String, PreloadPlayer> preloadList = entry.getValue();
                        if (preloadList != null && (preloadList.containsKey(preloadKey) || containsPreloadKey(preloadList, preloadKey))) {
                            mediaPreload = getPreloadByKey(preloadList, preloadKey);
                            mediaPreload.programId = entry.getKey();
                            VideoPlayMonitor.getInstance().preloadPlayInfo = "-3";
                            // Returns straight from the loop, so no later status update runs after
                            // a match.
                            return mediaPreload;
                        }
                        VideoPlayMonitor.getInstance().preloadPlayInfo = "5";
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("MediaPreloadManager", "fakeM3u8Debug getMediaPreloadList cannot find preloadKey " + preloadKey);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("MediaPreloadManager", "fakeM3u8Debug getMediaPreloadList cannot find programId: " + programId + " preloadKey=" + preloadKey);
                }
                VideoPlayMonitor.getInstance().preloadPlayInfo = "6";
            }
        }
        return mediaPreload;
    }

    /**
     * Drops currentPreload first when the given player is the current one, so getCurrentPlayer
     * stops returning it. Only the exact key is removed, with no padding variants, and the removed
     * player is not released here, unlike in clearProgram.
     */
    public final synchronized void removeMediaPreload(String programId, String preloadKey, PreloadPlayer listener) {
        if (TextUtils.isEmpty(preloadKey)) {
            return;
        }
        if (listener == currentPreload) {
            currentPreload = null;
        }
        if (OTTPlayer.getInstance().isDebug() && DebugConfig2.isTraceEnabled()) {
            SdkLog.logDebug("MediaPreloadManager", "<==========debugStackTrace========> removeMediaPreload programId=" +
                    programId + " preloadKey=" + preloadKey, new Throwable());
        }
        // With no programId, the key is removed from the first non-null program map in iteration
        // order and the loop then stops, whether or not that map held the key.
        if (TextUtils.isEmpty(programId)) {
            try {
                for (Iterator<Map.Entry<String, HashMap<String, PreloadPlayer>>> iterator = preloadPrograms.entrySet().iterator();
                     iterator.hasNext(); ) {
                    HashMap<String, PreloadPlayer> preloadList = iterator.next().getValue();
                    if (TextUtils.isEmpty(preloadKey)) {
                        boolean result = false;
                        for (Iterator<Map.Entry<String, PreloadPlayer>> iterator1 = preloadList.entrySet().iterator(); iterator1.hasNext(); ) {
                            if (iterator1.next().getValue() == listener) {
                                result = true;
                                preloadList.remove(iterator1.next().getKey());
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logInfo("MediaPreloadManager", "removeMediaPreload remove 1 preloadKey " + iterator1.next().getKey());
                                }
                                break;
                            }
                        }
                        if (result) {
                            break;
                        }
                    } else {
                        if (preloadList != null) {
                            preloadList.remove(preloadKey);
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo("MediaPreloadManager", "removeMediaPreload remove 2 preloadKey " + preloadKey);
                            }
                            break;
                        }
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("MediaPreloadManager", "removeMediaPreload fail 1 ");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An unknown programId is ignored, and nothing is logged for it.
            if (preloadPrograms.containsKey(programId)) {
                HashMap<String, PreloadPlayer> preloadList = preloadPrograms.get(programId);
                if (preloadList.containsKey(preloadKey)) {
                    preloadList.remove(preloadKey);
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("MediaPreloadManager", "removeMediaPreload remove 3 preloadKey " + preloadKey);
                    }
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("MediaPreloadManager", "removeMediaPreload fail 2 ");
                    }
                }
            }
        }
    }

    /**
     * An empty id is treated as "default_program_id". The program's inner map is emptied but stays
     * registered in preloadPrograms.
     */
    public final synchronized void clearProgram(String programId) {
        if (OTTPlayer.getInstance().isDebug() && DebugConfig2.isTraceEnabled()) {
            SdkLog.logDebug("MediaPreloadManager", "<==========debugStackTrace========>" +
                    " fakeM3u8Debug clear programId=" + programId, new Throwable());
        }
        if (TextUtils.isEmpty(programId)) {
            programId = "default_program_id";
        }
        if (preloadPrograms.containsKey(programId)) {
            HashMap<String, PreloadPlayer> preloadList = preloadPrograms.get(programId);
            Set<Map.Entry<String, PreloadPlayer>> entrySet = preloadList.entrySet();
            if (entrySet != null) {
                for (Map.Entry<String, PreloadPlayer> entry : entrySet) {
                    if (entry != null) {
                        PreloadPlayer listener = entry.getValue();
                        if (listener != null) {
                            // Releasing before clear stops and frees the underlying players,
                            // rather than only removing them from the map.
                            listener.releaseAll();
                        }
                    }
                }
            }
            if (preloadList != null) {
                preloadList.clear();
            }
        }
    }

    /**
     * Releases every player in every program, empties each inner map, and then drops all program
     * entries, so getPreloadCount returns 0 afterwards.
     */
    public final synchronized void clearAll() {
        if (OTTPlayer.getInstance().isDebug() && OTTPlayer.getInstance().debugConfigPathEnabled) {
            SdkLog.logDebug("MediaPreloadManager", "<==========debugStackTrace========>" +
                    " fakeM3u8Debug clearAll", new Throwable());
        }
        Set<Map.Entry<String, HashMap<String, PreloadPlayer>>> entrySet = preloadPrograms.entrySet();
        if (entrySet != null) {
            for (Map.Entry<String, HashMap<String, PreloadPlayer>> entry : entrySet) {
                if (entry != null) {
                    HashMap<String, PreloadPlayer> preloadList = entry.getValue();
                    if (preloadList != null) {
                        Set<Map.Entry<String, PreloadPlayer>> playerEntries = preloadList.entrySet();
                        if (playerEntries != null) {
                            for(Map.Entry<String, PreloadPlayer> playerEntry : playerEntries) {
                                if (playerEntry != null) {
                                    PreloadPlayer listener = playerEntry.getValue();
                                    if (listener != null) {
                                        listener.releaseAll();
                                    }
                                }
                            }
                        }
                        preloadList.clear();
                    }
                }
            }
        }
        preloadPrograms.clear();
    }

    /**
     * A weak reference, so this long-lived singleton does not by itself keep the wrapper alive
     * once its surface is gone.
     */
    private WeakReference<MediaPlayerWrapper> surfaceWrapperRef;

    /**
     * Stores the wrapper weakly and marks the surface ready. A stored prepared listener fires with
     * the current preload's player only when play is also pending and a current preload exists,
     * and it is then cleared so it fires at most once.
     */
    public final void onSurfaceCreate(final MediaPlayerWrapper wrapper) {
        if(SdkLog.isLoggable()) SdkLog.logInfo("MediaPreloadManager", "onSurfaceCreate ");
        this.surfaceWrapperRef = new WeakReference<>(wrapper);
        this.surfaceReady = true;
        /**
         * 确保必须是playPending的, 才会回调onPrepared
         */
        if (this.surfaceReady && this.playPending && this.pendingPlayListener != null && this.currentPreload != null
                ) {
            pendingPlayListener.onPrepared(currentPreload.currentPlayer);
            pendingPlayListener = null;
        }
    }

    /**
     * Resets the size, small-window callback, wrapper reference and pending listener, and removes
     * every queued handler message and callback, so work posted before the surface went away never
     * runs afterwards.
     */
    public final void onSurfaceDestroy() {
        if(SdkLog.isLoggable())SdkLog.logInfo("MediaPreloadManager", " onSurfaceDestroy ");
        surfaceReady = false;
        this.wrapperWidth = 0;
        this.wrapperHeight = 0;
        this.smallWindowListener = null;
        if (this.surfaceWrapperRef != null) {
            this.surfaceWrapperRef.clear();
        }
        this.surfaceWrapperRef = null;
        pendingPlayListener = null;
        if (OTTPlayer.getInstance().isDebug() && DebugConfig2.isTraceEnabled()) {
            SdkLog.logDebug("MediaPreloadManager", "resetWrapper() called removeCallbacksAndMessages " +
                    SdkLog.getStackTrace(new Exception("removeCallbacksAndMessages")));
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private CorePlayer.PreparedListener pendingPlayListener;
    private int retryCount = 0;
    /**
     * Bound to the static looper, which the static initializer has set before any instance can be
     * created.
     */
    private Handler handler = new Handler(looper);
    public AliPlayerType playerType = null;

    private boolean surfaceReady = false;
    private boolean playPending = false;

    private boolean readyToPlay = true;
    private boolean ended = false;


    //-------------------------------------------小屏相关-------------------------------------------------
    private SmallWindowCallback smallWindowListener;
    private boolean lowDeviceLevel = false;
    public int deviceLevel;
    /**
     * Always on the main looper, whatever "debug.play.async" selects for handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The listener is ignored.
     */
    @Override
    public final void setPlayerListener(CommonEventListener onCommonEventListener) {

    }

    /**
     * Counts entries across all programs, including entries whose value is null.
     */
    public final synchronized int getPreloadCount() {
        int count = 0;
        Set<Map.Entry<String, HashMap<String, PreloadPlayer>>> entrySet = preloadPrograms.entrySet();
        if (entrySet != null) {
            for (Map.Entry<String, HashMap<String, PreloadPlayer>> entry : entrySet) {
                if (entry != null) {
                    HashMap<String, PreloadPlayer> preloadList = entry.getValue();
                    if (preloadList != null) {
                        count += preloadList.size();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Null when there is no current preload.
     */
    public final synchronized DnaPlayer getCurrentPlayer() {
        return currentPreload == null ? null : currentPreload.currentPlayer;
    }


    /**
     * 宽高
     */
    public int wrapperWidth;
    public int wrapperHeight;
    public String language;

    /**
     * Refreshes smallWindowReady right away from the new callback; passing null keeps the last
     * cached value.
     */
    @Override
    public final void setSmallWindowCallback(SmallWindowCallback lis) {
        SdkLog.logError("MediaPreloadManager", "setSmallWindowPlayListener() called with: lis = [" + lis + "] ");
        this.smallWindowListener = lis;
        checkSmallWindowReady();
    }

    private boolean smallWindowReady = false;

    /**
     * smallWindowListener不为空时从中刷新smallWindowReady
     */
    public final boolean checkSmallWindowReady() {
       // With no callback, the last cached value is returned, which is false until a callback has
       // reported.
       if (this.smallWindowListener != null) {
            this.smallWindowReady = this.smallWindowListener.isSmallWindow();
       }
       return this.smallWindowReady;
    }


    /**
     * The value is applied only when cloud config enables playback on low-side devices; otherwise
     * readyToPlay keeps its previous value, which starts as true.
     */
    public final synchronized void setReadyToPlay(boolean ready) {
        SdkLog.logError("MediaPreloadManager", "needToPlay() called with: ready = [" + ready + "] isLowDevicesLevel : [ " + lowDeviceLevel + " ]");

        if (CloudPlayerConfig.getInstance().isLowSideDevicesPlayVideo()) {
            readyToPlay = ready;
        }

    }

    private PreloadPlayer currentPreload;

    public final void setLanguage(String langCode) {
        // Stored in languageCode, not in the public language field.
        this.languageCode = langCode;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("MediaPreloadManager", "setLanguage langCode=" + langCode);
        }
    }

    private String languageCode = "";

    /**
     * 获取ts文件名
     */
    public static String getTsName(String ts) {
        // Drops the query string, keeps the text after the last '/', and strips a trailing ".ts";
        // for example "a/b/seg01.ts?x=1" gives "seg01". With no '/', lastIndexOf returns -1, so
        // the whole path part is kept. Null or empty input, or any exception, gives null.
        String result = null;
        try {
            if (TextUtils.isEmpty(ts)) {
                return null;
            }
            String[] parts = ts.split("\\?");
            result = parts[0].substring(parts[0].lastIndexOf("/") + 1);
            if (result.endsWith(".ts")) {
                result = result.substring(0, result.length() - 3);
            }

        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Thread-safe maps keyed by string, holding playback and video info alongside the preload
     * registry.
     */
    private ConcurrentHashMap<String, PlaybackInfo> playbackInfos = new ConcurrentHashMap<String, PlaybackInfo>();
    private ConcurrentHashMap<String, OttVideoInfo> videoInfos = new ConcurrentHashMap<String, OttVideoInfo>();

    private String lastProgramId = null;

    private int fallbackCount = 0;

    public int preloadMode = 1;

    private boolean cleared = false;

}
