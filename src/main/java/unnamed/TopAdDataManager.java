/*
 * Process-wide singleton holding the ad state of the current play. adType 7 selects the pre-roll
 * list and adType 8 selects the mid-roll list. Ad lengths come from each AdInfoProvider's
 * ListUrlItem list in milliseconds; they are truncated to whole seconds per ad and summed into
 * cumulative end times. checkAdChange compares the play position against those end times and
 * notifies a listener only when the ad index moves forward past currentAdIndex. The class also
 * lazily builds the shared UpsPresenter from upsRequest. All fields are public and unsynchronized,
 * except adDnaPresenter, which is volatile for its double-checked creation.
 */
package unnamed;

import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.aliplayer.mergeurl.model.MergedUrl;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import java.util.ArrayList;

public class TopAdDataManager {
    private static final String TAG = "TopAdDataManager";

    /**
     * 是否开启广告
     */
    public boolean adEnabled = true;
    /**
     * 是否开启广告预加载
     */
    public boolean preloadEnabled = true;
    /**
     * 广告类型，7为贴片广告，8为中插广告
     */
    public int adType = 7;
    /**
     * 当前正在播放广告的序号
     */
    public int currentAdIndex = 0;
    //贴片广告链接
    public String adUrl;
    //广告视频ID
    public String adVideoId;
    public String adTag = "0";
    //最多播放N条广告
    public int adCountLimit = -1;
    //异步UPS请求，用于请求广告地址
    public AbstractVideoRequest<UpsParams> upsRequest;
    public MergedUrl mergedUrl;
    private boolean initialized = false;
    /**
     * Volatile so the double-checked creation in getAdDnaPresenter publishes a fully built
     * presenter to other threads.
     */
    public volatile UpsPresenter adDnaPresenter;
    public AdInfoProvider preRollAds;
    public AdInfoProvider midRollAds;
    /**
     * How the last ad break ended, as the ad play stats report it.
     */
    public String adEndType;
    /**
     * One logger for the singleton's lifetime, created with the instance and returned as is by
     * getAtcLogger.
     */
    private final AtcLogger atcLogger = new AtcLogger();

    /**
     * Private so the only instance is the one InstanceHolder creates.
     */
    private TopAdDataManager() {
    }

    public static final TopAdDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void setCurrentPlayingAdIndex(int mCurrentPlayingAdIndex) {
        if (SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "Update current playing ad index = " + mCurrentPlayingAdIndex);
        currentAdIndex = mCurrentPlayingAdIndex;
    }

    /**
     * Returns the pre-roll at index in whole seconds, truncating milliseconds (15999 ms gives 15).
     * An empty or absent list, or a null entry, yields 0.
     */
    private int getPreAdDurationByIndex(int index) {
        int preAdDuration = 0;
        int preAdInfoSize = getPreAdCount();
        if (preAdInfoSize > 0 && index >= 0 && index <= preAdInfoSize) {
            ListUrlItem item = null;
            if (preRollAds != null)
                item = preRollAds.getAdUrlList().get(index);
            if (item != null) {
                preAdDuration = (int) (item.getDurationMs() / 1000);
                if (SdkLog.isLoggable())
                    SdkLog.logDebug(TAG, "getPreAdDurationByIndex duration=" + preAdDuration);
                return preAdDuration;
            }

            if (SdkLog.isLoggable())
                SdkLog.logDebug(TAG, "getPreAdDurationByIndex not found");
        } else {
            if (SdkLog.isLoggable())
                SdkLog.logDebug(TAG, "getPreAdDurationByIndex invalid index=" + index + " preAdInfoSize=" + preAdInfoSize);
        }
        return preAdDuration;
    }

    /**
     * Mid-roll counterpart of getPreAdDurationByIndex, also truncating to whole seconds and
     * yielding 0 when nothing is found.
     */
    private int getMidAdDurationByIndex(int index) {
        int midAdDuration = 0;
        int midAdInfoSize = getMidAdCount();
        if (midAdInfoSize > 0 && index >= 0 && index <= midAdInfoSize) {
            ListUrlItem item = null;
            if (midRollAds != null)
                item = midRollAds.getAdUrlList().get(index);
            if (item != null) {
                midAdDuration = (int) (item.getDurationMs() / 1000);
                if (SdkLog.isLoggable())
                    SdkLog.logDebug(TAG, "getMidAdDurationByIndex duration=" + midAdDuration);
            }
        }
        return midAdDuration;
    }

