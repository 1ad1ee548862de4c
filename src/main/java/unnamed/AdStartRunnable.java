/*
 * Runnable that InteractionViewImpl.updateCurrentPosition posts on the view's handler to load one
 * interactive stage's clip into the view's player. It acts only when the owner is full screen,
 * playing at speed 1 or lower, and not in seeTaMode. It picks a clip by device level, fills
 * owner.adUtParams for the exposure event, and sets owner.adExposurePending so that the next
 * owner.release() reports that clip once.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.yunos.tv.player.interaction.InteractionScriptStageDTO;
import com.yunos.tv.player.interaction.MediaInfo;
import com.yunos.tv.player.interaction.Resources;

final class AdStartRunnable implements Runnable {
    final InteractionViewImpl owner;
    final InteractionScriptStageDTO nextPlayTime;

    AdStartRunnable(InteractionViewImpl owner, InteractionScriptStageDTO scriptStageDTO) {
        this.owner = owner;
        this.nextPlayTime = scriptStageDTO;
    }

    @Override
    public final void run() {
        //仅在全屏、非加速播放且非幕后模式时播放互动广告
        if (owner.fullScreen && !(owner.playSpeed > 1) && !owner.seeTaMode) {
            // release() detaches every listener from the wrapper, so they are attached again
            // before each load.
            owner.setVideoViewListener();
            Resources resources = nextPlayTime.getDataResult().getDataResult();
            JsonObject tsWrapper = new JsonObject();
            // Device level 3 or higher takes the high-quality clip and lower levels take the low
            // one; either may be null.
            MediaInfo adMediaInfo = MediaPreloadManager.getInstance().deviceLevel >= 3 ?
                    resources.getHighVideoUrl() : resources.getLowVideoUrl();
            if (adMediaInfo != null) {
                owner.adUtParams.put("ads_form", adMediaInfo.getResourceType());
                owner.adUtParams.put("ads_type", "dynamicAd");
                owner.adUtParams.put("ads_aid", String.valueOf(nextPlayTime.getStageId()));
                owner.adUtParams.put("ads_stitle", nextPlayTime.getTitle());
                owner.adUtParams.put("ads_atitle", nextPlayTime.getTitle());
                owner.adUtParams.put("ads_source", "default");
                owner.adUtParams.putAll(nextPlayTime.getExtend().getDataResult().getExposure().getUtMap());
            }
            //将https地址转换为http后传给播放器
            String tsUrl = adMediaInfo != null ? adMediaInfo.getDataResult() : "";
            if (tsUrl != null && tsUrl.startsWith("https://")) {
                tsUrl = tsUrl.replaceAll("https://", "http://");
            }

            // With no clip, an empty uri is still passed to load.
            tsWrapper.addProperty("uri", tsUrl);
            // Set before loading, so the exposure is sent on the next release even if the load
            // then fails and onError triggers that release.
            owner.adExposurePending = true;
            owner.playerWrapper.load(tsWrapper, null);
        }
    }
}
