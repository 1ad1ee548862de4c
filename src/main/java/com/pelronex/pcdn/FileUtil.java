/*
 * Provides static file helpers for an Android client: copying a file or draining a stream into a
 * file, reading a system property through reflection, and hashing a file to a lowercase MD5 hex
 * string. The copy helpers return SUCCESS (0) or FAILED (-1) instead of throwing. The property and
 * hash helpers signal failure with "" or null.
 */
package com.pelronex.pcdn;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class FileUtil {
    public final static int SUCCESS = 0;
    public final static int FAILED = -1;
    private final static int BUF_SIZE = 1024;

    // Copy is success return 0;
    public static int copyTo(File dstFile, File srcFile) {
        // Stays FAILED unless streamToFile completes, so a missing or unreadable source yields -1.
        int res = FAILED;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(srcFile);
            res = streamToFile(dstFile, fileInputStream, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileInputStream.close();
            } catch (Exception e) {
            }
        }
        return res;
    }


    // Copy is success return 0;
    public static int streamToFile(File file, InputStream ins, boolean append) {
        FileOutputStream fos = null;
        int res = FAILED;
        try {
            // With append false the destination is truncated first, and with true the bytes go
            // after the existing content. The caller still owns ins and must close it; only fos is
            // closed here.
            fos = new FileOutputStream(file, append);
            byte[] buffer = new byte[BUF_SIZE];
            int ch;

            // read returns the count it actually filled, so only buffer[0..ch) is written. A final
            // short chunk of 300 bytes writes 300 bytes, not 1024.
            while ((ch = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, ch);
            }
            fos.flush();
            // Reached only after every byte is written and flushed; any exception skips this line
            // and leaves FAILED.
            res = SUCCESS;
        } catch (Exception e) {
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return res;
    }

    public static String getPropString(Context context, String keyString) {
        String val = "";
        try {
            // SystemProperties is loaded by name and its static get(String) is called
            // reflectively. The receiver passed to invoke is ignored because the method is static.
            Class<?> cla = context.getClassLoader().loadClass("android.os.SystemProperties");
            Class<?>[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method method = cla.getMethod("get", typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = new String(keyString);
            val = (String) method.invoke(cla, valueArgs);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure other than IllegalArgumentException, such as the class or method being
            // absent, returns an empty string.
            val = "";
            e.printStackTrace();
        }
        return val;
    }


    public static String getFileMD5(File file) {
        // Directories and missing paths return null before anything is read.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        // digest() finishes the hash over all the bytes fed in. MD5 gives 16 bytes, which makes a
        // 32-character string.
        return bytesToHexString(digest.digest());
    }


    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" rather than "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single digits so every byte takes two characters: 10 gives "a", which becomes
            // "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

}
