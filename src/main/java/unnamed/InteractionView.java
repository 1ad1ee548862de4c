/*
 * View contract for the interaction overlay player. It extends VideoPlayer with ad-related
 * listeners, lifecycle and hold control, volume, full-screen and seeTaMode flags, and access to
 * the underlying InteractionPlayer.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.player.media.ActivityStateEnum;

public interface InteractionView extends VideoPlayer {
    void setRequestTsListener(RequestTsListener listener);

    void setPlayerListener(AdStateListener2 listener);

    void setDataSourceListener(AdErrorListener listener);

    void setMediaListener(AdStateListener listener);

    void notifyEvent(Object... param);

    InteractionPlayer getInteractionPlayer();

    void onActivityStateChanged(ActivityStateEnum state);

    void setHeld(boolean held);

    void setVolume(float volume);

    JSONObject getAdInfo();

    Object getExtraData() ;

    /**
     * Redeclared from VideoPlayer; InteractionViewImpl always answers false.
     */
    @Override
    boolean canSmoothChangeDataSource();
    void setAdControl(ISDKAdControl control);
    void setFullScreen(boolean fullScreen);

    void setSeeTaMode(boolean mode) ;

    /**
     * Callback type for transport-stream requests, taking the underlying media player as an
     * untyped object.
     */
    public static interface RequestTsListener {
        public void onRequestTs(Object iMediaPlayer);
    }
}
