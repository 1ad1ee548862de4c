package unnamed;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UtAntiTheaftBean;
import com.yunos.tv.player.OTTPlayer;

/**
 * The anti-theft chain log of the play going on: started when an item starts, reset when the
 * play's session is cleared; between the two each report goes to the ATC log of a play-info
 * client made with the SDK's play-info settings.
 */
public final class AtcLogger {
    private AliPlayerUpsClient client;

    public synchronized void start() {
        if (client == null) {
            try {
                client = AliPlayerFactory.createAliPlayerUps(OTTPlayer.getInstance().sdkContext,
                        UpsClientConfig.UpsInstanceHolder.getInstance().clientParam);
            } catch (AliPlayerException e) {
                SdkLog.logWarnWithThrowable("AtcLogger", "no play-info client", e);
            }
        }
    }

    public synchronized void reset() {
        client = null;
    }

    public synchronized void reportAtcLog(AtcLogType type, UtAntiTheaftBean bean) {
        if (client != null) {
            client.reportAtcLog(type, bean);
        }
    }
}
