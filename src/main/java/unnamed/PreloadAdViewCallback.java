/*
 * Receives the result of the preload ad request. A non-empty result is kept as the manager's
 * preload info and sent through the preload merge path, or its rsAll URL is used;
 * preloadMergeCallback then loads the ad into the player ahead of play. An empty result is passed
 * on to the wrapped view. Errors and visibility are delegated to the wrapped view, which may be
 * null.
 */
package unnamed;

import com.youku.aliplayer.mergeurl.model.MergedUrl;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IAdData;

import java.io.IOException;
import android.text.TextUtils;

final class PreloadAdViewCallback implements AdContract.AdView {
    final AdPlayerManager manager;
    final String psid;

    final AdContract.AdView callback;

    PreloadAdViewCallback(AdPlayerManager manager, String psid, AdContract.AdView callback) {
        this.manager = manager;
        this.psid = psid;
        this.callback = callback;
    }

    @Override
    public void accept(AdContract.AdPresenterContract presenter) {
        if (callback != null) {
            callback.accept(presenter);
        }
    }

    @Override
    public void onAdResult(IAdData.AdDataResult<AdInfoWrapper> adWrapper) throws IOException {
        try {
            // The preload is marked done with source AD before the result is checked, so an empty
            // result sets these too.
            manager.preloadDone = true;
            manager.preloadSource = PreloadSources.AD;

            if (adWrapper != null && adWrapper.data != null) {
                manager.preloadAdInfo = adWrapper.data;
            }else {
                manager.preloadAdInfo = null;
            }
            // A non-empty result is tagged with this request's psid and merged through the preload
            // path.
            if (manager.preloadDone && !AdPlayerManager.isAdInfoEmpty(manager.preloadAdInfo)) {
                manager.preloadAdInfo.setPsid(psid);

                AdPlayerManager adPlayerManager = manager;
                AdInfoProvider adInfo = manager.preloadAdInfo;
                if (AdPlayerManager.isAdInfoEmpty(adInfo)) {
                    adPlayerManager.skipAdOnFailure(false, "setAdInfo info=" + adInfo);
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("AdPlayerManager", "preloadAdInfo");
                    }
                    try {
                        // createMergeUrl(true) checks the disable switches against preloadAdInfo's
                        // rsAll.
                        adPlayerManager.createMergeUrl(true);
                        // Without a preload merge object the failure callback runs, and it tries
                        // rsAll.
                        if (adPlayerManager.preloadMergeUrl != null) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("AdPlayerManager", "preloadAdInfo called");
                            }
                            if (adPlayerManager.preloadAdInfo != null) {
                                AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
                                boolean sysPlayerSwitch = DebugConfig2.getSwitch("debug.ottsdk.sys_player", false);
                                boolean isSystemPlayer = playerType == AliPlayerType.AliPlayerType_Android || sysPlayerSwitch;
                                adPlayerManager.mergeMethodDna = CloudPlayerConfig.getInstance().isTsProxy("dna.player.merge.method", 0, false);
                                // Same merge-mode test as prepareAdPlayback. Here the fallback
                                // never checks the cached merged URL, and a system player with
                                // local merge on merges locally instead of failing.
                                if ((isSystemPlayer && !adPlayerManager.useLocalMerge) || (!isSystemPlayer && !adPlayerManager.mergeMethodDna)) {
                                    String rsAll = adPlayerManager.preloadAdInfo.getResUrlAll();
                                    if (OTTPlayer.getInstance().isDebug()) {
                                        SdkLog.logDebug("AdPlayerManager", "preloadAdInfo rsAll=" + rsAll);
                                    }
                                    if (!TextUtils.isEmpty(rsAll)) {
                                        adPlayerManager.preloadFallback = true;
                                        MergedUrl mergedUrl = new MergedUrl(rsAll, null, 0);
                                        if (SdkLog.isLoggable()) {
                                            SdkLog.logDebug("AdPlayerManager", "preloadAdInfo called 1");
                                        }
                                        adPlayerManager.preloadMergeCallback.onMergeOk(mergedUrl);
                                    } else {
                                        if (SdkLog.isLoggable()) {
                                            SdkLog.logDebug("AdPlayerManager", "preloadAdInfo called 2");
                                        }
                                        adPlayerManager.preloadMergeUrl.mergeListUrl(adPlayerManager.preloadAdInfo.getAdUrlList());
                                    }
                                } else {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("AdPlayerManager", "preloadAdInfo called 3");
                                    }
                                    adPlayerManager.preloadMergeUrl.mergeListUrl(adPlayerManager.preloadAdInfo.getAdUrlList());
                                }
                            }
                        } else {
                            adPlayerManager.preloadMergeCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail.");
                        }
                    } catch (Exception e) {
                        // Merge errors are only logged; the wrapped view is not told.
                        if (SdkLog.isLoggable()) {
                            SdkLog.logWarnWithThrowable("AdPlayerManager", "mergeUriList2Url failed: ", e);
                        }
                    }
                }

            } else if (callback != null) {
                // Only an empty or missing result reaches the wrapped view; a kept result is not
                // passed on.
                callback.onAdResult(adWrapper);
            }
        } catch (Exception e) {
            // Exceptions, including one thrown by the wrapped view, are only logged.
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("AdPlayerManager", "preloadYkAdList caused exception, e=" + e.toString());
            }
        }

    }

    /**
     * Forwarded to the wrapped view; without one the error is dropped.
     */
    @Override
    public void onAdError(Throwable th) {
        if (callback != null) {
            callback.onAdError(th);
        }
    }

    /**
     * Visibility comes from the wrapped view, and is false without one.
     */
    @Override
    public boolean isAdVisible() {
        return callback != null ? callback.isAdVisible() : false;
    }
}
