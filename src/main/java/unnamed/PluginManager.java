/*
 * Builds the ad plugins for a media type and relays their events to one external listener. The
 * constructor stores the media type in the PluginConfig singleton, which BasePluginVideo reads for
 * analytics. It then creates pre-roll and mid-roll plugins, as AdEnableConfig allows, all sharing
 * innerListener. innerListener forwards each callback when externalListener is set. It also keeps
 * track of currentAdType: the type is recorded when an ad begins and cleared to -1 when a count
 * update arrives for type 7 or 8.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.constant.AdEnableConfig;

import java.util.ArrayList;
import java.util.List;

public final class PluginManager {
    public int currentAdType = -1;
    public AdListener externalListener;
    public List<AdPlugin> plugins; //管理的插件列表
    public AdListener innerListener = new AdListener() {
        @Override
        public final void onAdBegin(int adType, int adIndex) {
            currentAdType = adType;
            // This broadcast is sent on every ad begin, before the external listener is called and
            // whether or not one is set.
            Intent intent = new Intent("yingshi.video.ads.pop");
            AdEnvConfig.getAppContext().sendBroadcast(intent);
            if (externalListener != null) externalListener.onAdBegin(adType, adIndex);
        }

        @Override
        public final void onAdProgress(int adType, int midAdPoint) {
            if (externalListener != null) externalListener.onAdProgress(adType, midAdPoint);
        }

        @Override
        public final void onAdEnd(int adType, int adIndex) {
            if (externalListener != null) externalListener.onAdEnd(adType, adIndex);
        }

        @Override
        public final void onAdError(int adType, String url, int cuf, int adIndex) {
            if (externalListener != null) externalListener.onAdError(adType, url, cuf, adIndex);
        }

        @Override
        public final void onRequestVideo(String uri) {
            if (externalListener != null) externalListener.onRequestVideo(uri);
        }

        @Override
        public final void onAdCountUpdate(int adType, int leftSecond) {
            if (adType == 7 || adType == 8) {
                currentAdType = -1;
            }
            if (externalListener != null) externalListener.onAdCountUpdate(adType, leftSecond);
        }

        @Override
        public final void onAdInfoReady(int adType, AdvInfo advInfo) {
            if (externalListener != null) externalListener.onAdInfoReady(adType, advInfo);
        }

    };

    public PluginManager(Context context, MediaPlayerBridge mediaPlayer, ViewGroup container, int mediaType) {
        PluginConfig.getInstance().mediaType = mediaType;
        AdEnableConfig mAdEnableConfig = new AdEnableConfig(mediaType);
        plugins = new ArrayList<>();

        if (mAdEnableConfig.enablePreRoll) //片头广告
            plugins.add(new PreAdPlugin(context, mediaPlayer, container, innerListener, mediaType));

        if (mAdEnableConfig.enableMidRoll) //中插广告
            plugins.add(new MidAdPlugin(context, mediaPlayer, container, innerListener, mediaType));

        PluginLog.debug("PluginManager", "init PluginManager");
    }

    public final AdPlugin findPlugin(int adType) {
        if (plugins != null) {
            // Returns the first plugin whose type matches, or null when none does or the list is
            // missing.
            for (AdPlugin plugin : plugins) if (plugin.getAdType() == adType) return plugin;
        }
        return null;
    }
}