    /**
     * Returns the first index whose cumulative end in milliseconds reaches pos. For durations
     * 15000 and 30000 with pos 20000, the running sums are 15000 (below pos) and then 45000,
     * giving 1. An empty list, a null provider, or a pos beyond the total gives 0.
     */
    public static int findAdIndexByTime(AdInfoProvider adInfo, int pos) {
        int count = adInfo != null && adInfo.getAdUrlList() != null ? adInfo.getAdUrlList().size() : 0;
        long tempDuration = 0;
        int foundIdx = 0;

        for (int i = 0; i < count; ++i) {
            ListUrlItem item = (ListUrlItem) adInfo.getAdUrlList().get(i);
            tempDuration += item.getDurationMs();
            if (tempDuration >= pos) {
                foundIdx = i;
                break;
            }
        }

        return foundIdx;
    }

    /**
     * Sums whole seconds of pre-rolls 0 through n inclusive, so ads of 15 s and 30 s with n = 1
     * give 45. An n outside 0..count-1 gives 0.
     */
    public final int getPreAdDurationUntilNthAd(int n) {
        int preAdInfoSize = getPreAdCount();
        if (preAdInfoSize > 0) {
            if (preRollAds != null && n >= 0 && n < preAdInfoSize) {
                int totalDuration = 0;

                for (int i = 0; i <= n; ++i) {
                    totalDuration += getPreAdDurationByIndex(i);
                }

                if (SdkLog.isLoggable())
                    SdkLog.logDebug(TAG, "getPreAdDurationUtilNthAd duration=" + totalDuration);
                return totalDuration;
            }
        } else {
            if (SdkLog.isLoggable())
                SdkLog.logDebug(TAG, "getPreAdDurationUtilNthAd preAdInfoSize=0");
        }
        return 0;
    }

    /**
     * Same inclusive sum for mid-rolls, with 0 for an out-of-range n or an empty list.
     */
    public final int getMidAdDurationUntilNthAd(int n) {
        int midAdInfoSize = getMidAdCount();
        int totalDuration = 0;
        if (midAdInfoSize > 0 && midRollAds != null && n >= 0 && n < midAdInfoSize) {
            for (int i = 0; i <= n; ++i) {
                totalDuration += getMidAdDurationByIndex(i);
            }
        }
        return totalDuration;
    }

    /**
     * Get the total duration, in seconds, of the ads of the current ad type that will be played,
     * limited by adCountLimit when it is set.
     *
     * @return the total ad duration in seconds
     */
    public final int getAdDurationBeforeCurrent() {
        // With ads of 15, 30 and 10 s, a limit of 2 sums the first two for 45, while the default
        // limit of -1 sums all three for 55. An empty list passes n = -1, which returns 0.
        if (adType == 7) {
            if (adCountLimit > 0 && adCountLimit < getPreAdCount()) {
                return getPreAdDurationUntilNthAd(adCountLimit - 1);
            } else {
                return getPreAdDurationUntilNthAd(getPreAdCount() - 1);
            }
        } else if (adType == 8) {
            if (adCountLimit > 0 && adCountLimit < getMidAdCount()) {
                return getMidAdDurationUntilNthAd(adCountLimit - 1);
            } else {
                return getMidAdDurationUntilNthAd(getMidAdCount() - 1);
            }
        }
        return 0;
    }

    /**
     * Get the count of pre-roll ads
     *
     * @return the count of pre-roll ads
     */
    public final int getPreAdCount() {
        // A missing provider or list counts as zero ads, which is what the duration methods rely
        // on to bail out early.
        ArrayList<ListUrlItem> preAdInfoList = preRollAds == null ? null : preRollAds.getAdUrlList();
        return preAdInfoList == null ? 0 : preAdInfoList.size();
    }

    /**
     * Get the count of mid-roll ads
     *
     * @return the count of mid-roll ads
     */
    public final int getMidAdCount() {
        ArrayList<ListUrlItem> midAdInfoList = midRollAds == null ? null : midRollAds.getAdUrlList();
        return midAdInfoList == null ? 0 : midAdInfoList.size();
    }

