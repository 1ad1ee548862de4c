/*
 * Loads the native player libraries once per process and hands out player and configuration
 * objects that depend on that load. initNative must succeed first: it sets the static
 * sIsCoreLoaded flag. createAliPlayerCore, addNetcachePreloadTask, getNativeVersion and
 * createConfigManager read that flag to choose between the native path and a null, -1 or mock
 * fallback. In debuggable apps with a system property set, a library copied from external storage
 * takes precedence over the bundled one. Config managers are cached in one static field, so
 * whichever creator runs first fixes the instance that both creators return.
 */
package com.youku.aliplayercore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import unnamed.DeviceModelFallback;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.impl.ConfigManagerImpl;
import com.youku.aliplayercore.config.impl.MockConfigManagerImpl;
import com.youku.aliplayercore.impl.AliPlayerCoreImpl;
import com.youku.aliplayercore.impl.AndroidPlayer;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.ApcUtHelper;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercore.utils.FileUtils;

import java.io.File;

/**
 * 阿里播放器AliPlayerCore创建工厂类
 */
public class AliPlayerCoreFactory {
    private static final String TAG = "Ap_Core_" + AliPlayerCoreFactory.class.getSimpleName();

    /**
     * Set only after a native library loads and never reset to false, so once it is true every
     * later initNative call skips loading and just returns true.
     */
    private static boolean sIsCoreLoaded = false;
    /**
     * The sdcard name is used only for the private copy, and libfirekylin.so only as the source
     * file name on external storage. The short names go to System.loadLibrary, which adds the
     * platform prefix and suffix itself.
     */
    private static final String sLibfirekylinSdcardSo = "libfirekylin_sdcard.so";
    private static final String sLibfirekylinso = "libfirekylin.so";
    private static final String sLibfirekylin = "firekylin";
    private static final String sLibirdetodrm = "irdetodrm";

    /**
     * 初始化native，必须要先调用，返回成功后才能创建AliPlayerCore对象。<br>
     * so加载优先级：sdcard so > 代码so。<br>
     * sdcard so加载仅限debuggable应用，需要打开设置中开发人员选项，打开USB调试，在settings里执行下断命令行：<br>
     * setprop debug.aliplayer.sdcard_so 1
     *@param context 此参数，可直接赋为null
     *@param path 此参数，可直接赋为null
     */
    public static boolean initNative(Context context, String path) {
        LogUtils.i(TAG, "AliPlayerCore Version: " + getVersion());

        int mRunApiVersion = android.os.Build.VERSION.SDK_INT;
        LogUtils.d(TAG, "mRunApiVersion: " + mRunApiVersion);

        // Below API 16 nothing is loaded and the flag stays false, so each later call tries again
        // and still returns false.
        if (!sIsCoreLoaded) {
            if (mRunApiVersion >= 16) {
                try {
                    // irdetodrm loads first; if it throws, the catch block skips the
                    // external-storage path entirely and tries only the bundled firekylin library.
                    System.loadLibrary(sLibirdetodrm);
                    String SdcardSoFlag = DeviceModelFallback.getProperty("debug.aliplayer.sdcard_so", "");
                    // A null context, which the doc above allows, makes this false, so the
                    // external-storage branch can rely on a non-null context when it calls getDir.
                    boolean isDebuggable = context != null
                            && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    // The property must read "1" or "true" in any letter case; any other value
                    // keeps the bundled library.
                    if (isDebuggable && (SdcardSoFlag.equalsIgnoreCase("1") || SdcardSoFlag.equalsIgnoreCase("true"))) {
                        //从SDcard加载so
                        LogUtils.d(TAG, "trying to load lib from sdcard");

                        String state = Environment.getExternalStorageState();
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            File sdcardDir = Environment.getExternalStorageDirectory();
                            if (sdcardDir != null) {
                                String sdcardPath = sdcardDir.toString();
                                // Adds a trailing slash so the file name is appended as a child,
                                // e.g. /storage/emulated/0 becomes
                                // /storage/emulated/0/libfirekylin.so.
                                if (!sdcardPath.endsWith("/")) {
                                    sdcardPath += "/";
                                }
                                String libSdcardSoPathName = sdcardPath + sLibfirekylinso;

                                File fileDir = context.getDir("libs", Context.MODE_PRIVATE);
                                File libDestSoPathName = new File(fileDir, sLibfirekylinSdcardSo);
                                if (FileUtils.isFileExist(libSdcardSoPathName)) {
                                    // The file is copied into the app-private "libs" directory and
                                    // then loaded from that copy by absolute path. Only a copyTo
                                    // return of 0 leads to the load; any other value leaves the
                                    // flag false, so the bundled library is loaded next.
                                    int ret = FileUtils.copyTo(libDestSoPathName.getAbsolutePath(), libSdcardSoPathName);
                                    if (0 == ret) {
                                        // If System.load throws here, control jumps to the catch,
                                        // which retries with the bundled library.
                                        System.load(libDestSoPathName.getAbsolutePath());
                                        sIsCoreLoaded = true;
                                        LogUtils.d(TAG, "load lib from sdcard successfully: " + libSdcardSoPathName);
                                    }
                                }
                            }
                        }
                    }

                    // Reached when external loading was not attempted, the file was absent or the
                    // copy returned non-zero.
                    if (!sIsCoreLoaded) {
                        LogUtils.d(TAG, "loadLibrary: " + sLibfirekylin + " from app");
                        System.loadLibrary(sLibfirekylin);
                        sIsCoreLoaded = true;
                    }
                } catch (Throwable e) {
                    // A second chance after any Throwable from the steps above. If this also
                    // fails, the flag stays false and a load-failure event is sent instead of an
                    // exception being thrown.
                    try {
                        LogUtils.d(TAG, "so load failed, try to loadLibrary: " + sLibfirekylin + "from app");
                        System.loadLibrary(sLibfirekylin);
                        sIsCoreLoaded = true;
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        ApcUtHelper.sendEvent(
                                ApcModuleType.ModuleType_Ali_Player.getModuleId(),
                                "AliPlayer_So_Load_Fail");
                    }
                }
            }

            LogUtils.d(TAG, "load so: " + sIsCoreLoaded);
        }

