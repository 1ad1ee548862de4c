/*
 * Wraps a native caching library behind a lazily built singleton. The static initNative must load
 * the library before instance calls do anything; until then each wrapper method returns a fallback
 * (0, null, LIB_LOAD_FAIL or a fixed message) instead of reaching native code. Once the library is
 * loaded, the constructor builds a main-looper Handler and then calls native_setup. Native code
 * reports events through nativeEvent, which posts them to that handler so the registered
 * OnTransStreamListener runs on the main thread. The static flags mInitDone and mSetupDone are
 * shared across instances and decide whether calls go through to native code.
 */
package com.youku.aliplayercore.hulkcache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.youku.aliplayercommon.utils.LogUtils;

/**
 * Java wrapper around the native HulkCache library.
 */

public class HulkCache {
    private static final String TAG = "Ap_Core_" + HulkCache.class.getSimpleName();
    ///////////////////////////////////////////////////////////////////////////
    //                        变量区                                          //
    ///////////////////////////////////////////////////////////////////////////
    private static HulkCache ourInstance = null;
    //初始完成标记
    private static boolean mInitDone = false;
    /**
     * Set only after a constructor has run native_setup; while false, getInstance builds a new
     * instance, so one created before the library loaded is replaced on a later call.
     */
    private static boolean mSetupDone = false;

    /**
     * The only message code the handler acts on; other codes arriving from nativeEvent are
     * ignored.
     */
    private static final int EVENT_TRANSSTREAM = 1;

    ///////////////////////////////////////////////////////////////////////////
    //                        错误码                                          //
    ///////////////////////////////////////////////////////////////////////////
    public final static int LIB_LOAD_FAIL = -90000;

    ///////////////////////////////////////////////////////////////////////////
    //                        缺省值                                          //
    ///////////////////////////////////////////////////////////////////////////
    //缺省的本地HTTP端口
    public final static int DEFAULT_HTTP_PORT = 57452;
    //代理端上的最大缓存数量
    public final static int DEFAULT_CACHE_MAX_SIZE = 100;
    //代理端上的缓存文件路径
    public final static String DEFAULT_CACHE_PATH = "/sdcard/firekylin-cache";
    ///////////////////////////////////////////////////////////////////////////
    //                    HulkCache配置项枚举值                                  //
    ///////////////////////////////////////////////////////////////////////////
    //设定本地数据进行缓存的根目录, type: String
    public final static int CFG_CACHE_ROOT_PATH = 2;
    //设定最大资源占用数
    public final static int CFG_CFG_CACHE_MAXSIZE = 3;

    //////////////////////////////////////////////////////////////////////////
    //HulkCache配置选项参数枚举值，仅用于CFG_CACHE_TYPE
    public final static int CFG_CACHE_TYPE = 1;
    public final static int CFG_HTTP_PORT = 5;
    /**
     * Values for CFG_CACHE_TYPE, passed as cfgData to config(int, int).
     */
    public final static int CACHE_TYPE_NONE = 0;    //不缓存
    public final static int CACHE_TYPE_DISK = 1;    //磁盘缓存
    public final static int CACHE_TYPE_MEM = 2;    //内存缓存


    /**
     * Only stored and returned by its getter and setter; this class never passes it to native
     * code.
     */
    private int timeOut = 15;
    private int mNativeContext;
    /**
     * Created only when the library is loaded, and always before native_setup, so events routed
     * through nativeEvent find it non-null.
     */
    private Handler mEventHandler;

    private OnTransStreamListener mOnTransStreamListener;

