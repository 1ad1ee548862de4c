/*
 * Holds the settings for one image load: the URL, display mode, flags for clearing the drawable,
 * huge pictures, cutting and local-only loading, a priority, an optional AbsListView parent,
 * related URLs, and request parameters and headers. The state is plain mutable fields behind
 * getters and setters. The one coupling is that the business type is stored as an entry under
 * TYPE_IMAGE_BIZ in the request-parameter map, so setRequestParams and setImageBizType work
 * together to keep that entry in place.
 */
package com.alibaba.doraemon.image;

import android.text.TextUtils;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDrawableRequest {

    /**
     * Key under which the business type is stored in requestParams; setImageBizType overwrites any
     * caller parameter with this key.
     */
    public final static String TYPE_IMAGE_BIZ = "type_image_biz";

    public final static int PRIORITY_LOW = 100;
    public final static int PRIORITY_HIGH = 101;

    private String url = null;
    private int displayMode = 0;
    private boolean isClearDrawable = true;
    private boolean isHugePic = false;
    private boolean canCutImage = false;
    private AbsListView parent = null;
    /**
     * Zero by default, which is neither PRIORITY_LOW nor PRIORITY_HIGH; the setter accepts any
     * int.
     */
    private int priority = 0;
    private Map<String, String> requestParams;
    private Map<String, String> requestHeaders;
    private boolean isJustFromLocal = false;
    private boolean syncDecodeCacheBytes = false;
    private List<String> relatedUrls;

    /**
     * The constructors chain down to the three-argument form, so a bare request has a null URL,
     * display mode 0 and no parent.
     */
    public ImageDrawableRequest() {
        this(null);
    }

    public ImageDrawableRequest(String url) {
        this(url, 0);
    }

    public ImageDrawableRequest(String url, int displayMode) {
        this(url, displayMode, null);
    }

    public ImageDrawableRequest(String url, int displayMode, AbsListView parent) {
        this.url = url;
        this.displayMode = displayMode;
        this.isClearDrawable = true;
        this.isHugePic = false;
        this.canCutImage = false;
        this.isJustFromLocal = false;
        priority = 0;
        this.parent = parent;
        syncDecodeCacheBytes = false;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public boolean isClearDrawable() {
        return isClearDrawable;
    }

    public void setClearDrawable(boolean clearDrawable) {
        isClearDrawable = clearDrawable;
    }

    public boolean isHugePic() {
        return isHugePic;
    }

    public void setHugePic(boolean hugePic) {
        isHugePic = hugePic;
    }

    public boolean isCanCutImage() {
        return canCutImage;
    }

    public void setCanCutImage(boolean canCutImage) {
        this.canCutImage = canCutImage;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    /**
     * Replaces the map but carries the current business type over: the type is read from the old
     * map first and then put into the new one, creating a HashMap if the new map is null. With
     * type "a" set, setRequestParams(null) leaves a fresh map holding only that entry. The entry
     * is written into the supplied map itself.
     */
    public void setRequestParams(Map<String, String> requestParams) {
        String type = getImageBizType();
        this.requestParams = requestParams;
        setImageBizType(type);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public AbsListView getParent() {
        return parent;
    }

    public void setParent(AbsListView parent) {
        this.parent = parent;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isJustFromLocal() {
        return isJustFromLocal;
    }

    public void setJustFromLocal(boolean justFromLocal) {
        isJustFromLocal = justFromLocal;
    }

    public List<String> getRelatedUrls() {
        return relatedUrls;
    }

    public void setRelatedUrls(List<String> relatedUrls) {
        this.relatedUrls = relatedUrls;
    }

    public boolean isSyncDecodeCacheBytes() {
        return syncDecodeCacheBytes;
    }

    public void setSyncDecodeCacheBytes(boolean syncDecodeCacheBytes) {
        this.syncDecodeCacheBytes = syncDecodeCacheBytes;
    }

    /**
     * A null or empty type is ignored and any existing entry stays; otherwise the map is created
     * on demand.
     */
    public void setImageBizType(String bizType) {
        if (!TextUtils.isEmpty(bizType)) {
            if (null == requestParams) {
                requestParams = new HashMap<String, String>();
            }
            requestParams.put(TYPE_IMAGE_BIZ, bizType);
        }
    }

    public String getImageBizType() {
        return (requestParams != null) ? requestParams.get(TYPE_IMAGE_BIZ) : null;
    }

}
