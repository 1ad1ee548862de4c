/*
 * Records per-request image loading timings and attributes to the statistics artifact under module
 * "Doraemon", point "RT". The metric layout is registered when the class loads, and the image
 * cache extend multiplier is cached as a string at the same time. Callers finish a StatModel
 * through onSuccess, onBlurHitMemorySuccess or onError. These set the success flag, and some set
 * the blank time, before handing the model to commit. commit turns the model's timestamps into
 * phase durations and its fields into string dimensions.
 */
package com.alibaba.doraemon.impl.image.track;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class DoraemonTrack {

    private static final String MODULE = "Doraemon";
    private static final String MODULE_POINT = "RT";

    private static final String LOG_TAG = "DoraemonTrack";

    public static final String RT = "rt";
    public static final String BLANK_RT = "bt";
    public static final String SUCCESS = "success";

    public static final String SIZE = "size";

    public static final String HIT = "hit";                  //命中情况
    public static final String PROTOCOL = "protocol";        //拉取图片时使用的协议
    public static final String HOST = "host";                //域名
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";
    public static final String TAG = "tag";                  //图片tag
    public static final String TYPE = "type";
    public static final String DOWN_GRADE = "dg";            //降级时的指标
    public static final String OPT_ENABLE = "opt";           //优化是否开启
    public static final String REQUEST_VERSION = "rv";       //请求管理版本：v1, v2
    public static final String LOAD_TYPE = "lt";             //加载类型
    public static final String ACTIVITY = "activity";        //所属activity

    public static final String T1 = "t1";
    public static final String T2 = "t2";
    public static final String T3 = "t3";
    public static final String T4 = "t4";
    public static final String T5 = "t5";

    public static final String SUPPORT_PRELOAD = "pl";
    /**
     * Process-wide flag set by setSupportPreLoad and sent as the "pl" dimension on every commit
     * made after it changes.
     */
    private static boolean sIsSupportPreLoad = false;

    public static final String DISPLAY_MODE = "dm";

    /**
     * Read once in the static block, so later changes to the switch are not seen by commits.
     */
    private static final String cacheSizeTimes;
    public static final String CACHE_SIZE_TIMES = "cst";


    static {
        // Runs only when the class is first initialised; if the statistics artifact is absent
        // then, registration is not attempted again.
        register();
        cacheSizeTimes = String.valueOf(DoraemonSwitch.getCacheSizeExtendTimes("IMAGECACHE"));
    }

    /**
     * The measure and dimension names registered here are the keys commit fills in; a key added in
     * one place must be added in the other.
     */
    private static void register() {
        final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            try {
                final MeasureSet measureSet = MeasureSet.create();
                measureSet.addMeasure(RT);
                measureSet.addMeasure(BLANK_RT);
                measureSet.addMeasure(T1);
                measureSet.addMeasure(T2);
                measureSet.addMeasure(T3);
                measureSet.addMeasure(T4);
                measureSet.addMeasure(T5);

                measureSet.addMeasure(SIZE);
                DimensionSet dimensions = DimensionSet.create();
                dimensions.addDimension(HOST);
                dimensions.addDimension(DISPLAY_MODE);
                dimensions.addDimension(PROTOCOL);
                dimensions.addDimension(ACTIVITY);
                dimensions.addDimension(TAG);
                dimensions.addDimension(SUCCESS);
                dimensions.addDimension(HIT);
                dimensions.addDimension(DOWN_GRADE);
                dimensions.addDimension(OPT_ENABLE);
                dimensions.addDimension(REQUEST_VERSION);
                dimensions.addDimension(LOAD_TYPE);
                dimensions.addDimension(SUPPORT_PRELOAD);

                dimensions.addDimension(ERROR_CODE);
                dimensions.addDimension(ERROR_MSG);
                dimensions.addDimension(TYPE);

                dimensions.addDimension(CACHE_SIZE_TIMES); //缓存扩大倍数

                statistics.register(MODULE, MODULE_POINT, dimensions, measureSet);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * 空白时间取两个请求耗时中较短的一个
     */
    public static void onSuccess(StatModel from, StatModel model) {
        try {
            if (model != null && from != null) {
                model.success = true;
                // The blank time is the shorter duration when both are positive; for example,
                // model 300 ms and from 120 ms gives 120. If only model's duration is positive and
                // from's is negative, model's own duration is used. In every other case blankRT
                // keeps whatever the model already held.
                if (model.endTimeStamp - model.startTimeStamp > 0 && from.endTimeStamp - from.startTimeStamp > 0) {
                    model.blankRT = Math.min(model.endTimeStamp - model.startTimeStamp, from.endTimeStamp - from.startTimeStamp);
                } else if (model.endTimeStamp - model.startTimeStamp > 0 && from.endTimeStamp - from.startTimeStamp < 0) {
                    model.blankRT = model.endTimeStamp - model.startTimeStamp;
                }
                commit(model);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Any exception is swallowed and the sample is dropped.
     */
    private static void commit(StatModel model) {
        try {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null && model != null) {
                DimensionValueSet dimensions = DimensionValueSet.create();
                dimensions.setValue(HOST, getHost(model));
                dimensions.setValue(DISPLAY_MODE, String.valueOf(model.displayMode));
                dimensions.setValue(PROTOCOL, String.valueOf(model.protocol));
                dimensions.setValue(ACTIVITY, model.activityName);
                dimensions.setValue(TAG, model.tag);
                dimensions.setValue(SUCCESS, String.valueOf(model.success));
                dimensions.setValue(HIT, String.valueOf(model.hitFrom));
                dimensions.setValue(DOWN_GRADE, String.valueOf(model.downGrade));
                dimensions.setValue(OPT_ENABLE, String.valueOf(DoraemonSwitch.isImageRequestOptEnable()));
                // An empty request version is filled from the queue-optimisation switch and stored
                // back in the model, so a later commit of the same model reuses it.
                if (TextUtils.isEmpty(model.requestVersion)) {
                    model.requestVersion = DoraemonSwitch.isRequestQueueOptEnable() ? "v2" : "v1";
                }
                dimensions.setValue(REQUEST_VERSION, model.requestVersion);
                dimensions.setValue(LOAD_TYPE, String.valueOf(model.LoadType));
                dimensions.setValue(SUPPORT_PRELOAD, String.valueOf(sIsSupportPreLoad));
                // The error code and message are attached only for failed requests, and only when
                // non-empty.
                if (!model.success) {
                    if (!TextUtils.isEmpty(model.errorCode)) {
                        dimensions.setValue(ERROR_CODE, String.valueOf(model.errorCode));
                    }
                    if (!TextUtils.isEmpty(model.errorMsg)) {
                        dimensions.setValue(ERROR_MSG, String.valueOf(model.errorMsg));
                    }
                }

                dimensions.setValue(CACHE_SIZE_TIMES, cacheSizeTimes); //缓存扩大倍数

                MeasureValueSet values = MeasureValueSet.create();
                // Each duration is set only when both timestamps and their difference are
                // positive, so zero or out-of-order timestamps omit the measure instead of
                // reporting zero or a negative value. rt is start to end, t1 start to dispatch, t2
                // dispatch to first segment, t3 first to last segment, t4 decode time, t5 decode
                // end to end. For example, start 1000, dispatch 1040 and end 1400 give rt 400 and
                // t1 40.
                if (model.endTimeStamp > 0 && model.startTimeStamp > 0 && model.endTimeStamp - model.startTimeStamp > 0) {
                    values.setValue(RT, model.endTimeStamp - model.startTimeStamp);
                }
                // onSuccess(model) may store a zero or negative blank time; such a value is left
                // out here.
                if (model.blankRT > 0) {
                    values.setValue(BLANK_RT, model.blankRT);
                }
                if (model.dispatcherTimeStamp > 0 && model.startTimeStamp > 0 && model.dispatcherTimeStamp - model.startTimeStamp > 0) {
                    values.setValue(T1, model.dispatcherTimeStamp - model.startTimeStamp);
                }
                if (model.firstSegmentTimeStamp > 0 && model.dispatcherTimeStamp > 0 && model.firstSegmentTimeStamp - model.dispatcherTimeStamp > 0) {
                    values.setValue(T2, model.firstSegmentTimeStamp - model.dispatcherTimeStamp);
                }
                if (model.endSegmentTimeStamp > 0 && model.firstSegmentTimeStamp > 0 && model.endSegmentTimeStamp - model.firstSegmentTimeStamp > 0) {
                    values.setValue(T3, model.endSegmentTimeStamp - model.firstSegmentTimeStamp);
                }
                if (model.endDecodeTimeStamp > 0 && model.startDecodeTimeStamp > 0 && model.endDecodeTimeStamp - model.startDecodeTimeStamp > 0) {
                    values.setValue(T4, model.endDecodeTimeStamp - model.startDecodeTimeStamp);
                }
                if (model.endTimeStamp > 0 && model.endDecodeTimeStamp > 0 && model.endTimeStamp - model.endDecodeTimeStamp > 0) {
                    values.setValue(T5, model.endTimeStamp - model.endDecodeTimeStamp);
                }

                if (model.size > 0) {
                    values.setValue(SIZE, model.size);
                }
                statistics.commit(MODULE, MODULE_POINT, dimensions, values);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the URL's host, or null for a null model, an empty URL, a URL with no host, or a
     * parse exception, which is logged at debug level.
     */
    private static String getHost(StatModel model) {
        try {
            if (model != null && !TextUtils.isEmpty(model.url)) {
                Uri uri = Uri.parse(model.url);
                return uri.getHost();
            }
        } catch (Throwable e) {
            DoraemonLog.outLogDebug(LOG_TAG, e.toString());
        }
        return null;
    }

    /**
     * 模糊背景命中内存
     */
    public static void onBlurHitMemorySuccess(StatModel model) {
        // Unlike the other success paths, this leaves blankRT as the caller set it.
        if (model != null) {
            model.success = true;
            commit(model);
        }
    }

    public static void onSuccess(StatModel model) {
        if (model != null) {
            model.success = true;
            // The blank time is the whole request duration, with no second request to compare
            // against.
            model.blankRT = (model.endTimeStamp - model.startTimeStamp);
            commit(model);
        }
    }

    /**
     * 错误
     */
    public static void onError(StatModel model) {
        // blankRT is left as is; commit still reports it if it is positive.
        if (model != null) {
            model.success = false;
            commit(model);
        }
    }

    public static void setSupportPreLoad(boolean isSupportPreLoad) {
        sIsSupportPreLoad = isSupportPreLoad;
    }

}
