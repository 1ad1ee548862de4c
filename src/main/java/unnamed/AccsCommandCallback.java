package unnamed;

import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

//ACCS命令回调
final class AccsCommandCallback implements Callback3 {
    final VideoViewImpl videoView;

    AccsCommandCallback(VideoViewImpl videoviewimpl) {
        videoView = videoviewimpl;
    }

    @Override
    public final void onEvent(UpsCmd upscmd) {
        boolean flag;
        // Commands get no response at all while the page is YingshiDetail.
        if (videoView.playbackInfo != null && "YingshiDetail".equals(videoView.playbackInfo.getPageName()))
            flag = true;
        else
            flag = false;
        if (flag)
            return;
        if (SdkLog.isLoggable())
            SdkLog.logInfo("VideoViewImpl", (new StringBuilder("ups_load callback video state: ")).append(videoView.getCurrentState()).append(" in adPlayer: ").append(videoView.hasActiveAd()).toString());
        // The ad check comes before the busy check. An ad in progress gets 401 and a busy player
        // gets 406. Only when neither applies is the command run.
        if (videoView.isAdPlaying()) {
            PlayerAccsManager.getInstance();
            PlayerAccsManager.sendCmdResponse(upscmd, 401);
        } else if (videoView.playerWrapper != null && videoView.playerWrapper.isBusy()) {
            PlayerAccsManager.getInstance();
            PlayerAccsManager.sendCmdResponse(upscmd, 406);
        } else {
            OttUtManager ottutmanager = OttUtManager.getInstance();
            int cmdType = upscmd.cmdType;
            HashMap hashmap = new HashMap();
            PlayerStatsInfo.getInstance().fillProperties("19999", hashmap);
            hashmap.put("accCmdType", String.valueOf(cmdType));
            // A failed stats hit is only printed, so the reload below still runs.
            try {
                ottutmanager.sendHitBuilder(new UTOriginalCustomHitBuilder(ottutmanager.pageName, 19999, "accs_cmd_execute", PlayerStatsInfo.getInstance().sessionId, null, hashmap));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            videoView.reloadUpsVideo(upscmd);
        }
    }
}
