/*
 * Mutable per-upload settings: the file path, mode flags, auth level, expiry and metadata.
 * Uploader reads the path and the Ng, CSpace and streaming flags to choose a path, and passes the
 * whole object to the upload item via setExtra. mediaIdVer holds a single UploadMode value, and
 * isCSpace and isAuth are views of it, so setting one of those modes replaces the other. Several
 * deprecated accessors keep fixed answers and ignore their setters.
 */
package com.selrovel.protocol.upload;

public class UploaderExtra {
    private String filePath;
    private String upId;
    /**
     * Starts at -1 rather than 0 until setUpIdx is called.
     */
    private int upIdx = -1;
    private int upFrag;
    private long uip;
    private String mimeType;
    private boolean isPrivate = false;
    private String conversationId;
    private boolean isLarge;
    private boolean isNg = false;
    /**
     * Changed only by setCSpace(true), setAuth(true), or setMediaIdVer with a value UploadMode
     * recognizes.
     */
    private int mediaIdVer = Constants.UploadMode.DEFAULT.value;
    private int authType = Constants.AuthLevel.NO_AUTH.value;
    private int expiredTime;
    private boolean isStreaming = false;
    private boolean disableCRCCheck;
    private String bizType;
    //Media file original file md5
    private String fileMd5 = "";
    private String originalFilePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public int getUpIdx() {
        return upIdx;
    }

    public void setUpIdx(int upIdx) {
        this.upIdx = upIdx;
    }

    public int getUpFrag() {
        return upFrag;
    }

    public void setUpFrag(int upFrag) {
        this.upFrag = upFrag;
    }

    @Deprecated
    public long getUip() {
        return uip;
    }

    @Deprecated
    public void setUip(long uip) {
        this.uip = uip;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Always true; setHd below ignores its argument.
     */
    @Deprecated
    public boolean isHd() {
        return true;
    }

    @Deprecated
    public void setHd(boolean hd) {
        // do nothing
    }

    /**
     * Always true whatever was passed to setMediaId.
     */
    @Deprecated
    public boolean isMediaId() {
        return true;
    }

    @Deprecated
    public void setMediaId(boolean mediaId) {
        // do nothing
    }

    /**
     * Always 0; setPointsSet stores nothing.
     */
    @Deprecated
    public long getPointsSet() {
        return 0;
    }

    @Deprecated
    public void setPointsSet(long pointsSet) {
        // do nothing
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isLarge() {
        return isLarge;
    }

    public void setLarge(boolean isLarge) {
        this.isLarge = isLarge;
    }

    public boolean isNg() {
        return isNg;
    }

    public void setNg(boolean isNg) {
        this.isNg = isNg;
    }

    @Deprecated
    public boolean isCSpace() {
        // True only while mediaIdVer equals the CSPACE value; Uploader sends such extras down the
        // Ng path even when isNg is false.
        if(mediaIdVer == Constants.UploadMode.CSPACE.getValue()){
            return true;
        }
        return false;
    }

    @Deprecated
    public void setCSpace(boolean isCSpace) {
        // Passing false leaves the mode unchanged, so setCSpace(false) after setCSpace(true) still
        // reports CSpace. Passing true overwrites an earlier AUTH mode.
        if(isCSpace) {
            mediaIdVer = Constants.UploadMode.CSPACE.getValue();
        }
    }

    @Deprecated
    public boolean isAuth() {
        if(mediaIdVer == Constants.UploadMode.AUTH.getValue()) {
            return true;
        }
        return false;
    }

    @Deprecated
    public void setAuth(boolean isAuth) {
        // As with setCSpace, false changes nothing, and true replaces any CSPACE mode.
        if(isAuth) {
            mediaIdVer = Constants.UploadMode.AUTH.getValue();
        }
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean isStreaming() {
        return isStreaming;
    }

    public void setStreaming(boolean isStreaming) {
        this.isStreaming = isStreaming;
    }

    /**
     * One of the Constants.UploadMode values.
     */
    public int getMediaIdVer() {
        return mediaIdVer;
    }

    /**
     *
     * @param mediaIdVer one of the {@link com.selrovel.protocol.upload.Constants.UploadMode} values; any other value is ignored.
     */
    public void setMediaIdVer(int mediaIdVer) {
        if (null != Constants.UploadMode.fromValue(mediaIdVer)) {
            this.mediaIdVer = mediaIdVer;
        }
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public boolean isDisableCRCCheck() {
        return disableCRCCheck;
    }

    /**
     * Protected, so only code in this package or a subclass can change the flag; it defaults to
     * false.
     */
    protected void setDisableCRCCheck(boolean disableCRCCheck) {
        this.disableCRCCheck = disableCRCCheck;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
