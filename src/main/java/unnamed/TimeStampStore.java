/*
 * Saves one timestamp under a fixed key in a private preferences file; commit() writes
 * synchronously, blocking the calling thread until the value is stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class TimeStampStore {

    public static void saveTimeStamp(Context context, long timeStamp) {
        SharedPreferences sp = context
                .getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("ott_time_stamp", timeStamp);
        editor.commit();
    }
}
