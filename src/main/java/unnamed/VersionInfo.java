/*
 * Returns a fixed version string; getVersion is static, so the lazily built, stateless singleton
 * is not needed to read it.
 */
package unnamed;

/**
 * 版本名: Version
 */
public final class VersionInfo {
    private static VersionInfo instance = null;
    private static String version = "6.5.8.14";

    private VersionInfo() {
    }

    public static synchronized VersionInfo getInstance() {
        if (instance == null) {
            instance = new VersionInfo();
        }
        return instance;
    }

    public static String getVersion() {
        return version;
    }
}
