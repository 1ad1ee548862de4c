/*
 * Wraps Doraemon's context, display helpers and thread artifact; every method reads its context
 * from Doraemon or the caller and keeps no state of its own.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.androidutils.DisplayUtils;
import com.alibaba.doraemon.threadpool.Thread;

/**
 * Toasts, sizes and background threads for the photo kit and the doc scanner.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Nothing is shown when Doraemon has no context yet; otherwise the string is resolved and
     * passed to show(String).
     */
    public static void show(int resId) {
        Context context = Doraemon.getContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(String text) {
        Context context = Doraemon.getContext();
        // Null or empty text shows no toast.
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    /**
     * The screen height, without the status bar unless withStatusBar.
     */
    public static int getScreenHeight(Context context, boolean withStatusBar) {
        int height = DisplayUtils.getScreenHeight(context);
        if (!withStatusBar) {
            // The status bar height is looked up by name in the framework's resources; when the id
            // is not found (0), the full screen height is returned.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                height -= context.getResources().getDimensionPixelSize(id);
            }
        }
        return height;
    }

    public static boolean isActivityAlive(Activity activity) {
        return AndroidUtils2.isActivityAlive(activity);
    }

    /**
     * A thread of the group, which runs at most concurrents of its tasks at a time.
     */
    public static Thread newThread(String group, int concurrents, Priority priority) {
        // Each call takes a Doraemon thread artifact and sets its group, concurrency limit and
        // priority before returning it; the cast expects the artifact to be a Doraemon Thread.
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(group);
        thread.setGroupConcurrents(concurrents);
        thread.setPriority(priority);
        return thread;
    }
}
