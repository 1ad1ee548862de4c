/*
 * Contract shared by the player proxy and its delegate. It has an initialize call taking an
 * application, config, third-party flag and completion listener, plus setters for context,
 * handlers, callbacks, listeners, player type, request parameters, properties and flags.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.entity.PlayerType;

import java.util.HashMap;

public interface PlayerProxyApi {
    void setModuleCallback(int module, ModuleCallback callback);
    void initialize(Application application, OTTPlayerConfig config, boolean isThird, InitListener listener);
    void setContext(Context ctx);
    void setUtHandler(Handler handler);
    void setDownloadCallback(AdPlayerStatus playerStatus);
    void setEventCallback(AdKeyProvider keyCallback);
    void setNetworkCallback(NetworkCallback callback);
    void setMediaCallback(MediaCallback callback);
    void addListener(PlayerUTListener listener);
    void setPlayerType(PlayerType type);
    void setMtopParams(Object mtopApi, String appKey, String authCode);
    void setTtid(String ttid);
    void setProperties(HashMap<String, String> properties);
    void setEnableTsProxy(boolean isEnabled);
    void setCloseFlag(boolean flag);
}
