package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark status bar text on Meizu's system, which reads it from its own window flag. The flag is
 * looked up by reflection; on other systems it is missing and nothing changes.
 */
public final class MeizuStatusBarHelper {

    public static void setDarkStatusBarText(Activity activity) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            meizuFlags.setInt(lp, meizuFlags.getInt(lp) | darkFlag.getInt(null));
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            // not a Meizu system
        }
    }
}
