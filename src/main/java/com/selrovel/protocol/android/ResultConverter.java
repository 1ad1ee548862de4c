/*
 * Flattens an UploadResult into a string map under media id, auth media id and md5 keys.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.upload.Constants;
import com.selrovel.protocol.upload.UploadResult;

import java.util.HashMap;
import java.util.Map;

/**
 * An upload result in the map form of the legacy upload listener.
 */
public final class ResultConverter {

    private ResultConverter() {
    }

    public static Map<String, String> toMap(UploadResult result) {
        Map<String, String> map = new HashMap<String, String>();
        // A null result gives an empty map, never null; a null field is stored as a null value,
        // which HashMap allows.
        if (result != null) {
            map.put(Constants.MEDIA_ID, result.getMediaId());
            map.put(Constants.AUTH_MEDIA_ID, result.getAuthMediaId());
            map.put("md5", result.getFileMd5());
        }
        return map;
    }
}
