/*
 * Process-wide holder for one shared UPS client parameter object, created lazily through
 * UpsInstanceHolder.getInstance; clientParam stays null until a caller assigns it.
 */
package unnamed;

import com.youku.aliplayer.ups.module.AliPlayerUpsClientParam;

public final class UpsClientConfig {
    public AliPlayerUpsClientParam clientParam;

    private UpsClientConfig() {
    }

    public static final class UpsInstanceHolder {
        private static final UpsClientConfig INSTANCE = new UpsClientConfig();

        private UpsInstanceHolder() {
        }

        public static UpsClientConfig getInstance() {
            return INSTANCE;
        }
    }
}
