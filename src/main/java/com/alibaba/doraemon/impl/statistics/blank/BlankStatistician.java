/*
 * Tracks whether a group of related URLs ends in a blank result and reports one outcome per group
 * to the statistics artifact. bind() makes the first URL the group's leader, stores a Blanker
 * under it, and maps every other URL back to that leader. success() and fail() take any URL, find
 * its Blanker directly or through that map, and hand the outcome to it. A success commits at once
 * with the time since the latest bind, while a failure commits only after enough distinct URLs
 * have failed. onDestroy() clears both caches.
 */
package com.alibaba.doraemon.impl.statistics.blank;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;

public class BlankStatistician implements IBlankStatistician {

    /**
     * Blankers keyed by leader URL and capped at 200 entries; an evicted group stops reporting,
     * because lookups then find nothing.
     */
    private LruCache<String, Blanker> mBlankCache = new LruCache<>(200);
    /**
     * Maps each non-leader URL to its leader, capped at 600 entries and evicted independently of
     * mBlankCache.
     */
    private LruCache<String, String> mLeaderMap = new LruCache<>(600);

    /**
     * Binds with an empty sub type, which commit() leaves out of the report.
     */
    @Override
    public void bind(String bizType, int delayBindReq, String... urls) {
        bind(bizType, "", delayBindReq, urls);
    }

