/*
 * Stateless static helpers. isValid(Activity) just delegates to isActivityAlive, and both
 * permission checks treat null like an empty array.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;

import java.util.Arrays;

/**
 * Checks on activities, threads and permission lists used by the permission helpers.
 */
public final class AndroidUtils2 {

    private AndroidUtils2() {
    }

    /**
     * An activity that is neither finishing nor destroyed.
     */
    public static boolean isValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isValid(String[] permissions) {
        // Only the array's length is checked; its entries may still be null.
        return !isNullOrEmpty(permissions);
    }

    public static boolean isNullOrEmpty(String[] permissions) {
        return permissions == null || permissions.length == 0;
    }

    /**
     * The same permissions, in any order.
     */
    public static boolean containsSamePermissions(String[] a, String[] b) {
        // Length must match exactly, so duplicates count: {"a","a"} against {"a","b"} is false.
        // Sorting clones leaves the callers' arrays untouched.
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        String[] sortedA = a.clone();
        String[] sortedB = b.clone();
        Arrays.sort(sortedA);
        Arrays.sort(sortedB);
        return Arrays.equals(sortedA, sortedB);
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null here and so reads as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int getTargetSdkVersion(Context context) {
        ApplicationInfo info = context != null ? context.getApplicationInfo() : null;
        // A null context or application info falls back to the device's own SDK level.
        return info != null ? info.targetSdkVersion : Build.VERSION.SDK_INT;
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so below it only finishing counts.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
