/*
 * Serializable value for one picture or video: a type, an id, four URL variants each with its own
 * header and parameter maps, and metadata such as timestamp, size, orientation, duration and
 * sender uid. equals and hashCode use only the id and the four URL strings, so objects differing
 * in any other field compare equal; GridFragment's search for the current photo uses this
 * equality. clone copies every field and gives each map a new HashMap, so the maps of a copy can
 * be changed without touching the source.
 */
package com.alibaba.selrovel.photokit.browser;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class PhotoObject implements Serializable,Cloneable{
    /**
     * hasOrigin is true only when picFlag equals exactly this value; any other flag means no
     * origin.
     */
    public static final int PIC_FLAG_ORIGIN = 1;
    
    /**
     * New objects default to TYPE_PIC; the adapters show the duration overlay only for TYPE_VIDEO.
     */
    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;
    
    /**
     * A fixed serialVersionUID lets instances passed through Bundles deserialize while the class
     * stays compatible.
     */
    private static final long serialVersionUID = 8978540941724338782L;

    public int type = TYPE_PIC;

    public long id;
    public String url;
    public HashMap<String,String> urlHeader;
    public HashMap<String,String> urlParams;

    public String originUrl;//原始图地址
    public HashMap<String,String> originUrlHeader;
    public HashMap<String,String> originUrlParams;

    public String bigUrl;//高清图地址
    public HashMap<String,String> bigUrlHeader;
    public HashMap<String,String> bigUrlParams;

    public String smallUrl;//缩略图地址
    public HashMap<String,String> smallUrlHeader;
    public HashMap<String,String> smallUrlParams;

    public String name;
    /**
     * Read by the adapters as the timestamp that getFormatDate turns into a date-header key.
     */
    public long data;

    public int picFlag;

    public long picSize;

    public boolean selfSend = false;
    public int orientation = 1;

    public long duration;

    public long uid;//发送方的uid

    public String filename;

    public HashMap<String, String> extension;

    public boolean hasOrigin() {
        return picFlag == PIC_FLAG_ORIGIN;
    }

    /**
     * Builds a fresh object instead of calling super.clone: strings are shared, each non-null map
     * is copied with HashMap.clone, null maps stay null. A field added to the class must be added
     * here or the copy keeps its default.
     */
    @Override
    public PhotoObject clone(){
        PhotoObject newObj = new PhotoObject();
        newObj.type = this.type;

        newObj.id = this.id;
        newObj.url = this.url;
        newObj.urlHeader = this.urlHeader != null ?(HashMap<String,String>)this.urlHeader.clone():null;
        newObj.urlParams = this.urlParams != null ?(HashMap<String,String>)this.urlParams.clone():null;

        newObj.originUrl = this.originUrl;
        newObj.originUrlHeader = this.originUrlHeader != null ?(HashMap<String,String>)this.originUrlHeader.clone():null;
        newObj.originUrlParams = this.originUrlParams != null ?(HashMap<String,String>)this.originUrlParams.clone():null;

        newObj.bigUrl = this.bigUrl;
        newObj.bigUrlHeader = this.bigUrlHeader != null ?(HashMap<String,String>)this.bigUrlHeader.clone():null;
        newObj.bigUrlParams = this.bigUrlParams != null ?(HashMap<String,String>)this.bigUrlParams.clone():null;

        newObj.smallUrl = this.smallUrl;
        newObj.smallUrlHeader = this.smallUrlHeader != null ?(HashMap<String,String>)this.smallUrlHeader.clone():null;
        newObj.smallUrlParams = this.smallUrlParams != null ?(HashMap<String,String>)this.smallUrlParams.clone():null;

        newObj.name = this.name;
        newObj.data = this.data;

        newObj.picFlag = this.picFlag;

        newObj.picSize = this.picSize;

        newObj.selfSend = this.selfSend;
        newObj.orientation = this.orientation;

        newObj.duration = this.duration;

        newObj.uid = this.uid;
        newObj.filename = this.filename;
        newObj.extension = this.extension != null ?(HashMap<String,String>)this.extension.clone():null;

        return newObj;
    }

    @Override
    public String toString() {
        return "id=" + String.valueOf(id)
                + ", url=" + String.valueOf(url)
                + ", originUrl=" + String.valueOf(originUrl)
                + ", bigUrl=" + String.valueOf(bigUrl)
                + ", smallUrl=" + String.valueOf(smallUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof PhotoObject) {
            PhotoObject object = (PhotoObject) o;
            // TextUtils.equals treats two null URLs as equal, so objects with only an id and null
            // URLs match on id alone.
            if (this.id == object.id
                    && TextUtils.equals(this.url, object.url)
                    && TextUtils.equals(this.originUrl, object.originUrl)
                    && TextUtils.equals(this.bigUrl, object.bigUrl)
                    && TextUtils.equals(this.smallUrl, object.smallUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its high and low halves, e.g. id 1L<<32 gives
        // 1, then mixes in the same four URLs as equals with multiplier 31 and 0 for null, so
        // equal objects hash alike.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (originUrl != null ? originUrl.hashCode() : 0);
        result = 31 * result + (bigUrl != null ? bigUrl.hashCode() : 0);
        result = 31 * result + (smallUrl != null ? smallUrl.hashCode() : 0);
        return result;
    }

}
