package unnamed;

import com.taobao.tao.log.TLog;

import java.util.Map;

import org.json.JSONObject;

public final class CrashLog2 {
    public static void log(String tag, Object... msg) {
        try {
            StringBuilder builder = new StringBuilder();
            Object obj;
            // Every argument is read in order.
            for (int i = 0; i < msg.length; i++) {
                obj = msg[i];
                if (obj != null) {
                    String r = "";
                    // Maps are written as JSON objects; other values use toString.
                    if (obj instanceof Map) {
                        Map map = (Map) obj;
                        JSONObject jsonObject = new JSONObject(map);
                        r = jsonObject.toString();
                    } else {
                        r = obj.toString();
                    }
                    builder.append("->").append(r);
                }
            }
            TLog.loge("CrashReport", tag, builder.toString());
        } catch (Throwable t) {
            // do not throw error
        }
    }
}
