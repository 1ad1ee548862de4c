package unnamed;

import android.app.AppOpsManager;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * AppOps checks by operation code, through the hidden AppOpsManager methods of API 19 to 22.
 */
public final class AppOpsUtils {

    private AppOpsUtils() {
    }

    /**
     * The operation code of a permission, or -1 when it has none.
     */
    public static int toOpCode(String permission) {
        try {
            Method method = AppOpsManager.class.getMethod("permissionToOpCode", String.class);
            return (Integer) method.invoke(null, permission);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The mode of an operation for a uid and package (0 allowed), or 1 (ignored) when it can't be
     * read.
     */
    public static int checkOpNoThrow(Context context, int uid, int op, String pkg) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            return (Integer) method.invoke(manager, op, uid, pkg);
        } catch (Exception e) {
            return AppOpsManager.MODE_IGNORED;
        }
    }
}
