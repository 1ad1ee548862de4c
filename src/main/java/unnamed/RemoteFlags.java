/*
 * Reports a named feature switch by asking CloudPlayerConfig.isTsProxy, with the fixed arguments 1
 * and false.
 */
package unnamed;

public final class RemoteFlags {

    public static boolean isFeatureEnabled(String feature) {
        return CloudPlayerConfig.getInstance().isTsProxy(feature, 1, false);
    }
}
