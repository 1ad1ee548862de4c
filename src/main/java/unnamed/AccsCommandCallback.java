/*
 * Decides what to do with an incoming UpsCmd for the video view. It ignores the command when the
 * playback page name equals the checked detail-page name. If an ad is playing it replies with
 * status 401, and if the player wrapper is busy it replies with 406. Otherwise it sends a tracking
 * hit and reloads the video from the command. The ad test comes before the busy test, so a playing
 * ad takes precedence.
 */
package unnamed;

import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

//ACCS命令回调
final class AccsCommandCallback implements Callback3 {
    final VideoViewImpl videoView;

    AccsCommandCallback(VideoViewImpl videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onEvent(UpsCmd upsCmd) {
        boolean onDetailPage;
        if (videoView.playbackInfo != null && "YingshiDetail".equals(videoView.playbackInfo.getPageName()))
            onDetailPage = true;
        else
            onDetailPage = false;
        if (onDetailPage)
            return;
        if (SdkLog.isLoggable())
            SdkLog.logInfo("VideoViewImpl", (new StringBuilder("ups_load callback video state: ")).append(videoView.getCurrentState()).append(" in adPlayer: ").append(videoView.hasActiveAd()).toString());
        // In the 401 and 406 branches the command only gets a response and the video is not
        // reloaded.
        if (videoView.isAdPlaying()) {
            PlayerAccsManager.getInstance();
            PlayerAccsManager.sendCmdResponse(upsCmd, 401);
        } else if (videoView.playerWrapper != null && videoView.playerWrapper.isBusy()) {
            PlayerAccsManager.getInstance();
            PlayerAccsManager.sendCmdResponse(upsCmd, 406);
        } else {
            OttUtManager utManager = OttUtManager.getInstance();
            int cmdType = upsCmd.cmdType;
            // The shared properties for event 19999 are filled in first, and then accCmdType is
            // added as the command type in string form.
            HashMap props = new HashMap();
            PlayerStatsInfo.getInstance().fillProperties("19999", props);
            props.put("accCmdType", String.valueOf(cmdType));
            // A failing tracking hit is caught and printed, so the reload below still runs.
            try {
                utManager.sendHitBuilder(new UTOriginalCustomHitBuilder(utManager.pageName, 19999, "accs_cmd_execute", PlayerStatsInfo.getInstance().sessionId, null, props));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            videoView.reloadUpsVideo(upsCmd);
        }
    }
}
