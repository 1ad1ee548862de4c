/*
 * Lazily created singleton that, while enabled, downloads an ad image through ImageRequestBuilder
 * and passes the resulting Drawable to the caller's callback. Whether animated images are allowed
 * is worked out on each call: from the config center when it is enabled, otherwise from a system
 * property. The result is then passed through a debug switch.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

public final class AdImageLoader implements AdLoader {


    // instance
    private static AdImageLoader instance;
    // 是否开启图片加载.
    public boolean enabled = true;

    public static AdImageLoader getInstance() {
        if (null == instance) {
            instance = new AdImageLoader();
        }
        return instance;
    }

    @Override
    public final void load(final String url, final ImageLoadCallback imageLoadListener) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("AdImagerLoader", " need load ad bitmap: " + enabled);
        }
        // When disabled, no request is made and the callback is never invoked.
        if (enabled) {
            final CloudPlayerConfig config = CloudPlayerConfig.getInstance();
            final boolean supportAnimation;
            if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
                supportAnimation = config.isEnableString("ott_support_ad_layer_animation", "false");
            } else {
                // Only the exact string "true" enables animation on this path; the property falls
                // back to "false".
                supportAnimation = "true"
                        .equals(SystemProUtils.getComplianceSystemProperties("ott_support_ad_layer_animation", "false"));
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logInfo("CloudPlayerConfig", " support ad animation: " + supportAnimation);
            }
            // The value computed above is passed as the fallback for the debug switch.
            final boolean animation = DebugConfig2.getSwitch("debug.support.ad.animation", supportAnimation);
            // 下载图片
            ImageRequestBuilder.obtain().setAnimation(animation).setUrl(url).setCallback(new ImageRequestBuilder.Callback() {
                @Override
                public void onSuccess(final Drawable drawable) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("AdImageLoader", " ad load success");
                    }
                    imageLoadListener.onSuccess(drawable);
                }

                @Override
                public void onError(final Exception e) {
                    // Failures are only printed, and imageLoadListener is never told of them.
                    e.printStackTrace();
                }
            }).load();
        }
    }
}
