/*
 * Android helpers that read the app's version name, hand out a configured queue thread from the
 * Doraemon thread artifact, and decide whether an activity can still be used.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

public final class AppUtils {
	/**
	 * A null context falls back to the Doraemon global context; if none is available or the
	 * package lookup throws, an empty string is returned.
	 */
	public static String getVersionName(Context context) {
		if (context == null) {
			context = Doraemon.getContext();
		}

		String versionName = "";
		if (context != null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return versionName;
	}

	public static com.alibaba.doraemon.threadpool.Thread getQueueThread(String groupName, Priority priority) {
		com.alibaba.doraemon.threadpool.Thread queueThread =
				(com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
		queueThread.addThread2Group(groupName);
		// Group concurrency 1 makes tasks in groupName run one at a time.
		queueThread.setGroupConcurrents(1);
		queueThread.setPriority(priority);
		return queueThread;
	}

	/**
	 * Null or finishing activities count as not alive; from API 17, destroyed ones do too, because
	 * isDestroyed only exists from that level.
	 */
	public static boolean isActivityAlive(Activity activity) {
		boolean alive = true;
		boolean finished = true;
		if (activity != null) {
			if (Build.VERSION.SDK_INT >= 17) {
				if (!activity.isDestroyed() && !activity.isFinishing()) {
					finished = false;
				} else {
					finished = true;
				}
			} else {
				finished = activity.isFinishing();
			}
		}

		if (finished) {
			alive = false;
		}

		return alive;
	}
}
