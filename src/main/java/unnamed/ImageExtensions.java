/*
 * Maps an image key, either a plain path or a URI, to one lowercase extension by suffix, and uses
 * that to decide whether the image may be compressed. getImageExtension tries the raw key first.
 * Only when that fails does it parse the key as a Uri and retry on its path, so a query or
 * fragment after the file name doesn't hide the extension.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public final class ImageExtensions {

  public static String getImageExtension(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }

    String extension = getExtensionFromPath(key);

    if (TextUtils.isEmpty(extension)) {
      Uri uri = null;
      try {
        uri = Uri.parse(key);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (uri != null) {
        extension = getExtensionFromPath(uri.getPath());
      } else {
        extension = null;
      }
    }

    return extension;
  }

  private static String getExtensionFromPath(String path) {

    String extension = null;
    if (!TextUtils.isEmpty(path)) {

      path = path.toLowerCase();

      if (path.endsWith(".png")) {
        extension = ".png";
      } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
        extension = ".jpg";
      }
      else if (path.endsWith(".webp")) {
        extension = ".webp";
      }
      else if (path.endsWith(".gif")) {
        extension = ".gif";
      }
      else if (path.endsWith(".bmp")) {
        extension = ".bmp";
      }
      else if (path.endsWith(".tif") || path.endsWith(".tiff")) {
        extension = ".tif";
      }
      else if(path.endsWith(".file")) {
        extension = ".file";
      }
    }

    return extension;
  }

  public static boolean isCompressible(String key) {

    boolean isCompressible = false;

    // Empty keys are not compressible. Any other key is compressible unless it resolves to .tif or
    // .bmp, including keys with no recognized extension.
    if (!TextUtils.isEmpty(key)) {
      String extension = ImageExtensions.getImageExtension(key);
      if (!TextUtils.isEmpty(extension) && (".tif".equals(extension) || ".bmp".equals(extension))) {
        isCompressible = false;
      } else {
        isCompressible = true;
      }
    }

    return isCompressible;
  }
}