        return sIsCoreLoaded;
    }

    /**
     * 获取libfirekylin.so版本号
     */
    public static String getNativeVersion() {
        // Avoids calling into native code before the library is loaded.
        if(sIsCoreLoaded) {
            return AliPlayerCoreNative.getVersion();
        } else {
            return null;
        }
    }

    /**
     * 获取AliPlayerCore库版本号
     */
    public static String getVersion() {
        // A fixed Java-side version string, separate from getNativeVersion, which asks the loaded
        // native library.
        String version = "1.16.1.24";
        return version;
    }
    
    /**
     * 获取最近下载速度
     */
    public static long getLastDownloadSpeed() {
        return InfoExtend.getLastDownloadSpeed();
    }
    
    public static int addNetcachePreloadTask(String url,String params) {
        // Returns -1 when the library is not loaded; otherwise the native result is returned as
        // is.
        if(sIsCoreLoaded) {
            return AliPlayerCoreNative.addNetcachePreloadTask(url, params);
        } else {
        	LogUtils.i(TAG, "libfirekylin has not been loaded, can not call addNetcachePreloadTask");
            return -1;
        }
    }
    
    /**
     * Returns null rather than throwing until initNative has succeeded, so callers must null-check
     * the result; the overload below behaves the same and also passes isSoftDec on.
     */
    public static AliPlayerCore createAliPlayerCore(Context context) {
        // 必须要先初始化
		if (!sIsCoreLoaded) {
			return null;
		}
		
        return new AliPlayerCoreImpl(context);
    }

    public static AliPlayerCore createAliPlayerCore(Context context, boolean isSoftDec) {
        // 必须要先初始化
        if (!sIsCoreLoaded) {
            return null;
        }

        return new AliPlayerCoreImpl(context, isSoftDec);
    }

    /**
     * The only player creator here with no sIsCoreLoaded check, and it never returns null.
     */
    public static AliPlayerCore createAndroidPlayer() {
        return new AndroidPlayer();
    }

    /**
     * Shared by both config creators and written only under the class lock; once set, it is never
     * replaced.
     */
    private static ConfigManager configManager = null;

    /**
     * 获取AliConfig接口。必须在initNative调用后，createAliPlayer前调用。<br>
     * 如果initNative没有调用成功，则返回的是模拟接口<br>
     * api小于16，则返回模拟接口
     */
    public static ConfigManager createConfigManager() {
        synchronized (AliPlayerCoreFactory.class) {
            if(configManager == null) {
                // The mock is chosen when the library is not loaded or the API level is below 16,
                // and it is then cached. For example, calling this before initNative succeeds
                // leaves the mock in place even after a later successful load.
                if(sIsCoreLoaded && android.os.Build.VERSION.SDK_INT >= 16) {
                    configManager = new ConfigManagerImpl();
                } else {
                    LogUtils.w(TAG, "use mockconfig:" + sIsCoreLoaded);
                    configManager = new MockConfigManagerImpl();
                }
            }
            return configManager;
        }
    }

    public static ConfigManager createMockConfigManager() {
        synchronized (AliPlayerCoreFactory.class) {
            // If this runs first, its mock is also what createConfigManager later returns, even
            // when the native library is loaded.
            if(configManager == null) {
                configManager = new MockConfigManagerImpl();
            }
            return configManager;
        }
    }
}
