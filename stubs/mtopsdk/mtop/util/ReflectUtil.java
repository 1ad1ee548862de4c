/*
 * Stands for the Mtop client SDK (mtopsdk): turns request parameters into the JSON data string
 * of a call.
 */
package mtopsdk.mtop.util;

import org.json.JSONObject;

import java.util.Map;

public final class ReflectUtil {

    public static String convertMapToDataStr(Map<String, ?> params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    try {
                        json.put(entry.getKey(), String.valueOf(entry.getValue()));
                    } catch (Exception ignored) {
                        // a key JSON cannot hold is left out
                    }
                }
            }
        }
        return json.toString();
    }
}
