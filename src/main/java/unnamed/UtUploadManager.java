/*
 * Passes labelled events made of key/value strings to one settable StatReporter, held by a single
 * instance. Events are dropped while no listener is set.
 */
package unnamed;

/**
 * StatReporter統計
 */
public final class UtUploadManager {
    public StatReporter listener;

    private 
    UtUploadManager() {
    
    }

    /**
     * The nested holder is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    public static final class SingletonHolder {
        private static final UtUploadManager instance = new UtUploadManager();
        private SingletonHolder() {}
        public static UtUploadManager getInstance() {
            return instance;
        }
    }
    
    /**
     * Pairs are flat and alternate key and value, as uploadError's call shows.
     */
    public final void sendEvent(String label, String... pairs) {
        if (listener != null) {
            listener.report(label, pairs);
        }
    }

    public final void uploadError(String label, String what, String extra, String errorMsg) {
        if(SdkLog.isLoggable()){
            SdkLog.logDebug("UtUploadManager", "upload() called with: label = [" + label + "], what = [" + what + "], extra = [" + extra + "], errorMsg = [" + errorMsg + "]");
        }
        try {
            // Always sent under the fixed label "DNA_UPS_ERROR". Exceptions from the reporter are
            // logged at warn level, not rethrown.
            sendEvent("DNA_UPS_ERROR", "what", what, "extra", extra, "errorMsg", errorMsg);
        } catch (Exception e) {
            if(SdkLog.isLoggable()){
                SdkLog.logWarnWithThrowable("UtUploadManager", "upload: ", e);
            }
        }
    }
}
