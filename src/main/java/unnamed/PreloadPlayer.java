/*
 * Holds up to two DnaPlayer wrappers for one preload entry: firstPlayer, which getPlayer returns,
 * and an optional nextPlayer, created only when isMultiPlayerEnabled allows it. getPlayer compares
 * the caller's AliPlayer with the ones already wrapped, then reuses, promotes or rebuilds players
 * to match, while releaseAll and releasePlayer stop and free them. Static checks gate the
 * features: isMultiPlayerEnabled combines player type, a count cap, API level, a debug property
 * and cloud config, and canPreload compares uptime with a configured threshold that a device
 * blacklist can raise to Long.MAX_VALUE.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.regex.Pattern;

/**
 * 负责创建，初始化播放器
 *
 * 创建：不同的播放器类型
 * 初始化：绑定监听器
 * 释放：某类型的播放器
 * 获取：获取某个播放器
 * 如果不允许多播放器， 默认不用创建第二个播放器
 */
public final class PreloadPlayer {

    /**
     * Read once, when the class is loaded.
     */
    private static final boolean debugEnabled = OTTPlayer.getInstance().isDebug();
    /**
     * Once preloadCount reaches maxPreloadCount (10 by default), isMultiPlayerEnabled returns
     * false.
     */
    public static int preloadCount = 0;
    public static int maxPreloadCount = 10;
    public String programId;
    public String uri;
    public String playUrl;
    public String streamType;
    public String bitrate;
    public String definition;
    public String language;
    public String tsName;
    public AliPlayerType playerType;

    DnaPlayer firstPlayer = null;
    DnaPlayer nextPlayer = null;

    /**
     * 当前
     */
    public DnaPlayer currentPlayer = null;

    /**
     * True only when all of these hold: the global player type is AliPlayerType_Android,
     * preloadCount is below maxPreloadCount, SDK_INT is at least "sys.player.multi.api" (default
     * 16), the debug property is not "false", and either the cloud flag is set or the property is
     * "true". For example, with the property unset and the cloud flag off, the result is false.
     */
    public static boolean isMultiPlayerEnabled() {


        boolean enable = false;

        if (OttAbilityManager.getInstance().getAliPlayerType() != AliPlayerType.AliPlayerType_Android) {
            return enable;

        }

        if (preloadCount >= maxPreloadCount) {
            return enable;
        }

        int api = 16;
        api = CloudPlayerConfig.getInstance().getConfigIntValue("sys.player.multi.api", api);
        if (android.os.Build.VERSION.SDK_INT < api) {

            return enable;
        }
        String value = DebugConfig2.getSystemProperty("debug.player.multi");
        boolean config = CloudPlayerConfig.getInstance().isTsProxy("sys.player.multi", 0, false);
        /**
         * 1. 如果debug为false，则不开启
         * 2. 如果debug不为false，且为true或config为true，则开启
         * 
         */
        if (!"false".equals(value)) {
            if (config || "true".equals(value)) {
                enable = true;
            }
        }
        return enable;
    }

