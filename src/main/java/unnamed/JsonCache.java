/*
 * Lazily created singleton that stores objects as Gson JSON strings in SharedPreferences under
 * string keys.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public final class JsonCache {
	public static String prefsName = "cache";
	/**
	 * Must be assigned before getObject or putObject is called; neither method checks it.
	 */
	public SharedPreferences prefs;

	public static JsonCache getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public final <T> T getObject(String key, Class<T> type) {
		String cached = this.prefs.getString(key, "");
		// A missing key or a stored empty string gives null.
		return !TextUtils.isEmpty(cached) ? (new Gson()).fromJson(cached, type) : null;
	}

	public final void putObject(String key, Object object) {
		// A null object is ignored, so any earlier value stays; commit writes synchronously.
		if (object != null) {
			Gson gson = new Gson();
			this.prefs.edit().putString(key, gson.toJson(object)).commit();
		}

	}

	static final class InstanceHolder {
		static JsonCache INSTANCE = new JsonCache();

		private InstanceHolder() {
		}
	}
}
