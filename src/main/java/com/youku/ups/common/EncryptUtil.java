/*
 * Provides the crypto helpers for requests: client-key encryption through the security-guard
 * component, RSA encryption and decryption with a Base64 public key, AES decryption, a shortened
 * MD5 hex digest and whitespace stripping. generateEncryptRClient, getKeyIndex and saveKeyIndex
 * share static state. A random six-digit R1 is encrypted under the current key index and the
 * result is cached until saveKeyIndex changes the index, which clears the cache. The key index is
 * also persisted in private shared preferences.
 */
package com.youku.ups.common;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @category 加密工具类，主要用来实现RSA的相关内容
 * 
 */
public class EncryptUtil {
	private final static String RSA = "RSA";
	private final static String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
	public static final String INIT_KEY_INDEX = "key01";
	private static final String PREF_KEY_FILE_NAME = "com.youku.youkuups.prefkey";
	private static final String PREF_KEY_INDEX = "key_index";
	/**
	 * The key index in memory. An empty value means it has not yet been loaded from preferences.
	 */
	private static String latestKeyIndex = "";
	/**
	 * The cached encryption of R1. An empty value forces generateEncryptRClient to make a new R1
	 * and encrypt it again.
	 */
	private static String encryptRClient = "";
	/**
	 * The plain value behind the cached encryptRClient. getR1 returns it so callers can pair the
	 * two.
	 */
	private static String R1 = "";

	public static String getR1() {
		return R1;
	}

	/**
	 * While a cached value exists it is returned as is, and the ssecurity passed on later calls is
	 * ignored. If encryption fails, the empty result is cached, so the next call generates a fresh
	 * R1 and tries again.
	 */
	public static String generateEncryptRClient(Context context, String ssecurity) {
		if (!TextUtils.isEmpty(encryptRClient)) {
			ULog.d("get latest encrypt");
		} else {
			R1 = generateR1();
			if (TextUtils.isEmpty(latestKeyIndex)) {
				latestKeyIndex = getKeyIndex(context);
			}
			long s = SystemClock.elapsedRealtime();

			// The static field is assigned from the local result of encryptAesByWsg, which is
			// empty on failure.
			encryptRClient = EncryptUtil.encryptAesByWsg(context, R1, latestKeyIndex, ssecurity);
			ULog.d("cost time:", String.valueOf(SystemClock.elapsedRealtime() - s));
		}

		return encryptRClient;
	}

	public static String getKeyIndex(Context context) {
		if (!TextUtils.isEmpty(latestKeyIndex)) {
			ULog.d("get latestKeyIndex:", latestKeyIndex);
		} else {
			// Falls back to INIT_KEY_INDEX when nothing has been saved yet. The value is then
			// memoized, so preferences are read only once per process.
			latestKeyIndex = context.getSharedPreferences(PREF_KEY_FILE_NAME, Context.MODE_PRIVATE).getString(
					PREF_KEY_INDEX, INIT_KEY_INDEX);
			ULog.d("get latestKeyIndex:", latestKeyIndex);
		}
		return latestKeyIndex;
	}

	public static void saveKeyIndex(Context context, String keyIndex) {
		ULog.d("save key_index:", keyIndex);
		latestKeyIndex = keyIndex;
		// Clearing the cache makes the next generateEncryptRClient call build a new R1 under the
		// new index.
		encryptRClient = "";
		// apply() writes asynchronously, but the static field is already updated, so calls in this
		// process see the new index at once.
		context.getSharedPreferences(PREF_KEY_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(PREF_KEY_INDEX, keyIndex).apply();
	}

	// 获取公钥(Base64编码)
	public static PublicKey getPublicKey(String PUBLIC_KEY) throws Exception {
		byte[] keyBytes;
		// The key must be Base64 text of an X.509 SubjectPublicKeyInfo structure. A bad encoding
		// or structure throws to the caller.
		keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA);
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return publicKey;
	}

