/*
 * Classifies audio URLs by extension and rewrites them to a requested media type. parseToCustomUrl
 * finds the source type and returns the URL unchanged when it already matches. Otherwise it
 * replaces the extension with .ogg or .amr, using parseToFileName. isLocalFile separately checks
 * whether a path has no scheme, or a file or content scheme.
 */
package com.alibaba.doraemon.impl.audio;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.opus.Utils;

public class AudioMagicianHelper {

    public static String parseToCustomUrl(String htmlMediaUrl, AudioMagicianEx.CustomMediaType expectedCustomType) {
        AudioMagicianEx.CustomMediaType srcCustomType = parseCustomMediaType(htmlMediaUrl);
        // An empty URL gives a null source type, so it and a null expected type both yield null.
        if (srcCustomType == null || expectedCustomType == null) {
            return null;
        }
        if (srcCustomType == expectedCustomType) {
            return htmlMediaUrl;
        } else {
            return convertToNormalByDefault(expectedCustomType, htmlMediaUrl);
        }
    }

    private static String convertToNormalByDefault(AudioMagicianEx.CustomMediaType expectedCustomType, String htmlMediaUrl) {
        String mediaName = parseToFileName(htmlMediaUrl);

        if (expectedCustomType == AudioMagicianEx.CustomMediaType.OPUS_OGG) {
            return mediaName + ".ogg";
        } else {
            return mediaName + ".amr";
        }
    }

    public static String parseToFileName(String htmlMediaUrl) {
        String mediaName = "";
        if (TextUtils.isEmpty(htmlMediaUrl)) {
            mediaName = "";
        } else {
            int indexOf = htmlMediaUrl.lastIndexOf('.');
            if (indexOf > 0 && indexOf > htmlMediaUrl.lastIndexOf('/')) {
                mediaName = htmlMediaUrl.substring(0, indexOf);
            }
        }

        return mediaName;
    }

    public static AudioMagicianEx.CustomMediaType parseCustomMediaType(String htmlMediaUrl) {
        if (TextUtils.isEmpty(htmlMediaUrl)) {
            return null;
        }
        String extension = Utils.getExtention(htmlMediaUrl);

        return parseToCustomMediaTypeByDefault(htmlMediaUrl, extension);
    }

    private static AudioMagicianEx.CustomMediaType parseToCustomMediaTypeByDefault(String htmlMediaUrl, String extension) {
        // Only "ogg", in any letter case, counts as OPUS_OGG; every other extension is COMMON.
        if ("ogg".equalsIgnoreCase(extension)) {
            return AudioMagicianEx.CustomMediaType.OPUS_OGG;
        } else {
            return AudioMagicianEx.CustomMediaType.COMMON;
        }
    }

    public static boolean isLocalFile(String filepath) {
        Uri uri = Uri.parse(filepath);
        String scheme = uri.getScheme();
        // compareTo is case-sensitive, so only lowercase "file" and "content" match; a bare path
        // with no scheme also counts as local.
        if (TextUtils.isEmpty(scheme)
                || ("file".compareTo(scheme) == 0)
                || ("content".compareTo(scheme) == 0)) {
            return true;
        }
        return false;
    }

}
