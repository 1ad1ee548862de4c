package com.youku.aliplayer;

import android.content.Context;

import com.youku.aliplayer.ability.AliPlayerAbility;
import com.youku.aliplayer.ability.impl.AliPlayerAbilityImpl;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.impl.AliPlayerImpl;
import com.youku.aliplayer.loader.AliPlayerLoader;
import com.youku.aliplayer.loader.impl.AliPlayerLoaderImpl;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.impl.AliPlayerCoreMergeUrl;
import com.youku.aliplayer.mergeurl.impl.AndroidMediaPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.model.AliPlayerMergeUrlParam;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.impl.AliPlayerP2pImpl;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayer.ups.impl.AliPlayerUpsClientImpl;
import com.youku.aliplayer.ups.module.AliPlayerUpsClientParam;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayer.utils.ApUtils;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercommon.utils.ThreadManager;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.MediaCodecUtil;
import com.youku.aliplayercore.hulkcache.HulkCache;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.UpsClientFactory;

import java.util.HashMap;

public class AliPlayerFactory {

    private static final String TAG = "Ap_Api_AliPlayerFactory";

    //  Ability
    private static AliPlayerAbility aliPlayerAbility = null;

    // P2p
    private static AliPlayerP2p aliPlayerP2pVod = null;
    private static AliPlayerP2p aliPlayerP2pLive = null;

    private static AliPlayerConfigCallback aliPlayerConfigCallback = null;

    private static boolean sPreInitDone = false;

    // decoder info
    private static volatile HashMap<String, MediaCodecUtil.DecoderInfo> mDecoderInfos = new HashMap<>();

    private static synchronized void putDecoderInfo(String mime, MediaCodecUtil.DecoderInfo info) {
        HashMap<String, MediaCodecUtil.DecoderInfo> infos = new HashMap<>(mDecoderInfos);
        infos.put(mime, info);
        mDecoderInfos = infos;
    }

    /**
     * To return the AliPlayer version.
     *
     * @return : The version of the AliPlayer
     */
    public static String getVersion() {
        // This is the Java layer's fixed version string. The native player and cache versions come
        // from getPlayerNativeVersion and getHulkCacheVersion.
        return "1.10.1.20";
    }

    /**
     * To load the native player and hulk cache libraries. Only the first call does the work.
     *
     * @return : The result of doing this action.
     */
    public static boolean preInitAliPlayer(Context context, String libraryPath, String cacheLibPath) {
        LogUtils.d(TAG, "preInitAliPlayer");
        boolean startResult = false;

        // Set even when loading fails, so every later call skips the native loads and returns
        // false. Only the first call can return true.
        if (!sPreInitDone) {
            //start
            if (AliPlayerCoreFactory.initNative(context, libraryPath)
                    && HulkCache.initNative(cacheLibPath)) {
                startResult = true;
            }

            sPreInitDone = true;
        }

        return startResult;
    }

