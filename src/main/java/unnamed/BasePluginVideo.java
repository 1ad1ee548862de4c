/*
 * Drives an on-screen overlay for a queue of video ads. It inflates one overlay layout into the
 * host container and turns the per-second remaining count passed to updateProgress into
 * full-screen, floating or small countdown panels, chosen by player state. setAdvInfo must run
 * before the ticks start: it sums item durations into totalDuration and finds the first skip
 * monitor to fix skipTime and skipMode. When the current ad's played time reaches its duration,
 * the head item is removed and updateCurrentItem promotes the next one. Key presses reach skip,
 * VIP and detail actions through dispatchKeyEvent, gated by the canClick flags that the show
 * methods set.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.EventMonitorInfo;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.pojo.VipTips;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.youku.xadsdk.base.nav.NavUtil;
import com.youku.xadsdk.base.ut.AdUtAnalytics;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.util.AdUIUtils;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePluginVideo extends AdPlugin {
    private static final String TAG = "BasePluginVideo";

    /**
     * Starts at -1 and reset restores it; dispatchKeyEvent and onClickCenter only act when it is 7
     * or 8.
     */
    int adType = -1;
    private Context context;
    MediaPlayerBridge playerController;
    ViewGroup container;
    AdListener adListener;
    int mediaType;
    VideoInfo3 videoInfo;

    /**
     * Filled from the first skip monitor found by hasSkipMonitor or hasEventSkipMonitor.
     */
    private ArrayList<ExposureInfo> exposureList;

    AdvInfo advInfo;
    private AdvItem currentItem;
    VipTips vipTips;
    /**
     * Each canClick flag is set by the show method of its control, so a key press only has an
     * effect while that control is on screen.
     */
    private boolean canClickDown;
    private boolean canClickCenter;
    private boolean canClickRight;
    /**
     * 0 when setAdvInfo found no skip monitor, 1 for a dedicated skip monitor, 2 for an event
     * monitor of type 1; clickDownToSkip picks the reported event name from it.
     */
    private int skipMode = 0;

    /**
     * 可跳过广告的时间点（相对全部广告）
     */
    private int skipTime = 0;

    /**
     * 全部广告的总时长
     */
    private int totalDuration = 0;

    /**
     * Built lazily in updateProgress for trade interactive ads and dropped by releaseTradeView, so
     * each such ad gets a fresh view.
     */
    private TradeInteractionView tradeView;
    // 当前广告的交互视图是否已展示过
    private boolean tradeAdShown;

    // 已播放时长 = 总时长 - 剩余秒数
    private int playedSeconds = 0;

    // 上一次更新的秒数
    private int lastSecond = 0;

    /**
     * Inflated once in init; the null check there keeps repeat init calls from adding a second
     * overlay.
     */
    RelativeLayout adContainer;

    private LinearLayout remainLayout;
    /**
     * 跳过广告按钮图标
     */
    private ImageView skipImg;
    /**
     * 跳过广告倒计时文案
     */
    private TextView skipCdTxt;
    /**
     * 跳过广告按钮文案
     */
    private TextView skipTxt;
    /**
     * Vip提示的图标
     */
    private ImageView vipImg;
    /**
     * Vip提示的文案
     */
    private TextView vipTxt;
    /**
     * 了解详情按钮图标
     */
    private ImageView okSeeDetailImg;
    /**
     * 了解详情按钮文案
     */
    private TextView okSeeDetailTxt;
    /**
     * 全屏状态下，广告时间倒计时
     */
    private TextView countDownTxt;

    private LinearLayout remainSmallLayout;
    /**
     * 非全屏状态下，vip提示图标
     */
    private ImageView guideBuyVipImgSmall;
    /**
     * 非全屏状态下，跳过广告文案
     */
    private TextView skipTxtSmall;
    /**
     * 非全屏状态下，广告剩余时间
     */
    private TextView countDownTxtSmall;

    private LinearLayout remainFloatLayout;
    /**
     * 浮层状态下，广告剩余秒数
     */
    private TextView countDownTxtFloat;

    /**
     * 当前广告的“广告”提示文案
     */
    private TextView adHintTxt;
    /**
     * 显示广告DSP名称。
     */
    private TextView adFromTxt;

    @Override
    public void init() {
        // Runs from the constructor, so container must be non-null by then; the layout is inflated
        // without a parent and then added at MATCH_PARENT both ways so it covers the whole
        // container.
        if (adContainer == null) {
            LogUtils.d(TAG, "createAdContainer:");
            adContainer = (RelativeLayout) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.xadsdk_layout_plugin_video, null, false);
            container.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            remainLayout = adContainer.findViewById(R.id.layout_ad_remain);
            okSeeDetailImg = adContainer.findViewById(R.id.ad_ok_see_detaile_img);
            okSeeDetailTxt = adContainer.findViewById(R.id.ad_ok_see_detaile_txt);

            skipImg = adContainer.findViewById(R.id.ad_key_down_skip_img);
            skipCdTxt = adContainer.findViewById(R.id.ad_key_down_skip_cd_txt);
            skipTxt = adContainer.findViewById(R.id.ad_key_down_skip_txt);
            vipImg = adContainer.findViewById(R.id.ad_key_right_vip_img);
            vipTxt = adContainer.findViewById(R.id.ad_key_right_vip_txt);
            countDownTxt = adContainer.findViewById(R.id.ad_count_down_txt);

            remainSmallLayout = adContainer.findViewById(R.id.layout_ad_remain_small);
            guideBuyVipImgSmall = adContainer.findViewById(R.id.ad_guide_buy_vip_img_small);
            skipTxtSmall = adContainer.findViewById(R.id.ad_skip_txt_small);
            countDownTxtSmall = adContainer.findViewById(R.id.ad_count_down_txt_small);

            remainFloatLayout = adContainer.findViewById(R.id.layout_ad_remain_float);
            countDownTxtFloat = adContainer.findViewById(R.id.ad_count_down_txt_float);

            adHintTxt = adContainer.findViewById(R.id.xad_video_ad_hint);
            adFromTxt = adContainer.findViewById(R.id.xad_video_ad_from);
        }
    }

    /**
     * 更新播放进度
     */
    final void updateProgress(int seconds) {
        // A negative remaining count means no ad is running: every panel is hidden and all click
        // flags are cleared.
        if (seconds < 0) {
            hideAllViews();
            return;
        }
        // A repeated value is ignored, so panels and exposures run once per distinct second; ticks
        // of 15, 15, 14 process 15 and 14 once each.
        if (lastSecond != seconds) {
            lastSecond = seconds;
            // seconds counts what is left of the whole queue, so this is the time played in the
            // current item. Example: ads of 10 and 15 seconds give totalDuration 25, and 22
            // remaining gives playedSeconds 3.
            playedSeconds = totalDuration - seconds;
            String remainTxt = formatTime(seconds);
            // 全屏状态
            if (playerController.isFullScreen()) {
                ViewUtils2.setViewVisibility(remainLayout, View.VISIBLE);
                ViewUtils2.setViewVisibility(countDownTxt, View.VISIBLE);
                ViewUtils2.setViewVisibility(remainSmallLayout, View.INVISIBLE);
                ViewUtils2.setViewVisibility(remainFloatLayout, View.INVISIBLE);
                AdvItem item = currentItem;
                boolean isFunAdShow = false;
                if (item != null) {
                    int navType = item.getNavType();
                    String navUrl = item.getNavUrl();
                    if (!TextUtils.isEmpty(navUrl)) {
                        // The detail button shows for nav type 8 only when NavUtils can navigate
                        // the URL, and for nav type 20 whenever the URL is non-empty; any other
                        // type hides it.
                        if (8 == navType) {
                            isFunAdShow = NavUtils.canNavigate(navUrl, AdEnvConfig.getAppContext());
                        } else if (20 == navType && !TextUtils.isEmpty(navUrl)) {
                            isFunAdShow = true;
                        }
                    }
                }
                if (isFunAdShow) {
                    showOkSeeDetail(true);
                } else {
                    showOkSeeDetail(false);
                }
                showVipTip(true);
                setTextAndFit(countDownTxt, remainTxt);
                // skipTime and playedSeconds are both measured from the start of the current item,
                // so the difference is the wait before skipping is allowed. Example: skipTime 5
                // and playedSeconds 3 show a 2 second countdown, while 0 or less shows the skip
                // button.
                if (skipMode != 0) {
                    int leftCanSkipAdTime = skipTime - playedSeconds;
                    LogUtils.verbose(TAG, "showSkipView: leftCanSkipAdTime =" + leftCanSkipAdTime);
                    if (leftCanSkipAdTime <= 0) {
                        showSkipButton(true);
                    } else {
                        // 显示可跳过倒计时
                        showSkipTime(true, leftCanSkipAdTime);
                    }
                } else {
                    showSkipButton(false);
                }
            } else {
                // Out of full screen, a playing player gets the floating panel with the bare
                // seconds, and a paused one gets the small panel with the formatted time.
                if (playerController.isPlaying()) {
                    // 非全屏状态
                    ViewUtils2.setViewVisibility(remainLayout, View.INVISIBLE);
                    ViewUtils2.setViewVisibility(remainSmallLayout, View.INVISIBLE);
                    ViewUtils2.setViewVisibility(remainFloatLayout, View.VISIBLE);
                    ViewUtils2.setViewVisibility(countDownTxtFloat, View.VISIBLE);
                    setTextAndFit(countDownTxtFloat, String.valueOf(seconds));
                } else {
                    ViewUtils2.setViewVisibility(remainLayout, View.INVISIBLE);
                    ViewUtils2.setViewVisibility(remainFloatLayout, View.INVISIBLE);
                    ViewUtils2.setViewVisibility(remainSmallLayout, View.VISIBLE);
                    ViewUtils2.setViewVisibility(countDownTxtSmall, View.VISIBLE);
                    // When a skip monitor exists, the small panel's line asks the user to go full
                    // screen to skip; otherwise it shows the VIP tip with its icon.
                    if (AdUiConfig.uiShowType == 0) {
                        ViewUtils2.setViewVisibility(skipTxtSmall, View.VISIBLE);
                        if (skipMode != 0) {
                            guideBuyVipImgSmall.setVisibility(View.GONE);
                            int color = skipTxtSmall.getResources().getColor(R.color.color_skip_ad_text);
                            String txt = skipTxtSmall.getResources().getString(R.string.video_ad_full_screen_to_skip_ad);
                            skipTxtSmall.setTextColor(color);
                            setTextAndFit(skipTxtSmall, txt);
                        } else {
                            guideBuyVipImgSmall.setVisibility(View.VISIBLE);
                            int color = skipTxtSmall.getResources().getColor(R.color.color_buy_vip_text_small);
                            String tip = VipTipsUtils.getTipText(skipTxtSmall, vipTips);
                            skipTxtSmall.setTextColor(color);
                            setTextAndFit(skipTxtSmall, tip);
                        }
                    }
                    setTextAndFit(countDownTxtSmall, remainTxt);
                }
            }
            // Once the current item has played its full duration, it is finished: its trade view
            // is released, its end is exposed, its duration is taken off the totals, and the next
            // item is promoted. The local currentItem is set to null, so the start exposure below
            // is skipped on this tick.
            int adPlayTime = playedSeconds;
            AdvItem currentItem = this.currentItem;
            if (currentItem != null) {
                if (adPlayTime == currentItem.getDuration()) {
                    releaseTradeView();
                    if (currentItem.getStartMonitorList() != null && currentItem.getStartMonitorList().isEmpty()) {
                        ExposeWrapper.getInstance().exposeEnd(currentItem, videoInfo, true);
                    } else {
                        LogUtils.d(TAG, "exposureAndRemoveAdValue: adPlayTime = " + adPlayTime);
                    }
                    // This keeps both totals relative to the new head item. Example: with ads of
                    // 10 and 15 seconds, the first ends at 15 remaining, totalDuration drops to
                    // 15, and the next tick of 14 gives playedSeconds 1.
                    totalDuration -= currentItem.getDuration();
                    skipTime -= currentItem.getDuration();

                    // Assumes the head of the list is the item that just finished, because
                    // updateCurrentItem always takes index 0.
                    advInfo.getAdvItemList().remove(0);
                    currentItem = null;
                    updateCurrentItem();
                }
                // Until the trade view reports through onShowTrade that it has shown, show is
                // called again on every new second; updateCurrentItem clears the flag for each new
                // item.
                if (AdUtils.isTradeInteractiveAd(currentItem) && !tradeAdShown) {
                    if (tradeView == null) {
                        tradeView = new TradeInteractionView(container.getContext(), adContainer, tradeCallback);
                    }
                    tradeView.show(currentItem, playerController.isFullScreen());
                }
                // An item with a non-empty start monitor list gets exposeStart on each processed
                // second, and one with an empty list gets exposeSu with the played seconds.
                if (currentItem != null && currentItem.getStartMonitorList() != null) {
                    if (!currentItem.getStartMonitorList().isEmpty()) {
                        ExposeWrapper.getInstance().exposeStart(currentItem, videoInfo, true);
                    }
                    if (currentItem.getStartMonitorList().isEmpty()) {
                        ExposeWrapper.getInstance().exposeSu(currentItem, adPlayTime, videoInfo, true);
                    }
                }

            }
        }
    }

    /**
     * Clears the totals, then tags each item with the ad type and its list index and adds its
     * duration to totalDuration. The skip search scans the whole list whatever the loop index is,
     * so every pass gives the same result. A dedicated skip monitor takes precedence over an event
     * monitor.
     */
    public final void setAdvInfo(AdvInfo advInfo) {
        LogUtils.d(TAG, "setAdvInfo: advInfo = " + advInfo);
        totalDuration = 0;
        skipTime = 0;
        skipMode = 0;
        this.advInfo = advInfo;
        if (this.advInfo != null && this.advInfo.getAdvItemList() != null) {
            for (int i = 0; i < this.advInfo.getAdvItemList().size(); i++) {
                this.advInfo.getAdvItemList().get(i).setType(getAdType());
                this.advInfo.getAdvItemList().get(i).setIndex(i);
                totalDuration += this.advInfo.getAdvItemList().get(i).getDuration();
                if (hasSkipMonitor()) {
                    skipMode = 1;
                } else if (hasEventSkipMonitor()) {
                    skipMode = 2;
                }
            }
            // On a parse error, vipTips keeps its earlier value.
            try {
                vipTips = JSONObject.parseObject(this.advInfo.getVipTips(), VipTips.class);
            } catch (JSONException e) {
                LogUtils.e(TAG, "parseAd failed.", e);
            }
        }
        // The node event name depends on whether the type is 7, and the event is sent even when
        // advInfo is null.
        if (getAdType() == 7) {
            AdUtUtils.sendNodeUt("xad_ups", advInfo, videoInfo, getAdType());
        } else {
            AdUtUtils.sendNodeUt("xad_node", advInfo, videoInfo, getAdType());
        }
    }

    /**
     * tempTime adds up the durations of the items before the one that holds the monitor, so
     * skipTime is an offset from the first item. Example: with durations 10 and 15 and a send time
     * of 5 on the second item, skipTime is 15. Also sets exposureList.
     */
    private boolean hasSkipMonitor() {
        int tempTime = 0;
        if (advInfo != null && advInfo.getAdvItemList() != null) {
            for (AdvItem advItem : advInfo.getAdvItemList()) {
                if (advItem.getEventMonitor() != null) {
                    EventMonitorInfo info = advItem.getEventMonitor().getSkipMonitorInfo();
                    if (info != null) {
                        skipTime = tempTime + info.getSendTime();
                        exposureList = info.getMonitorList();
                        return true;
                    }
                }
                tempTime += advItem.getDuration();
            }
        }
        return false;
    }

    /**
     * Same offset rule as hasSkipMonitor, but it uses the first event monitor entry whose type is
     * 1.
     */
    private boolean hasEventSkipMonitor() {
        int tempTime = 0;
        if (advInfo != null && advInfo.getAdvItemList() != null) {
            for (AdvItem advItem : advInfo.getAdvItemList()) {
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getEventMonitorInfoList() != null) {
                    for (EventMonitorInfo info : advItem.getEventMonitor().getEventMonitorInfoList()) {
                        if (1 == info.getType()) {
                            skipTime = tempTime + info.getSendTime();
                            exposureList = info.getMonitorList();
                            return true;
                        }
                    }
                }
                tempTime += advItem.getDuration();
            }
        }
        return false;
    }

    /**
     * 显示跳过广告倒计时
     */
    private void showSkipTime(boolean show, int seconds) {
        // Does nothing when show is false or uiShowType is not 0. The countdown and the label go
        // into separate text views, and each is made visible before its text is set so that
        // setTextAndFit will accept it.
        if (show && AdUiConfig.uiShowType == 0) {
            String time = formatTime(seconds);
            String skipString = time + adContainer.getResources().getString(R.string.video_ad_click_after_close_ad);
            SpannableString spannableString = new SpannableString(skipString);
            int color = adContainer.getResources().getColor(R.color.color_skip_ad_count_text);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ViewUtils2.setViewVisibility(skipImg, View.VISIBLE);
            ViewUtils2.setViewVisibility(skipCdTxt, View.VISIBLE);
            ViewUtils2.setViewVisibility(skipTxt, View.VISIBLE);

            setTextAndFit(skipCdTxt, time);
            setTextAndFit(skipTxt, adContainer.getResources().getString(R.string.video_ad_click_after_close_ad));
        }
    }

    /**
     * 显示跳过广告按钮
     */
    private void showSkipButton(boolean show) {
        // Showing enables the down key, shows the close label and hides the countdown; any other
        // case hides all three views and disables the key.
        if (show && AdUiConfig.uiShowType == 0) {
            canClickDown = true;
            ViewUtils2.setViewVisibility(skipImg, View.VISIBLE);
            ViewUtils2.setViewVisibility(skipTxt, View.VISIBLE);
            ViewUtils2.setViewVisibility(skipCdTxt, View.GONE);
            setTextAndFit(skipTxt, adContainer.getResources().getString(R.string.video_ad_click_close_ad));
        } else {
            canClickDown = false;
            ViewUtils2.setViewVisibility(skipImg, View.GONE);
            ViewUtils2.setViewVisibility(skipTxt, View.GONE);
            ViewUtils2.setViewVisibility(skipCdTxt, View.GONE);
        }
    }

    /**
     * 隐藏所有广告视图
     */
    private void hideAllViews() {
        // The flags are cleared first. showOkSeeDetail(false) still sets canClickCenter back to
        // true when the current item is a trade interactive ad.
        canClickDown = false;
        canClickRight = false;
        canClickCenter = false;
        showOkSeeDetail(false);
        showSkipButton(false);
        showVipTip(false);

        ViewUtils2.setViewVisibility(remainLayout, View.GONE);
        ViewUtils2.setViewVisibility(remainSmallLayout, View.GONE);
        ViewUtils2.setViewVisibility(remainFloatLayout, View.GONE);
        if (adHintTxt != null) {
            adHintTxt.setVisibility(View.GONE);
        }
        if (adFromTxt != null) {
            adFromTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Used when leaving full screen: hides the full-screen panel and its controls and switches the
     * trade view to non-full-screen. hideRemainSmall does the reverse for entering full screen.
     */
    final void resetViews() {
        showVipTip(false);
        showSkipButton(false);
        showOkSeeDetail(false);
        showSkipTime(false, 0);
        ViewUtils2.setViewVisibility(remainLayout, View.GONE);
        if (tradeView != null) {
            tradeView.setFullScreen(false);
        }
    }

    final void hideRemainSmall() {
        ViewUtils2.setViewVisibility(remainSmallLayout, View.GONE);
        if (tradeView != null) {
            tradeView.setFullScreen(true);
        }
    }

    private void showOkSeeDetail(boolean show) {
        if (show && AdUiConfig.uiShowType == 0) {
            canClickCenter = true;           //可以响应按钮
            ViewUtils2.setViewVisibility(okSeeDetailImg, View.VISIBLE);
            ViewUtils2.setViewVisibility(okSeeDetailTxt, View.VISIBLE);
        } else {
            canClickCenter = false;
            ViewUtils2.setViewVisibility(okSeeDetailImg, View.GONE);
            ViewUtils2.setViewVisibility(okSeeDetailTxt, View.GONE);
        }
        // Trade interactive ads keep the center key active whatever show is, because onClickCenter
        // hands them to the trade view.
        if (AdUtils.isTradeInteractiveAd(currentItem)) {
            canClickCenter = true;
        }
    }

    /**
     * 显示开通VIP提示
     */
    private void showVipTip(boolean show) {
        if (show && AdUiConfig.uiShowType == 0) {
            canClickRight = true;
            ViewUtils2.setViewVisibility(vipImg, View.VISIBLE);    //显示按钮
            ViewUtils2.setViewVisibility(vipTxt, View.VISIBLE);
            setTextAndFit(vipTxt, VipTipsUtils.getTipText(vipTxt, vipTips));
        } else {
            canClickRight = false;
            ViewUtils2.setViewVisibility(vipImg, View.GONE);
            ViewUtils2.setViewVisibility(vipTxt, View.GONE);
        }
    }

    /**
     * Values above 120 use the minute format, so 125 gives "02" and "05". Values of 120 or less
     * use the seconds format, so 90 gives "90" and 7 gives "07". Negative values give "0".
     */
    private String formatTime(int seconds) {
        String format;
        if (seconds < 0) {
            format = "0";
        } else if (seconds > 120) {
            format = String.format(container.getResources().getString(R.string.video_ad_remain_txt_with_minute),
                    padTwoDigits(seconds / 60), padTwoDigits(seconds % 60));
        } else {
            format = String.format(container.getResources().getString(R.string.video_ad_remain_txt_with_seconds),
                    padTwoDigits(seconds));
        }
        return format;
    }

    /**
     * 数字转为两位数显示
     */
    private static String padTwoDigits(int seconds) {
        // Negative values give "0" and 0 to 9 get a leading zero; larger values pass through
        // unchanged, so 150 gives "150".
        String formatStr = "0";
        if (seconds < 0) {
            return formatStr;
        }
        if (seconds < 10) {
            formatStr = "0" + seconds;
        } else {
            formatStr = String.valueOf(seconds);
        }
        return formatStr;
    }

    /**
     * 显示文案，并按文案宽度调整控件宽度
     */
    private static void setTextAndFit(TextView txtView, String text) {
        // Does nothing when the view is null or not shown, which is why callers make a view
        // visible before setting its text. The width is set to the measured text width plus 2
        // pixels and is only reapplied when it changes. The cast requires the view's parent to be
        // a LinearLayout.
        if (txtView != null && txtView.isShown()) {
            int textSize = (int) txtView.getTextSize();
            TextPaint textPaint = txtView.getPaint();
            textPaint.setTextSize(textSize);
            int length = (int) textPaint.measureText(text);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) txtView.getLayoutParams();
            if (param.width != (length + 2)) {
                param.width = length + 2;
                txtView.setLayoutParams(param);
            }
            txtView.setText(text);
        }
    }

    /**
     * 更新当前播放的item
     */
    final void updateCurrentItem() {
        // The head of the list becomes current. An empty or missing list leaves the previous
        // currentItem in place. tradeAdShown is cleared so the new item can show its trade view.
        if (advInfo != null && advInfo.getAdvItemList() != null && advInfo.getAdvItemList().size() > 0) {
            currentItem = advInfo.getAdvItemList().get(0);
            AdUIUtils.setAdHint(adHintTxt, currentItem);
            AdUIUtils.setDspName(adFromTxt, currentItem);
            tradeAdShown = false;
        }
    }

    public void stop() {
        releaseTradeView();
    }

    public BasePluginVideo(Context context, MediaPlayerBridge mediaPlayer, ViewGroup container, AdListener iAdListener,
                           int mediaType) {
        this.context = context;
        this.playerController = mediaPlayer;
        this.container = container;
        this.adListener = iAdListener;
        this.mediaType = mediaType;
        // init runs inside the constructor, so the overlay views exist before any other method is
        // called.
        init();
    }

    /**
     * Clears the ad data, the click flags and the totals, hides all views, reports a count of 0 to
     * the listener, and releases the trade view. currentItem, vipTips, lastSecond and
     * playedSeconds are left as they were.
     */
    final void reset() {
        adType = -1;
        advInfo = null;
        canClickRight = false;
        canClickCenter = false;
        canClickDown = false;
        skipMode = 0;
        hideAllViews();
        totalDuration = 0;
        skipTime = 0;
        if (adListener != null) {
            adListener.onAdCountUpdate(getAdType(), 0);
        }
        releaseTradeView();
    }

    @Override
    public void release() {
        releaseTradeView();
    }

    /**
     * Only key-down events for ad types 7 and 8 are handled. The return value is true when an
     * action was taken; keys not listed give false.
     */
    final boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsume = false;
        int action = event.getAction();
        if ((adType == 7 || adType == 8) && action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            LogUtils.d(TAG, "dispatchKeyEvent: event = " + event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    LogUtils.d(TAG, "dispatchKeyEvent: canClickRight =" + canClickRight);
                    if (adType == 7 || adType == 8) {
                        isConsume = clickRightToVip(canClickRight);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    LogUtils.d(TAG, "dispatchKeyEvent: canClickDown =" + canClickDown);
                    if (adType == 7 || adType == 8) {
                        isConsume = clickDownToSkip(canClickDown);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    LogUtils.d(TAG, "dispatchKeyEvent: canClickCenter =" + canClickCenter);
                    isConsume = onClickCenter();

                    break;
            }
        }
        return isConsume;

    }

    /**
     * Trade interactive ads open their detail through the trade view, and the press counts as
     * consumed even when no view exists. Nav type 20 opens the picture landing page. Any other
     * type passes the URL and nav type to onAdError and exposes a click. Returns false when the
     * center key is disabled or there is no current item.
     */
    private boolean onClickCenter() {
        boolean isConsume = true;
        if ((adType == 7 || adType == 8) && canClickCenter) {
            AdvItem advItem = currentItem;
            if (advItem != null) {
                if (AdUtils.isTradeInteractiveAd(advItem)) {
                    // 交互型广告由交互视图打开详情
                    if (tradeView != null) {
                        tradeView.openDetail();
                    }
                } else if (advItem.getNavType() == 20) {
                    NavUtil.navToPicLandingPage(context, advItem.getNavUrl());
                } else {
                    LogUtils.d(TAG, "clickOkSeeDetail: advItem.getNavUrl()==" + advItem.getNavUrl());
                    adListener.onAdError(getAdType(), advItem.getNavUrl(), advItem.getNavType(), 0);
                    ExposeWrapper.getInstance().exposeClick(advItem, videoInfo, false);
                }
            } else {
                isConsume = false;
            }
        } else {
            isConsume = false;
        }
        return isConsume;
    }

    /**
     * 跳过广告
     */
    private boolean clickDownToSkip(boolean canClick) {
        // Reports the skip event chosen by skipMode together with the player duration, sends loss
        // type "5", and then ends the ad. The loss report goes out before onAdEnd, while
        // playedSeconds still holds this ad's played time.
        boolean isConsume = false;
        LogUtils.d(TAG, "clickDownToSkip: mCanClickDown = " + canClick);
        if (canClick) {
            AdvItem item = currentItem;
            int curTotalTime = playerController.getDuration();
            if (skipMode == 1) {
                ExposeWrapper.getInstance().exposeEmEvent(item, "SKIP_IMP", curTotalTime, videoInfo, false);
            }
            if (skipMode == 2) {
                ExposeWrapper.getInstance().exposeEmEvent(item, "EVENT_SKIP_IMP", curTotalTime, videoInfo, false);
            }
            sendLoss("5", null);
            adListener.onAdEnd(getAdType(), 0);

            isConsume = true;
        }
        return isConsume;
    }

    /**
     * 开通VIP，并上报点击埋点
     */
    private boolean clickRightToVip(boolean canClick) {
        // The VIP request is always sent once the key is enabled. The click analytics are added
        // only when both videoInfo and vipTips are present. The spm-cnt value depends on whether
        // the configured media type is 1.
        boolean isConsume = false;
        LogUtils.d(TAG, "clickDownToSkip: mCanClickRight = " + canClick);
        if (canClick) {
            adListener.onRequestVideo(VipTipsUtils.getVipUri(this.vipTips));
            VideoInfo3 videoInfo = this.videoInfo;
            VipTips vipTips = this.vipTips;
            if (videoInfo != null && vipTips != null) {
                HashMap<String, String> map = new HashMap<>(16);
                if (1 == PluginConfig.getInstance().mediaType) {
                    map.put("spm-cnt", "a2o4r.11903656.player.live_skipad");
                } else {
                    map.put("spm-cnt", "a2o4r.11903656.player.skipad");
                }
                map.put("label", vipTips.label);
                map.put("link", vipTips.link);
                map.put("tag", vipTips.tag);
                map.put("scm_id", vipTips.scm);
                map.put("video_id", videoInfo.videoId);
                map.put("show_id", videoInfo.showId);
                map.put("is_login", String.valueOf(SystemInfo.isLogin()));
                map.put("yt_id", SystemInfo.getYtId());
                map.put("device_model", SystemInfo.getDeviceModel());
                map.put("uuid", SystemInfo.getUuid());
                map.put("pid", AdEnvConfig.appId);
                AdUtAnalytics.getInstance().send("premovie_ad", 2101, "click_become_vip", "", "", map);
            }
            isConsume = true;
        }
        return isConsume;
    }

    /**
     * After the first call, repeated calls do nothing. Clearing the field lets the next trade ad
     * build a new view.
     */
    private void releaseTradeView() {
        if (tradeView != null) {
            tradeView.release();
            tradeView = null;
        }
    }

    /**
     * Valid clicks send their URL to onAdError, the same route the center key uses, and close
     * requests end the ad; both happen only when uiShowType is 0. onShowTrade marks the current
     * item as shown so that updateProgress stops calling show.
     */
    private AdViewCallback tradeCallback = new AdViewCallback() {

        @Override
        public void onViewCreated(View view, Context context, int width, int height) {

        }

        @Override
        public boolean onValidClick(AdvItem advItem, String clickUrl, Map<String, String>
                trackUrls, int activateType, int cuf, int expectedActionType) {
            if (AdUiConfig.uiShowType == 0) {
                adListener.onAdError(getAdType(), clickUrl, cuf, 0);
            }
            return false;
        }

        @Override
        public boolean onInvalidClick(AdvItem advItem) {
            return false;
        }

        @Override
        public void onClickCloseAd() {
            if (AdUiConfig.uiShowType == 0) {
                adListener.onAdEnd(getAdType(), 0);
            }
        }

        @Override
        public void onGuideEnter() {
        }

        @Override
        public void onGuideLeave() {
        }

        @Override
        public void onJsStartDsmAction(String values) {
        }

        @Override
        public void onResetJump() {
        }

        @Override
        public void onShowTrade() {
            tradeAdShown = true;
        }
    };

    public final void sendLoss(String lossType, Map<String, String> extend) {
        // The session id is empty when videoInfo is null. playedSeconds is the played seconds of
        // the current ad.
        AdUtUtils.sendLossUt(advInfo, videoInfo != null ? videoInfo.sessionId : "", getAdType(), lossType, extend,
                playedSeconds);
    }
}
