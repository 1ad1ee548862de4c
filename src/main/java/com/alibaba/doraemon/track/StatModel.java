package com.alibaba.doraemon.track;

import java.util.List;

/**
 * Mutable record of one image load's timing and outcome. Every field is public and unsynchronized.
 * Each int code group below starts at 0, which is also the field default. A new model therefore
 * reads as unknown hit source, unknown protocol, TYPE_NORMAL and LOAD_NORMAL until those fields
 * are assigned.
 */
public class StatModel {
    /**
     * hit from
     */
    public static final int FROM_UNKONW = 0;
    public static final int FROM_MEMORY = 1;
    public static final int FROM_MAIN_MEMORY_2 = 2;
    public static final int FROM_ASYC_MEMORY_2 = 3;
    public static final int FROM_DISK = 4;
    public static final int FROM_REMOTE = 5;
    /**
     * protocol
     */
    public static final int PROTOCOL_UNKNOW = 0;
    /**
     * Codes for the protocol field.
     */
    public static final int PROTOCOL_HTTP = 1;
    public static final int PROTOCOL_LWP = 2;
    public static final int PROTOCOL_FILE = 3;
    public static final int PROTOCOL_DATAURI = 4;
    public static final int PROTOCOL_CACHE = 5;
    public static final int PROTOCOL_THUMB = 6;
    public static final int PROTOCOL_VIDEO = 7;
    /**
     * type
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BLUR = 1;
    /**
     * load type
     */
    public static final int LOAD_NORMAL = 0;
    /**
     * Codes for the LoadType field. StatModelHelper sets LOAD_PRE when the view carries a preload
     * tag.
     */
    public static final int LOAD_PRE = 1;
    public static final int LOAD_PRE_DOWN = 2;
    public static final String V1 = "v1";
    public static final String V2 = "v2";

    /**
     * for list use, means if this loading is the first or not.
     */
    public static final String TAG_FIRST = "f";
    /**
     * for list use, means if this loading is the first or not.
     */
    public static final String TAG_NOT_FIRST = "s";
    /**
     * this loading is blank request or not
     */
    public static final String TAG_BLANK = "b";

    /**
     * request url
     */
    public String url;

    /**
     * 展示模式 0：正常大图加载 1：列表加载 2：缩略加载
     */
    public int displayMode;
    /**
     * 开始到blank时一共花费的时间
     */
    public long blankRT;

    /**
     * request url,maybe 302
     */
    public String destUrl;
    /**
     * hit from
     */
    public int hitFrom;
    /**
     * 同一个请求解析后，可能有多个实际请求产生 比如Activity显示可能触发下载，自动预加载、手动预加载
     */
    public List<String> relatedUrls;
    /**
     * protocol
     */
    public int protocol;
    /**
     * target Activity name
     */
    public String activityName;
    /**
     * tag,注意自动预加载默认加“ 1:预加载原则标记 2:下载过程中 被标记成下载过 ”
     */
    public String tag;
    /**
     * whether loading succeeded
     */
    public boolean success;
    /**
     * request message start time stamp
     */
    public long startTimeStamp;
    /**
     * request message dispatcher time stamp
     */
    public long dispatcherTimeStamp;
    /**
     * request message acquire time stamp
     */
    public long acquireTimeStamp;

    /**
     * request message request time stamp
     */
    public long requestTimeStamp;
    /**
     * request message in first segment time stamp
     */
    public long firstSegmentTimeStamp;
    /**
     * request message end segment time stamp
     */
    public long endSegmentTimeStamp;
    /**
     * request message start decode time stamp
     */
    public long startDecodeTimeStamp;
    /**
     * request message end decode time stamp return to display
     */
    public long endDecodeTimeStamp;
    /**
     * request message acquire end time stamp
     */
    public long endTimeStamp;
    /**
     * request message response type(normal, blur, big)
     */
    public int type;
    /**
     * error code
     */
    public String errorCode;
    /**
     * load type
     * 0：显示正常加载 1：预加载 2：预据下载（被预载的机制降级出来；
     * 3：显示正常加载时触发预加载；
     * 4：Activity显示中自动预加载； 5：预加载Activity现在手动预加载；
     */
    public int LoadType;
    /**
     * error message
     */
    public String errorMsg;
    /**
     * 是否开启优化
     */
    public boolean optEnable;
    /**
     * 降级优化标示（正常请求预览 | 降级大图）
     */
    public boolean downGrade;
    /**
     * target img size
     */
    public long size;
    /**
     * requested version
     */
    public String requestVersion;
    /**
     * related stat model
     */
    public StatModel relatedStatModel;