    /**
     * player不为空就直接包装,为空时按type创建新的AliPlayer
     */
    private DnaPlayer createPlayer(Context context, AliPlayer player, AliPlayerType type) {
        // Creating a new player also sets the global ability manager's player type to the
        // requested type, which later isMultiPlayerEnabled calls read.
        DnaPlayer dnaPlayer = null;
        AliPlayer aliPlayer = player;
        if (player == null) {
            OttAbilityManager.getInstance().setAliPlayerType(type);
            if (debugEnabled) {
                if (SdkLog.isLoggable() && OTTPlayer.getInstance().debugConfigPathEnabled) {
                    SdkLog.logDebug("MediaPreload", "createAliPlayer type=" + type + " loadSo=" + PlayerCoreState.getInstance().coreLoaded + " path = " +
                            SdkLog.getStackTrace(new Exception()));
                }
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("MediaPreload", "createAliPlayer type=" + type + " loadSo=" + PlayerCoreState.getInstance().coreLoaded);
                }
            }
            aliPlayer = createAliPlayer(context, type);
            // Only a failed Core player falls back to the Android type; a null result for any
            // other type is wrapped as it is.
            if (type == AliPlayerType.AliPlayerType_Core && aliPlayer == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("MediaPreload", " create private player failed");
                }
                aliPlayer = createAliPlayer(context, AliPlayerType.AliPlayerType_Android);
            }
        }
        dnaPlayer = new DnaPlayer(aliPlayer);
        return dnaPlayer;
    }

    private AliPlayer createAliPlayer(Context context, AliPlayerType type) {
        // The callback records the P2P stats, then reads the error code from firstPlayer and, when
        // multi-player is enabled, from nextPlayer, whose code overwrites the first in
        // VideoPlayMonitor.p2pCode.
        return AliPlayerFactory.createAliPlayer(context, type, new AliPlayerCallback() {
            @Override
            public void onP2PInfo(String p2pVersion, String cdnUrl, boolean ispcdn) {
                int p2pCode = 0;
                {
                    PlayerStatsInfo.getInstance().isPcdn = ispcdn;
                    PlayerStatsInfo.getInstance().p2pVersion = p2pVersion;
                    if (ispcdn) {
                        VideoPlayMonitor.getInstance().updateVideoPlayValue("isCDN", (Object) "7");
                    }
                }
                if (firstPlayer != null && firstPlayer.aliPlayer != null) {
                    p2pCode = firstPlayer.aliPlayer.getP2pErrorCode();
                    {
                        VideoPlayMonitor.getInstance().p2pCode = p2pCode;
                    }
                }
                SdkLog.logDebug("MediaPreload", "mFirstPlayer onP2PInfo:p2pVersion=" + p2pVersion + " cdnUrl=" + cdnUrl + " ispcdn=" + ispcdn + " ,p2pCode:" + p2pCode + " ,AliPlayer: " + (firstPlayer != null ? firstPlayer.aliPlayer : " null"));
                if (PreloadPlayer.isMultiPlayerEnabled()) {
                    if (nextPlayer != null && nextPlayer.aliPlayer != null) {
                        p2pCode = nextPlayer.aliPlayer.getP2pErrorCode();
                        {
                            VideoPlayMonitor.getInstance().p2pCode = p2pCode;
                        }
                        SdkLog.logDebug("MediaPreload", "mNextPlayer onP2PInfo:p2pVersion=" + p2pVersion + " cdnUrl=" + cdnUrl + " ispcdn=" + ispcdn + " ,p2pCode:" +
                                p2pCode + " ,mNextPlayer: " + (nextPlayer != null ? nextPlayer.aliPlayer : " null."));
                    }
                }
            }
        }, PlayerCoreState.getInstance().coreLoaded);
    }

    public final void releaseAll() {
        // Each field is nulled after its release, so the next getPlayer call rebuilds the players
        // instead of reusing released ones.
        releasePlayer(firstPlayer);
        firstPlayer = null;

        releasePlayer(nextPlayer);
        nextPlayer = null;
    }

    /**
     * 释放播放器, 处于播放相关状态时先暂停再释放
     */
    public static void releasePlayer(final DnaPlayer player) {
        if (player != null) {
            try {
                // 状态 -1/0/1/8 以外视为处于播放相关状态
                boolean canPause = player.aliPlayer != null && player.playerState != -1 && player.playerState != 0
                        && player.playerState != 1 && player.playerState != 8;

                // Stop and reset run only outside states -1, 0, 1 and 8. Release, the audio-effect
                // call and unlinking the next player run in every case, and any Throwable is
                // swallowed, so releaseAll still goes on to the second player.
                if (canPause) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("MediaPreload", "player.isInPlaybackState()");
                    }
                    player.stop();
                    player.reset();
                }
                player.releasePlayer(false);
                player.enableAudioEffect();

                player.setNextPlayer(null);

                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("MediaPreload", "release player success" + " core ： " + player.aliPlayer);
                }
            } catch (Throwable e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("MediaPreload", "release player error");
                }
            }
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("MediaPreload", "release player is null");
            }
        }
    }

    /**
     * Releases both players before creating new ones. firstPlayer wraps old when it is non-null,
     * so the caller's AliPlayer is kept, while nextPlayer is always newly created. A non-null
     * playerType field overrides the global player type.
     */
    private void resetPlayers(Context context, AliPlayer old) {

        releaseAll();
        firstPlayer = createPlayer(context, old, playerType != null ? playerType : OttAbilityManager.getInstance().getAliPlayerType());
        if (isMultiPlayerEnabled()) {
            nextPlayer = createPlayer(context, null, playerType != null ?  playerType: OttAbilityManager.getInstance().getAliPlayerType());
        }
    }

    /**
     * <p/>
     * 1. 如果old是空的,则重新设置所有player,并返回mFirstPlayer
     * 2. 如果old是mFirstPlayer,则重新绑定listener,mNextPlayer为空且isMultiPlayerEnabled()时创建mNextPlayer,返回mFirstPlayer
     * 3. 如果old是mNextPlayer,则释放mFirstPlayer,并绑定mNextPlayer的listener,并if(isMultiPlayerEnabled()).rebuild mNextPlayer,一定返回mFirstPlayer
     * 4. 如果old不是前两个的,则reset所有资源，并设置到mFirstPlayer,并返回mFirstPlayer
     *
     * @return 返回mFirstPlayer
     */
    public final DnaPlayer getPlayer(Context context, AliPlayer old) {
        DnaPlayer dnaPlayer = null;
        if (old == null) {
            resetPlayers(context, old);
            dnaPlayer = firstPlayer;
        }
        else if (firstPlayer != null && firstPlayer.aliPlayer == old) {
            // Rebinds listeners on the reused player, and on nextPlayer when it exists, instead of
            // recreating them.
            firstPlayer.bindPlayerListeners();
            if (nextPlayer != null) {
                nextPlayer.bindPlayerListeners();
            } else if (isMultiPlayerEnabled()) {
                nextPlayer = createPlayer(context, null, playerType != null ?  playerType: OttAbilityManager.getInstance().getAliPlayerType());
            }
            dnaPlayer = firstPlayer;
        }
        else if (nextPlayer != null && nextPlayer.aliPlayer == old) {
            // Promotion: the old firstPlayer is released, and the caller's player, held in
            // nextPlayer, becomes firstPlayer, so it keeps running while a fresh next player is
            // built.
            DnaPlayer next = nextPlayer;
            if (firstPlayer != null) {
                releasePlayer(firstPlayer);
                firstPlayer = null;
            }
            firstPlayer = next;
            nextPlayer = null;
            firstPlayer.bindPlayerListeners();
            if (isMultiPlayerEnabled()) {
                nextPlayer = createPlayer(context, null, playerType != null ?  playerType: OttAbilityManager.getInstance().getAliPlayerType());
            }
            dnaPlayer = firstPlayer;
        } else {
            resetPlayers(context, old);
            dnaPlayer = firstPlayer;
        }
        return dnaPlayer;
    }


    /**
     * 把nextPlayer设置为firstPlayer的下一个播放器
     */
    public final void updateNextPlayer() {
        // firstPlayer must be non-null here, because both branches call it.
        if (nextPlayer != null) {
            new StringBuilder().append("updateNextPlayer() called mFirstPlayer = ").append(firstPlayer).append(" next = ").append(nextPlayer);
            firstPlayer.setNextPlayer(nextPlayer);
            // Clears the next player's info listener while it is chained behind firstPlayer.
            nextPlayer.setOnInfoListener(null);
        } else {
            firstPlayer.setNextPlayer(null);
        }
    }

    /**
     * 判断是否允许预加载
     */
    public static boolean canPreload() {
        // Milliseconds since boot must reach the configured threshold; the default of -1 lets any
        // uptime pass. Then the cloud key "player.preload.video" (default "true") decides, and in
        // debug builds the debug switch can override it. For example, a threshold of 60000 with an
        // uptime of 30000 gives false. An exception keeps the value set so far.
        boolean isEnable = true;
        try {
            long cpuTime = SystemClock.elapsedRealtime();
            long preloadTime = getPreloadTimeLimit("player.preload.cpu.time");
            if (cpuTime >= preloadTime) {
                String value = "true";
                String key = "player.preload.video";
                isEnable = CloudPlayerConfig.getInstance().isEnableString(key, value);
                if (debugEnabled) {
                    String dKey = "debug.player.preload.video";
                    isEnable = DebugConfig2.getSwitch(dKey, isEnable);
                }
            } else {
                isEnable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * deviceName 与 黑名单对应, 当设备在黑名单中, 则认定预加载时间为无限大, 即关闭预加载.
     */
    private static long getPreloadTimeLimit(final String key) {
        // The blacklist is a regular expression that Pattern.matches must match against the whole
        // device name; a match returns Long.MAX_VALUE, which uptime can never reach, so canPreload
        // turns false. An invalid pattern is caught and keeps the configured value.
        long result = -1;
        String devName = SystemProUtils.getDeviceName();
        result = CloudPlayerConfig.getInstance().getConfigLongValue(key, -1L);
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("MediaPreload", "isPreloadEnable configValue=" + result);
        }
        String black = CloudPlayerConfig.getInstance().getConfigValue(key + "_blacklist", "");
        if (devName != null && devName.length() > 0 &&
                black != null && black.length() > 0) {
            try {
                if (Pattern.matches(black, devName)) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("MediaPreload", "isTsProxyEnable=false, model='" + devName + "', black='" + black + "'");
                    }
                    result = Long.MAX_VALUE;
                }
            } catch (Throwable e) {
                ;
            }
        }
        return result;
    }

}
