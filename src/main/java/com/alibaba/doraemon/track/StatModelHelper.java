/*
 * Creates StatModel records for a load and reads them back from requests. createStatisticModel
 * stamps the start time and fills activity, preload flag, URL and display mode from the view.
 * copyProfileValue moves timing and result fields from one model into another and stamps the end
 * time. Both getStatModelFromRequest overloads fetch the tag stored under TAG_REQUEST_STAT, from a
 * Request or from the request wrapped by a VolleyRequest.
 */
package com.alibaba.doraemon.track;

import android.app.Activity;
import android.view.View;

import com.alibaba.doraemon.impl.request.VolleyRequest;
import com.alibaba.doraemon.request.Request;

/**
 * helper:create and handle stat model
 */
public class StatModelHelper {
    /**
     * Tag key for a request's StatModel; both lookup methods read from it.
     */
    public static final int TAG_REQUEST_STAT = 806946857;
    /**
     * View tag key; any non-null value under it marks the load as LOAD_PRE.
     */
    public static final int TAG_PRELOAD = 1075382312;

    public static StatModel createStatisticModel(final View view, final String uri, final int displayMode) {
        final StatModel ret = new StatModel();

        // A null view still yields a model; activityName then stays null and LoadType stays
        // LOAD_NORMAL.
        if  (null != view) {
            if(view.getContext() instanceof Activity) {
                ret.activityName = ((Activity)view.getContext()).getClass().getSimpleName();
            }
            if(view.getTag(TAG_PRELOAD) != null) {
                ret.LoadType = StatModel.LOAD_PRE;
            }
        }
        ret.startTimeStamp = System.currentTimeMillis();
        ret.url = uri;
        ret.displayMode = displayMode;
        return ret;
    }

    /**
     * Either model null makes this a no-op; url, destUrl, displayMode, activityName, success,
     * startTimeStamp, blankRT, optEnable, relatedUrls and relatedStatModel are left as toModel had
     * them.
     */
    public static void copyProfileValue(StatModel fromModel, StatModel toModel) {
        if (null == fromModel || null == toModel) {
            return;
        }
        toModel.size = fromModel.size;

        toModel.requestTimeStamp = fromModel.requestTimeStamp;
        toModel.firstSegmentTimeStamp = fromModel.firstSegmentTimeStamp;
        toModel.endSegmentTimeStamp = fromModel.endSegmentTimeStamp;
        toModel.startDecodeTimeStamp = fromModel.startDecodeTimeStamp;
        toModel.endDecodeTimeStamp = fromModel.endDecodeTimeStamp;
        toModel.acquireTimeStamp = fromModel.acquireTimeStamp;
        toModel.dispatcherTimeStamp = fromModel.dispatcherTimeStamp;
        toModel.downGrade = fromModel.downGrade;
        toModel.LoadType = fromModel.LoadType;
        toModel.protocol = fromModel.protocol;
        // End time is the moment of copying, not fromModel's endTimeStamp; with startTimeStamp
        // 1000 and a copy at 1350, the span is 350 ms.
        toModel.endTimeStamp = System.currentTimeMillis();

        //add hitfrom
        toModel.hitFrom = fromModel.hitFrom;

        //add tag (default tag)
        toModel.tag = fromModel.tag;

        toModel.type = fromModel.type;

        toModel.requestVersion = fromModel.requestVersion;

        toModel.errorMsg = fromModel.errorMsg;

        toModel.errorCode = fromModel.errorCode;

    }

    public static StatModel getStatModelFromRequest(Request request) {
        StatModel rst = null;
        // A null request, a missing tag or a tag of another type all give null.
        if (null != request && null != request.getTag(TAG_REQUEST_STAT)) {
            Object tag = request.getTag(TAG_REQUEST_STAT);
            if(tag instanceof StatModel) {
                rst = (StatModel) tag;
            }
        }
        return rst;
    }

    public static StatModel getStatModelFromRequest(VolleyRequest request) {
        StatModel rst = null;
        // The wrapped request is also checked, so a VolleyRequest without one gives null.
        if (null != request && null != request.getRequest() && null != request.getRequest().getTag(TAG_REQUEST_STAT)) {
            Object tag = request.getRequest().getTag(TAG_REQUEST_STAT);
            if(tag instanceof StatModel) {
                rst = (StatModel) tag;
            }
        }
        return rst;
    }
}