	// RSA公钥加密
	public static String encryptRSA(String source, String PUBLIC_KEY) throws Exception {
		Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
		// getBytes uses the platform default charset. The data must fit within one PKCS#1 block
		// for the key size, or doFinal throws.
		byte[] plainTextBytes = source.getBytes();
		PublicKey pubKey = getPublicKey(PUBLIC_KEY);
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		// Base64.DEFAULT wraps lines, so replaceBlank removes the line breaks and returns one
		// continuous string.
		String result = replaceBlank(Base64.encodeToString(cipher.doFinal(plainTextBytes), Base64.DEFAULT));
		return result;

	}

	// AES加密
	public static String encryptAesByWsg(Context context, String key, String pubK, String ssecurity) {
		String encryptRClient = "";
		try {
			// Any exception is logged and swallowed, and an empty string is returned instead.
			encryptRClient = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp()
					.staticSafeEncrypt(16, pubK, key, ssecurity);
		} catch (Exception e) {
			ULog.d("encryptRSAByWsg fail:" + e.getMessage());
			e.printStackTrace();
		}
		return encryptRClient;
	}

	// AES解密
	public static String decryptAes(String key, String encryptData) {
		byte[] raw;
		byte[] decrypt = null;
		SecretKeySpec skey;
		Cipher cipher;
		try {
			// The key's bytes become the AES key directly, so their length must be a valid AES key
			// size or init throws. That exception is caught, and the method returns null.
			raw = key.getBytes();
			skey = new SecretKeySpec(raw, "AES");
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skey);
			decrypt = cipher.doFinal(Base64.decode(replaceBlank(encryptData), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null both on failure and when decryption produces no bytes.
		if (decrypt != null && decrypt.length > 0) {
			// trim drops leading and trailing characters at or below a space, including zero bytes
			// left at the end of the decrypted block.
			return new String(decrypt).trim();
		}
		return null;
	}

	/**
	 * Returns 16 lowercase hex characters, or null if hashing fails, including when s is null.
	 */
	public static String md5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String str = null;
		try {
			byte[] btInput = s.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char hexChars[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Gives two hex digits per byte. For example, 0xAB promotes to 0xFFFFFFAB, and
				// shifting and masking give 0xA for 'a', while the low mask gives 0xB for 'b'.
				hexChars[k++] = hexDigits[byte0 >>> 4 & 0xf];
				hexChars[k++] = hexDigits[byte0 & 0xf];
			}
			// The 16-byte digest yields 32 hex characters, and only positions 8 to 23 are kept.
			str = new String(hexChars).substring(8, 24);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 去除字符串中的空格、回车、换行符、制表符
	 */
	public static String replaceBlank(String str) {
		// Null input yields an empty string rather than null.
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	public static String generateR1() {
		// six-digit number from 100000 to 999999
		return String.valueOf(100000 + new SecureRandom().nextInt(900000));
	}

	/**
	 * A standalone entry point that prints one generated R1.
	 */
	public static final void main(String[] args) {
		String R1 = generateR1();
		System.out.println("R1====" + R1);
	}
	
	/**
	 * 
	 * @param publicKey
	 *            公钥
	 * @param encryedData
	 *            已加密数据
	 */
	public static String decryptWithRSA(RSAPublicKey publicKey, String encryedData) throws Exception {
		// Decrypts with the public key, so it accepts data produced with the matching private key.
		// A null key throws a NullPointerException carrying a message.
		if (publicKey != null) {
			Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			// Base64.DEFAULT decoding skips line breaks, so wrapped input decodes without calling
			// replaceBlank first.
			byte[] baEncryedData = Base64.decode(encryedData, Base64.DEFAULT);
			byte[] result = cipher.doFinal(baEncryedData);
			return new String(result);
		} else {
			throw new NullPointerException("decrypt PublicKey is null !");
		}
	}
}
