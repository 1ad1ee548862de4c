/*
 * Writes image data to disk and returns a Uri made from the written file's absolute path, and can
 * later delete what it wrote. saveBytesToUri and saveBitmapToUri try the cache directory from
 * FileUtil first and then fall back to the app's files directory. saveBitmap inserts into the
 * system media store when a camera or pictures folder is writable, and otherwise saves into the
 * cache directory. Each save names its file from the current time in milliseconds plus ".jpg", so
 * two saves in the same millisecond into one directory target the same file. A failed save returns
 * a null Uri rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures, saves and deletes bitmaps.
 */
public final class BitmapSaver {

    /**
     * Enables and builds the drawing cache only when it is off, so a view whose cache is already
     * on returns whatever is cached now. The cache is left enabled after the call.
     */
    public static Bitmap getViewBitmap(View v) {
        if (v == null) {
            return null;
        }

        if (!v.isDrawingCacheEnabled()) {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
        }

        return v.getDrawingCache();
    }

    /**
     * Returns null when data is null or there is no cache directory. Otherwise the Uri holds a
     * bare file path with no scheme, parsed from getAbsolutePath().
     */
    public static Uri saveBytesToUri(Context context, byte[] data) {
        Uri uri = null;
        if (data != null) {
            File rootPath = FileUtil.getCacheDirectory(context);
            if (rootPath != null) {
                FileOutputStream os = null;
                try {
                    File cache = new File(rootPath, System.currentTimeMillis() + ".jpg");
                    os = new FileOutputStream(cache);
                    os.write(data);
                    uri = Uri.parse(cache.getAbsolutePath());
                } catch (IOException e) {
                    // If writing to the cache directory fails, that stream is closed and the same
                    // bytes go to a new timestamped file under getFilesDir(). If that also fails,
                    // only a log entry is written and uri stays null.
                    IOUtils.close(os);
                    File files = context.getFilesDir();
                    String dataCache = System.currentTimeMillis() + ".jpg";
                    File cache = new File(files, dataCache);
                    try {
                        os = new FileOutputStream(cache);
                        os.write(data);
                        uri = Uri.parse(cache.getAbsolutePath());
                    } catch (IOException e2) {
                        TraceLog.traceInfo("Pick", StringUtils3.concat("Utils IOException ", CommonUtils.getStackMsg(e2)));
                    } finally {
                        IOUtils.close(os);
                    }
                } finally {
                    IOUtils.close(os);
                }
            }
        }
        return uri;
    }

    /**
     * Compresses as JPEG at quality 100. Unlike saveBytesToUri, a false return from compress also
     * triggers the fallback, which the success flag tracks.
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        Uri uri = null;
        if (bitmap == null) {
            TraceLog.traceInfo("Pick", "saveBitmapToUri fail, bitmap null");
            return null;
        }
        File rootPath = FileUtil.getCacheDirectory(context);
        boolean success = false;
        if (rootPath != null) {
            FileOutputStream os = null;
            try {
                File cache = new File(rootPath, System.currentTimeMillis() + ".jpg");
                os = new FileOutputStream(cache);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                    uri = Uri.parse(cache.getAbsolutePath());
                    success = true;
                } else {
                    TraceLog.traceInfo("Pick", "saveBitmapToUri compress fail 1");
                }
            } catch (IOException e) {
                TraceLog.traceInfo("Pick", StringUtils3.concat("Utils IOException 1", CommonUtils.getStackMsg(e)));
            } finally {
                IOUtils.close(os);
            }
        }

        // Reached when there is no cache directory, compress returned false, or an IOException
        // occurred. The second attempt writes under getFilesDir() and leaves uri null if it also
        // fails.
        if (!success) {
            File cache = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(cache);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                    uri = Uri.parse(cache.getAbsolutePath());
                } else {
                    TraceLog.traceInfo("Pick", "saveBitmapToUri compress fail 2");
                }
            } catch (IOException e) {
                TraceLog.traceInfo("Pick", StringUtils3.concat("Utils IOException 2", CommonUtils.getStackMsg(e)));
            } finally {
                IOUtils.close(os);
            }
        }

        return uri;
    }

    /**
     * The Uri is either a media store content string or a plain cache file path, depending on
     * which branch of saveBitmapToFile produced it.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        Uri uri = null;
        if (bitmap != null) {
            String result = saveBitmapToFile(context, bitmap);
            if (result != null) {
                uri = Uri.parse(result);
            }
        }

        return uri;
    }

    private static String saveBitmapToFile(Context context, Bitmap bm) {
        if (bm == null) return null;
        String result = null;
        // Both public folders are created if they are absent. insertImage is tried when either one
        // is writable, no matter which.
        File rootPath = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        File rootPath2 = new File(Environment.getExternalStorageDirectory() + "/Pictures");

        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        if (!rootPath2.exists()) {
            rootPath2.mkdirs();
        }

        try {
            if (rootPath.canWrite() || rootPath2.canWrite()) {
                // insertImage returns the new entry's URI string or null. On null, the
                // cache-directory fallback below runs.
                result = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, null, null);
                if (result != null) {
                    return result;
                }
            }
        } catch (Throwable t) {
            TraceLog.traceInfo("Utils", StringUtils3.concat("saveBitmap", t.getMessage()));
        }
        // Logged on every path that reaches the fallback, including a null insert result or a
        // caught Throwable, not only when the folders are unwritable.
        TraceLog.traceInfo("Pick", "saveBitmap file and file2 can not write !");

        // fall back to the app's cache directory
        File cacheDir = FileUtil.getCacheDirectory(context);
        String pictureName = System.currentTimeMillis() + ".jpg";
        // result stays null when there is no cache directory or saveBitmapToDir reports failure.
        if (cacheDir != null && ImageUtils.saveBitmapToDir(cacheDir.getAbsolutePath(), pictureName, bm)) {
            result = StringUtils3.concat(cacheDir.getAbsolutePath(), File.separator, pictureName);
        }

        return result;
    }

    /**
     * Content-scheme Uris, such as media store results from saveBitmap, are deleted through the
     * ContentResolver. Any other Uri is treated as a file path, which covers the scheme-less Uris
     * from the other save methods. A file that cannot be written is left in place without notice,
     * and exceptions are logged and swallowed.
     */
    public static void deleteUri(Context context, Uri uri) {
        if (uri == null) return;
        try {
            if ("content".equals(uri.getScheme())) {
                context.getContentResolver().delete(uri, null, null);
            } else {
                File file = new File(uri.getPath());
                if (file.canWrite()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            TraceLog.traceInfo("Utils", StringUtils3.concat("saveBitmap", e.getMessage()));
            e.printStackTrace();
        }
    }

}