    /**
     * This is a field-by-field copy, not super.clone(). StatModel does not implement Cloneable, so
     * super.clone() would throw CloneNotSupportedException. blankRT, relatedUrls and
     * relatedStatModel are not copied and stay 0 or null in the copy. Reference fields such as
     * relatedUrls would be shared, not duplicated, if they were added here. A new field must be
     * added here by hand, or clones will silently drop it.
     */
    @Override
    public StatModel clone() {
        StatModel statisticModel = new StatModel();
        statisticModel.url = this.url;
        statisticModel.destUrl = this.destUrl;
        statisticModel.displayMode = this.displayMode;
        statisticModel.protocol = this.protocol;
        statisticModel.activityName = this.activityName;
        statisticModel.tag = this.tag;
        statisticModel.success = this.success;
        statisticModel.startTimeStamp = this.startTimeStamp;
        statisticModel.dispatcherTimeStamp = this.dispatcherTimeStamp;
        statisticModel.acquireTimeStamp = this.acquireTimeStamp;
        statisticModel.requestTimeStamp = this.requestTimeStamp;
        statisticModel.firstSegmentTimeStamp = this.firstSegmentTimeStamp;
        statisticModel.endSegmentTimeStamp = this.endSegmentTimeStamp;
        statisticModel.startDecodeTimeStamp = this.startDecodeTimeStamp;
        statisticModel.endDecodeTimeStamp = this.endDecodeTimeStamp;
        statisticModel.endTimeStamp = this.endTimeStamp;
        statisticModel.hitFrom = this.hitFrom;
        statisticModel.type = this.type;
        statisticModel.errorCode = this.errorCode;
        statisticModel.LoadType = this.LoadType;
        statisticModel.errorMsg = this.errorMsg;
        statisticModel.downGrade = this.downGrade;
        statisticModel.size = this.size;
        statisticModel.requestVersion = this.requestVersion;
        statisticModel.optEnable = this.optEnable;
        return statisticModel;
    }

    /**
     * relatedUrls and relatedStatModel are left out, so printing never walks a chain of related
     * models. An unset string prints inside quotes; for example, a null url gives url='null'.
     */
    @Override
    public String toString() {
        return "StatModel{" +
                "url='" + url + '\'' +
                ", hitFrom=" + hitFrom +
                ", blankRT=" + blankRT +
                ", destUrl='" + destUrl + '\'' +
                ", displayMode=" + displayMode +
                ", protocol=" + protocol +
                ", activityName='" + activityName + '\'' +
                ", tag='" + tag + '\'' +
                ", success=" + success +
                ", startTimeStamp=" + startTimeStamp +
                ", dispatcherTimeStamp=" + dispatcherTimeStamp +
                ", acquireTimeStamp=" + acquireTimeStamp +
                ", requestTimeStamp=" + requestTimeStamp +
                ", firstSegmentTimeStamp=" + firstSegmentTimeStamp +
                ", endSegmentTimeStamp=" + endSegmentTimeStamp +
                ", startDecodeTimeStamp=" + startDecodeTimeStamp +
                ", endDecodeTimeStamp=" + endDecodeTimeStamp +
                ", endTimeStamp=" + endTimeStamp +
                ", type=" + type +
                ", errorCode='" + errorCode + '\'' +
                ", LoadType=" + LoadType +
                ", errorMsg='" + errorMsg + '\'' +
                ", downGrade=" + downGrade +
                ", size=" + size +
                ", requestVersion=" + requestVersion +
                ", optEnable=" + optEnable +
                '}';
    }
}
