/*
 * Records ad tracking events for an AdvItem by picking which of its monitor lists fits an event
 * and passing that list, with an event code such as "SUS", "CUM", "SUE", "SU" or an emEventType
 * string, to the shared ExposeManager from AdSdkManager. Most methods first copy the session id
 * and media type from the VideoInfo3 into the item's extend data, so these travel with the
 * exposure. The ExposeManager's lastPosition field is shared state: exposeStart resets it to 0,
 * and exposeSu compares and updates it, so start should come before a playback's position
 * callbacks. A null AdvItem makes every method return without sending.
 */
package com.youku.xadsdk.base.expose;

import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.EventMonitorInfo;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExposeManager;
import unnamed.VideoInfo3;

public class ExposeWrapper {
    private static final String TAG = "ExposeWrapper";
    /**
     * Created lazily by getInstance; volatile so a thread that skips the lock still sees a fully
     * built instance.
     */
    private static volatile ExposeWrapper sInstance;

    public static ExposeWrapper getInstance() {
        if (sInstance == null) {
            // Double-checked locking on the ExposeManager class object: the second null check
            // stops two threads that both passed the first check from each creating an instance.
            synchronized (ExposeManager.class) {
                if (sInstance == null) {
                    sInstance = new ExposeWrapper();
                    LogUtils.d(TAG, "getInstance: new sInstance = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    /**
     * 曝光视频广告物料的开始事件。
     */
    public void exposeStart(AdvItem advItem, VideoInfo3 videoInfo, boolean removeAfterExpose) {
        // The extras are attached only when both arguments are non-null; a null VideoInfo3 still
        // lets the event be sent, just without them.
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sessionId);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        ExposeManager exposeManager = AdSdkManager.getInstance().getExposeManager();
        if (advItem != null) {
            // Resetting to 0 marks a new playback for exposeSu; a later exposeSu at position 0
            // then counts as already seen and sends nothing.
            exposeManager.lastPosition = 0;
            exposeManager.expose(advItem, advItem.getStartMonitorList(), "SUS", removeAfterExpose);
        }
    }

    /**
     * 曝光视频广告物料的点击事件。
     */
    public void exposeClick(AdvItem advItem, VideoInfo3 videoInfo, boolean removeAfterExpose) {
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sessionId);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        ExposeManager exposeManager = AdSdkManager.getInstance().getExposeManager();
        if (advItem != null) {
            exposeManager.expose(advItem, advItem.getClickMonitorList(), "CUM", removeAfterExpose);
        }
    }

    /**
     * 曝光视频广告物料的结束事件。
     */
    public void exposeEnd(AdvItem advItem, VideoInfo3 videoInfo, boolean removeAfterExpose) {
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sessionId);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        ExposeManager exposeManager = AdSdkManager.getInstance().getExposeManager();
        if (advItem != null) {
            exposeManager.expose(advItem, advItem.getEndMonitorList(), "SUE", removeAfterExpose);
        }
    }

    /**
     * 曝光视频中的监测点。
     */
    public void exposeSu(AdvItem advItem, int position, VideoInfo3 videoInfo, boolean removeAfterExpose) {
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sessionId);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        ExposeManager exposeManager = AdSdkManager.getInstance().getExposeManager();
        if (advItem != null) {
            // With lastPosition 5, a repeated callback at 5 is skipped, while a callback at 6
            // scans for monitors whose send time is 6.
            if (exposeManager.lastPosition != position) { // 确保曝光过快进，快退后不会重复
                ArrayList<ExposureInfo> sourcedExposureInfoList = advItem.getVideoPosMonitorList();
                // Returning here leaves lastPosition unchanged, so an item with no position
                // monitors never advances it.
                if (sourcedExposureInfoList == null || sourcedExposureInfoList.size() <= 0) {
                    return;
                }
                List<ExposureInfo> destinationList = new ArrayList<>();
                boolean checkSendTime;
                for (ExposureInfo exposureInfo : sourcedExposureInfoList) {
                    // Only exact matches count, and a negative position never matches, so a
                    // callback sequence that jumps over a send time never sends that monitor.
                    checkSendTime = position >= 0 && position == exposureInfo.getSendTime();
                    if (checkSendTime) {
                        destinationList.add(exposureInfo);
                    }
                }
                if (destinationList.size() > 0) {
                    // The position-taking expose overload gets false; when removal is asked for,
                    // it is done here instead, through removeExposed on the item's own position
                    // list.
                    exposeManager.expose(advItem, destinationList, "SU", position, false);
                    if (removeAfterExpose) {
                        ExposeManager.removeExposed(sourcedExposureInfoList, destinationList);
                    }
                }
            }
            // Updated whether or not anything matched, so the same position cannot send twice in a
            // row.
            exposeManager.lastPosition = position;
        }
    }

    public void exposeClose(AdvItem advItem, boolean removeAfterExpose) {
        ExposeManager exposeManager = AdSdkManager.getInstance().getExposeManager();
        // Sends only when the whole chain down to the close monitor list exists; unlike the other
        // methods it takes no VideoInfo3 and adds no session extras.
        if (advItem != null && advItem.getEventMonitor() != null && advItem.getEventMonitor().getCloseMonitorInfo() != null
                && advItem.getEventMonitor().getCloseMonitorInfo().getMonitorList() != null) {
            exposeManager.expose(advItem, advItem.getEventMonitor().getCloseMonitorInfo().getMonitorList(), "CLOSE_IMP", removeAfterExpose);
        }
    }

    /**
     * 曝光页面的事件点
     */
    public void exposeEmEvent(AdvItem advItem, String emEventType, int emTime,
                              VideoInfo3 videoInfo, boolean removeAfterExpose) {
        LogUtils.d(TAG, "------> disposeSkipIMP()");
        if (advItem != null && videoInfo != null) {
            advItem.putExtend("session_id", videoInfo.sessionId);
            advItem.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        ExposeManager exposeManager = AdSdkManager.getInstance().getExposeManager();
        if (advItem != null) {
            List<ExposureInfo> exposureInfoList = null;
            // Each known type picks one monitor list from the item's event monitor; if the event
            // monitor or that entry is missing, the list stays null.
            if (TextUtils.equals(emEventType, "SKIP_IMP")) { // 跳过事件
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getSkipMonitorInfo() != null) {
                    exposureInfoList = advItem.getEventMonitor().getSkipMonitorInfo().getMonitorList();
                }
            } else if (TextUtils.equals(emEventType, "VIEW_IMP")) { // 查看详情事件
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getViewMonitorInfo() != null) {
                    exposureInfoList = advItem.getEventMonitor().getViewMonitorInfo().getMonitorList();
                }
            } else if (TextUtils.equals(emEventType, "CLOSE_IMP")) { // 关闭广告事件
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getCloseMonitorInfo() != null) {
                    exposureInfoList = advItem.getEventMonitor().getCloseMonitorInfo().getMonitorList();
                }
            } else if (TextUtils.equals(emEventType, "PLAY_IMP")) { // 播放事件
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getPlayVideoMonitorInfo() != null) {
                    exposureInfoList = advItem.getEventMonitor().getPlayVideoMonitorInfo().getMonitorList();
                }
            } else if (TextUtils.equals(emEventType, "FULL_IMP")) { // 全屏事件
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getEnterFullScreenMonitorInfo() != null) {
                    exposureInfoList = advItem.getEventMonitor().getEnterFullScreenMonitorInfo().getMonitorList();
                }
            } else if (TextUtils.equals(emEventType, "EXIT_FULL_IMP")) { // 退出全屏事件
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getExitFullScreenMonitorInfo() != null) {
                    exposureInfoList = advItem.getEventMonitor().getExitFullScreenMonitorInfo().getMonitorList();
                }
            } else if (TextUtils.equals(emEventType, "PAUSE_IMP")) { // 暂停事件
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getPauseVideoMonitorInfo() != null) {
                    exposureInfoList = advItem.getEventMonitor().getPauseVideoMonitorInfo().getMonitorList();
                }
            } else if (TextUtils.equals(emEventType, "EVENT_SKIP_IMP")) {
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getEventMonitorInfoList() != null) {
                    // Takes the first entry whose type matches and stops, so later entries of the
                    // same type are ignored.
                    for (EventMonitorInfo eventMonitorInfo : advItem.getEventMonitor().getEventMonitorInfoList()) {
                        if (1 == eventMonitorInfo.getType()) {  //跳过提示
                            exposureInfoList = eventMonitorInfo.getMonitorList();
                            break;
                        }
                    }
                }
            } else if (TextUtils.equals(emEventType, "EVENT_RED_IMP")) {
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getEventMonitorInfoList() != null) {
                    for (EventMonitorInfo eventMonitorInfo : advItem.getEventMonitor().getEventMonitorInfoList()) {
                        if (25 == eventMonitorInfo.getType()) { //红包
                            exposureInfoList = eventMonitorInfo.getMonitorList();
                            break;
                        }
                    }
                }
            } else {
                // An unrecognised type is only logged, and execution falls through to the expose
                // call with a null list.
                LogUtils.e("ExposeUtil",
                        "getExposureInfoListByType failed: type = " + emEventType);
            }
            // expose is called even when the list is null, with emEventType itself as the event
            // code and emTime as the position.
            exposeManager.expose(advItem, exposureInfoList, emEventType, emTime, removeAfterExpose);
        }
    }
}
