package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.android.dingtalkbase.utils.PackageTools;

import java.io.File;

/**
 * Leaving the app, and the paths and keys the update and block checks use.
 */
public final class BlockUtil {

    /**
     * Finishes every activity of the app's task.
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    /**
     * Back on the block screen leaves the app.
     */
    public static void handleBackPressed(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            exitApp((Activity) context);
        }
    }

    /**
     * The app key the block check is signed with.
     */
    public static String getBlockKey(Context context) {
        return PackageTools.getAppKey();
    }

    /**
     * Where update packages are downloaded to.
     */
    public static String getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The installed package file.
     */
    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    public static String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }
}
