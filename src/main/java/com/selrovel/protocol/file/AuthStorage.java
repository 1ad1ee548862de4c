package com.selrovel.protocol.file;

import android.net.Uri;

/**
 * File helpers of the downloads.
 */
public class AuthStorage {

    /**
     * The extension of the last path segment of the uri (without the dot), "tmp" when it has none.
     */
    public static String getFileExtension(String uri) {
        String name = uri == null ? null : Uri.parse(uri).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "tmp" : name.substring(dot + 1);
    }
}
