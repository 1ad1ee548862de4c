package unnamed;

import com.google.gson.Gson;

public final class JsonUtils {

    /**
     * The UTF-8 JSON bytes as an object of the class, or null when they are absent or malformed.
     */
    public static <T> T parse(byte[] data, Class<T> cls) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(new String(data, "UTF-8"), cls);
        } catch (Exception e) {
            DtLog.logError("JsonUtils parse failed", e);
            return null;
        }
    }
}
