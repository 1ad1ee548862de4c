/*
 * Converts a seconds string to milliseconds, dropping any fraction; empty, null or "null" input
 * (in any case) is logged and yields 0.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

public final class DurationUtil {
	public static long parseDurationMillis(String durationSecond) {
		long millis;
		if (!TextUtils.isEmpty(durationSecond) && !"null".equals(durationSecond.toLowerCase())) {
			// drop any fractional part of the seconds value
			if (durationSecond.contains(".")) {
				durationSecond = durationSecond.substring(0, durationSecond.indexOf("."));
			}

			// For example, "12.7" reaches here as "12", and the result is its long value times
			// 1000.
			millis = ConvertVoUtil.toLong(durationSecond) * 1000L;
		} else {
			LiveLogger.log("[DurationUtil] convert error:", durationSecond);
			millis = 0L;
		}

		return millis;
	}
}
