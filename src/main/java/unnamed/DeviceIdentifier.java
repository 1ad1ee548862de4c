/*
 * Supplies device and subscriber identifiers, each read from telephony services or replaced by a
 * generated random id. getImei and getImsi persist their result Base64-encoded in the UTCommon
 * preferences under "_ie" and "_is". Later calls return the stored value first, so a generated id
 * stays stable across runs. readCachedImei and readCachedImsi instead keep the telephony value
 * only in static memory. They check READ_PHONE_STATE first and never generate or persist anything.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class DeviceIdentifier {

	/**
	 * Shared generator for the two random words in every generated id.
	 */
	private static final Random random = new Random();

	private static String cachedImei = "";
	private static String cachedImsi = "";

	/**
	 * @return an encoded 128 bit (16 byte) id
	 */
	private static String generateUniqueId() {
		// unix time in seconds, 4 octets
		int secs = (int) (System.currentTimeMillis() / 1000);
		// Holds the low 32 bits of System.nanoTime, not a process id.
		int pid = (int) System.nanoTime();

		int counter = random.nextInt();

		int counter2 = random.nextInt();

		byte[] bSecs = ByteUtils.intToBytes(secs);
		byte[] bPid = ByteUtils.intToBytes(pid);
		byte[] bInc = ByteUtils.intToBytes(counter);
		byte[] bInc2 = ByteUtils.intToBytes(counter2);

		// Layout: seconds in bytes 0-3, nanoTime bits in 4-7, two random ints in 8-15; 16 bytes
		// encode to 24 Base64 characters with no line break.
		byte[] bUniqueID = new byte[16];
		System.arraycopy(bSecs, 0, bUniqueID, 0, 4);
		System.arraycopy(bPid, 0, bUniqueID, 4, 4);
		System.arraycopy(bInc, 0, bUniqueID, 8, 4);
		System.arraycopy(bInc2, 0, bUniqueID, 12, 4);

		return Base64.encodeToString(bUniqueID, Base64.NO_WRAP);
	}

	/**
	 * 首先从SharedPreferences中读取，其次从TelephonyManager读取，如果还不行则生成一个ID，并保存.
	 * 
	 * @param context
	 * @return imei
	 */
	public static String getImei(Context context) {
		String imei = null;

		if (context != null) {
			try {
				SharedPreferences sp = context.getSharedPreferences("UTCommon",
						0);
				// A stored value is returned without being rewritten; a decode failure is
				// swallowed and falls through to telephony.
				String lIE = sp.getString("_ie", "");
				if (!TextUtils.isEmpty(lIE)) {
					String lDIE = new String(Base64.decode(lIE.getBytes(), Base64.NO_WRAP),
							"UTF-8");
					if (!TextUtils.isEmpty(lDIE)) {
						return lDIE;
					}
				}
			} catch (Exception e) {
			}

			{
				// Any telephony exception, such as a refused permission, is swallowed and leaves
				// imei null, so a generated id is used.
				try {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						imei = tm.getDeviceId();
					}
				} catch (Exception ex) {
				}
			}
		}

		if (TextUtils.isEmpty(imei)) {
			imei = generateUniqueId();
		}
		// With a null context the generated id is returned but never stored, so each such call
		// yields a new value; commit writes synchronously before returning.
		if (context != null) {
			try {
				SharedPreferences.Editor lE = context.getSharedPreferences(
						"UTCommon", 0).edit();
				lE.putString("_ie", new String(Base64.encode(imei
						.getBytes("UTF-8"), Base64.NO_WRAP)));
				lE.commit();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return imei;
	}

	/**
	 * 首先从SharedPreferences中读取，其次从TelephonyManager读取，如果还不行则生成一个ID，并保存.
	 * 
	 * @param context
	 * @return imsi
	 */
	public static String getImsi(Context context) {
		// Same flow as getImei, using getSubscriberId and the "_is" key; the two values are stored
		// independently.
		String imsi = null;

		if (context != null) {
			try {
				SharedPreferences sp = context.getSharedPreferences("UTCommon",
						0);
				String lIS = sp.getString("_is", "");
				if (!TextUtils.isEmpty(lIS)) {
					String lDIS = new String(Base64.decode(lIS.getBytes(), Base64.NO_WRAP),
							"UTF-8");
					if (!TextUtils.isEmpty(lDIS)) {
						return lDIS;
					}
				}
			} catch (Exception e) {
			}

			{
				try {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null)
						imsi = tm.getSubscriberId();
				} catch (Exception ex) {
				}
			}
		}

		if (TextUtils.isEmpty(imsi)) {
			imsi = generateUniqueId();
		}

		if (context != null) {
			try {
				SharedPreferences.Editor lE = context.getSharedPreferences(
						"UTCommon", 0).edit();
				lE.putString("_is", new String(Base64.encode(imsi
						.getBytes("UTF-8"), Base64.NO_WRAP)));
				lE.commit();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return imsi;

	}

	public static String readCachedImei(Context context) {
		// The cache is tested for emptiness, so a null or empty telephony result is not kept and
		// the next call queries again.
		if (!TextUtils.isEmpty(cachedImei)) {
			return cachedImei;
		}

		try {
			// Returns null, not "", when context is null or the permission is missing, but only
			// while the cache is still empty.
			if (context == null) {
				return null;
			}
			boolean permited = hasPermission(context,
					Manifest.permission.READ_PHONE_STATE);
			if (!permited) {
				return null;
			}
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				cachedImei = tm.getDeviceId();
			}
		} catch (Throwable e) {

		}

		return cachedImei;
	}

	public static String readCachedImsi(Context context) {
		if (!TextUtils.isEmpty(cachedImsi)) {
			return cachedImsi;
		}

		try {
			if (context == null) {
				return null;
			}
			boolean permited = hasPermission(context,
					Manifest.permission.READ_PHONE_STATE);
			if (!permited) {
				return null;
			}
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				cachedImsi = tm.getSubscriberId();
			}
		} catch (Throwable e) {

		}

		return cachedImsi;
	}

	/**
	 * Below API 23 permissions are granted at install time, so true is returned without a check.
	 */
	private static boolean hasPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		int checkSelfPermission = 0;
		checkSelfPermission = context.checkCallingOrSelfPermission(permission);
		return (checkSelfPermission == PackageManager.PERMISSION_GRANTED);
	}
}
