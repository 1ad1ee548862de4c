/*
 * Hashes a string key into base-36 text, trying MD5 and then SHA-1, and returning null if neither
 * algorithm is available.
 */
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils
{
  public static String hashKey(String key)
  {
    MessageDigest digest;
    try
    {
      digest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException e)
    {
      try
      {
        digest = MessageDigest.getInstance("SHA-1");
      }
      catch (NoSuchAlgorithmException e1)
      {
        digest = null;
      }
    }
    if (digest == null) {
      return null;
    }
    digest.update(key.getBytes());
    // abs() removes the sign BigInteger takes from a high first byte, and the zero prefix pads
    // odd-length results to an even length.
    String result = new BigInteger(digest.digest()).abs().toString(36);
    if (result.length() % 2 != 0) {
      result = "0" + result;
    }
    return result;
  }
}
