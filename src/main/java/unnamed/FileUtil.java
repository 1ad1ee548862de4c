/*
 * Static helpers for choosing storage directories and handling local files. getCacheDirectory
 * first checks that external storage is mounted and has room, through getSdcardState,
 * isSdcardMounted and getSdcardAvailableSize, before using the app's external cache; otherwise it
 * uses internal cache. getCameraImagePath and getBabylonDirectory fall back on internal cache when
 * the external path fails. The other methods copy or append bytes, test local paths and URLs,
 * strip extensions and format byte counts. Failures are logged through TraceLog rather than
 * thrown, except in copyStream and getBabylonDirectory.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

  /**
   * Neither stream is closed or flushed here, so the caller owns both.
   */
  public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
    byte[] buffer = new byte[8192];
    int read;

    while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
      // Only the bytes actually read are written, since the last chunk is usually shorter than
      // 8192.
      outputStream.write(buffer, 0, read);
    }
  }

  /**
   * 获取SDcard的可用空间
   */
  private static long getSdcardAvailableSize() {
    // Returns 0 both when storage is unmounted and when StatFs fails, so callers see either case
    // as no free space.
    long availableSize = 0L;
    if (isSdcardMounted()) {
      File sdcardDir = Environment.getExternalStorageDirectory();
      try {
        StatFs sf = new StatFs(sdcardDir.getPath());
        // The long getters exist from API 18. Older releases cast the int block size to long
        // before multiplying so large volumes don't overflow: 4096 * 1,000,000 = 4,096,000,000,
        // which is above the int maximum of 2,147,483,647.
        if (Build.VERSION.SDK_INT >= 18) {
          availableSize = sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
        } else {
          availableSize = ((long) sf.getBlockSize()) * sf.getAvailableBlocks();
        }
        TraceLog.traceInfo("FileUtil", "sdcard available " + availableSize);
      } catch (Exception e) {
        availableSize = 0L;
        TraceLog.traceInfo("FileUtil", "sdcard state exp");
      }

    } else {
      TraceLog.traceInfo("FileUtil", "sdcard unavailable");
    }
    return availableSize;
  }

  private static String getSdcardState() {
    // The empty string on failure makes isSdcardMounted report not mounted.
    String stateString = "";
    try {
      stateString = Environment.getExternalStorageState();
    } catch (Exception e) {
      TraceLog.traceInfo("FileUtil", "getExternalStorageState exception:" + CommonUtils.getStackMsg(e));
    }
    return stateString;
  }

  private static boolean isSdcardMounted() {
    String state = FileUtil.getSdcardState();
    // Read-only and every other state counts as unmounted, because only the exact mounted state
    // matches.
    return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state);
  }

  /**
   * Returns application cache directory. Cache directory will be created on
   * SD card if "mounted" and it has enough free space. Else - Android defines cache directory on device's
   * internal memory
   */
  public static File getCacheDirectory(Context context) {
    boolean isSdcard = isSdcardMounted();
    if (isSdcard) // sdcard空间不足时改用内部缓存目录
    {
      long size = getSdcardAvailableSize();
      // The threshold is 10 * 1024 = 10240 bytes. The toast goes through UiHandler so it runs on
      // the main thread even when this is called from a background thread.
      if (size < 10 * 1024) {
        UiHandler.getInstance().post(new Runnable() {

          @Override
          public void run() {
            ToastUtil.show(R.string.sdcard_full);
          }
        });
        isSdcard = false;
      }
    }

    File cacheDir;
    if (isSdcard) {
      // Before API 8, the same Android/data/<package>/cache path is built by hand under the
      // external storage root.
      if (Build.VERSION.SDK_INT >= 8) {
        cacheDir = getExternalCacheDir(context);
      } else {
        cacheDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + context.getApplicationInfo().packageName + "/cache/");
      }
      // Falls back to internal cache if no dir was returned, if the path is an existing regular
      // file, or if it is missing and mkdirs fails.
      if (cacheDir == null || (cacheDir.exists() && !cacheDir.isDirectory()) || (!cacheDir.exists() && !cacheDir.mkdirs())) {
        cacheDir = context.getCacheDir();
      }
    } else {
      cacheDir = context.getCacheDir();
    }
    return cacheDir;
  }

  private static File getExternalCacheDir(Context context) {
    File dataDir;
    try {
      // On a throw this returns the external storage root itself, and getCacheDirectory then
      // accepts it because it exists as a directory.
      dataDir = context.getExternalCacheDir();
    } catch (Throwable e) {
      TraceLog.traceInfo("FileUtil", "getExternalCacheDir8 exception");
      dataDir = Environment.getExternalStorageDirectory();
    }
    return dataDir;
  }

  public static String getCameraImagePath(Context context) {

    String dirPath = "";

    try {
      // First choice is DCIM/Camera, returned with a trailing separator so callers can append a
      // file name directly.
      File dcimF = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
      File cameraF = new File(StringUtils3.concat(dcimF.getAbsolutePath(), File.separator, "Camera"));
      if (!cameraF.exists()) {
        cameraF.mkdirs();
      }
      dirPath = cameraF.getAbsolutePath() + File.separator;
    } catch (Exception e) {
      // Any exception falls back to a uil-images folder under getCacheDirectory, also ending in a
      // separator.
      e.printStackTrace();
      StringBuilder appendDir = new StringBuilder();
      File cache_dir = FileUtil.getCacheDirectory(context);
      File images_cache = new File(cache_dir, "uil-images");
      if (!images_cache.exists()) {
        images_cache.mkdirs();
      }
      appendDir.append(images_cache.getAbsolutePath()).append(File.separator);
      dirPath = appendDir.toString();
    }

    return dirPath;
  }

  /**
   * 将字节流追加写到文件里
   * @param file 路径
   * @param data 字节数组
   * @param count 写的字节数
   * @return 如果成功，返回true，否则返回false
   */
  public static boolean writeBytesToFile(byte[] data, int count, File file) {
    boolean result = false;

    // Null data or a non-positive count returns false without touching the file system.
    if (data == null || count <= 0) {
      return result;
    }
    File parentFile = file.getParentFile();
    if (parentFile != null && !parentFile.exists()) {
      parentFile.mkdirs();
    }
    FileOutputStream fileOutput = null;
    try {
      if (!file.exists()) {
        file.createNewFile();
      }
      // Append mode, so repeated calls add to the end of an existing file instead of replacing it.
      fileOutput = new FileOutputStream(file, true);
      fileOutput.write(data, 0, count);
      fileOutput.flush();

      result = true;
    } catch (FileNotFoundException e) {
      TraceLog.traceError("FileUtil", e.getMessage());
    } catch (IOException e) {
      TraceLog.traceError("FileUtil", e.getMessage());
    } finally {
      // A close error is only logged and does not change the returned result.
      closeQuietly(fileOutput);
    }

    return result;
  }

  /**
   * 获取这个App自己的文件空间，如果有SD卡就存在SD卡上，否则就放在内部空间
   */
  public static File getBabylonDirectory(Context context) throws IOException, IllegalStateException {
    File file = null;
    try {
      // First choice is .babylon at the external storage root. An existing non-directory there, a
      // failed mkdirs or any throw falls through to internal cache.
      File externalStorageDirectory = Environment.getExternalStorageDirectory();
      file = new File(externalStorageDirectory, ".babylon");
      if (!file.exists()) {
        if (file.mkdirs()) {
          return file;
        }
      } else if (file.isDirectory()) {
        return file;
      }
    } catch (Throwable e) {
      TraceLog.traceInfo("FileUtil", CommonUtils.getStackMsg(e));
    }
    // The internal fallback throws instead: IllegalStateException if it can't be created,
    // IOException if a non-directory file occupies the path.
    File cacheDirectory = context.getCacheDir();
    file = new File(cacheDirectory, ".babylon");
    if (!file.exists()) {
      if (!file.mkdirs()) {
        TraceLog.traceInfo("FileUtil", "SDCard may by full,file cannot be created!" + TraceLog.getUrlSnippet(file.toString()));
        throw new IllegalStateException("SDCard may by full,file cannot be created!" + TraceLog.getUrlSnippet(file.toString()));
      }
    } else if (!file.isDirectory()) {
      TraceLog.traceInfo("FileUtil", "file is not a directory!" + TraceLog.getUrlSnippet(file.toString()));
      throw new IOException("file is not a directory!" + TraceLog.getUrlSnippet(file.toString()));
    }
    return file;
  }

  private static void closeQuietly(Closeable closeable) {
    // Null is ignored, so callers can pass a stream that was never opened.
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        TraceLog.logError("FileUtil", "Could not close stream:" + e.getMessage());
      }
    }
  }

  public static boolean isLocalFileExists(String filePath) {
    boolean result = false;

    if (!TextUtils.isEmpty(filePath)) {
      // 去掉file://前缀
      if (filePath.startsWith("file://")) {
        filePath = filePath.replace("file://", "");
      }

      if (!TextUtils.isEmpty(filePath)) {
        File file = new File(filePath);
        result = file.exists();
      }
    }

    return result;
  }

  public static String getFileSizeText(String filePath) {
    String sizeText;
    File file = new File(filePath);

    if (!file.exists()) {
      // A missing file reads as "0.0KB", whereas formatFileSize(0) gives "0.0B".
      sizeText = String.format("%.1f%s", 0f, "KB");
      return sizeText;
    }
    return formatFileSize(file.length());
  }

  /**
   * Uses the largest 1024-based unit the size reaches, with one decimal in the default locale. For
   * example, 1536 is at least 1024 but under 1048576, so it prints "1.5KB", and 500 prints
   * "500.0B".
   */
  public static String formatFileSize(long size) {

    String sizeText;

    if (size < 1024L) {
      sizeText = String.format("%.1f%s", size * 1.0f, "B");
    } else if (size < 1024L * 1024L) {
      sizeText = String.format("%.1f%s", size / 1.0f / 1024, "KB");
    } else if (size < 1024L * 1024L * 1024L) {
      sizeText = String.format("%.1f%s", size / 1.0f / 1024 / 1024, "MB");
    } else {
      sizeText =
        String.format("%.1f%s", size / 1.0f / 1024 / 1024 / 1024,
          "GB");
    }
    return sizeText;
  }

  public static boolean isLocalFileUrl(String fileUrl) {
    boolean result = false;

    if (!TextUtils.isEmpty(fileUrl)) {

      // Any case of the file: scheme or any path starting with / counts as local; relative paths
      // and http URLs return false.
      if (fileUrl.toLowerCase().startsWith("file:") || fileUrl.toLowerCase().startsWith("/")) {
        result = true;
      }
    }

    return result;
  }

  /**
   * 获取文件名（不包含扩展名）
   * 例如：
   * test.html，返回test
   * a.b.apk，返回a.b
   * c，不包含扩展名，返回c
   */
  public static String getFileNameWithoutExtension(String filePath) {
    String fileName;
    if (TextUtils.isEmpty(filePath)) {
      fileName = null;
    } else {
      int lastIndexOfSeparator = filePath.lastIndexOf(File.separator);
      // A trailing separator keeps the whole path, so "x.y/" stays "x.y/" here.
      if (lastIndexOfSeparator >= 0 && lastIndexOfSeparator < filePath.length() - 1) {
        fileName = filePath.substring(lastIndexOfSeparator + 1);
      } else {
        fileName = filePath;
      }
      // Cuts at the last dot even at index 0, so ".nomedia" becomes empty and "x.y/" becomes "x".
      int lastIndexOfPoint = fileName.lastIndexOf(".");
      if (lastIndexOfPoint >= 0) {
        fileName = fileName.substring(0, lastIndexOfPoint);
      }
    }
    return fileName;
  }

  public static String getFileProviderAuthority(Context context) {
    // A null context returns an empty authority instead of throwing.
    if (context == null) {
      return "";
    }
    String packageName = context.getPackageName();
    return StringUtils3.concat(packageName, ".file.provider");
  }
}
