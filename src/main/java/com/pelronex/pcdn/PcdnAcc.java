/*
 * Bridges Java and native code. Static native methods drive the engine, while postFromNative and
 * the config-update callback route engine requests to one app-supplied INativeMsgListener held in
 * a static field. Until that listener is set, and after it is cleared, registerAPSLister and
 * postFromNative do nothing.
 */
package com.pelronex.pcdn;

public class PcdnAcc {
    private static INativeMsgListener mNativeMsgListener = null;
    public static void setNativeMsgListener(INativeMsgListener l){
        mNativeMsgListener = l;
    }
    public static void clearNativeMsgListener(){
        mNativeMsgListener = null;
    }

    public static void registerAPSLister(String ns) {
        if (mNativeMsgListener != null) {
            // Registers the shared mConfigUpdateListener for namespace ns, so that later updates
            // for ns call notifyAPS(ns).
            mNativeMsgListener.registerConfigUpdateListener(ns, mConfigUpdateListener);
        }
    }

    public static INativeMsgListener.IConfigUpdate mConfigUpdateListener = new INativeMsgListener.IConfigUpdate() {
        @Override
        public void onConfigUpdate(String ns) {
            // Catches Throwable so that a failure in notifyAPS is logged instead of propagating to
            // whoever fired the update.
            try{
                notifyAPS(ns);
            }catch (Throwable t){
                PcdnLog.e("onConfigUpdate throwable :" + t.toString());
            }
        }
    };

    /**
     * Dispatches on arg3: 5 returns getConfig(type, arg1, arg2), 6 returns getConfigString(type),
     * 7 returns getNetType(), and any other value forwards to onNativeMsgListener. The result is
     * "" for forwarded messages, when no listener is set, or after any Throwable.
     */
    public static String postFromNative(String type, String arg1, String arg2, int arg3, int arg4) {
        String ret = "";
        try{
            if (mNativeMsgListener != null) {
                if (arg3 == 5) {
                    ret = mNativeMsgListener.getConfig(type, arg1, arg2);
                }
                else if (arg3 == 6) {
                    ret = mNativeMsgListener.getConfigString(type);
                }
                else if (arg3 == 7) {
                    ret = mNativeMsgListener.getNetType();
                } else {
                    mNativeMsgListener.onNativeMsgListener(type, arg1, arg3, arg4);
                }
            }
        }catch (Throwable t){
            PcdnLog.e("postFromNative throwable :" + t.toString());
        }
        return ret;
    }

    public static native int start(String appName, String appVersion, String token, String profilePostfix);
    public static native void stop();
    public static native void exit();
    public static native void notifyAPS(String nameSpace);
    public static native String PCDNAddress(String url, String engineTag);
    public static native int PCDNSet(String config);
    public static native String PCDNGet(String config);
    public static native int PCDNSetByKV(String key, String value);
    public static native String PCDNGetByKV(String key, String value);
    public static native int PCDNSetByHint(int hint, String value);
    public static native String getVersion();
}
