/*
 * Opens the home activity; NEW_TASK allows a non-activity context, and CLEAR_TOP with SINGLE_TOP
 * reuses an existing home instance, closing the activities above it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.study.activity.HomeActivity;

public final class HomeLauncher {
	public static void startHome(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
