/*
 * Singleton that holds a static bridge reference. setProxy replaces it for all callers, because
 * the field is static and not tied to the instance.
 */
package unnamed;

public class PlayerProxyHolder implements PlayerProxyBridge {
    static PlayerProxyBridge proxy;
    static PlayerProxyHolder instance;

    public static PlayerProxyHolder getInstance() {
        if (instance == null) {
            synchronized (PlayerProxyHolder.class) {
                if (instance == null) {
                    instance = new PlayerProxyHolder();
                }
            }
        }
        return instance;
    }

    public static void setProxy(PlayerProxyBridge proxy) {
        PlayerProxyHolder.proxy = proxy;
    }
}
