package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * Small helpers of the ad requests: system properties, the request id, the OS version and the
 * screen size.
 */
public class AdUtils2 {

    public static String getSystemProperty(String key) {
        return SystemPropertyUtils.getValue(key);
    }

    /**
     * 0 when the property is not set or not a number.
     */
    public static int getSystemPropertyInt(String key) {
        try {
            return Integer.parseInt(SystemPropertyUtils.getValue(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A new id for each request.
     */
    public static String createRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The version as major.minor.patch, missing parts filled with 0: "9" gives "9.0.0".
     */
    public static String formatVersion(String version) {
        String[] parts = version == null ? new String[0] : version.split("\\.");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                builder.append('.');
            }
            builder.append(i < parts.length && parts[i].length() > 0 ? parts[i] : "0");
        }
        return builder.toString();
    }

    /**
     * The screen diagonal in inches.
     */
    public static double getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
