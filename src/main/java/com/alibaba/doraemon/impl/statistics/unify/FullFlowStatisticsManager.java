/*
 * Tracks timing tasks for network request flows, grouped by business type and found by a combined
 * key or any alias bound to it. The public manager hands each call to an inner MediaStatistician,
 * which stores one task per key in a grouped alias map for each biz type. Whenever keys are empty,
 * a sampling filter rejects the request, or the biz type was not opened with initStatistics, a
 * shared no-op task is returned instead. New tasks carry the network type, which connectivity
 * broadcasts keep current, and runnables can be posted to the main thread.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.impl.statistics.unify.groupedAliasMap.ConcurrentGroupedAliasMap;
import com.alibaba.doraemon.impl.statistics.unify.task.FullFlowNoOpTaskImpl;
import com.alibaba.doraemon.impl.statistics.unify.task.FullFlowTask;
import com.alibaba.doraemon.impl.statistics.unify.task.FullFlowTaskImpl;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * a statistics manager for a full user case of network request
 * 
 *
 */
public class FullFlowStatisticsManager {
    /**
     * Bound to the main looper, so runnables given to postRunnable run on the main thread and
     * removeCallback can withdraw them.
     */
    private Handler mMainLooper = new Handler(Looper.getMainLooper());
    /**
     * network type
     */
    private int mNetworkType = -1;
    /**
     * Re-reads the network type on every connectivity broadcast, so tasks created afterwards get
     * the new type.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkType(context);
        }
    };
    /**
     * Concrete statistician for this manager: each new task is built with the network type current
     * at creation, and the no-op instance answers every disabled or invalid request.
     */
    private final MediaStatistician<FullFlowTask> mFullFlowTask = new MediaStatistician<FullFlowTask>(new FullFlowNoOpTaskImpl()){

        @Override
        protected FullFlowTask create(@NonNull String bizType, @NonNull String unique) {
            return new FullFlowTaskImpl(bizType, unique, mNetworkType);
        }

        @Override
        protected void updateStartTime(FullFlowTask dest, long time) {
            if (dest != null) {
                dest.setStartTime(time);
            }
        }

    };

