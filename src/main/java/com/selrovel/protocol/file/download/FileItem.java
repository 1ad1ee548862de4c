/*
 * Describes one download request: the URI plus an optional byte range, a large-file flag, and
 * business name, type, entity and auth maps that the downloaders carry along. It is Serializable,
 * so every stored map must itself be serializable for writing the object to succeed.
 */
package com.selrovel.protocol.file.download;

import java.io.Serializable;
import java.util.Map;

/**
 * 下载信息
 */
public class FileItem implements Serializable {

    private static final long serialVersionUID = -7476868050056310869L;

    private long mStart; // 下载开始位置
    /**
     * The defaults differ: start is 0 while end is -1, and an item built from a URI alone keeps
     * these until setStart or setEnd changes them.
     */
    private long mEnd = -1; // 下载结束位置
    private boolean isLarge = false;

    private String mBizName; // 业务名
    private String mUri;
    private Map<String, String> mAuthInfo;
    private String mBizType; // 业务类型
    private Map<String, String> mBizEntity; // 业务实体

    /**
     * Only the URI is set here; the downloaders reject a null or empty one with PARAMETER_ERROR
     * before any work starts.
     */
    public FileItem(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public long getStart() {
        return mStart;
    }

    public void setStart(long start) {
        this.mStart = start;
    }

    public long getEnd() {
        return mEnd;
    }

    public void setEnd(long end) {
        this.mEnd = end;
    }

    public boolean isLarge() {
        return isLarge;
    }

    public void setLarge(boolean large) {
        isLarge = large;
    }

    public String getBizName() {
        return mBizName;
    }

    public void setBizName(String bizName) {
        this.mBizName = bizName;
    }

    /**
     * The map is stored and returned by reference, so later changes by the caller show up in the
     * item.
     */
    public Map<String, String> getAuthInfo() {
        return mAuthInfo;
    }

    public void setAuthInfo(Map<String, String> mAuthInfo) {
        this.mAuthInfo = mAuthInfo;
    }

    public String getBizType() {
        return mBizType;
    }

    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }

    public Map<String, String> getBizEntity() {
        return mBizEntity;
    }

    public void setBizEntity(Map<String, String> bizEntity) {
        this.mBizEntity = bizEntity;
    }

}