    /**
     * Does nothing when urls is null or empty, bizType is empty, or urls[0] is empty; binding
     * again under the same leader merges the URLs and overwrites the sub type.
     */
    @Override
    public void bind(String bizType, String subType, int delayBindReq, String... urls) {
        if (urls != null && urls.length > 0) {
            if (!TextUtils.isEmpty(bizType)) {
                String leader = urls[0];
                if (!TextUtils.isEmpty(leader)) {
                    Blanker blanker = mBlankCache.get(leader);
                    if (blanker == null) {
                        blanker = new Blanker(bizType, subType, leader, urls);
                        mBlankCache.put(leader, blanker);
                    } else {
                        blanker.addUrls(urls);
                        blanker.updateSubType(subType);
                    }
                    // Runs for new and existing groups alike, so a re-bind replaces the delay
                    // count and restarts the clock that the success time is measured from.
                    blanker.updateDelayReq(delayBindReq);
                    blanker.updateTime(SystemClock.elapsedRealtime());
                    for (String url : urls) {
                        // The leader is skipped because getBlanker() finds it directly in
                        // mBlankCache; empty entries are skipped but still sit in the Blanker's
                        // URL set.
                        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, leader)) {
                            mLeaderMap.put(url, leader);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        mBlankCache.evictAll();
        mLeaderMap.evictAll();
    }

    /**
     * Checks the URL as a leader first, then follows mLeaderMap. It returns null for an empty URL
     * or an evicted group, and callers then drop the event.
     */
    private Blanker getBlanker(@Nullable String url) {
        Blanker blanker = null;
        if (!TextUtils.isEmpty(url)) {
            blanker = mBlankCache.get(url);
            if (blanker == null) {
                String leader = mLeaderMap.get(url);
                if (!TextUtils.isEmpty(leader)) {
                    blanker = mBlankCache.get(leader);
                }
            }
        }
        return blanker;
    }

    @Override
    public void success(@Nullable String url) {
        Blanker blanker = getBlanker(url);
        if (blanker != null) {
            blanker.success(url);
        }
    }

    @Override
    public void fail(@Nullable String url, @NonNull String errCode, @Nullable String errDesc) {
        Blanker blanker = getBlanker(url);
        if (blanker != null) {
            blanker.fail(url, errCode, errDesc);
        }
    }

    /**
     * Holds the state of one bound URL group and decides when its single statistic is committed.
     */
    static class Blanker {
        /**
         * Set once by register() during class initialisation; while false, commit() still marks
         * the group as handled but sends nothing.
         */
        private static boolean sIsRegistered;

        private String mLeader;
        private String mBizType;
        private String mSubType;
        private Set<String> mUrls;
        private Set<String> mFinishedUrl;
        private long mStartTime;
        /**
         * Becomes true on the first accepted success, after which both success() and fail() ignore
         * further calls.
         */
        private Boolean mValue;
        private String mErrCode;
        private String mErrDesc;
        private int mDelayReq;

        /**
         * Holds the last committed result, so a failure commit stores false and does not block a
         * later success commit.
         */
        private Boolean mHasCommitted;

        private static final String VER = "4.2.2";
        private static final String MODULE = "health_module";
        private static final String MODULE_POINT = "blank_point";
        private static final String BIZ_TYPE = "biztype";
        private static final String SUB_TYPE = "sub_type";
        private static final String RESULT = "result";
        private static final String ERR_CODE = "err_code";
        private static final String ERR_DESC = "err_desc";
        private static final String KEY = "key";
        private static final String OTHER_URLS = "other_urls";
        private static final String TIME = "time";

        static {
            // Runs once when the class is first initialised, so the statistics artifact must
            // already be available by the time the first Blanker is created.
            register();
        }

        private static void register() {
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                // Any exception from registration is swallowed and leaves sIsRegistered false.
                try {
                    DimensionSet dimensionSet = DimensionSet.create();
                    dimensionSet.addDimension(BIZ_TYPE);
                    dimensionSet.addDimension(SUB_TYPE);
                    dimensionSet.addDimension(RESULT);
                    dimensionSet.addDimension("version");
                    dimensionSet.addDimension(ERR_CODE);
                    dimensionSet.addDimension(ERR_DESC);
                    dimensionSet.addDimension(KEY);
                    dimensionSet.addDimension(OTHER_URLS);

                    MeasureSet measureSet = MeasureSet.create();
                    measureSet.addMeasure(TIME);

                    statistics.register(MODULE, MODULE_POINT, dimensionSet, measureSet);
                    sIsRegistered = true;
                } catch (Throwable e) {

                }
            }
        }

        /**
         * The leader is expected to be urls[0], so it is also part of mUrls.
         */
        Blanker(@NonNull String bizType, @Nullable String subType, @NonNull String leader, @NonNull String[] urls) {
            mBizType = bizType;
            mSubType = subType;
            mLeader = leader;
            mUrls = new LinkedHashSet<>();
            mUrls.addAll(Arrays.asList(urls));
            mFinishedUrl = new LinkedHashSet<>();
        }

        void updateSubType(String subType) {
            mSubType = subType;
        }

        void updateDelayReq(int delayReq) {
            mDelayReq = delayReq;
        }

        void updateTime(long start) {
            mStartTime = start;
        }

        void addUrls(@NonNull String... urls) {
            mUrls.addAll(Arrays.asList(urls));
        }

        public void success(String url) {
            // Only URLs bound to this group count; the first one commits a success even if
            // failures were recorded before it.
            if (!TextUtils.isEmpty(url) && mUrls.contains(url) && (mValue == null || !mValue)) {
                mValue = true;
                commit(true);
            }
        }

        public void fail(String url, @NonNull String errCode, @Nullable String errDesc) {
            if (!TextUtils.isEmpty(url) && mUrls.contains(url) && (mValue == null || !mValue)) {
                mFinishedUrl.add(url);
                // Needs as many distinct failed URLs as the group has URLs plus mDelayReq. With 3
                // URLs and mDelayReq 0, the third distinct failure commits. With mDelayReq 1, the
                // set can reach 4 only after a later bind adds a URL. Repeated failures of one URL
                // count once.
                if (mFinishedUrl.size() == mUrls.size() + mDelayReq) {
                    mErrCode = errCode;
                    mErrDesc = errDesc;
                    commit(false);
                } else {
                    // Clears the error code while the group is still waiting for more failures.
                    mErrCode = "";
                }
            }
        }

        private void commit(boolean success) {
            // A group that has committed a success never commits again; a failed group can still
            // commit once more as a success.
            if (mHasCommitted == null || !mHasCommitted) {
                mHasCommitted = success;
                if (sIsRegistered) {
                    Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                    if (statistics != null) {
                        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                        dimensionValueSet.setValue("version", VER);
                        dimensionValueSet.setValue(BIZ_TYPE, mBizType);
                        dimensionValueSet.setValue(RESULT, success ? "Y" : "N");
                        dimensionValueSet.setValue(ERR_CODE, success ? "not error" : mErrCode);
                        if (!TextUtils.isEmpty(mErrDesc)) {
                            dimensionValueSet.setValue(ERR_DESC, mErrDesc);
                        }
                        if (!TextUtils.isEmpty(mSubType)) {
                            dimensionValueSet.setValue(SUB_TYPE, mSubType);
                        }
                        dimensionValueSet.setValue(KEY, mLeader);
                        // The JSON array lists every bound URL in insertion order, the leader
                        // included, and is sent only for groups of two or more.
                        if (mUrls.size() >= 2) {
                            JSONArray jsonArray = new JSONArray();
                            for (String url : mUrls) {
                                jsonArray.put(url);
                            }
                            dimensionValueSet.setValue(OTHER_URLS, jsonArray.toString());
                        }
                        MeasureValueSet measureValueSet = MeasureValueSet.create();
                        // The time is milliseconds since the latest bind for a success, and -1 for
                        // a failure.
                        measureValueSet.setValue(TIME, success ? SystemClock.elapsedRealtime() - mStartTime : -1d);
                        statistics.commit(MODULE, MODULE_POINT, dimensionValueSet, measureValueSet);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return StringUtils.getAppendString("[Blank] leader = ", mLeader);
        }
    }

}
