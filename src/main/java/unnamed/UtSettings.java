/*
 * Reads and writes string settings in the ut_setting preferences file, opened in multi-process
 * mode; a null context makes getSetting return null and putSetting do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class UtSettings {
	
	public static String getSetting(Context aContext, String aKey) {
		String lRet = null;
		if (aContext != null) {
			SharedPreferences sPreferences = aContext.getSharedPreferences("ut_setting", Context.MODE_MULTI_PROCESS);
			if (sPreferences != null) {
				// A missing key returns null.
				lRet = sPreferences.getString(aKey, null);
			}
		}
		return lRet;
	}
	
	public static void putSetting(Context aContext, String aKey, String aValue) {
		if (aContext != null) {
			SharedPreferences sPreferences = aContext.getSharedPreferences("ut_setting", Context.MODE_MULTI_PROCESS);
			if (sPreferences != null) {
				SharedPreferences.Editor edit = sPreferences.edit();
				if (edit != null) {
					edit.putString(aKey, aValue);
					// apply updates memory at once and writes to disk in the background.
					edit.apply();
				}
			}
		}
	}

}
