/*
 * Static facade over Gson that turns any serialization or parsing failure into a null or empty
 * result outside debug mode. Each overload without a Gson argument forwards to its twin with null,
 * and getGson swaps null for one shared default instance. Each call runs inside a try that hands
 * any Throwable to BaseJson.processThrowable, which rethrows only in debug mode. Value-returning
 * methods therefore return null when a failure is caught, and void methods give no sign of failure
 * beyond the log.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonProxy extends BaseJson {
    /**
     * Shared default Gson with default settings, used whenever a caller passes null. Gson
     * instances can be shared across threads, so one is reused for all such calls.
     */
    private static Gson mGson = new Gson();

    private static Gson getGson(Gson gson) {
        // A non-null caller Gson wins, so a call can use its own adapters or naming policy without
        // touching the shared one.
        return gson == null ? mGson : gson;
    }

    // ------------ to tree ------------ //
    public static JsonElement toJsonTree(Object src) {
        return toJsonTree(null, src);
    }

    public static JsonElement toJsonTree(Gson gson, Object src) {
        JsonElement result = null;

        try {
            Gson localGson = getGson(gson);
            // Gson returns JsonNull for a null src, so a null result here means a caught failure.
            result = localGson.toJsonTree(src);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    public static JsonElement toJsonTree(Object src, Type typeOfSrc) {
        return toJsonTree(null, src, typeOfSrc);
    }

    public static JsonElement toJsonTree(Gson gson, Object src, Type typeOfSrc) {
        JsonElement result = null;
        try {
            Gson localGson = getGson(gson);
            // The explicit type keeps generic parameters that src.getClass() would lose, such as
            // the element type of a List passed with a TypeToken type.
            result = localGson.toJsonTree(src, typeOfSrc);
        } catch (Throwable t) {
            processThrowable(t);
        }
        return result;
    }

    // ------------ to json ------------ //
    public static String toJson(Object src) {
        return toJson(null, src);
    }

    public static String toJson(Gson gson, Object src) {
        String result = null;
        try {
            Gson localGson = getGson(gson);
            // Gson writes the text "null" for a null src, so a null return signals a caught
            // failure rather than a null input.
            result = localGson.toJson(src);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return toJson(null, src, typeOfSrc);
    }


    public static String toJson(Gson gson, Object src, Type typeOfSrc) {
        String result = null;
        try {
            Gson localGson = getGson(gson);
            result = localGson.toJson(src, typeOfSrc);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    public static void toJson(Object src, Appendable writer) {
        toJson(null, src, writer);
    }

    public static void toJson(Gson gson, Object src, Appendable writer) {
        try {
            Gson localGson = getGson(gson);
            // Output goes straight into the caller's Appendable. There is no return value, so
            // outside debug mode a failure shows only in the log.
            localGson.toJson(src, writer);
        } catch (Throwable t) {
            processThrowable(t);
        }
    }

    public static void toJson(Object src, Type typeOfSrc, Appendable writer) {
        toJson(null, src, typeOfSrc, writer);
    }

    public static void toJson(Gson gson, Object src, Type typeOfSrc, Appendable writer) {
        try {
            Gson localGson = getGson(gson);
            // Same as the untyped writer form, but typeOfSrc decides which adapter runs instead of
            // the runtime class.
            localGson.toJson(src, typeOfSrc, writer);
        } catch (Throwable t) {
            processThrowable(t);
        }
    }

    public static void toJson(Object src, Type typeOfSrc, JsonWriter writer) {
        toJson(null, src, typeOfSrc, writer);
    }

    public static void toJson(Gson gson, Object src, Type typeOfSrc, JsonWriter writer) {
        try {
            Gson localGson = getGson(gson);
            localGson.toJson(src, typeOfSrc, writer);
        } catch (Throwable t) {
            processThrowable(t);
        }
    }

    // ------------ JsonElement to json ------------ //

    public static String toJson(JsonElement jsonElement) {
        return toJson(null, jsonElement);
    }

    public static String toJson(Gson gson, JsonElement jsonElement) {
        String result = null;
        try {
            Gson localGson = getGson(gson);
            // Serializes an already built tree, and the chosen Gson's settings, such as null
            // serialization and pretty printing, still apply.
            result = localGson.toJson(jsonElement);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    public static void toJson(JsonElement jsonElement, Appendable writer) {
        toJson(null, jsonElement, writer);
    }

    public static void toJson(Gson gson, JsonElement jsonElement, Appendable writer) {
        try {
            Gson localGson = getGson(gson);
            localGson.toJson(jsonElement, writer);
        } catch (Throwable t) {
            processThrowable(t);
        }
    }

    public static void toJson(JsonElement jsonElement, JsonWriter writer) {
        toJson(null, jsonElement, writer);
    }

    public static void toJson(Gson gson, JsonElement jsonElement, JsonWriter writer) {
        try {
            Gson localGson = getGson(gson);
            localGson.toJson(jsonElement, writer);
        } catch (Throwable t) {
            processThrowable(t);
        }
    }

    // ------------ to object ------------ //
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        // Gson casts the parsed value to classOfT, so this form suits non-generic targets; generic
        // targets go through the Type overloads.
        T t = null;
        try {
            Gson localGson = getGson(gson);
            // Gson returns null for null or empty json text, so a null result can mean that input
            // as well as a caught failure.
            t = localGson.fromJson(json, classOfT);
        } catch (Throwable throwable) {
            processThrowable(throwable);
        }
        return t;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return fromJson(null, json, typeOfT);
    }

    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        T result = null;
        try {
            Gson localGson = getGson(gson);
            // T is inferred at the call site and not checked against typeOfT, so a mismatch fails
            // later as a ClassCastException in the caller, outside this try.
            result = localGson.fromJson(json, typeOfT);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    public static <T> T fromJson(Gson gson, Reader json, Class<T> classOfT) {
        T result = null;
        try {
            Gson localGson = getGson(gson);
            // The Reader is read but not closed here, so closing it stays with the caller.
            result = localGson.fromJson(json, classOfT);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    public static <T> T fromJson(Reader json, Type typeOfT) {
        return fromJson(null, json, typeOfT);
    }

    public static <T> T fromJson(Gson gson, Reader json, Type typeOfT) {
        T result = null;
        try {
            Gson localGson = getGson(gson);
            result = localGson.fromJson(json, typeOfT);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return fromJson(null, reader, typeOfT);
    }

    public static <T> T fromJson(Gson gson, JsonReader reader, Type typeOfT) {
        T result = null;
        try {
            Gson localGson = getGson(gson);
            // Reads one value from the reader's current position, so a caller can parse several
            // values from one stream in turn.
            result = localGson.fromJson(reader, typeOfT);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    // ------------ JsonElement to object ------------ //

    public static <T> T fromJson(Gson gson, JsonElement json, Class<T> classOfT) {
        T result = null;
        try {
            Gson localGson = getGson(gson);
            // Maps an existing tree to objects without reparsing text.
            result = localGson.fromJson(json, classOfT);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT) {
        return fromJson(null, json, typeOfT);
    }

    public static <T> T fromJson(Gson gson, JsonElement json, Type typeOfT) {
        T result = null;
        try {
            Gson localGson = getGson(gson);
            result = localGson.fromJson(json, typeOfT);
        } catch (Throwable t) {
            processThrowable(t);
        }

        return result;
    }

}
