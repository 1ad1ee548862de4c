/*
 * Static helpers for animation values: random picks from ranges, time-based interpolation clamped
 * to its endpoints, and MD5 hex keys. The random helpers share one Random instance.
 */
package unnamed;

import android.text.TextUtils;
import android.view.animation.Interpolator;

import java.security.MessageDigest;
import java.util.Random;

public class AnimUtils {
  private final static String TAG = AnimUtils.class.getSimpleName();
  private static Random random = new Random();

  /**
   * Picks from the half-open span between the bounds, in either order: (3,7) and (7,3) both give 3
   * to 6. Equal bounds return that value.
   */
  public static int randomInt(int min, int max) {
    if (min != max) {
      if (max > min) {
        min += random.nextInt(max - min);
      } else {
        min = max + random.nextInt(min - max);
      }
    }
      return min;
  }

  /**
   * A null array gives defaultValue and one element gives itself. Otherwise the result is uniform
   * from array[0] toward array[1], e.g. {2,4} gives 2 up to 4; an empty array throws.
   */
  public static float randomFloat(float[] array, float defaultValue) {
    if (array != null) {
      if (array.length == 1) {
        defaultValue = array[0];
      } else {
        defaultValue = array[0] + (array[1] - array[0]) * random.nextFloat();
      }
    }
    return defaultValue;
  }

  public static int pickRandomInt(int[] array) {
    int value = 0;
    if (array != null) {
      if (array.length == 1) {
        value = array[0];
      } else {
        value = randomInt(array[0], array[1]);
      }
    }
    return value;
  }

  public static float interpolate(float startValue, float endValue, float speed, long currrentTime, long startTime, long duration,
                                  Interpolator interpolator) {
    float newValue;
    if (interpolator != null) {
      long elapsed = currrentTime - startTime;
      float timeRatio = (float) elapsed / (float) duration;
      newValue = startValue + (endValue - startValue) * interpolator.getInterpolation(timeRatio);
    } else {
      // Without an interpolator, speed is in units per second: speed 4 over 3000 ms adds 12.
      newValue = startValue + speed * (float) (currrentTime - startTime) / 1000.0F;
    }

    // Clamps to the start–end span, so 12 past start 0 with end 10 becomes 10.
    if (newValue > startValue && newValue > endValue) {
      newValue = Math.max(startValue, endValue);
    } else if (newValue < startValue && newValue < endValue) {
      newValue = Math.min(startValue, endValue);
    }

    return newValue;
  }

  public static String md5(String string) {
    String key = "";
      if (TextUtils.isEmpty(string)) {
          return key;
      }
      try {
          MessageDigest digest = MessageDigest.getInstance("MD5");
          digest.update(string.getBytes("UTF-8"));
          byte[] messageDigest = digest.digest();
          StringBuilder hexString = new StringBuilder();
          for (int i = 0; i < messageDigest.length; i++) {
              // Masking with 0xFF stops negative bytes from sign-extending. The loop pads each
              // byte to two lowercase hex digits, giving 32 characters.
              String h = Integer.toHexString(0xFF & messageDigest[i]);
              while (h.length() < 2)
                  h = "0" + h;
              hexString.append(h);
          }
          key = hexString.toString();
      } catch (Exception e) {
          // key stays empty on failure
      }
    return key;
  }

}
