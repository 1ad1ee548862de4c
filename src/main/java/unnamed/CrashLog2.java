/*
 * Joins the non-null message parts into one "->"-separated line and passes it to TLog.loge with
 * "CrashReport" and the tag, swallowing any failure so logging never throws into the caller.
 */
package unnamed;

import com.taobao.tao.log.TLog;

import java.util.Map;

import org.json.JSONObject;

public final class CrashLog2 {
    public static void log(String tag, Object... msg) {
        try {
            StringBuilder builder = new StringBuilder();
            Object arg;
            // Every argument is read in order.
            for (int i = 0; i < msg.length; i++) {
                arg = msg[i];
                // Null arguments are skipped, so log("t", "x", null, 3) produces "->x->3".
                if (arg != null) {
                    String text = "";
                    // Maps are written as a JSON object rather than with Map.toString().
                    if (arg instanceof Map) {
                        Map map = (Map) arg;
                        JSONObject jsonObject = new JSONObject(map);
                        text = jsonObject.toString();
                    } else {
                        text = arg.toString();
                    }
                    builder.append("->").append(text);
                }
            }
            TLog.loge("CrashReport", tag, builder.toString());
        } catch (Throwable t) {
            // do not throw error
        }
    }
}
