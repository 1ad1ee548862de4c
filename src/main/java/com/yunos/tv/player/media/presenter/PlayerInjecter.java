/*
 * Hooks the event Handler of the media player wrapped inside an AliPlayer, so that prepared,
 * first-frame and buffering events are reported to VideoPlayMonitor and OttUtManager before being
 * passed on unchanged to the original handler. A static initializer decides once per process
 * whether the feature is on, using a system property, cloud config keys and a debug switch. When
 * it is on, it loads the sysplayer native library and records whether nativeInit succeeded. Each
 * constructor call runs inject, which uses reflection to reach the real player and its
 * mEventHandler. A core that is not a MediaPlayer gets a ForwardingHandler swapped in; a
 * MediaPlayer instead needs a native listener installed on its native context, and this is retried
 * on the main thread while that context is still zero.
 */
package com.yunos.tv.player.media.presenter;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import unnamed.CloudPlayerConfig;
import unnamed.DebugConfig2;
import unnamed.OttAbilityManager;
import unnamed.OttUtManager;
import unnamed.SdkLog;
import unnamed.VideoPlayMonitor;

public class PlayerInjecter {
    private static final String TAG = "PlayerInjecter";
    private AliPlayer player;
    private MediaPlayer mediaPlayer;
    private ForwardingHandler interceptor;
    /**
     * Process-wide switch computed once in the static block; while it is false, inject returns
     * false without touching the player.
     */
    private static boolean enabled = false;
    /**
     * True only after the library loaded and nativeInit returned 0; only the MediaPlayer branch of
     * inject depends on it.
     */
    private static boolean nativeReady = false;
    /**
     * Static, so it holds the result of the most recent inject call from any instance, including
     * delayed retries.
     */
    private static boolean injected = false;
    /**
     * Counts attempts that found a zero native context; no further retry is posted once it reaches
     * 6.
     */
    private int retryCount = 0;
    /**
     * Bound to the main looper, so delayed inject retries always run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        try {
            String cfg = SystemProUtils.getSystemProperties("debug.player.injecter");
            boolean check1 = CloudPlayerConfig.getInstance().isEnableString("sys.player.injecter", "false");
            boolean check2 = CloudPlayerConfig.getInstance().isEnableString("ali.player.injecter", "false");
            // A missing or empty system property falls back to the cloud key player.injecter, so a
            // set property overrides the cloud value.
            if (null == cfg || cfg.length() == 0) {
                cfg = CloudPlayerConfig.getInstance().isEnableString("player.injecter", "false") ? "true" : "false";
            }
            AliPlayerType type = OttAbilityManager.getInstance().getAliPlayerType();
            // On when cfg is "true", or when sys.player.injecter is on and the core is the Android
            // type, or when ali.player.injecter is on and the core is any other type; check1 with
            // a non-Android core alone leaves it false.
            enabled = "true".equals(cfg) || (check1 && type == AliPlayerType.AliPlayerType_Android) || (check2 && type != AliPlayerType.AliPlayerType_Android);
            // The debug switch has the final say, with the value computed above as its default.
            enabled = DebugConfig2.getSwitch("debug.player.injecter", enabled);
            // Below SDK 14, or when disabled, no library is loaded and nativeReady stays false;
            // only the config is logged.
            if (enabled && Build.VERSION.SDK_INT >= 14) {
                System.loadLibrary("sysplayer");
                int ret = PlayerInjecter.nativeInit(Build.VERSION.SDK_INT);
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo(TAG, "nativeInit=" + ret);
                }
                // Any non-zero nativeInit result leaves nativeReady false.
                if (ret == 0) {
                    nativeReady = true;
                }
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo(TAG, "injecter config=" + cfg + "; sdk=" + Build.VERSION.SDK_INT);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including a link error from loadLibrary, is caught so that loading
            // the class itself never fails; enabled keeps the value it had already reached.
            nativeReady = false;
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable(TAG, "Error load sysplayer", e);
            }
        }
    }

    /**
     * adValue is passed to each ForwardingHandler this instance creates: 0 means no ad, above 0 an
     * ad, and a negative value turns off prepared and first-frame reporting.
     */
    public PlayerInjecter(AliPlayer player, final int adValue) {
        this.player = player;
        this.mediaPlayer = null;
        this.interceptor = null;
        injected = inject(adValue);
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo(TAG, "inject result=" + injected);
        }
    }

    public static boolean isInjected() {
        return injected;
    }

    /**
     * Returns true only when a hook is in place now; it returns false when disabled, when there is
     * no handler, when native code is not ready, when a retry is pending, or on any reflection
     * failure.
     */
    private boolean inject(final int adValue) {
        if (!enabled) {
            return false;
        }
        try {
            // Chain of fields: the superclass of the AliPlayer holds aliPlayerCore, which holds
            // mediaPlayer, which holds mEventHandler. A field missing at any step throws, and the
            // catch below then returns false.
            Field f1 = player.getClass().getSuperclass().getDeclaredField("aliPlayerCore");
            f1.setAccessible(true);
            Object aliPlayerCore = f1.get(player);
            Field f2 = aliPlayerCore.getClass().getDeclaredField("mediaPlayer");
            f2.setAccessible(true);
            Object realPlayer = f2.get(aliPlayerCore);
            Field f3 = realPlayer.getClass().getDeclaredField("mEventHandler");
            f3.setAccessible(true);
            Handler eventHandler = (Handler) f3.get(realPlayer);
            if (eventHandler == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo(TAG, "no EventHandler");
                }
                return false;
            }
            // Cores that are not a MediaPlayer are hooked in Java alone, by replacing
            // mEventHandler with a wrapper around the old handler.
            if (!(realPlayer instanceof MediaPlayer)) {
                this.interceptor = new ForwardingHandler(player, eventHandler, adValue);
                f3.set(realPlayer, interceptor);
                return true;
            }
            if (!nativeReady) {
                return false;
            }
            Field f4 = MediaPlayer.class.getDeclaredField("mNativeContext");
            f4.setAccessible(true);
            long mNativeContext = 0;
            // The field is read as a long above SDK 20 and as an int otherwise, with the int
            // widened to long.
            if (Build.VERSION.SDK_INT > 20) {
                mNativeContext = f4.getLong(realPlayer);
            } else {
                mNativeContext = (long) f4.getInt(realPlayer);
            }
            // Increments 1 to 5 each post a retry 500 ms later, so at most five retries follow the
            // first attempt, and each one returns false until the context is non-zero.
            if (mNativeContext == 0) {
                // player is not initialized yet, retry later
                ++this.retryCount;
                SdkLog.logError(TAG, "player is not initialized, retry count=" + this.retryCount);
                if (this.retryCount < 6) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            injected = inject(adValue);
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo(TAG, "inject result=" + injected + "; retry count=" + retryCount);
                            }
                        }
                    }, 500);
                }
                return false;
            }
            // Native code receives only a weak reference to this instance, together with the
            // context value.
            final WeakReference<PlayerInjecter> injecter = new WeakReference<PlayerInjecter>(this);
            final int ret = this.installNativeListener(injecter, mNativeContext);
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, "installNativeListener=" + ret);
            }
            // The fields are set only when the install returned 0; otherwise mediaPlayer and
            // interceptor stay null.
            if (ret == 0) {
                this.mediaPlayer = (MediaPlayer) realPlayer;
                this.interceptor = new ForwardingHandler(player, eventHandler, adValue);
            }
            return ret == 0;
        } catch (Throwable e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable(TAG, "Error hook", e);
            }
        }
        return false;
    }

    private native int installNativeListener(Object listener, long context);

    private static final native int nativeInit(int sdkVersion);

    /**
     * Runs on the looper of the handler it replaces, so it runs on the same thread. Each message
     * it sends is inspected for reporting, then handed to the original handler.
     */
    final static class ForwardingHandler extends Handler {
        Handler target;
        /**
         * Once the first rendering-start message sets it, this handler makes no further prepared
         * or first-frame reports.
         */
        volatile boolean reported = false;
        // 0 - no ad; >0 - in ad;
        volatile int adValue = -1;
        /**
         * Held weakly; position lookups return 0 once the player has been collected.
         */
        WeakReference<AliPlayer> playerRef;

        public ForwardingHandler(AliPlayer player, Handler old, int adValue) {
            super(old.getLooper());
            this.target = old;
            this.adValue = adValue;
            this.playerRef = new WeakReference<AliPlayer>(player);
        }

        private int getPlayerPosition() {
            AliPlayer player = this.playerRef.get();
            return player != null ? player.getCurrentPosition() : 0;
        }

        /**
         * sendMessage, sendMessageDelayed and post all end up here, so reporting happens on the
         * sending thread before the message is queued.
         */
        @Override
        public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            if (!reported) {
                // Prepared is reported only for a non-negative adValue, and the argument says
                // whether an ad is playing.
                if (msg.what == OTTPlayer.mediaPreparedCode && adValue >= 0) {
                    //记录准备时间第一次
                    VideoPlayMonitor.getInstance().onVideoPlayBeforeEnd(adValue > 0);
                }
                // Rendering start reports again even with a negative adValue. Then, for adValue 0,
                // it reports a first-frame event whose kind depends on the core type; for adValue
                // above 0, it reports an ad start, but only on the Android core.
                if (msg.what == OTTPlayer.videoRenderingStartCode) {
                    // record first show and ad start
                    //记录准备时间第二次
                    VideoPlayMonitor.getInstance().onVideoPlayBeforeEnd(adValue > 0);
                    if (adValue >= 0) {
                        AliPlayerType type = OttAbilityManager.getInstance().getAliPlayerType();
                        if (adValue == 0) {
                            if (type == AliPlayerType.AliPlayerType_Android) {
                                VideoPlayMonitor.getInstance().onFirstFrameShow(getPlayerPosition());
                            } else {
                                OttUtManager.getInstance().onSeekEnd(getPlayerPosition());
                                long reportTime = android.os.SystemClock.elapsedRealtime();
                                VideoPlayMonitor.getInstance().onPrivateFirstFrameShow(reportTime);
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, "sendMessageAtTime() " + "reportTime = [ " + reportTime + " ]");
                                }
                            }
                        } else {
                            if (type == AliPlayerType.AliPlayerType_Android) {
                                VideoPlayMonitor.getInstance().onAdStart();
                            }
                        }
                    }
                    reported = true;
                }
            }

            // Buffering checks run for every message with this what value, whatever the state of
            // reported; arg1 carries the info code and arg2 the extra.
            if (msg.what == 200) {
                if (msg.arg1 == OTTPlayer.bufferingStartCode) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo(TAG, "on buffering start, extra=" + msg.arg2);
                    }
                    AliPlayer player = this.playerRef.get();
                    // we found this case: one more buffering_start callback being reported
                    if ((player != null && player.getAliPlayerType() != AliPlayerType.AliPlayerType_Android && msg.arg2 == 0) || (player == null) || (player.getAliPlayerType() == AliPlayerType.AliPlayerType_Android)) {
                        VideoPlayMonitor.getInstance().onPlayerBufferingStart(getPlayerPosition());
                    }
                } else if (msg.arg1 == OTTPlayer.bufferingEndCode) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo(TAG, "on buffering end");
                    }
                    VideoPlayMonitor.getInstance().onPlayerBufferingEnd(getPlayerPosition());
                }
            }

            // The message is handed to the original handler with its target switched, so it is
            // queued and dispatched as it was before the hook.
            msg.setTarget(this.target);
            return this.target.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
