/*
 * Holds skin colours both as raw strings and as parsed ints in two concurrent maps. parseColor
 * turns a string into an ARGB int and uses 1 as the "no colour" result.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 颜色缓存
 */
final class ColorCache {
    ConcurrentHashMap<String, String> rawValues = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, Integer> parsedValues = new ConcurrentHashMap<>();

    /**
     * 解析颜色, 支持0x和#格式
     *
     * @param color 颜色值
     * @return 颜色值, 为空或解析失败时为1
     */
    static int parseColor(String color) {
        int parsedColor = 1;
        if (!TextUtils.isEmpty(color)) {
            // "0xFF112233" becomes "#FF112233" and "112233" becomes "#112233"; a leading "#" is
            // kept as is, and Color.parseColor then does the parsing.
            if(!color.startsWith("0x") && !color.startsWith("0X")) {
                if(!color.startsWith("#")) {
                    color = "#" + color;
                }
            } else {
                color = "#" + color.substring(2);
            }
            try {
                // Unparseable text throws; the exception is swallowed and the result stays 1. A
                // string that really parses to 1 (#00000001) therefore looks the same as a
                // failure.
                parsedColor = Color.parseColor(color);
            } catch (Exception e) {
                // ignore
            }
        }
        return parsedColor;
    }
}
