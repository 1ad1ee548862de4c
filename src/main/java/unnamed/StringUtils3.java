/*
 * String helpers: a null-or-empty test, varargs concatenation through a builder obtained from
 * DDStringBuilderProxy, and rewriting http or https URLs to the file scheme.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class StringUtils3 {

  private static final Pattern WORD_WITH_SPACE_PATTERN = Pattern.compile("[a-zA-z]+[\\s]+[a-zA-z\\s]+");
  private static final Pattern WORD_PATTERN = Pattern.compile("[a-zA-z]+");

  private static HashMap<String, String> cache = new HashMap<String, String>(0xFF);

  public static boolean isNullOrEmpty(String string) {
    return string == null || "".equals(string);
  }

  public static String concat(String... rhs) {
    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();

    for ( String part : rhs) {
      builder.append(part);
    }
    return builder.toString();
  }

  public static String toFileUrl(String url) {
    String result = url;
    if (!TextUtils.isEmpty(url)) {
      result = url.replace("http://", "file://").replace("https://", "file://");
    }
    return result;
  }
}