    ///////////////////////////////////////////////////////////////////////////
    //                     构造方法及native库导入类                            //
    ///////////////////////////////////////////////////////////////////////////
    //单例，创建实例时初始化native层
    private HulkCache() {

        // Without a loaded library the constructor builds nothing and leaves mSetupDone false, so
        // getInstance tries again next time.
        if (mInitDone) {
            // Binding to the main looper moves listener callbacks onto the UI thread, whatever
            // native thread raised the event.
            mEventHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case EVENT_TRANSSTREAM:
                            LogUtils.d(TAG, "onTransStream");
                            if (mOnTransStreamListener != null) {
                                // arg1 and arg2 from nativeEvent reach the listener unchanged as
                                // code and data.
                                mOnTransStreamListener.onTransStream(msg.arg1, msg.arg2);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            native_setup();
            mSetupDone = true;
        }
    }

    //Build HulkCache instance
    public static synchronized HulkCache getInstance() {
        // Being synchronized keeps two threads from building separate instances at once.
        if (null == ourInstance || !mSetupDone) {
            LogUtils.d(TAG, "create HulkCache");
            ourInstance = new HulkCache();
        }

        return ourInstance;
    }


    ///////////////////////////////////////////////////////////////////////////
    //                     HulkCache控制类方法                                 //
    ///////////////////////////////////////////////////////////////////////////
    //获取HulkCache的版本号
    public String getVersion() {
        if (!mInitDone) {
            return null;
        }
        return _getVersion();
    }

    //获取HulkCache的feature取值
    public String getFeatrues() {
        if (!mInitDone) {
            // Returns the four-character string "null" rather than a null reference, unlike
            // getVersion.
            return "null";
        }
        return _getFeatrues();
    }

    //配置CFG_CACHE_TYPE/CFG_HTTP_PORT/CFG_CFG_CACHE_MAXSIZE
    public int config(int configId, int cfgData) {
        if (!mInitDone) {
            return 0;
        }
        // configId is one of CFG_CACHE_TYPE, CFG_HTTP_PORT or CFG_CFG_CACHE_MAXSIZE; the return
        // value comes straight from native code.
        return _config_int(configId, cfgData);
    }

    //配置CFG_CACHE_ROOT_PATH
    public int config(int configId, String cfgData) {
        if (!mInitDone) {
            return 0;
        }
        // Used for CFG_CACHE_ROOT_PATH, whose value is a directory path.
        return _config_string(configId, cfgData);
    }

    //启动HulkCache
    public int start() {
        if (!mInitDone) {
            return 0;
        }
        return _start();
    }

    //关闭HulkCache
    public int stop() {
        if (!mInitDone) {
            return 0;
        }
        return _stop();
    }

    //根据key-value参数生成最终play_url
    public String makePlayUrl(String[] paramsKey, String[] paramsValue) {
        if (!mInitDone) {
            return null;
        }
        // Both arrays go to native code unchanged, and native code decides how keys and values are
        // paired.
        return _makePlayUrl(paramsKey, paramsValue);
    }

    public void interrupt() {
        if (mInitDone) {
            _cancel();
        }
    }


    //获取错误码
    public int getErrorCode() {
        if (!mInitDone) {
            // LIB_LOAD_FAIL sets a failed library load apart from error codes reported by the
            // native side.
            return LIB_LOAD_FAIL;
        }
        return _getErrCode();
    }

    //获取错误details
    public String getErrorMsg() {
        if (!mInitDone) {
            return "loadLibrary fail";
        }
        return _getErrMsg();
    }

    //释放缓存
    public void trimMemory(int level) {
        if (mInitDone) {
            _trimMemory(level);
        }
    }

    //将key-value参数传给native层
    public int transStream(String[] keys, String[] values) {
        if (!mInitDone) {
            return LIB_LOAD_FAIL;
        }

        // Returns the same load-failure code as getErrorCode, so callers can tell it apart from
        // native results.
        return _transStream(keys, values);
    }


    public void setOnTransStreamListener(OnTransStreamListener listener) {
        // A plain field that may be null; the handler checks it before each call, and it can be
        // replaced at any time.
        mOnTransStreamListener = listener;
    }

    public interface OnTransStreamListener {
        public void onTransStream(int code, int data);
    }

    //由native层回调，转到主线程处理
    private void nativeEvent(int what, int arg1, int arg2) {
        // Called from native code; obtainMessage packs the three ints into a pooled Message, and
        // sendMessage queues it on the main looper.
        mEventHandler.sendMessage(mEventHandler.obtainMessage(what, arg1, arg2));
    }

    ///////////////////////////////////////////////////////////////////////////
    //                     对外系统接口                                      //
    ///////////////////////////////////////////////////////////////////////////
    //外部释放函数接口
    public void release() throws Throwable {
        // Calls finalize directly so native resources are freed without waiting for the garbage
        // collector.
        finalize();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // native_finalize runs only when the library is loaded; it is not tied to mSetupDone.
        if (mInitDone) {
            native_finalize();
        }
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * Tries the given file path first, then the packaged library by name, and returns true at once
     * if a previous call already succeeded.
     */
    public static boolean initNative(String codecSo) {
        if (!mInitDone) {
            // A null or empty path skips straight to the packaged library.
            if (null != codecSo && codecSo.length() > 0) {
                try {
                    System.load(codecSo);
                    native_init();
                    // The flag is set only after both the load and native_init return without
                    // throwing.
                    mInitDone = true;
                    LogUtils.d(TAG, "HulkCache init done:" + codecSo);
                } catch (Throwable ex) {
                    LogUtils.d(TAG, "HulkCache init path fail:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            if (!mInitDone) {
                try {
                    System.loadLibrary("firekylin.cache");
                    native_init();
                    mInitDone = true;
                    LogUtils.d(TAG, "HulkCache init done");
                } catch (Throwable ex) {
                    LogUtils.d(TAG, "HulkCache init fail:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            // Returns false when both attempts fail; the flag stays unset, so a later call tries
            // both again.
            return mInitDone;
        } else {
            return true;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                        导出的JNI接口                                   //
    ///////////////////////////////////////////////////////////////////////////
    private native String _getVersion();
    private native String _getFeatrues();
    private native int _config_int(int configId, int value);
    private native int _config_string(int configId, String value);
    private native int _start();
    private native int _stop();
    private native String _makePlayUrl(String[] paramsKey, String[] virtualPath);
    private native void _trimMemory(int level);
    private native int _getErrCode();
    private native String _getErrMsg();
    private native void _cancel();
    private native int _transStream(String[] paramsKey, String[] paramsValue);

    /**
     * native_init is static and runs once per successful load, native_setup runs in each
     * constructor, and native_finalize runs on release or finalization.
     */
    public static final native void native_init();
    public final native void native_finalize();
    public final native void native_setup();
}
