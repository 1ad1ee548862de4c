/*
 * Receives the result of the pre-roll ad request made by playPreAd and passes it to the manager's
 * onGetInfoResult. A non-empty wrapper counts as success. An empty or missing wrapper, or a
 * request error, counts as failure, and the ad is skipped.
 */
package unnamed;

import com.yunos.tv.player.data.IAdData;

import java.io.IOException;

final class PlayPreAdViewCallback implements AdContract.AdView {
    final AdPlayerManager manager;

    PlayPreAdViewCallback(AdPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(AdContract.AdPresenterContract presenter) {
    }

    @Override
    public void onAdResult(IAdData.AdDataResult<AdInfoWrapper> adWrapper) throws IOException {
        AdInfoWrapper adWrapperData = adWrapper == null ? null : adWrapper.data;
        if (DebugConfig2.enabled && SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "playPreAd onSuccess ykAdWrapper=" + (adWrapperData == null ? "" : adWrapperData.toString()));
        }
        // A result that is not the same object as the current info drops the cached merged URL,
        // which was built for other ads; the same object keeps it.
        if (adWrapperData != manager.currentAdInfo) {
            TopAdDataManager.getInstance().mergedUrl = null;
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "playPreAd onSuccess AdWrapper diff");
            }
        } else if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "playPreAd onSuccess AdWrapper sample");
        }
        // Any non-null result sets adType to 7, but only a non-empty one counts as success.
        if (adWrapperData != null) {
            manager.adType = 7;

            if (!AdPlayerManager.isAdInfoEmpty(adWrapperData)) {
                manager.onGetInfoResult(true, "", adWrapperData);
            } else {
                manager.onGetInfoResult(false, "YK_PRE_ROLE_AD_DATA_NULL" ,adWrapperData);
            }
        } else {
            manager.onGetInfoResult(false, "YK_PRE_ROLE_AD_DATA_NULL", adWrapperData);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "site PROGRAM_PRE is empty.");
            }
        }
    }

    @Override
    public void onAdError(Throwable th) {

        // The message is the stack trace of the error's source when that source is a Throwable;
        // otherwise it is the fixed code.
        String msg = "YK_PRE_ROLE_AD_ERROR";
        if (th instanceof IAdData.AdError) {
            IAdData.AdError adPresenterError = (IAdData.AdError) th;
            Object extra = adPresenterError.getSource();
            if (extra instanceof Throwable) {
                msg = SdkLog.getStackTrace((Throwable) extra);
            }
        }
        manager.onGetInfoResult(false, msg, null);
    }

    /**
     * Always false.
     */
    @Override
    public boolean isAdVisible() {
        return false;
    }
}
