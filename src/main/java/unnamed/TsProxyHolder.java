/*
 * Lazily created singleton, built under a class lock with a double check, alongside a static
 * listener that each setProxy call replaces.
 */
package unnamed;

public class TsProxyHolder implements VpmStateListener {

    static TsProxyHolder instance = null;

    static VpmStateListener proxy;

    public static TsProxyHolder getInstance() {
        if (instance == null) {
            synchronized (TsProxyHolder.class) {
                if (instance == null) {
                    instance = new TsProxyHolder();
                }
            }
        }
        return instance;
    }

    public static void setProxy(VpmStateListener _proxy) {
        proxy = _proxy;
    }
}
