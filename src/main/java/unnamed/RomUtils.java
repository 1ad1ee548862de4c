package unnamed;

import android.os.Build;

/**
 * Facts about the vendor system the app runs on.
 */
public final class RomUtils {

    private RomUtils() {
    }

    /**
     * On Android 8.0 and 8.1 the overlay permission reads as refused right after the user grants
     * it on the vendor systems that keep their own permission screens, so its result is checked
     * again later.
     */
    public static boolean needsOverlayWorkaround() {
        switch (String.valueOf(Build.MANUFACTURER)) {
            case "Xiaomi":
            case "Meizu":
            case "Huawei":
            case "OPPO":
                return true;
            default:
                return false;
        }
    }
}
