package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * The player's diagnostic reports: a feedback report is written to the log under its type and name.
 */
public final class DebugLog {
    public static void reportFeedback(Context context, String type, String name, Map<String, String> args) {
        SdkLog.logInfo("DebugLog", type + " " + name + " " + args);
    }
}
