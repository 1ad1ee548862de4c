package unnamed;

import com.youku.ups.UpsClient;
import com.youku.ups.UpsClientFactory;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UtAntiTheaftBean;

/**
 * The anti-theft chain log of the play going on: started when an item starts, reset when the
 * play's session is cleared; between the two each report goes to the play-info client's ATC log.
 */
public final class AtcLogger {
    private UpsClient client;

    public synchronized void start() {
        if (client == null) {
            client = UpsClientFactory.createUpsClient();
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
