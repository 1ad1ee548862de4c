/*
 * Stores and reads string values in one private SharedPreferences file. Writes use apply, so they
 * are saved asynchronously, and a missing key reads back as an empty string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {
  public static void putPreference(Context context, String key, String value) {
    SharedPreferences pref = context.getSharedPreferences("PreferenceUtils", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString(key, value);
    editor.apply();
  }

  public static String getPreference(Context context, String key) {
    SharedPreferences pref = context.getSharedPreferences("PreferenceUtils", Context.MODE_PRIVATE);
    return pref.getString(key, "");
  }
}
