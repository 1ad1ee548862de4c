/*
 * Implements the Statistics facade by forwarding page, click, exposure and account tracking to
 * DoraemonUT, and monitor registration, counters, rates and stat commits to AppMonitor. Most
 * AppMonitor paths are skipped in debug mode, and each one first checks DoraemonUT.sHasUTPkg: when
 * it is false the call logs a warning, or throws a RuntimeException if the app's package name
 * equals the hard-coded one. Separately, in debug and gray modes only, an insertion-ordered map
 * holds up to 20 offline duration events keyed by point id or by "module:point". An end or sub-end
 * call can complete an event; when it does, every registered StatisticsListener receives it and
 * the entry is removed. Unify statistics objects are built lazily and cached per type.
 */
package com.alibaba.doraemon.impl.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.statistics.aggregate.DurationEvent;
import com.alibaba.doraemon.impl.statistics.unify.FileDownloadUnifyStatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.FileUploadUnifyStatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowUnifyStatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.UnifyStatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.UnityFlowImpl;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.StatisticsListener;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.doraemon.statistics.unify.UnityFlow;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.Transaction;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class StatisticsImpl implements Statistics {

    /**
     * Log tag for the missing-UT warnings and the null-activity error in startAutoExposureTrack.
     */
    private static final String TAG = "StatisticsImpl";

    /**
     * Joins module and monitor point into one map key, e.g. "im" and "send" give "im:send". The
     * one-argument and array overloads use their string as the key directly, so the pointId
     * "im:send" and the pair ("im", "send") address the same entry.
     */
    private static final String KEY_SEPARATOR = ":";

    /**
     * Read for its package name in every missing-UT check, and handed to each unify statistics
     * implementation built in newUnifyStatisticsInstance.
     */
    private Context mContext;

    /**
     * After each insertion the oldest entry is evicted once the map holds more than this, so at
     * most 20 offline duration events are tracked at once.
     */
    private static final int EVENT_MAX_SIZE = 20; // 开启事件的最大数量

    private static final int CUSTOM_STATISTIC_LOGIN_FAIL = 66301; // 登录(注册)失败监控

    private static final int WARN_EVENT_ID = 66306;
    
    /** register listener */
    private final List<StatisticsListener> mListeners = new ArrayList<StatisticsListener>();

    /** 用户打的duration事件log */
    private final Map<String, DurationEvent> mDurationEvents = new LinkedHashMap<String, DurationEvent>();

    /**
     * The context goes to DoraemonUT before anything else, so UT helpers called later through this
     * object already have it.
     */
    public StatisticsImpl(Context context) {
        DoraemonUT.setContext(context);
        mContext = context;
    }

    @Override
    public void initTBS(Application application, String channel, int netType, String provider, String orgCode) {
        DoraemonUT.initUT(application, channel, netType, provider, orgCode);
    }

    /**
     * This overload passes autoWatch as false; use the six-argument form to turn it on.
     */
    @Override
    public void initMotu(String channel, String appNameLocalFilePart, int netType, String authCode, String appkey) {
        DoraemonUT.initMotu(channel, appNameLocalFilePart, netType, authCode, appkey, false);
    }

    @Override
    public void initMotu(String channel, String appNameLocalFilePart, int netType, String authCode, String appkey,
                         boolean autoWatch) {
        DoraemonUT.initMotu(channel, appNameLocalFilePart, netType, authCode, appkey, autoWatch);
    }

    @Override
    public void uninitTBS() {
    }

    @Override
    public void setUid(String uid) {
        // The user id lives in DoraemonUT, not in this object, so getUid returns whatever
        // DoraemonUT currently holds, whoever set it.
        DoraemonUT.setCurrentUserId(uid);
    }

    @Override
    public String getUid() {
        return DoraemonUT.getCurrentUserId();
    }

    @Override
    public void setDebugStatistics2Log(boolean isDebugStatistics2Log) {
        DoraemonUT.setDebugStatistics2Log(isDebugStatistics2Log);
    }

    @Override
    public boolean getDebugStatistics2Log() {
        return DoraemonUT.isDebugStatistics2Log();
    }

    /**
     * Starts, or restarts, a timed event keyed by the raw pointId. It does nothing for an empty id
     * and in any mode other than debug or gray. It has to be closed by
     * endOffLineDurationStatistics(pointId) before listeners see it.
     */
    @Override
    public void startOffLineDurationStatistics(String pointId) {
        if (TextUtils.isEmpty(pointId)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            DurationEvent durationEvent = new DurationEvent(pointId);
            synchronized (mDurationEvents) {
                // Removing before putting matters: a LinkedHashMap put on an existing key keeps
                // the old position, so a restarted event would be evicted as if it were old.
                // Removing it first moves it to the newest end of the order.
                mDurationEvents.remove(pointId);
                mDurationEvents.put(pointId, durationEvent);

                // Evicts the eldest key in insertion order. For example, with 20 running events,
                // starting a 21st drops the one started first; that event is never reported, and
                // its later end call finds nothing.
                if (mDurationEvents.size() > EVENT_MAX_SIZE) {
                    Object firstKey = mDurationEvents.keySet().iterator().next();
                    mDurationEvents.remove(firstKey);
                }
            }
        }
    }

    /**
     * Ends the main timer. The event is reported only when DurationEvent says it is finished and
     * no sub-measure is still open. Otherwise the entry stays, and the last matching
     * endOffLineSubDurationStatistics call reports it.
     */
    @Override
    public void endOffLineDurationStatistics(String pointId) {
        if (TextUtils.isEmpty(pointId)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            DurationEvent statEvent = null;
            synchronized (mDurationEvents) {
                statEvent = mDurationEvents.get(pointId);
                if (statEvent != null) {
                    statEvent.endEvent();
                    if (statEvent.mIsFinished && statEvent.mUnFinishedCount == 0) {
                        // Listeners are called while both the event-map lock and the listener lock
                        // are held, so a slow listener blocks every other offline-duration call
                        // and all listener registration until it returns.
                        synchronized (mListeners) {
                            for (StatisticsListener listener : mListeners) {
                                listener.onDurationEvent(statEvent);
                            }
                        }
                        // Removed only after notification, so each completed event is delivered
                        // once; a later end for the same key finds nothing and is a no-op.
                        mDurationEvents.remove(pointId);
                    }
                }
            }
        }
    }

    /**
     * Opens a named sub-measure on an event that is already running. No event is created here, so
     * calling it before the main start, or after eviction, has no effect.
     */
    @Override
    public void startOffLineSubDurationStatistics(String pointId, String subMeasureName) {
        if (TextUtils.isEmpty(pointId)) {
            return;
        }

        if (TextUtils.isEmpty(subMeasureName)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            DurationEvent statEvent = null;
            synchronized (mDurationEvents) {
                statEvent = mDurationEvents.get(pointId);
                if (statEvent != null) {
                    statEvent.startSubEvent(subMeasureName);
                }
            }
        }
    }

    /**
     * Closing a sub-measure can complete the whole event. If the main timer has already ended and
     * this was the last open sub-measure, listeners are notified and the entry is removed, as in
     * endOffLineDurationStatistics.
     */
    @Override
    public void endOffLineSubDurationStatistics(String pointId, String subMeasureName) {
        if (TextUtils.isEmpty(pointId)) {
            return;
        }

        if (TextUtils.isEmpty(subMeasureName)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            DurationEvent statEvent = null;
            synchronized (mDurationEvents) {
                statEvent = mDurationEvents.get(pointId);
                if (statEvent != null) {
                    statEvent.endSubEvent(subMeasureName);
                    if (statEvent.mIsFinished && statEvent.mUnFinishedCount == 0) {
                        synchronized (mListeners) {
                            for (StatisticsListener listener : mListeners) {
                                listener.onDurationEvent(statEvent);
                            }
                        }
                        mDurationEvents.remove(pointId);
                    }
                }
            }
        }
    }

    /**
     * Same as the single-id start, but keyed by module and point joined with KEY_SEPARATOR, and
     * the DurationEvent records both names. Either name being empty makes it a no-op.
     */
    @Override
    public void startOffLineDurationStatistics(String moduleName, String monitorPoint) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            DurationEvent durationEvent = new DurationEvent(moduleName, monitorPoint);
            // The key is built identically in all four module/point methods; changing the format
            // here would break the match with the end and sub-measure calls.
            String key = moduleName + KEY_SEPARATOR + monitorPoint;
            synchronized (mDurationEvents) {
                mDurationEvents.remove(key);
                mDurationEvents.put(key, durationEvent);

                if (mDurationEvents.size() > EVENT_MAX_SIZE) {
                    Object firstKey = mDurationEvents.keySet().iterator().next();
                    mDurationEvents.remove(firstKey);
                }
            }
        }
    }

    /**
     * Looks up the composed key, ends the main timer, and reports and removes the event once no
     * sub-measure is left open.
     */
    @Override
    public void endOffLineDurationStatistics(String moduleName, String monitorPoint) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            String key = moduleName + KEY_SEPARATOR + monitorPoint;
            DurationEvent statEvent = null;
            synchronized (mDurationEvents) {
                statEvent = mDurationEvents.get(key);
                if (statEvent != null) {
                    statEvent.endEvent();
                    if (statEvent.mIsFinished && statEvent.mUnFinishedCount == 0) {
                        synchronized (mListeners) {
                            for (StatisticsListener listener : mListeners) {
                                listener.onDurationEvent(statEvent);
                            }
                        }
                        mDurationEvents.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Starts a sub-measure on the event keyed "module:point". It is skipped for empty names,
     * outside debug and gray, or when no such event is running.
     */
    @Override
    public void startOffLineSubDurationStatistics(String moduleName, String monitorPoint, String measureName) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        if (TextUtils.isEmpty(measureName)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            String key = moduleName + KEY_SEPARATOR + monitorPoint;

            DurationEvent statEvent = null;
            synchronized (mDurationEvents) {
                statEvent = mDurationEvents.get(key);
                if (statEvent != null) {
                    statEvent.startSubEvent(measureName);
                }
            }
        }
    }

    /**
     * Ends a sub-measure on the "module:point" event and, if that completes the event, notifies
     * listeners and removes it.
     */
    @Override
    public void endOffLineSubDurationStatistics(String moduleName, String monitorPoint, String measureName) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        if (TextUtils.isEmpty(measureName)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            String key = moduleName + KEY_SEPARATOR + monitorPoint;

            DurationEvent statEvent = null;
            synchronized (mDurationEvents) {
                statEvent = mDurationEvents.get(key);
                if (statEvent != null) {
                    statEvent.endSubEvent(measureName);
                    if (statEvent.mIsFinished && statEvent.mUnFinishedCount == 0) {
                        synchronized (mListeners) {
                            for (StatisticsListener listener : mListeners) {
                                listener.onDurationEvent(statEvent);
                            }
                        }
                        mDurationEvents.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Applies one sub-measure start to several running events under one lock. Each array element
     * is used as a key as-is, so an event started with the module/point overload must be named
     * here as "module:point". Unknown keys are skipped.
     */
    @Override
    public void startOffLineSubDurationStatistics(String[] monitorPoints, String measureName) {
        if (null == monitorPoints || monitorPoints.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(measureName)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            DurationEvent statEvent = null;
            synchronized (mDurationEvents) {

                for (String monitorPoint : monitorPoints) {
                    statEvent = mDurationEvents.get(monitorPoint);
                    if (statEvent != null) {
                        statEvent.startSubEvent(measureName);
                    }
                }
            }
        }
    }

    /**
     * Each listed event is ended and checked on its own: some may complete and be removed while
     * others stay open. The loop continues past missing keys.
     */
    @Override
    public void endOffLineSubDurationStatistics(String[] monitorPoints, String measureName) {
        if (null == monitorPoints || monitorPoints.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(measureName)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            DurationEvent statEvent = null;
            synchronized (mDurationEvents) {

                for (String monitorPoint : monitorPoints) {
                    statEvent = mDurationEvents.get(monitorPoint);
                    if (statEvent != null) {
                        statEvent.endSubEvent(measureName);
                        if (statEvent.mIsFinished && statEvent.mUnFinishedCount == 0) {
                            synchronized (mListeners) {
                                for (StatisticsListener listener : mListeners) {
                                    listener.onDurationEvent(statEvent);
                                }
                            }
                            mDurationEvents.remove(monitorPoint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops a tracked event without notifying listeners. Unlike the other offline methods this has
     * no running-mode check, though outside debug and gray the map is never filled.
     */
    @Override
    public void removeOffLineDurationStatistics(String monitorPoint) {
        if (TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        synchronized (mDurationEvents) {
            mDurationEvents.remove(monitorPoint);
        }
    }

    /**
     * Builds a one-off event with the given cost and only prints it. It never enters the map and
     * listeners are not told, e.g. reportOffLineDurationStatistics("app", 120) logs a value of 120
     * and nothing more.
     */
    @Override
    public void reportOffLineDurationStatistics(String appId, long costTime) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        int runningMode = Doraemon.getRunningMode();
        // 只在debug和gray模式下开启
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            DurationEvent statEvent = new DurationEvent(appId);
            statEvent.mValue = costTime;
            statEvent.printLog();
        }
    }

    /**
     * Forwards to AppMonitor.Stat.begin in every mode except debug. The matching end must use the
     * same module, point and argStr.
     */
    @Override
    public void startDurationStatistics(String moduleId, String pointId, String argStr) {
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(pointId)) {
            return;
        }

        // Debug mode returns silently here, so a missing UT package is only detected in other
        // modes.
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                // Only the app whose package name equals this constant fails hard; any other app
                // gets a warning log and the call is dropped.
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Stat.begin(moduleId, pointId, argStr);
            }
        }
    }

    /**
     * Closes the AppMonitor timer opened by startDurationStatistics with the same three arguments,
     * under the same debug and UT-package gating.
     */
    @Override
    public void endDurationStatistics(final String moduleId, final String pointId, final String argStr) {
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(pointId)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Stat.end(moduleId, pointId, argStr);
            }
        }
    }

    /**
     * Commits a counter value for module and name; empty names are ignored, and debug mode commits
     * nothing.
     */
    @Override
    public void commitCountEvent(String module, String name, double value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(name)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Counter.commit(module, name, value);
            }
        }
    }

    /**
     * Counter commit with a dimension value, gated the same way as the two-name overload.
     */
    @Override
    public void commitCountEvent(String module, String monitorPoint, String dimensionValue, double value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Counter.commit(module, monitorPoint, dimensionValue, value);
            }
        }
    }

    /**
     * Records a successful rate sample for the monitor point outside debug mode.
     */
    @Override
    public void commitRateSuccess(String module, String monitorPoint) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Alarm.commitSuccess(module, monitorPoint);
            }
        }
    }

    /**
     * Records a failed rate sample with the error code and message, passed to AppMonitor
     * unchanged.
     */
    @Override
    public void commitRateFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
            }
        }
    }

    /**
     * Success sample tagged with a dimension value.
     */
    @Override
    public void commitRateSuccess(String module, String monitorPoint, String dimensionValue) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Alarm.commitSuccess(module, monitorPoint, dimensionValue);
            }
        }
    }

    /**
     * Failure sample tagged with a dimension value plus error code and message.
     */
    @Override
    public void commitRateFail(String module, String monitorPoint, String dimensionValue, String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Alarm.commitFail(module, monitorPoint, dimensionValue, errorCode, errorMsg);
            }
        }
    }

    /**
     * Unlike the commit methods, the UT-package check runs first, before argument and mode checks.
     * So a missing package warns or throws even for empty names and in debug mode. The MeasureSet
     * holds exactly one measure, named by argStr.
     */
    @Override
    public void registerMeasure(String module, String pointId, String argStr) {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        } else {
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(pointId)) {
                return;
            }

            if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                MeasureSet measureSet = MeasureSet.create();
                Measure measure = new Measure(argStr);
                measureSet.addMeasure(measure);
                AppMonitor.register(module, pointId, measureSet);
            }
        }
    }

    /**
     * Registers a caller-built MeasureSet. The same order holds: UT check, then empty-name check,
     * then the debug skip.
     */
    @Override
    public void register(String module, String pointId, MeasureSet measureSet) {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        } else {
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(pointId)) {
                return;
            }

            if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                AppMonitor.register(module, pointId, measureSet);
            }
        }
    }

    /**
     * Registers without committing detail, i.e. isCommitDetail is false.
     */
    @Override
    public void register(String module, String pointId, DimensionSet dimensionSet, MeasureSet measureSet) {
        register(module, pointId, dimensionSet, measureSet, false);
    }

    /**
     * AppMonitor.register takes the measure set before the dimension set, the reverse of this
     * method's parameter order.
     */
    @Override
    public void register(String module, String pointId, DimensionSet dimensionSet, MeasureSet measureSet,
                         boolean isCommitDetail) {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        } else {
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(pointId)) {
                return;
            }

            if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                AppMonitor.register(module, pointId, measureSet, dimensionSet, isCommitDetail);
            }
        }
    }

    /**
     * Turns plain name sets into AppMonitor sets. A null or empty input set becomes null rather
     * than an empty set. For example, dimensions {"net"} and measures {} register one dimension
     * and a null MeasureSet.
     */
    @Override
    public void registerStatEvent(String module, String pointId, Set<String> dimensionSet, Set<String> measureSet) {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        } else {
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(pointId)) {
                return;
            }

            if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {

                DimensionSet ds = null;
                {
                    if (dimensionSet != null && dimensionSet.size() > 0) {
                        ds = DimensionSet.create();
                        Iterator<String> iterator = dimensionSet.iterator();
                        while (iterator.hasNext()) {
                            String dimension = iterator.next();
                            ds.addDimension(dimension);
                        }
                    }
                }

                MeasureSet ms = null;
                {
                    if (measureSet != null && measureSet.size() > 0) {
                        ms = MeasureSet.create();
                        Iterator<String> iterator = measureSet.iterator();
                        while (iterator.hasNext()) {
                            String measure = iterator.next();
                            ms.addMeasure(measure);
                        }
                    }
                }

                // The four-argument register repeats the UT and name checks; they pass again here
                // since this branch already passed them.
                register(module, pointId, ds, ms);
            }
        }
    }

    /**
     * Unlike the other commit overloads, debug mode still commits when
     * UnifyStatisticsImpl.sOpenDebug is true. Also, the name and mode checks come before the
     * UT-package check.
     */
    @Override
    public void commit(String module, String pointId, DimensionValueSet dvs, MeasureValueSet mvs) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(pointId)
                || (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG && !UnifyStatisticsImpl.sOpenDebug)) {
            return;
        }

        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
            }
        } else {
            AppMonitor.Stat.commit(module, pointId, dvs, mvs);
        }
    }

    /**
     * Builds the AppMonitor value sets from plain maps, then commits outside debug mode.
     */
    @Override
    public void commitStatEvent(String module, String pointId, Map<String, String> mapDimensionValue,
                                Map<String, Double> mapMeasureValue) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(pointId)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                DimensionValueSet dimensionValue = null;
                {
                    // A null or empty map yields a null set rather than an empty one. The same
                    // rule applies to measures below.
                    if (mapDimensionValue != null && mapDimensionValue.size() != 0) {
                        dimensionValue = DimensionValueSet.create();
                        for (Entry<String, String> entry : mapDimensionValue.entrySet()) {
                            dimensionValue.setValue(entry.getKey(), entry.getValue());
                        }
                    }
                }

                MeasureValueSet measureValue = null;
                {
                    if (mapMeasureValue != null && mapMeasureValue.size() != 0) {
                        measureValue = MeasureValueSet.create();
                        for (Entry<String, Double> entry : mapMeasureValue.entrySet()) {
                            measureValue.setValue(entry.getKey(), entry.getValue());
                        }
                    }
                }

                AppMonitor.Stat.commit(module, pointId, dimensionValue, measureValue);
            }
        }
    }

    /**
     * Commits one measure value with an optional caller-built dimension set, gated like the other
     * commits.
     */
    @Override
    public void commit(String moduleName, String pointId, DimensionValueSet dimensionValue, double measureValue) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(pointId)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Stat.commit(moduleName, pointId, dimensionValue, measureValue);
            }
        }
    }

    /**
     * Commits one bare measure value with no dimensions.
     */
    @Override
    public void commit(String module, String pointId, double measureValue) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(pointId)) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                AppMonitor.Stat.commit(module, pointId, measureValue);
            }
        }
    }

    @Override
    public void commitFaultEvent(int faultEventId) {
    }

    /**
     * Shorthand that enters the page with null extra args.
     */
    @Override
    public void enterPage(Object o, String pageName) {
        enterPage(o, pageName, null);
    }

    @Override
    public void enterPage(Object o, String pageName, Map<String, String> args) {

        DoraemonUT.enterPage(o, pageName, args);
    }

    /**
     * Shorthand that leaves the page with null extra args.
     */
    @Override
    public void leavePage(Object o, String pageName) {
        leavePage(o, pageName, null);
    }

    @Override
    public void leavePage(Object o, String pageName, Map<String, String> args) {

        DoraemonUT.leavePage(o, pageName, args);
    }

    @Override
    public void ctrlClicked(String ctrlLabel) {
        ctrlClicked(ctrlLabel, null);
    }

    /**
     * An empty label is a hard error in every mode except release, and is silently dropped in
     * release. The same rule is used by the other click and exposure entry points below.
     */
    @Override
    public void ctrlClicked(String ctrlLabel, Map<String, String> args) {
        if (TextUtils.isEmpty(ctrlLabel)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("UT ctrlClicked ctrName is null !");
            }
            return;
        }

        DoraemonUT.ctrlClicked(ctrlLabel, args);
    }

    @Override
    public void ctrlClicked(String pageName, String ctrlLabel, Map<String, String> args) {
        if (TextUtils.isEmpty(ctrlLabel)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("UT ctrlClicked ctrName is null !");
            }
            return;
        }

        DoraemonUT.ctrlClicked(pageName, ctrlLabel, args);

    }

    /**
     * The single string serves as the control label, with no extra args.
     */
    @Override
    public void uploadClickPropsWithSpmD(String spmD) {
        uploadClickPropsWithSpmD(spmD, null);
    }

    /**
     * Delegates with a null view and reuses ctrlLabel as the spm D value; for example "btn_send"
     * is sent as both label and D.
     */
    @Override
    public void uploadClickPropsWithSpmD(String ctrlLabel, Map<String, String> args) {
        uploadClickPropsWithSpmD(null, ctrlLabel, args, ctrlLabel);
    }

    @Override
    public void uploadClickPropsWithSpmD(View view, String ctrlLabel, Map<String, String> args, String d) {
        if (TextUtils.isEmpty(ctrlLabel)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("UT ctrlClicked ctrName is null !");
            }
            return;
        }

        DoraemonUT.uploadClickPropsWithSpmD(view, ctrlLabel, args, d);
    }

    /**
     * Same empty-label rule; forwards both spm C and D segments with the optional view.
     */
    @Override
    public void uploadClickPropsWithSpmCD(View view, String ctrlLabel, Map<String, String> args, String c, String d) {
        if (TextUtils.isEmpty(ctrlLabel)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("UT ctrlClicked ctrName is null !");
            }
            return;
        }

        DoraemonUT.uploadClickPropsWithSpmCD(view, ctrlLabel, args, c, d);
    }

    /**
     * Reported through DoraemonUT.ctrlClicked, with argString used as the control label; an empty
     * argString follows the same release-only tolerance.
     */
    @Override
    public void itemClicked(String pageName, String argString, Map<String, String> args) {
        if (TextUtils.isEmpty(argString)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("UT itemClicked ctrName is null !");
            }
            return;
        }

        DoraemonUT.ctrlClicked(pageName, argString, args);
    }

    /**
     * Sends the custom event with a null page name.
     */
    @Override
    public void customEvent(String keyEvent, Map<String, String> args) {
        customEvent(null, keyEvent, args);
    }

    @Override
    public void customEvent(String pageName, String eventId, Map<String, String> args) {
        DoraemonUT.customEvent(pageName, eventId, args);
    }

    @Override
    public void userLogin(String userName) {
        // Login and registration both just update the account name in DoraemonUT; nothing
        // distinguishes the two here.
        DoraemonUT.updateUserAccount(userName);
    }

    @Override
    public void userRegister(String userName) {
        DoraemonUT.updateUserAccount(userName);
    }

    /**
     * Shorthand with no measure name and no args.
     */
    @Override
    public void userLoginFail(String loginVia, String reason) {
        userLoginFail(loginVia, reason, null, null);
    }

    @Override
    public void userLoginFail(String loginVia, String reason, String measureName, Map<String, String> args) {
        // The fourth argument to DoraemonUT.loginFail is always null from this path.
        DoraemonUT.loginFail(loginVia, reason, measureName, null, args);
    }

    /**
     * Each call returns a new object holding a single Transaction. A second start on the same
     * object replaces the first, so an end call applies to the latest transaction. The end call is
     * ignored when no start created one, for example in debug mode or without the UT package.
     */
    @Override
    public AtomStatistics getAtomStatistics() {
        return new AtomStatistics() {

            Transaction transaction;

            @Override
            public void startDurationStatistics(String moduleName, String monitorPoint, String measureName) {
                if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(monitorPoint)) {
                    return;
                }

                if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                    if (!DoraemonUT.sHasUTPkg) {
                        if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                            throw new RuntimeException("please add UT module !");
                        } else {
                            DoraemonLog.w(TAG, "please add UT module");
                        }
                    } else {
                        // A transaction is created per start, and begin is given measureName; the
                        // matching end must pass the same measure name.
                        transaction = AppMonitor.Stat.createTransaction(moduleName, monitorPoint);
                        transaction.begin(measureName);
                    }
                }
            }

            @Override
            public void endDurationStatistics(String moduleName, String monitorPoint, String measureName) {
                if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(monitorPoint)) {
                    return;
                }

                if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                    if (!DoraemonUT.sHasUTPkg) {
                        if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                            throw new RuntimeException("please add UT module !");
                        } else {
                            DoraemonLog.w(TAG, "please add UT module");
                        }
                    } else {
                        if (null != transaction) {
                            transaction.end(measureName);
                        }
                    }
                }
            }
        };
    }

    /**
     * Duplicates are not filtered: a listener added twice is notified twice per completed event,
     * and one unregister call removes only one copy.
     */
    @Override
    public void registerStatisticsListener(StatisticsListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterStatisticsListener(StatisticsListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Returns true only when the app is not in debug mode and the UT package is present. In debug
     * mode it returns false without any check; otherwise it warns and returns false, or throws for
     * the hard-coded package name.
     */
    public static boolean enableStat(final Context context) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!DoraemonUT.sHasUTPkg) {
                if ("com.alibaba.android.rimet".equals(context.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                } else {
                    DoraemonLog.w(TAG, "please add UT module");
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * One cached implementation per statistics type; accessed only inside the synchronized
     * getUnifyStatistics.
     */
    private Map<Integer, UnifyStatistics> mUnifyStatisticsMap = new HashMap<Integer, UnifyStatistics>();

    /**
     * Lazily creates the implementation on first request. The method is synchronized, so
     * concurrent callers asking for the same type get the same instance.
     */
    @Override
    public synchronized UnifyStatistics getUnifyStatistics(int statisticsType) {
        UnifyStatistics statistics = mUnifyStatisticsMap.get(statisticsType);
        if (null == statistics) {
            statistics = newUnifyStatisticsInstance(statisticsType);
            mUnifyStatisticsMap.put(statisticsType, statistics);
        }
        return statistics;
    }

    @Override
    public UnityFlow createUnityFlow() {
        // 1: full flow statistics
        return new UnityFlowImpl((FullFlowUnifyStatisticsImpl) getUnifyStatistics(UNIFY_STATISTICS_TYPE_FULL_FLOW));
    }

    public static final int CASE_TYPE_ACTIVITY = 1;
    public static final int CASE_TYPE_FRAGMENT = 2;
    public static final int CASE_TYPE_CUSTOM = 3;

    /**
     * Shorthand with null spm D and arg1.
     */
    @Override
    public void exposureManual(@NonNull String name, @Nullable String spmCnt, @Nullable Map<String, String> params) {
        exposureManual(name, spmCnt, null, null, params);
    }

    @Override
    public void exposureManual(@NonNull String name, @Nullable String spmCnt, @Nullable String spmD,
                               @Nullable String arg1, @Nullable Map<String, String> params) {
        // The @NonNull annotation is not enforced at run time, so this check applies the
        // release-only tolerance for an empty name.
        if (TextUtils.isEmpty(name)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("UT exposureManual page is null!");
            }
            return;
        }

        DoraemonUT.exposureManual(name, spmCnt, spmD, arg1, params);
    }

    /**
     * Any type other than the three known constants falls back to the generic UnifyStatisticsImpl;
     * each such value is still cached under its own key.
     */
    private UnifyStatistics newUnifyStatisticsInstance(int statisticsType) {
        UnifyStatistics result;
        switch (statisticsType) {
            case UNIFY_STATISTICS_TYPE_FULL_FLOW:
                result = new FullFlowUnifyStatisticsImpl(mContext);
                break;
            case UNIFY_STATISTICS_TYPE_FILE_UPLOAD:
                result = new FileUploadUnifyStatisticsImpl(mContext);
                break;
            case UNIFY_STATISTICS_TYPE_FILE_DOWN_LOAD:
                result = new FileDownloadUnifyStatisticsImpl(mContext);
                break;
            default:
                result = new UnifyStatisticsImpl(mContext);
                break;
        }
        return result;
    }

    /**
     * A null activity returns false and logs an error in every mode except release; otherwise the
     * result comes from DoraemonUT.
     */
    @Override
    public boolean startAutoExposureTrack(Activity activity) {
        if (null == activity) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                DoraemonLog.e(TAG, "startAutoExposureTrack:invalid parameter activity = null");
            }
            return false;
        }

        return DoraemonUT.startAutoExposureTrack(activity);
    }

    /**
     * This and the exposure-tag and page-skip methods below forward their arguments to DoraemonUT
     * without validation or mode checks.
     */
    @Override
    public void setExposureTagWithSpmD(View view, String spmCnt, String spmD, Map<String, String> params) {
        DoraemonUT.setExposureTagWithSpmD(view, spmCnt, spmD, params);
    }

    @Override
    public void setExposureTagWithSpmCD(View view, String spmCnt, String c, String d, Map<String, String> params) {
        DoraemonUT.setExposureTagWithSpmCD(view, spmCnt, c, d, params);
    }

    @Override
    public void setExposureTag(View view, String pageName, String spmCnt, Map<String, String> params) {
        DoraemonUT.setExposureTag(view, pageName, spmCnt, params);
    }

    @Override
    public void skipPage(Object pageObject) {
        DoraemonUT.skipPage(pageObject);
    }

    @Override
    public void trackUpdatePageProperties(Object pageObject, Map<String, String> params) {
        DoraemonUT.trackUpdatePageProperties(pageObject, params);
    }

    @Override
    public void skipPageBack(Activity activity) {
        DoraemonUT.skipPageBack(activity);
    }

}
