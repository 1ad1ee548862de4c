package unnamed;

import android.content.Context;

import java.io.File;

public final class CacheDirs {

    /**
     * A named folder under the app's cache directory, made if missing.
     */
    public static String getCacheDir(String name) {
        Context context = AppGlobals.getInstance().context;
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
