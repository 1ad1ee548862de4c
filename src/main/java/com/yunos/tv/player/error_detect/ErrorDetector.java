/*
 * Records playback diagnostic strings in a private SharedPreferences file named err_msg, each
 * under a fixed key, so they can be read back later from that file.
 */
package com.yunos.tv.player.error_detect;

import android.content.Context;
import android.content.SharedPreferences;

public class ErrorDetector {

    @SuppressWarnings("unused")
    private static final String TAG = ErrorDetector.class.getSimpleName();

    private SharedPreferences preferences = null;
    /**
     * One editor is created per instance and reused by both save methods. Because the field is
     * public, outside writes through it share the same pending edits.
     */
    public SharedPreferences.Editor editor = null;

    public ErrorDetector(Context context) {
        preferences = context.getSharedPreferences("err_msg", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public final void saveBasicInfo(String basicInfo) {
        editor.putString("basic_info", basicInfo);
        // apply() updates memory at once and writes to disk asynchronously without reporting
        // failure. A later save of the same key overwrites the earlier value.
        editor.apply();
    }

    public final void saveM3u8Url(String playUrl) {
        editor.putString("m3u8_url", playUrl); // m3u8 url
        editor.apply();
    }
}
