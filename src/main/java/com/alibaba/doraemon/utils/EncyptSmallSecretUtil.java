package com.alibaba.doraemon.utils;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Hides small secrets (such as file paths) before they go into logs: the text becomes the Base64
 * of its SHA-256 digest, the same for the same text, and it cannot be read back.
 */
public class EncyptSmallSecretUtil {

    public static String encryptAndBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
