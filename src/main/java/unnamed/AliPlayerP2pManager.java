/*
 * Process-wide singleton that starts and stops the peer-assisted download player and clears its
 * cache. Callers set context and startParams before start. On success, start marks started,
 * schedules a non-forced cache clear ten seconds later and registers, at most once, a listener on
 * the "pcdnmsg" bus topic; a message whose clear_pcdn_cache is "true" triggers a forced clear.
 * stop clears the started flag only if the factory stop call succeeds. clearPcdnCache asks
 * PcdnManager to clean its cache, and when forced, or when that call fails, it also empties the
 * external cache subdirectory and sends an event with size, peer id and version.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.pelronex.pcdn.PcdnManager;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class AliPlayerP2pManager {
    /**
     * Static and shared across calls: non-null means registration already succeeded, so start does
     * not register a second listener.
     */
    private static MessageListener messageListener;
    /**
     * Handle returned by the factory; setP2pEnabled does nothing while it is null.
     */
    private AliPlayerP2p player;

    /**
     * startParams and context are public inputs that must be assigned before start; a null context
     * makes start a no-op.
     */
    public AliPlayerP2pParam startParams;
    /**
     * True from a successful start until a successful stop; guards against starting twice.
     */
    public boolean started;
    public Context context;

    private AliPlayerP2pManager() {
    }

    public static AliPlayerP2pManager getInstance() {
        return AliPlayerP2pManager.P2pInstanceHolder.INSTANCE;
    }

    public void start() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AliPlayerP2PManager", "pcdn start() called");
        }

        if (started) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AliPlayerP2PManager", "pcdn already start");
            }

        } else {
            try {
                // Without a context nothing happens and started stays false, so a later call can
                // still start.
                if (context != null) {
                    player = com.youku.aliplayer.AliPlayerFactory.startAliPlayerP2p(context, startParams);
                    // Set only after the factory call returns; if that call throws, the catch
                    // below leaves started false so start can be retried.
                    started = true;
                    // Non-forced clear: it proceeds only if the debug property or remote config
                    // enables clearing.
                    TaskScheduler.schedule(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            AliPlayerP2pManager.clearPcdnCache(false);
                            return null;
                        }
                    }, 10L, TimeUnit.SECONDS);
                    if (messageListener == null) {
                        messageListener = new MessageListener() {
                            @Override
                            public void onMessage(Object obj) {
                                try {
                                    JSONObject json = null;
                                    // Accepts a parsed JSONObject or a JSON string and ignores any
                                    // other payload type; a malformed string throws and is logged
                                    // by the catch below.
                                    if (obj instanceof JSONObject) {
                                        json = (JSONObject) obj;
                                    } else {
                                        if (!(obj instanceof String)) {
                                            return;
                                        }

                                        json = new JSONObject((String) obj);
                                    }

                                    if (json.has("clear_pcdn_cache")) {
                                        final String value = json.optString("clear_pcdn_cache");
                                        if ("true".equals(value)) {
                                            // The forced clear runs through TaskScheduler instead
                                            // of on the thread delivering the message.
                                            TaskScheduler.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AliPlayerP2pManager.clearPcdnCache(true);
                                                }
                                            });
                                        }
                                    }
                                } catch (Throwable e) {
                                    SdkLog.logErrorWithThrowable("AliPlayerP2PManager", "invalid pcdn msg=" + obj, e);
                                }

                            }
                        };

                        try {
                            MessageBus.getInstance().register("pcdnmsg", messageListener);
                        } catch (Throwable e) {
                            SdkLog.logErrorWithThrowable("AliPlayerP2PManager", "error register", e);
                            // Reset so the next start that gets this far tries to register again.
                            messageListener = null;
                        }
                    }
                }
            } catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable("AliPlayerP2PManager", "pcdn start: error", e);
                }
            }
        }
    }

    public void stop() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AliPlayerP2PManager", "pcdn stop() called");
        }
        if (started) {
            try {
                AliPlayerFactory.stopAliPlayerP2p();
                // If stopAliPlayerP2p throws, started stays true and the next stop retries.
                started = false;
            } catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable("AliPlayerP2PManager", "pcdn stop: error", e);
                }
            }
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AliPlayerP2PManager", "pcdn already stop");
            }
        }
    }

    public void setP2pEnabled(boolean enabled) {
        if (this.player != null) {
            this.player.enableP2p(enabled);
        }

    }

    /**
     * 0 means idle and 1 means clearing; compareAndSet makes a concurrent caller return at once
     * instead of waiting or clearing twice.
     */
    private static AtomicInteger clearInProgress = new AtomicInteger(0);

    public static void clearPcdnCache(boolean force) {
        if (clearInProgress.compareAndSet(0, 1)) {
            // The system property takes precedence; when it is empty or missing, remote config
            // ottsdk_pcdn_clear_cache is read, defaulting to "false".
            String clean = SystemProUtils.getSystemProperties("debug.pcdn.cache.clear");
            if (TextUtils.isEmpty(clean)) {
                clean = CloudPlayerConfig.getInstance().getSpecialConfigValue("ottsdk_pcdn_clear_cache", "false");
            }

            clear:
            {
                // "true" enables the clear, "force" enables it and also forces directory deletion,
                // and any other value clears only when the force argument is true. For example,
                // clean "false" with force false does nothing and goes straight to the reset.
                if ("true".equals(clean) || "force".equals(clean) || force) {
                    if ("force".equals(clean)) {
                        force = true;
                    }

                    try {
                        // A result of 0 means the engine cleaned its own cache. A non-zero result
                        // or an exception falls through to manual deletion even when not forced.
                        int success = PcdnManager.PCDNSet("vod", "clean-cache=1");
                        if (success == 0) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo("AliPlayerP2PManager", "PcdnManager: clear pcdn cache");
                            }

                            //非强制时不再删除缓存目录
                            if (!force) {
                                // Leaves the labelled block and skips the directory deletion, but
                                // still reaches the reset of clearInProgress below.
                                break clear;
                            }
                        }
                    } catch (Throwable e) {
                        // Swallowed so that a failing engine call falls through to manual
                        // deletion.
                        ;
                    }

                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("AliPlayerP2PManager", "try clear pcdn cache");
                    }

                    Context sdkContext = OTTPlayer.getInstance().sdkContext;
                    if (sdkContext != null) {
                        // getExternalCacheDir returns null when external storage is unavailable,
                        // and in that case nothing is deleted or reported.
                        File xcdnDir = sdkContext.getExternalCacheDir();
                        if (xcdnDir != null) {
                            File xcdn20000002 = new File(xcdnDir, "20000002");
                            // Only the directory's contents are removed and the directory itself
                            // remains, so fileSize reports the length of the remaining directory
                            // when it exists.
                            deleteRecursively(xcdn20000002);
                            HashMap arg = new HashMap();
                            arg.put("fileSize", xcdn20000002.exists() ? String.valueOf(xcdn20000002.length()) : "0");
                            arg.put("peerId", P2pManager.getInstance().get(AliPlayerP2p.VideoType.VOD.getValue(), "peer-id", ""));

                            // The version lookup may throw; the event is still sent, just without
                            // p2pVersion.
                            try {
                                arg.put("p2pVersion", AliPlayerFactory.getAliPlayerP2pLive().getVersion());
                            } catch (Exception e) {
                                SdkLog.logError("AliPlayerP2PManager", "tryClearPcdnCache2,getP2pVersion" + e);
                            }
                            OttUtManager.getInstance().sendEvent("clearPcdnCache2", arg);
                        }
                    }
                }
            }
            // Released after the labelled block, including when the break skipped the deletion.
            clearInProgress.set(0);
        }

    }

    /**
     * Depth-first: each subdirectory is emptied before delete is called on it, because File.delete
     * fails on a non-empty directory. The directory passed in is emptied but not removed, a plain
     * file or missing path is left untouched, and failed deletions are ignored.
     */
    private static void deleteRecursively(File file) {
        try {
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; ++i) {
                        File f = files[i];
                        if (f.isDirectory()) {
                            deleteRecursively(f);
                        }

                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holder idiom: the JVM creates INSTANCE during class initialization on the first getInstance
     * call, which is thread-safe without explicit locking.
     */
    static final class P2pInstanceHolder {
        private static final AliPlayerP2pManager INSTANCE = new AliPlayerP2pManager();

        private P2pInstanceHolder() {
        }
    }
}