    /**
     * Instances are obtained through getInstance from the Doraemon artifact registry. The network
     * type is read once right away so tasks created before any broadcast have a value; a failed
     * receiver registration is ignored and leaves that first reading in place, and a null context
     * leaves the type at -1.
     */
    FullFlowStatisticsManager() {
        Context context = Doraemon.getContext();
        if (context != null) {
            checkNetworkType(context);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                context.registerReceiver(mNetworkReceiver, intentFilter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets -1 when the context, the connectivity service or the active network is missing. If
     * getActiveNetworkInfo throws, the previous value is kept rather than reset.
     */
    private void checkNetworkType(Context context) {
        if (context == null) {
            mNetworkType = -1;
        } else {
            ConnectivityManager conn = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            if (conn == null) {
                mNetworkType = -1;
            } else {
                try {
                    NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
                    if (activeNetInfo == null) {
                        mNetworkType = -1;
                    } else {
                        mNetworkType = activeNetInfo.getType();
                    }
                } catch (Throwable t) {
                }
            }
        }
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    private static final String FULL_FLOW_STATISTICS = "FULL_FLOW_STATISTICS";

    /**
     * Casts whatever artifact Doraemon holds under FULL_FLOW_STATISTICS.
     */
    @NonNull
    public static FullFlowStatisticsManager getInstance() {
        return (FullFlowStatisticsManager) Doraemon.getArtifact(FULL_FLOW_STATISTICS);
    }

    /**
     * initialize statistics open status of a biz type
     * 
     * @param bizType
     * @param openStatistics
     */
    public void initStatistics(@Nullable String bizType, boolean openStatistics) {
        mFullFlowTask.initOpenStatus(bizType, openStatistics);
    }

    /**
     * start flow statistics with biz type and combine key, reset if exist
     * 
     * @param bizType
     * @param combinedKey combined key, can be one or more
     * @return
     */
    public FullFlowTask start(@Nullable String bizType, @NonNull String combinedKey) {
        // A null bizType short-circuits here; an empty one is rejected inside
        // MediaStatistician.start, so both yield the no-op task.
        return (bizType == null) ? mFullFlowTask.getNoAction() : mFullFlowTask.start(bizType,
                                                                                     combinedKey);
    }

    /**
     * start flow statistics with biz type ,combine key and start time, reset if exist
     * 
     * @return
     */
    public FullFlowTask start(@Nullable String bizType, @NonNull String combinedKey, long timeStamp) {
        return (bizType == null) ? mFullFlowTask.getNoAction() : mFullFlowTask.start(bizType,
                                                                                     combinedKey,
                                                                                     timeStamp);
    }

    @NonNull
    public FullFlowTask getStatistics(@NonNull String bizType, @NonNull String combinedKey) {
        // Returns the no-op task instead of null when the type is not open or nothing was started
        // under the key, so callers can chain calls without checks.
        return mFullFlowTask.getInstance(bizType, combinedKey);
    }

    public void startStepForMultiBizTypes(@NonNull String combinedKey, String stepName,
                                          String... bizTypes) {
        // Applies the same step to the task of each biz type under one shared key. Null entries
        // are skipped, and types with no task silently hit the no-op.
        if (bizTypes == null || TextUtils.isEmpty(combinedKey) || TextUtils.isEmpty(stepName)) {
            return;
        }
        for (String bizType : bizTypes) {
            if (bizType != null) {
                getStatistics(bizType, combinedKey).startStep(stepName);
            }
        }
    }

    public void endForMultiBizTypes(@NonNull String combinedKey, String... bizTypes) {
        if (bizTypes == null || TextUtils.isEmpty(combinedKey)) {
            return;
        }
        for (String bizType : bizTypes) {
            if (bizType != null) {
                getStatistics(bizType, combinedKey).end();
            }
        }
    }

    public void errorForMultiBizTypes(@NonNull String combinedKey, StepNames.CustomError error,
                                      String... bizTypes) {
        if (error != null) {
            // A custom error carries only a code; the null message is turned into "" by the
            // overload below.
            errorForMultiBizTypes(combinedKey, error.getErrorCode(), null, bizTypes);
        }
    }

    public void errorForMultiBizTypes(@NonNull String combinedKey, String errorCode, String errorMsg,
                                      String... bizTypes) {
        // An empty code or key aborts the whole call, so no biz type records the error.
        if (TextUtils.isEmpty(combinedKey) || TextUtils.isEmpty(errorCode) || bizTypes == null) {
            return;
        }
        if (errorMsg == null) {
            errorMsg = "";
        }
        for (String bizType : bizTypes) {
            if (bizType != null) {
                getStatistics(bizType, combinedKey).error(errorCode, errorMsg);
            }
        }
    }

    /**
     * cancel request statistics, remove the task.
     * 
     * @param bizType
     * @param combinedKey
     */
    public void cancel(@NonNull String bizType, @NonNull String combinedKey) {
        // Removes the task under this key or alias for the biz type; later lookups by that name
        // return the no-op task.
        if (TextUtils.isEmpty(combinedKey) || TextUtils.isEmpty(bizType)) {
            return;
        }
        mFullFlowTask.cancel(bizType, combinedKey);
    }

    /**
     * 增加另外一个别名映射，通过这个方法能找到已经start的FullFlowTask
     * 
     * @param bizType
     * @param bindAlias start时使用的别名
     * @param alias 要绑定的新别名，之后使用这个别名也能取得相应的全流程对象
     */
    public void bindAlias(@Nullable String bizType, @Nullable String bindAlias,
                          @Nullable String alias) {
        // The arguments are passed on in the same order here, and MediaStatistician.bindAlias then
        // swaps them when calling the map's bind.
        mFullFlowTask.bindAlias(bizType, bindAlias, alias);
    }

    @Deprecated
    public static String getCombineKey(long mid, @Nullable String cid) {
        // For example, mid 42 with cid "abc" gives "abc_42"; with an empty cid it gives "42".
        return TextUtils.isEmpty(cid) ? String.valueOf(mid) : DDStringBuilderProxy.getDDStringBuilder().append(cid).append("_").append(mid).toString();
    }

    @Deprecated
    public void bindMidAndCid(@Nullable String bizType, long mid, @Nullable String cid,
                              @Nullable String alias) {
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(alias)) {
            return;
        }
        // Here the caller's alias is the name the task was started under, and the combined key
        // from mid and cid becomes the new name bound to it.
        mFullFlowTask.bindAlias(bizType, alias, getCombineKey(mid, cid));
    }

    /**
     * 移除某个bizType下指定别名对应的统计
     * 
     */
    public void reset(@Nullable String bizType, String alias) {
        mFullFlowTask.reset(bizType, alias);
    }

    /**
     * clear all stat data (openStatus, initialized status, task instance, alias).
     * 
     */
    public void reset() {
        // Also drops open statuses, so every biz type must be opened again with initStatistics
        // before start returns real tasks.
        mFullFlowTask.clear();
    }

    /**
     * 如果有时候想关闭单个bizType的流程，可以用这个方法
     * 
     */
    public void reset(@Nullable String bizType) {
        if (!TextUtils.isEmpty(bizType)) {
            mFullFlowTask.reset(bizType);
        }
    }

    public void removeCallback(Runnable runnable) {
        if (runnable != null) {
            mMainLooper.removeCallbacks(runnable);
        }
    }

    public void postRunnable(Runnable runnable, long delay) {
        if (runnable != null) {
            // A negative delay is clamped to 0, so the runnable is posted for the next turn of the
            // main loop.
            if (delay < 0) {
                delay = 0;
            }
            mMainLooper.postDelayed(runnable, delay);
        }
    }

    /**
     * Generic store of statistics tasks per biz type: subclasses supply create and
     * updateStartTime, and may override init for per-type setup.
     */
    abstract static class MediaStatistician<T extends FullFlowTask> {
        /**
         * map of biz type to Boolean value, describing if statistics open
         */
        private final Map<String, Boolean> mOpenStatusMap = new ConcurrentHashMap<String, Boolean>();
        /**
         * Records whether init has run for a biz type; guarded by locking on itself so init runs
         * once per type until clear empties it.
         */
        private final Map<String, Boolean> mInitializedStatusMap = new ConcurrentHashMap<String, Boolean>();

        // bizType -> alias(es) -> task
        private final ConcurrentGroupedAliasMap<String, String, T> mStatisticianMaps = new ConcurrentGroupedAliasMap<String, String, T>();

        /**
         * Shared placeholder returned for every rejected or missing task, so callers never receive
         * null.
         */
        private final T NO_ACTION;

        MediaStatistician(T noAction) {
            NO_ACTION = noAction;
        }

        void initOpenStatus(@Nullable String bizType, boolean openStatus) {
            if (!TextUtils.isEmpty(bizType)) {
                mOpenStatusMap.put(bizType, openStatus);
            }
        }

        private T getNoAction() {
            return NO_ACTION;
        }

        public T start(@Nullable String bizType, @Nullable String combinedKey) {
            // A start time of 0 means none was given, which always creates a fresh task (see the
            // case below).
            return start(bizType, combinedKey, 0);
        }

        public T start(@Nullable String bizType, @Nullable String combinedKey, long startTime) {
            // Sampling may drop a key; such requests get the no-op task and nothing is stored.
            if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(combinedKey)
                    || DoraemonSwitch.isSampleFilter(bizType, combinedKey)) {
                return NO_ACTION;
            }

            // A type never passed to initOpenStatus, or passed false, is treated as closed.
            Boolean openStatus = mOpenStatusMap.get(bizType);
            if (openStatus == null || !openStatus) {
                return NO_ACTION;
            }

            synchronized (mInitializedStatusMap) {
                Boolean initialized = mInitializedStatusMap.get(bizType);
                if (initialized == null || !initialized) {
                    init(bizType);
                    mInitializedStatusMap.put(bizType, true);
                }
            }

            // Locking the map makes the lookup, create and put one step, so two concurrent starts
            // on one key cannot both miss and store separate tasks.
            synchronized (mStatisticianMaps) {
                T task = mStatisticianMaps.get(bizType, combinedKey);

                // With startTime <= 0 a new task always replaces any stored one. With startTime
                // 1000 and a stored task, that task is reset and given start time 1000, so its
                // aliases keep pointing to it; with startTime 1000 and none stored, a new task is
                // created and its start time set to 1000.
                if (task == null || startTime <= 0) {
                    task = create(bizType, combinedKey);
                    if (startTime > 0) {
                        updateStartTime(task, startTime);
                    }
                    mStatisticianMaps.put(bizType, combinedKey, task);
                } else {
                    task.reset();
                    task.setStartTime(startTime);
                }

                return task;
            }
        }

        /**
         * Reset task map of the groupKey (bizType).
         * 
         * @param bizType groupKey
         */
        public void reset(@NonNull String bizType) {
            // Drops every task of this biz type but keeps its open and initialized status, so
            // start works again without another initStatistics call.
            mStatisticianMaps.clear(bizType);
        }

        public void reset(@Nullable String bizType, @Nullable String lastAlias) {
            if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(lastAlias)) {
                return;
            }
            // Removes only the mapping found by this alias within the biz type.
            mStatisticianMaps.remove(bizType, lastAlias);
        }

        public void clear() {
            // Clearing the initialized map means init runs again on the next start for each type.
            mOpenStatusMap.clear();
            mInitializedStatusMap.clear();
            mStatisticianMaps.clear();
        }

        /**
         * Even a stored task is hidden once the type is closed: after initOpenStatus(type, false)
         * this returns the no-op task for every key of that type.
         */
        public T getInstance(@Nullable String bizType, @Nullable String lastAlias) {
            if (TextUtils.isEmpty(lastAlias) || TextUtils.isEmpty(bizType)) {
                return NO_ACTION;
            }
            Boolean openStatus = mOpenStatusMap.get(bizType);
            if (openStatus == null || !openStatus) {
                return NO_ACTION;
            }
            T task = mStatisticianMaps.get(bizType, lastAlias);
            if (task == null) {
                return NO_ACTION;
            }
            return task;
        }

        public void cancel(@Nullable String bizType, @Nullable String lastAlias) {
            if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(lastAlias)) {
                return;
            }
            // Same removal as reset(bizType, lastAlias).
            mStatisticianMaps.remove(bizType, lastAlias);
        }

        public void bindAlias(@Nullable String bizType, String bindAlias, String alias) {
            if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(alias)
                    || TextUtils.isEmpty(bindAlias)) {
                return;
            }
            // The map receives the new alias before the existing one, swapping the order of this
            // method's parameters.
            mStatisticianMaps.bind(bizType, alias, bindAlias);
        }

        /**
         * Add new statistics task.
         * 
         * @param bizType
         * @param combinedKey
         * @return the new statistics task which need to start.
         */
        protected abstract T create(@NonNull String bizType, @NonNull String combinedKey);

        /**
         * Update start time of the task.
         * 
         * @param task
         * @param startTime new start time
         */
        protected abstract void updateStartTime(T task, long startTime);

        /**
         * Hook run once per biz type, on the first start after the type is opened; it does nothing
         * by default.
         */
        protected void init(@Nullable String bizType) {

        }
    }
}
