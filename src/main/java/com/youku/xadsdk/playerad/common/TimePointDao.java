/*
 * Fetches the ad time points for a video and sorts each returned FloatAdLocInfo into a custom, a
 * scene or a soft list by its type. sendRequest clears the lists and starts an asynchronous
 * TimePointCacheDao request. The private onResponse shifts each point past in-stream ads, fills
 * the lists, records report data and then notifies every registered listener. The getters hand out
 * the fields themselves, so readers such as CustomAdDao see the same list instances that a later
 * sendRequest or release clears.
 */
package com.youku.xadsdk.playerad.common;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.model.point.SceneAdPositionInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.playerad.cache.BaseCacheDao;
import com.youku.xadsdk.playerad.cache.TimePointCacheDao;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoInfo3;

/**
 * 广告时间点获取
 */

public class TimePointDao {

    private static final String TAG = "TimePointDao";
    /**
     * Caps the soft list and the original soft list at 100 entries each; further soft points are
     * dropped without notice.
     */
    private static final int MAX_SOFT_AD_POINTS = 100;

    private PlayerAdContext mPlayerAdContext;

    // 自定义插播时间点数据
    private ArrayList<FloatAdLocInfo> mCustomAdTimePoints;
    // 场景广告（角标/底标）时间点数据
    private ArrayList<FloatAdLocInfo> mSceneAdTimePoints;
    // 软广告时间点数据
    private ArrayList<FloatAdLocInfo> mSoftAdTimePoints;
    // 软广告原始时间点数据
    private ArrayList<FloatAdLocInfo> mSoftAdTimePointsOriginal;

    /**
     * Keyed by position id; appending a listener under an id that is already present replaces the
     * earlier listener for that id.
     */
    private SparseArray<ITimePointListener> mListeners;

    private TimePointCacheDao mCacheDao;

    /**
     * Type codes compared with locInfo.getType(): 0, 103 and 104 all go to the scene list, 1 to
     * the custom list and 8 to the soft list.
     */
    private static final int SCENE_AD_TIME_POINT_TYPE = 0;
    private static final int CUSTOM_AD_TIME_POINT_TYPE = 1;
    private static final int SOFT_AD_TIME_POINT_TYPE = 8;

    public static final int CORNER_AD_TIME_POINT_TYPE = 103;
    public static final int BOTTOM_FLOATING_AD_TIME_POINT_TYPE = 104;

    public interface ITimePointListener {
        void onResponse();
    }

    public TimePointDao(@NonNull PlayerAdContext context) {
        mPlayerAdContext = context;

        mCustomAdTimePoints = new ArrayList<>();
        mSceneAdTimePoints = new ArrayList<>();
        mSoftAdTimePoints = new ArrayList<>();
        mSoftAdTimePointsOriginal = new ArrayList<>();

        mListeners = new SparseArray<>(16);
    }

    public void setListener(int positionId, @NonNull ITimePointListener listener) {
        mListeners.append(positionId, listener);
    }

    public void sendRequest(@NonNull VideoInfo3 videoInfo) {
        // Only media type 0 fetches time points. For any other type nothing is cleared or requested, so
        // the lists keep whatever they already held.
        if (mPlayerAdContext.getConfig().mediaType == 0) {
            mCustomAdTimePoints.clear();
            mSceneAdTimePoints.clear();
            mSoftAdTimePoints.clear();
            mSoftAdTimePointsOriginal.clear();

            // A new cache dao is created for every request, keyed by vid and sessionId, and its
            // callback routes the data to the private onResponse below.
            mCacheDao = new TimePointCacheDao(videoInfo.vid, videoInfo.sessionId);
            mCacheDao.sendRequest(new BaseCacheDao.ISendListener<SceneAdPositionInfo>() {
                @Override
                public void onResponse(SceneAdPositionInfo data) {
                    TimePointDao.this.onResponse(data);
                }
            });
        }
    }

    /**
     * Clears only the time point lists; the listeners and the last cache dao are kept.
     */
    public void release() {
        mCustomAdTimePoints.clear();
        mSceneAdTimePoints.clear();
        mSoftAdTimePoints.clear();
        mSoftAdTimePointsOriginal.clear();
    }

    /**
     * Returns the field, not a copy, so callers observe later clears and additions.
     */
    public List<FloatAdLocInfo> getCustomAdTimePoints() {
        return mCustomAdTimePoints;
    }

