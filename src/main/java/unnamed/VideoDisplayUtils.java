/*
 * Static display helpers: an index-to-label lookup for definitions, a screen diagonal in inches
 * computed once and cached, and a lookup from the pending stream tag held by PlayerStatsInfo to a
 * fixed six-character code.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class VideoDisplayUtils
{
  public static final String[] DEFINITION_NAMES = { "流畅", "清晰", "高清", "超清", "4K", "自动", "杜比", "1080HDR", "4KHDR" };
  /**
   * Zero means not computed yet; a failed computation leaves it at zero, so the next call tries
   * again.
   */
  private static double cachedScreenInches = 0.0D;
  /**
   * Unknown tags have no entry, so getStreamTypeCode returns null for them.
   */
  private static Map<String, String> STREAM_TYPE_CODES = new HashMap<String, String>()
  {
    {
      put("flvhd", "030002");
      put("flvhdv3", "030005");
      put("mp4sd", "03000A");
      put("mp5sd", "050002");
      put("mp5sdv3", "050007");
      put("mp4hd", "030008");
      put("mp4hdv3", "030006");
      put("mp5hd", "050008");
      put("mp5hdv3", "050009");
      put("mp4hd2", "030001");
      put("mp4hd2v2", "03000B");
      put("mp4hd2v3", "030007");
      put("mp5hd2", "050001");
      put("mp5hd2v3", "05000A");
      put("mp4hd3", "030080");
      put("mp4hd3v2", "03000C");
      put("mp4hd3v3", "030009");
      put("mp5hd3", "050080");
      put("mp5hd3v3", "05000B");
      put("3gphd", "030020");
      put("3gphdv3", "030003");
      put("mp5hd4", "050086");
      put("mp5hd4v3", "05000C");
    }
  };
  
  public static String getDefinitionName(int index)
  {
    // Out-of-range indexes return the text "-1" instead of a label.
    return (index >= 0) && (index < DEFINITION_NAMES.length) ? DEFINITION_NAMES[index] : "-1";
  }
  
  public static double getScreenInches(Activity context)
  {
    if (cachedScreenInches != 0.0D) {
      return cachedScreenInches;
    }
    try
    {
      Display display = context.getWindowManager().getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      int realWidth;
      int realHeight;
      // API 17 and later read the full panel size, API 14 to 16 call getRawWidth and getRawHeight
      // by reflection, and older versions fall back to the metrics size.
      if (Build.VERSION.SDK_INT >= 17)
      {
        Point size = new Point();
        display.getRealSize(size);
        realWidth = size.x;
        realHeight = size.y;
      }
      else if ((Build.VERSION.SDK_INT < 17) && (Build.VERSION.SDK_INT >= 14))
      {
        Method getRawHeight = Display.class.getMethod("getRawHeight");
        realWidth = ((Integer)Display.class.getMethod("getRawWidth").invoke(display)).intValue();
        realHeight = ((Integer)getRawHeight.invoke(display)).intValue();
      }
      else
      {
        realWidth = metrics.widthPixels;
        realHeight = metrics.heightPixels;
      }
      // Int over float divides as float: 1920 by 1080 at 160 dpi gives 12 by 6.75 inches, a
      // diagonal of about 13.77.
      double diagonal = Math.sqrt(realWidth / metrics.xdpi * (realWidth / metrics.xdpi) + realHeight / metrics.ydpi * (realHeight / metrics.ydpi));
      // Rounding mode 4 is ROUND_HALF_UP at one decimal, so 13.77 is cached as 13.8.
      cachedScreenInches = new BigDecimal(diagonal).setScale(1, 4).doubleValue();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cachedScreenInches;
  }
  
  public static String getStreamTypeCode()
  {
    String streamType = PlayerStatsInfo.getInstance().pendingTag;
    // A null or empty tag gives an empty string, while a non-empty tag absent from the map gives
    // null.
    return !TextUtils.isEmpty(streamType) ? STREAM_TYPE_CODES.get(streamType) : "";
  }
}
