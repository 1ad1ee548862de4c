package com.alibaba.doraemon.impl.image;

import android.view.View;

import com.alibaba.doraemon.image.UrlParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The application's default key: a URL is its own key, except a "data:" URL, whose payload can
 * be long; it is keyed by the MD5 of the whole URL.
 */
class UrlWithDataParser implements UrlParser {

    @Override
    public String url2Key(View view, String url) {
        if (url == null || !url.startsWith("data:")) {
            return url;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder key = new StringBuilder("data:");
            for (byte b : digest) {
                key.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            return url;
        } catch (java.io.UnsupportedEncodingException e) {
            return url;
        }
    }
}
