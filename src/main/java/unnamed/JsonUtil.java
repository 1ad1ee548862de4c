/*
 * Holds one Gson in a public static field, which getGson also returns.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * The player's shared Gson.
 */
public final class JsonUtil {
    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
