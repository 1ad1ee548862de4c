/*
 * Maps between the version-2 payload MediaIdExtDO and MediaId in both directions. Decoding treats
 * null fields as absent and leaves MediaId defaults. The result is always marked version 2, and a
 * missing authType becomes 1. Encoding writes every field except options and size, which are
 * written only when non-zero.
 */
package com.selrovel.protocol.media;

public class MediaIdExtUtils {
    public static MediaId convertFrom(MediaIdExtDO dbObject) {
        if (dbObject == null) {
            return null;
        }
        // With no type string the result keeps FILE_UNKNOWN and has no extType.
        MediaId mediaId = new MediaId(MediaType.FILE_UNKNOWN);
        if (dbObject.type != null) {
            MediaType matchedMediaType = null;
            // Compares the part after the first underscore, case-insensitively. A name with no
            // underscore is compared whole. The last matching constant wins, and with no match the
            // type stays null while extType still holds the string.
            for (MediaType type : MediaType.values()) {
                String typeName = type.name();
                String realType = typeName.substring(typeName.indexOf("_") + 1);
                if (realType.equalsIgnoreCase(dbObject.type)) {
                    matchedMediaType = type;
                }
            }
            mediaId = new MediaId(matchedMediaType);
            mediaId.setExtType(dbObject.type);
        }
        mediaId.setVersion(2);
        if (dbObject.authType != null) {
            mediaId.setAuthType(dbObject.authType);
        } else {
            mediaId.setAuthType(1);
        }
        if (dbObject.width != null) {
            mediaId.setWidth(dbObject.width);
        }
        if (dbObject.height != null) {
            mediaId.setHeight(dbObject.height);
        }
        if (dbObject.idc != null) {
            mediaId.setIdc(dbObject.idc);
        }
        if (dbObject.openId != null) {
            mediaId.setOpenId(dbObject.openId);
        }
        // Copied even when null, unlike the other fields.
        mediaId.setRandomFactor(dbObject.randFactor);

        if (dbObject.expiredAt != null) {
            mediaId.setExpiredAt(dbObject.expiredAt);
        }

        if (dbObject.bizType != null) {
            mediaId.setBizType(dbObject.bizType);
        }

        if (dbObject.options != null) {
            mediaId.setOptions(dbObject.options);
        }

        if (dbObject.size != null) {
            mediaId.setSize(dbObject.size);
        }

        return mediaId;
    }

    public static MediaIdExtDO convertFrom(MediaId mediaId) {
        if (mediaId == null)
            return null;
        MediaIdExtDO extData = new MediaIdExtDO();

        // May be null when the MediaId has no extType and its type name gives no extension.
        extData.type = mediaId.getFileExtension();
        extData.authType = mediaId.getAuthType();
        extData.idc = mediaId.getIdc();
        extData.width = mediaId.getWidth();
        extData.height = mediaId.getHeight();
        extData.randFactor = mediaId.getRandomFactor();
        extData.openId = mediaId.getOpenId();
        extData.expiredAt = mediaId.getExpiredAt();
        extData.bizType = mediaId.getBizType();

        // Zero stays null, so the field is absent from the payload. Decoding then leaves the
        // MediaId default of 0, and the round trip is preserved.
        if (mediaId.getOptions() != 0L) {
            extData.options = mediaId.getOptions();
        }

        if (mediaId.getSize() != 0L) {
            extData.size = mediaId.getSize();
        }

        return extData;
    }

}
