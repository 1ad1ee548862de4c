/*
 * Callbacks an ad listener receives, each tagged with its ad type. SdkAdControl.setAdListener
 * hands one to the plugin manager and to the ad context.
 */
package unnamed;

import com.alimm.xadsdk.base.model.AdvInfo;

public interface AdListener {
    void onAdInfoReady(int adType, AdvInfo adInfo);
    void onAdBegin(int adType, int index);
    void onAdProgress(int adType, int progress);
    void onAdCountUpdate(int adType, int leftSecond);
    void onAdEnd(int adType, int index);
    void onAdError(int adType, String desc, int errorCode, int index);
    void onRequestVideo(String url);
}