    public List<FloatAdLocInfo> getSceneAdTimePoints() {
        return mSceneAdTimePoints;
    }

    public List<FloatAdLocInfo> getSoftAdTimePoints() {
        return mSoftAdTimePoints;
    }

    /**
     * Entries are only appended here; clearing happens in sendRequest and release. If the response
     * has no list, nothing is added and no listener is notified.
     */
    private void onResponse(SceneAdPositionInfo timePointInfo) {
        if (timePointInfo.getFloatAdLocInfoList() != null) {

            for (FloatAdLocInfo locInfo : timePointInfo.getFloatAdLocInfoList()) {
                // A point needs at least a start and an end time; shorter or missing time lists
                // are skipped entirely, even for the original soft list.
                if (locInfo.getTimeList() == null || locInfo.getTimeList().size() < 2) {
                    continue;
                }

                // 保存原始软广时间点
                if (SOFT_AD_TIME_POINT_TYPE == locInfo.getType() && mSoftAdTimePointsOriginal.size() < MAX_SOFT_AD_POINTS) {
                    // Stored before the in-stream shift below. It holds the same object, which
                    // that shift then changes.
                    mSoftAdTimePointsOriginal.add(locInfo);
                }

                // 适配中插偏移
                if (mPlayerAdContext.getOriginalStreamingAdInfo() != null) {

                    // Start and end are captured before the loop, so every in-stream ad is
                    // compared with the unshifted times while the shifts add up. Example: point
                    // 100..200, ads starting at 50 (15 long) and 150 (30 long): start becomes 115
                    // with excursion 15, and end becomes 245.
                    int startTime = locInfo.getTimeList().get(0);
                    int endTime = locInfo.getTimeList().get(1);

                    for (AdvItem advItem : mPlayerAdContext.getOriginalStreamingAdInfo()) {
                        // 适配流内广告后移
                        if (startTime > advItem.getStreamingAdPositionInfo().getStartTime()) {
                            locInfo.getTimeList().set(0, locInfo.getTimeList().get(0) + advItem.getDuration());
                            // The excursion accumulates only the shift applied to the start time.
                            locInfo.setExcursion(locInfo.getExcursion() + advItem.getDuration());
                        }

                        if (endTime > advItem.getStreamingAdPositionInfo().getStartTime()) {
                            locInfo.getTimeList().set(1, locInfo.getTimeList().get(1) + advItem.getDuration());
                        }
                    }
                }

                // Types other than the ones listed here are ignored, apart from the original soft
                // copy already saved above.
                if (CUSTOM_AD_TIME_POINT_TYPE == locInfo.getType()) {
                    LogUtils.d(TAG, String.format("Add custom ad. start = %d, end = %d", locInfo.getTimeList().get(0), locInfo.getTimeList().get(1)));
                    mCustomAdTimePoints.add(locInfo);
                } else if (SCENE_AD_TIME_POINT_TYPE == locInfo.getType() || CORNER_AD_TIME_POINT_TYPE == locInfo.getType()
                        || BOTTOM_FLOATING_AD_TIME_POINT_TYPE == locInfo.getType()) {
                    LogUtils.d(TAG, String.format("Add scene ad. start = %d, end = %d", locInfo.getTimeList().get(0), locInfo.getTimeList().get(1)));
                    mSceneAdTimePoints.add(locInfo);
                } else if (SOFT_AD_TIME_POINT_TYPE == locInfo.getType()) {
                    LogUtils.d(TAG, String.format("Add soft ad. start = %d, end = %d", locInfo.getTimeList().get(0), locInfo.getTimeList().get(1)));
                    if (mSoftAdTimePoints.size() < MAX_SOFT_AD_POINTS) {
                        mSoftAdTimePoints.add(locInfo);
                    }
                }
            }

            // 记录软广原始时间点和计算后的时间点用于上报
            if (mSoftAdTimePoints.size() > 0) {
                AdUtUtils.recordSoftAdDot(mSoftAdTimePointsOriginal, mSoftAdTimePoints,
                        mPlayerAdContext.getOriginalStreamingAdInfo(), timePointInfo.getVideoId());
            }

            // 记录场景广告时间点用于上报
            if (mSceneAdTimePoints.size() > 0) {
                AdUtUtils.recordSceneAdDot(mSceneAdTimePoints, timePointInfo.getVideoId());
            }

            // Listeners are called only after all lists are filled, in ascending order of position
            // id.
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.valueAt(i).onResponse();
            }
        }
    }
}
