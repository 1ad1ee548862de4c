/*
 * Argument checks that throw a RuntimeException carrying the given message.
 */
package unnamed;

public class Preconditions2 {
  private static final String TAG = Preconditions2.class.getSimpleName();

  public static void fail(String reason) {
    throw new RuntimeException(reason);
  }

  /**
   * Rejects a null array or any value of zero or below; an empty array passes.
   */
  public static void checkRange(int[] data, String nullMessage, String invalidMessage) {
    if (data == null) {
      fail(nullMessage);
    } else {
      for (int value : data) {
        if (value <= 0) {
          fail(invalidMessage);
        }
      }
    }

  }
}
