/*
 * Holds the fields of one media identifier and makes retyped copies of it. MediaIdEncoding fills
 * it from a decoded string and MediaIdExtUtils maps it to and from MediaIdExtDO. clone(newType)
 * picks the copy rule by version: version 2 uses clonev2, and every other version uses clonev1.
 * The two rules copy different field sets. getFileExtension gives the extension that the file-name
 * and conversion code append or store.
 */
package com.selrovel.protocol.media;

import java.util.Arrays;

public class MediaId {

    private MediaType type;
    private int height;
    private int width;
    /**
     * In the decoding path the top decimal digits of this value carry idc and authType, which
     * MediaIdEncoding.getMediaIdcID and getAuthType extract.
     */
    private long sequence;
    @Deprecated
    private boolean burn = false;
    @Deprecated
    private int angle;
    private int idc;
    private int authType;
    /**
     * When non-empty this overrides the extension otherwise derived from type. MediaIdExtUtils
     * sets it from the version-2 type string, and clonev2 sets it from the new type.
     */
    private String extType;
    private long openId;
    private long expiredAt;
    private String bizType;
    /**
     * Only the value 2 changes behaviour here (clone dispatch). MediaIdExtUtils.convertFrom sets
     * it to 2.
     */
    private int version;
    private byte[] randomFactor;
    private long options;
    private long size;

    public MediaId(MediaType type) {
        super();
        this.type = type;
    }

    public MediaType getType() {
        return this.type;
    }

    @Deprecated
    public boolean isBurn() {
        return this.burn;
    }

    @Deprecated
    public void setBurn(boolean burn) {
        this.burn = burn;
    }


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public byte[] getRandomFactor() {
        return randomFactor;
    }

    public void setRandomFactor(byte[] randomFactor) {
        this.randomFactor = randomFactor;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public int getIdc() {
        return idc;
    }

    public void setIdc(int idc) {
        this.idc = idc;
    }

    public String getExtType() {
        return extType;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getOpenId() {
        return openId;
    }

    public void setOpenId(long openId) {
        this.openId = openId;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Returns extType when it is non-empty. Otherwise it returns the lower-cased enum name after
     * its first underscore; for example FILE_UNKNOWN gives "unknown". In that second case type
     * must be non-null.
     */
    public String getFileExtension() {
        String fileExt = null;
        if (extType != null && extType.length() > 0) {
            fileExt = extType;
        } else {
            String mediaTypeName = type.name().toLowerCase();
            int idx = mediaTypeName.indexOf("_");
            // A name with no underscore, or with one at position 0, leaves the result null.
            if (idx > 0) {
                fileExt = mediaTypeName.substring(idx + 1);
            }
        }
        return fileExt;
    }

    /**
     * Builds a version-2 copy under a new type. It returns null if the type lookup throws
     * MediaIdEncodingException or the type name yields no extension. sequence and burn are not
     * carried over. The same randomFactor array is shared with the copy, not duplicated.
     */
    public MediaId clonev2(int newType) {
        MediaId dstObj = null;

        MediaType dstType = null;
        String fileExt = null;

        try {
            dstType = MediaType.getMediaType(newType);

            String mediaTypeName = dstType.name().toLowerCase();
            int idx = mediaTypeName.indexOf("_");
            if (idx > 0) {
                fileExt = mediaTypeName.substring(idx + 1);
            }

            // The extension becomes extType of the copy, which MediaIdExtUtils.convertFrom stores
            // as the type string, so a type without one cannot be represented.
            if (fileExt == null) {
                return dstObj;
            }

        } catch (MediaIdEncodingException e) {
            return dstObj;
        }

        dstObj = new MediaId(dstType);
        dstObj.setWidth(width);
        dstObj.setHeight(height);
        dstObj.setRandomFactor(randomFactor);
        dstObj.setOpenId(openId);
        dstObj.setVersion(version);
        dstObj.setAuthType(authType);
        // The old extType is replaced, so getFileExtension on the copy follows the new type.
        dstObj.setExtType(fileExt);
        dstObj.setIdc(idc);
        dstObj.setExpiredAt(expiredAt);
        dstObj.setBizType(bizType);
        dstObj.setOptions(options);
        dstObj.setSize(size);

        return dstObj;
    }

    /**
     * Copies burn, sequence, dimensions, randomFactor, idc and authType. version, openId,
     * expiredAt, bizType, options and size keep their defaults. Any Throwable from the lookup or
     * copying yields null. The range check repeats clone's so that direct callers get the same
     * rule.
     */
    public MediaId clonev1(int newType) {
        MediaId dstObj = null;
        //compatible for MediaId v1 logic
        if (newType >= 0 && newType <= MediaType.MAX_VALUE) {

            try {
                MediaType dstType = MediaType.getMediaType(newType);

                dstObj = new MediaId(dstType);
                dstObj.setBurn(burn);
                dstObj.setSequence(sequence);
                dstObj.setWidth(width);
                dstObj.setHeight(height);
                dstObj.setRandomFactor(randomFactor);
                dstObj.setIdc(idc);
                dstObj.setAuthType(authType);
            } catch (Throwable e) {
                dstObj = null;
            }
        }

        return dstObj;
    }

    /**
     * An out-of-range newType returns null before any lookup. For example, version 2 goes to
     * clonev2, and version 0 or 1 goes to clonev1.
     */
    public MediaId clone(int newType) {
        if (newType < 0 || newType > MediaType.MAX_VALUE) {
            return null;
        }

        if (version == 2) {
            return clonev2(newType);
        } else {
            return clonev1(newType);
        }

    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public long getOptions() {
        return options;
    }

    public void setOptions(long options) {
        this.options = options;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "MediaId{" +
                "type=" + type +
                ", sequence=" + sequence +
                ", burn=" + burn +
                ", height=" + height +
                ", width=" + width +
                ", idc=" + idc +
                ", extType='" + extType + '\'' +
                ", authType=" + authType +
                ", randomFactor=" + Arrays.toString(randomFactor) +
                ", version=" + version +
                ", openId=" + openId +
                ", bizType=" + bizType+
                '}';
    }
}