    /**
     * To collect the H.264/H.265 decoder info in the background.
     *
     */
    public static void preInitAliPlayer(Context context) {
        LogUtils.d(TAG, "preInitAliPlayer");

        if (mDecoderInfos == null) {
            mDecoderInfos = new HashMap<>();
        }

        // Probing runs on the pool thread, so this method returns at once. Until the task
        // finishes, getDecoderInfos may return an empty map or only the H.264 entry.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MediaCodecUtil.DecoderInfo h264DecoderInfo = MediaCodecUtil.getDecoderInfo("video/avc");
                if (null != h264DecoderInfo) {
                    putDecoderInfo("video/avc", h264DecoderInfo);
                    LogUtils.d(TAG, "preInitAliPlayer h264 decoder info: " + h264DecoderInfo.toString());
                }

                MediaCodecUtil.DecoderInfo h265DecoderInfo = MediaCodecUtil.getDecoderInfo("video/hevc");
                if (null != h265DecoderInfo) {
                    putDecoderInfo("video/hevc", h265DecoderInfo);
                    LogUtils.d(TAG, "preInitAliPlayer h265 decoder info: " + h265DecoderInfo.toString());
                }

                // The 4K flag is set only after both decoder probes, on the same background
                // thread.
                MediaCodecUtil.setSupport4KDecoder(MediaCodecUtil.support4KDecoderImpl());
            }
        });
    }

    /**
     * To return decode info.
     *
     * @return : The decode info of the Android system
     */
    public static HashMap<String, MediaCodecUtil.DecoderInfo> getDecoderInfos() {
        // The current map is returned. The background probe in preInitAliPlayer(Context)
        // may later replace it with a map holding more entries.
        return mDecoderInfos;
    }

    /**
     * To create a AliPlayer instance.
     *
     * @param context  : The AliPlayer context enviroment
     * @param callback : The AliPlayer callback info. REF:: AliPlayerCallback.java
     * @return : The AliPlayer instance, or null if creation failed
     */
    public static AliPlayer createAliPlayer(Context context, AliPlayerType type, AliPlayerCallback callback) {

        LogUtils.i(TAG, "createAliPlayer: " + type);

        AliPlayer player = null;
        try {
            // Only AliPlayerException is caught and turned into a null return. Other exceptions
            // reach the caller.
            player = new AliPlayerImpl(type, callback, context);
        } catch (AliPlayerException e) {
            LogUtils.e(TAG, "createAliPlayer e: " + e);
        }

        return player;
    }

    public static AliPlayer createAliPlayer(Context context, AliPlayerType type, AliPlayerCallback callback, boolean bWaitInit) {

        LogUtils.i(TAG, "createAliPlayer: " + type + ", loadSo: " + bWaitInit);

        AliPlayer player = null;
        try {
            // bWaitInit is passed through to the player and is logged as loadSo.
            player = new AliPlayerImpl(type, callback, context, bWaitInit);
        } catch (AliPlayerException e) {
            LogUtils.e(TAG, "createAliPlayer e: " + e);
        }

        return player;
    }

    public static AliPlayerP2p startAliPlayerP2p(Context context, AliPlayerP2pParam param) throws AliPlayerException {
        LogUtils.d(TAG, "[AliPlayerPcdn]startAliPlayerP2p, param type: " + param.getVideoType());

        // Each instance is created only while null. A second call returns the existing vod
        // instance, and the new param is ignored.
        if (aliPlayerP2pVod == null) {
            LogUtils.d(TAG, "new aliPlayerP2pVod");
            aliPlayerP2pVod = new AliPlayerP2pImpl();

            // 离线缓存下载和视频点播都用aliPlayerP2pVod
            param.setVideoType(AliPlayerP2p.VideoType.VOD);
            aliPlayerP2pVod.start(context, param);
        }

        if (aliPlayerP2pLive == null) {
            LogUtils.d(TAG, "new aliPlayerP2pLive");
            aliPlayerP2pLive = new AliPlayerP2pImpl();
            param.setVideoType(AliPlayerP2p.VideoType.LIVE);
            aliPlayerP2pLive.start(context, param);
        }

        // When neither start call throws, both instances exist at this point, so the vod instance
        // is the one returned.
        if (aliPlayerP2pVod != null) {
            return aliPlayerP2pVod;
        } else if (aliPlayerP2pLive != null) {
            return aliPlayerP2pLive;
        } else {
            LogUtils.e(TAG, "Can not startAliPlayerP2p, please check!!!");
            return null;
        }
    }

    public static void stopAliPlayerP2p() throws AliPlayerException {
        LogUtils.d(TAG, "[AliPlayerPcdn]stopAliPlayerP2p");

        // Fields are cleared after stop, so the next startAliPlayerP2p builds fresh instances.
        if (aliPlayerP2pVod != null) {
            aliPlayerP2pVod.stop();
            aliPlayerP2pVod = null;
        }

        if (aliPlayerP2pLive != null) {
            aliPlayerP2pLive.stop();
            aliPlayerP2pLive = null;
        }
    }

    public static void stopAliPlayerP2p(AliPlayerP2p.VideoType videoType) throws AliPlayerException {
        LogUtils.d(TAG, "[AliPlayerPcdn]stopAliPlayerP2p");

        // DOWNLOAD shares the vod instance, so stopping it also stops vod. A null or any other
        // type stops nothing.
        if (videoType == AliPlayerP2p.VideoType.VOD || videoType == AliPlayerP2p.VideoType.DOWNLOAD) {
            if (aliPlayerP2pVod != null) {
                aliPlayerP2pVod.stop();
                aliPlayerP2pVod = null;
            }
        } else if (videoType == AliPlayerP2p.VideoType.LIVE) {
            if (aliPlayerP2pLive != null) {
                aliPlayerP2pLive.stop();
                aliPlayerP2pLive = null;
            }
        }
    }

    public static AliPlayerP2p getAliPlayerP2pVod() {
        return aliPlayerP2pVod;
    }

    public static AliPlayerP2p getAliPlayerP2pLive() {
        return aliPlayerP2pLive;
    }

    public static AliPlayerUpsClient createAliPlayerUps(Context context, AliPlayerUpsClientParam param) throws AliPlayerException {
        return new AliPlayerUpsClientImpl(context, param);
    }

    // Ability 模块
    public static AliPlayerAbility createAliPlayerAbility(Context context) {
        // The class lock makes concurrent first calls create a single instance. If creation fails
        // the field stays null, and the next call tries again.
        synchronized (AliPlayerFactory.class) {
            if (null == aliPlayerAbility) {
                try {
                    aliPlayerAbility = new AliPlayerAbilityImpl(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "create AliPlayerAbilityImpl fail");
                }
            }
            return aliPlayerAbility;
        }
    }

    /**
     * To create a AliPlayerMergeUrl instance.
     *
     * @param context  : The AliPlayer context enviroment
     * @param callback : The MergeUrl callback
     * @param type     : The type of AliPlayer. REF:: AliPlayerType.java
     * @return : The AliPlayerMergeUrl instance
     */
    public static AliPlayerMergeUrl createAliPlayerMergeUrl(Context context, AliPlayerMergeUrl.Callback callback, AliPlayerType type) throws AliPlayerException {
        HulkCache.initNative(null);
        AliPlayerMergeUrl mergeUrl;
        // Only AliPlayerType_Android gets the Android media player variant. Every other type, null
        // included, gets the core variant.
        if (type == AliPlayerType.AliPlayerType_Android) {
            mergeUrl = new AndroidMediaPlayerMergeUrl(callback);
        } else {
            mergeUrl = new AliPlayerCoreMergeUrl(callback);
        }
        return mergeUrl;
    }

    public static AliPlayerMergeUrl createAliPlayerMergeUrlByType(Context context, AliPlayerMergeUrl.Callback callback, AliPlayerType type) throws AliPlayerException {
        HulkCache.initNative(null);
        AliPlayerMergeUrl mergeUrl;
        if (type == AliPlayerType.AliPlayerType_Android) {
            mergeUrl = new AndroidMediaPlayerMergeUrl(callback);
        } else {
            mergeUrl = new AliPlayerCoreMergeUrl(callback);
        }
        return mergeUrl;
    }

    public static AliPlayerLoader createAliPlayerLoader() {
        return new AliPlayerLoaderImpl();
    }

    /**
     * To initiate MergeUrl module. The configuration and start run in the background.
     *
     * @param context : The AliPlayer context enviroment
     * @param param   : The MergeUrl module params
     */
    public static void initMergeUrlModule(final Context context, final AliPlayerMergeUrlParam param) throws AliPlayerException {
        // Arguments are checked on the calling thread so a bad call throws right away. The cache
        // is configured and started later on the pool, after this method returns.
        if (context == null || param == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        HulkCache.initNative(null);
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A timeout of zero or less is not applied, and the cache keeps the timeout it
                // already has.
                if (param.getTimeOut() > 0) {
                    HulkCache.getInstance().setTimeOut(param.getTimeOut());
                }

                String cacheDir = param.getCachePath();
                // Only this exact default path, in any letter case, is swapped for the app's disk
                // cache dir. If that lookup gives null, the default path is kept.
                if ("/sdcard/firekylin-cache".equalsIgnoreCase(cacheDir)) {
                    String dir = ApUtils.getDiskCacheDir(context);
                    if (null != dir) {
                        cacheDir = dir;
                    }
                }

                LogUtils.d(TAG, "use cache path:", cacheDir);
                // config keys: 1 cache type, 2 cache path, 3 max cache size, 5 http port
                HulkCache.getInstance().config(1, param.getCacheType());
                // Type and path are always set before start. Size and port below are set only when
                // positive.
                HulkCache.getInstance().config(2, cacheDir);

                if (param.getCacheMaxSize() > 0) {
                    HulkCache.getInstance().config(3, param.getCacheMaxSize());
                }
                if (param.getHttpPort() > 0) {
                    HulkCache.getInstance().config(5, param.getHttpPort());
                }
                //start
                HulkCache.getInstance().start();
            }
        });
    }

    /**
     * To start MergeUrl module.
     */
    public static void startMergeUrlModule() {
        //start
        HulkCache.getInstance().start();
    }

    /**
     * To stop MergeUrl module.
     */
    public static void stopMergeUrlModule() {
        //stop
        HulkCache.getInstance().stop();
    }

    /**
     * To stop and release MergeUrl module.
     */
    public static void releaseMergeUrlModule() {
        stopMergeUrlModule();
        // Release errors of any kind, Errors included, are printed and swallowed. The stop call
        // before it is not guarded.
        try {
            HulkCache.getInstance().release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * To initAntiTheftChain.
     *
     * @param type : 防盗链client类型
     */
    public static void initAntiTheftChain(Context context, AntiTheftChainClientType type, String suuid) {
        UpsClientFactory.initAntiTheftChain(context, type, suuid);
    }

    /**
     * To set the AliPlayer Log Level. true: set log level to verbose  false: set log level to error
     *
     * @param isOpen : Whether the Debug function is opened
     */
    public static void openDebugLog(boolean isOpen) {
        // Only two levels are used: verbose when open, error otherwise.
        if (isOpen) {
            LogUtils.setLogLevel(LogUtils.LogLevel.verbose);
        } else {
            LogUtils.setLogLevel(LogUtils.LogLevel.error);
        }
    }

    /**
     * To return the version number of native player.
     *
     * @return : The version number of native player.
     */
    public static String getPlayerNativeVersion() {
        return AliPlayerCoreFactory.getNativeVersion();
    }

    /**
     * To return the version number of hulk cache.
     *
     * @return : The version number of hulk cache.
     */
    public static String getHulkCacheVersion() {
        return HulkCache.getInstance().getVersion();
    }

    public static void recycle() {
        // The shared thread pool is stopped first, then the merge-url cache is stopped and
        // released.
        ThreadManager.stop();
        releaseMergeUrlModule();
    }

    /**
     * To set the AliPlayer config callback
     */
    public static void setAliPlayerConfigCallback(AliPlayerConfigCallback config) {
        LogUtils.d(TAG, "setAliPlayerConfigCallback");
        aliPlayerConfigCallback = config;
    }

    /**
     * To return the AliPlayer config callback
     */
    public static AliPlayerConfigCallback getAliPlayerConfigCallback() {
        return aliPlayerConfigCallback;
    }

    /**
     * To return the last download speed of the native player
     */
    public static long getLastDownloadSpeed() {
        return AliPlayerCoreFactory.getLastDownloadSpeed();
    }

    public static boolean setWatchHimPreload(String vid, int[] start, int[] duration) {
        LogUtils.d(TAG, "setWatchHimPreload, url: " + vid + ", start: " + start + ", duration: " + duration);
        return true;
    }
}
