/*
 * Local file and network helpers for animation assets: read a file as UTF-8 text, extract a zip
 * into a fresh directory, download a file with an optional MD5 check, and fetch or decode bitmaps.
 * Extraction and download both delete their output directory, recreate it with makeDirs, then
 * write. Failures are caught and returned as empty strings, false, null or negative codes, not
 * thrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {
  private static final String TAG = FileUtils2.class.getSimpleName();

  /**
   * Synchronized on the class, so reads run one at a time. A missing file or any exception returns
   * an empty string; the whole file is read into one buffer sized by available().
   */
  public synchronized static String readFile(String path) {
    String fileContent = "";
    FileInputStream fis = null;

    try {
      File f = new File(path);
      if (f.exists()) {
        fis = new FileInputStream(path);
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        fileContent = new String(buffer, "UTF-8");
        fis.close();
      } else {
        fileContent = "";
        return fileContent;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fis);
    }

    return fileContent;
  }

  /**
   * Extracts every entry under dstPath. An entry resolving outside it is skipped and makes the
   * result false, but the rest still extract. Any exception also gives false.
   */
  private static boolean unzip(String srcPath, String dstPath) {
    boolean success = true;
    
    ZipInputStream inputStream = null;
    try {
      inputStream = new ZipInputStream(new FileInputStream(new File(srcPath)));
      ZipEntry zipEntry = null;

      while ((zipEntry = inputStream.getNextEntry()) != null) {
        // The entry name is appended as given, so names containing ".." can resolve elsewhere; the
        // canonical check below decides whether the entry is written.
        String dirstr = dstPath + File.separator + zipEntry.getName();
        if (!isInsideDir(dstPath, new File(dirstr))) {
          success = false;
          continue;
        }
        if (zipEntry.isDirectory()) {
          makeDirs(dirstr);
        } else {
          File entryFile = new File(dirstr);
          makeDirs(entryFile.getParent());
          // writeStream stops at the end of the current entry, where ZipInputStream returns -1. It
          // closes only its own output, so the zip stream stays open for the next entry.
          boolean writeSuccees = writeStream(entryFile, inputStream);
          success &= writeSuccees;
        }
      }
    } catch (Exception e) {
      success = false;
    } finally {
      closeQuietly(inputStream);
    }

    Logger.info(TAG, "decompress: input = " + srcPath + ", output = " + dstPath + ", result = " + success);
    return success;
  }

  /**
   * Compares canonical paths, which resolve ".." and symlinks. The separator is appended to the
   * base, so with base /data/x the path /data/x/a passes and the sibling /data/xy does not;
   * /data/x/../y resolves to /data/y and fails.
   */
  private static boolean isInsideDir(String dir, File file) throws IOException {
    String base = new File(dir).getCanonicalPath();
    String target = file.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.equals(base) || target.startsWith(prefix);
  }

  /**
   * Joins with the platform separator without trimming existing ones, so ("a/", "b") gives "a//b".
   * No arguments give an empty string.
   */
  public static String joinPaths(String... paths) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < paths.length; i++) {
      if (i > 0)
        sb.append(File.separator);
      sb.append(paths[i]);
    }

    return sb.toString();
  }

  /**
   * Null or empty paths and a SecurityException all give false.
   */
  public static boolean exists(String path) {
    boolean exists = false;

    try {
      if (!TextUtils.isEmpty(path)) {
        File f = new File(path);
        if (f != null && f.exists()) {
          exists = true;
        }
      }
    } catch (SecurityException e) {
      Logger.warn(TAG, "call exists failed.");
    }

    return exists;
  }

  private static void deletePath(String path) {
    if (!TextUtils.isEmpty(path)) {
      try {
        File file = new File(path);
        deleteRecursively(file);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Deletes children depth-first, then the directory itself. The first child that fails stops the
   * walk and returns false, leaving the rest in place; a null listing still tries to delete the
   * directory. A missing file returns false.
   */
  private static boolean deleteRecursively(File file) {
    boolean success = false;
    if (file != null && file.exists()) {
      if (file.isFile()) {
        success = file.delete();
      } else {
        if (file.isDirectory()) {
          File[] subFiles = file.listFiles();
          if (subFiles != null) {
            for (File subFile : subFiles) {
              boolean subSuccess = deleteRecursively(subFile);
              if (!subSuccess) {
                return success;
              }
            }
          }
        }

        success = file.delete();
      }
    }

    return success;
  }

  /**
   * Copies in 1 KB chunks until the source reports end of stream. An IOException gives false.
   */
  private static boolean writeStream(File targetFile, InputStream inputStream) {
    FileOutputStream output = null;

    try {
      output = new FileOutputStream(targetFile);
      byte[] buffer = new byte[1024];

      int nRead;
      while ((nRead = inputStream.read(buffer)) != -1) {
        output.write(buffer, 0, nRead);
      }

      return true;
    } catch (IOException e) {
      return false;
    } finally {
      closeQuietly(output);
    }
  }

  private static void makeDirs(String path) {
    if (!TextUtils.isEmpty(path)) {
      File fp = new File(path);
      if (!fp.exists()) {
        try {
          fp.mkdirs();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private static void closeQuietly(Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Extracts the zip at joinPaths(url, filename) into path plus the filename without its
   * extension, e.g. "a.zip" under "/p" gives "/p/a". Returns that directory, or an empty string on
   * failure; a filename with no dot makes substring throw.
   */
  public static String downloadAndUnzip(String url, String filename, String path) {
    String unzipDir = joinPaths(new String[]{path, filename.substring(0, filename.lastIndexOf("."))});
    Logger.info(TAG, "downloadAndDecompress: zipFileName = " + filename + ", outputFilePath = " + unzipDir);
    // Old contents are removed first, so no files from an earlier extraction survive.
    if (exists(unzipDir)) {
      deletePath(unzipDir);
    }
    makeDirs(unzipDir);
    if (!unzip(joinPaths(new String[]{url, filename}), unzipDir)) {
      unzipDir = "";
    }

    return unzipDir;
  }

  /**
   * Returns 0 on success, -2 when the MD5 does not match, and -1 on any exception. The target
   * directory is deleted and recreated first, so other files in it are lost.
   */
  public static int downloadFile(String url, String md5, String path, String filename) {
    InputStream inputStream = null;
    FileOutputStream outStream = null;

    try {
      if (exists(path)) {
        deletePath(path);
      }

      makeDirs(path);
      URL target = new URL(url);
      Logger.info(TAG, "download: url = " + url + ", dir = " + path + ",fileName = " + filename);
      HttpURLConnection conn = (HttpURLConnection) target.openConnection();
      conn.setRequestMethod("GET");
      conn.setRequestProperty("Charset", "utf-8");
      conn.setInstanceFollowRedirects(true);
      conn.setDoOutput(false);
      conn.setDoInput(true);
      conn.setConnectTimeout(8000);
      conn.setReadTimeout(8000);
      conn.connect();
      // The status code is only logged. HttpURLConnection.getInputStream throws for codes of 400
      // and above, which ends in -1.
      int responseCode = conn.getResponseCode();
      Logger.info(TAG, "download: code = " + responseCode + ", url = " + conn.getURL());
      byte[] buf = new byte[1024];
      int offset = 0;
      boolean checkMD5 = false;
      if (!TextUtils.isEmpty(md5)) {
        checkMD5 = true;
      }

      MessageDigest digester = MessageDigest.getInstance("MD5");
      inputStream = conn.getInputStream();
      File file = new File(path, filename);
      outStream = new FileOutputStream(file);
      if (inputStream != null) {
        while ((offset = inputStream.read(buf)) != -1) {
          outStream.write(buf, 0, offset);
          if (checkMD5) {
            digester.update(buf, 0, offset);
          }
        }

        outStream.flush();
      }

      conn.disconnect();
      if (checkMD5) {
        byte[] digestBytes = digester.digest();
        BigInteger bInt = new BigInteger(1, digestBytes);
        // %032x gives lowercase hex padded to 32 digits, keeping leading zeros that BigInteger
        // drops. TextUtils.equals is case-sensitive, so the expected md5 must be lowercase.
        String downloadMD5 = String.format("%032x", new Object[]{bInt});
        Logger.info(TAG, "download: expectedMd5 = " + md5 + ", downloadMd5 = " + downloadMD5);
        if (!TextUtils.equals(md5, downloadMD5)) {
          return -2;
        }
      }

      return 0;
    } catch (Exception e) {
      Logger.warn(TAG, "download exception, url = " + url);
    } finally {
      closeQuietly(inputStream);
      closeQuietly(outStream);
    }

    return -1;
  }

  /**
   * Returns the decoded bitmap, or null when the data cannot be decoded or any exception occurs,
   * including a non-HTTP URL failing the cast.
   */
  public static Bitmap downloadBitmap(String url) {
    InputStream inputStream = null;
    Bitmap bitmap = null;
    BufferedInputStream bis = null;

    try {
      URL mUrl = new URL(url);
      URLConnection conn = mUrl.openConnection();
      int length = ((HttpURLConnection) conn).getContentLength();
      conn.connect();
      inputStream = conn.getInputStream();
      // content length is -1 when the server does not send it
      bis = length > 0 ? new BufferedInputStream(inputStream, length) : new BufferedInputStream(inputStream);
      bitmap = BitmapFactory.decodeStream(bis);
      return bitmap;
    } catch (Exception e) {
      Logger.warn(TAG, "getBitmapFromNet exception: url = " + url);
    } finally {
      closeQuietly(inputStream);
      closeQuietly(bis);
    }

    return bitmap;
  }

  /**
   * Accepts only strings that start with "data:" and contain "base64,". The text after the first
   * comma is decoded with default Base64 flags; bad base64 or undecodable image data returns null.
   */
  public static Bitmap decodeBase64Bitmap(String source) {
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(source) && source.startsWith("data:") && source.indexOf("base64,") > 0) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inScaled = true;
      options.inDensity = 160;
      byte[] bytes;
      try {
        bytes = Base64.decode(source.substring(source.indexOf(44) + 1), 0);
      } catch (IllegalArgumentException e) {
        Logger.warn(TAG, "data URL did not have correct base64 format.");
        return null;
      }

      bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    return bitmap;
  }
}
