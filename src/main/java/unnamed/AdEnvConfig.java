/*
 * Process-wide static settings for the ad layer: environment mode, log level, app id, application
 * context and the reporting endpoints. OttAdClient.init and its setters overwrite these values.
 */
package unnamed;

import android.content.Context;

public final class AdEnvConfig {
    public static int envMode = 0;
    public static int logLevel = 3;

    private static int defaultAdType = 7;
    private static String appChannel = "PARTNER";
    public static String appId = "APP_ID_PLACEHOLDER";
    private static Context sAppContext;

    public static String mlogUrl = "http://count.atm.portal.example/mlog";
    public static String dotUrl = "http://val.atm.portal.example/dot";
    public static String videoDotUrl = "http://valf.atm.portal.example/dot/video";

    /**
     * Maps the flag to a log level: true gives 5, and false gives 3, which is also the starting
     * value.
     */
    public static void setDebug(boolean isDebug) {
        int level = 3;
        if (isDebug) {
            level = 5;
        }
        logLevel = level;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setAppContext(Context ctx) {
        sAppContext = ctx;
    }

}