    /**
     * Notifies the listener when the ad being played at the given time has changed.
     * @param currentTime the current play position in milliseconds
     * @param onAdChangeListener the listener to notify
     */
    public final void checkAdChange(int currentTime, InteractionPlayer.PositionCallback onAdChangeListener) {
        AdInfoProvider adWrapper = null;
        if (adType == 7) {
            adWrapper = preRollAds;
        } else if (adType == 8) {
            adWrapper = midRollAds;
        }
        ArrayList<ListUrlItem> adList = adWrapper == null ? null : adWrapper.getAdUrlList();
        int adCount = adList == null ? 0 : adList.size();
        // Nothing happens unless adCountLimit is positive, so the default of -1 disables
        // notification entirely.
        if (adWrapper != null && adCount > 0 && adCountLimit > 0) {
            int valLen = Math.min(adCount, adCountLimit);
            int adInPlay = 0;
            int adsEndSeconds = 0;

            // adsEndSeconds is the cumulative end of ad i in seconds and is compared with
            // currentTime in milliseconds. With ads of 15 s and 30 s and currentTime 20000, i = 0
            // ends at 15000, which is reached, so adInPlay becomes 1. i = 1 ends at 45000, which
            // is not reached.
            for (int i = 0; i < valLen; ++i) {
                if (adType == 7)
                    adsEndSeconds += getPreAdDurationByIndex(i);
                else if (adType == 8)
                    adsEndSeconds += getMidAdDurationByIndex(i);

                if (currentTime >= adsEndSeconds * 1000)
                    adInPlay = i + 1;

            }
            // A position past every counted ad would give valLen, so clamp to the last valid
            // index.
            if (adInPlay >= valLen)
                adInPlay = valLen - 1;
            if (adInPlay >= adCountLimit && adCountLimit > 0)
                adInPlay = adCountLimit - 1;
            // The index never moves backward, so only a forward change notifies. currentAdIndex
            // itself is not updated here.
            if (adInPlay <= currentAdIndex) {
                adInPlay = currentAdIndex;
            }
            boolean needCall = adInPlay != currentAdIndex;
            if (needCall && onAdChangeListener != null)
                onAdChangeListener.onPosition(adInPlay);
        }
    }

    /**
     * Joins each ad's millisecond duration with "|", for example "15000|30000", skipping null
     * items. A null provider gives null, and a null or empty list gives "".
     */
    public static String buildAdDurationString(AdInfoProvider adWrapper) {
        String ret = null;
        if(null != adWrapper) {
            ArrayList<ListUrlItem> adsList = adWrapper.getAdUrlList();
            int adCount = null == adsList ? 0 : adsList.size();
            StringBuffer buffer = new StringBuffer("");
            if (adCount > 0) {
                ListUrlItem last = adsList.get(adCount - 1);
                for (ListUrlItem item : adsList) {
                    if (item != null) {
                        buffer.append(item.getDurationMs());
                        if (item != last) {
                            buffer.append("|");
                        }
                    }
                }
            }
            ret = buffer.toString();
        }
        return ret;
    }

    /**
     * The anti-theft chain log of the play going on.
     */
    public final AtcLogger getAtcLogger() {
        return atcLogger;
    }

    public static String getDefaultAdTag() {
        return "";
    }

    /**
     * 获取AdDna状态机
     *
     * @return 返回AdDna状态机
     */
    public final UpsPresenter getAdDnaPresenter() {
        // Double-checked locking on the class lock. When upsRequest is still null, null is
        // returned and a later call tries again. The view callbacks below only log and report not
        // showing and not fullscreen.
        if (adDnaPresenter == null) {
            synchronized (TopAdDataManager.class) {
                if (adDnaPresenter == null) {
                    if (upsRequest != null) {
                        adDnaPresenter = new UpsPresenter(upsRequest, CachingVideoData.getInstance(RemoteUpsDataSource.getInstance(), VideoDataSource.getInstance()), new AdContract.VideoDataView() {
                            @Override
                            public void accept(AdContract.ShuttleListener presenter) {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, " getAdDnaPresenter setPresenter ");
                                }
                            }

                            @Override
                            public void onVideoResult(IVideoData.VideoDataResult<YoukuVideoInfo> videoResult) {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, " getAdDnaPresenter onUpsOk ");
                                }
                            }

                            @Override
                            public void onVideoError(Throwable videoError) {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, " getAdDnaPresenter onUpsFail ");
                                }
                            }

                            @Override
                            public boolean isShowing() {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, " getAdDnaPresenter isNeedUpdate : " + false);
                                }
                                return false;
                            }

                            @Override
                            public boolean isFullscreen() {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, " getAdDnaPresenter isPreload : " + false);
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        }
        // Every call copies adEnabled into isNeedPreload, so a later change to adEnabled reaches
        // the presenter on the next call.
        if(adDnaPresenter != null) {
            adDnaPresenter.isNeedPreload = adEnabled;
        }
        return adDnaPresenter;
    }

    /**
     * Looks only at the pre-roll list, whatever adType is set to.
     */
    public final String getAdLabel() {
        if(getPreAdCount() == 0) {
            return "无广告";
        }

        if(preRollAds != null && preRollAds.isTrueViewAd()) {
            return "trueView";
        }

        return "视频";
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    static final class InstanceHolder {
        private final static TopAdDataManager INSTANCE = new TopAdDataManager();

        private InstanceHolder() {
        }
    }
}
