/*
 * A non-instantiable holder whose getVersion() returns a fixed version string.
 */
package unnamed;

public final class SdkVersion {
    private SdkVersion(){

    }

    private static final SdkVersion INSTANCE = new SdkVersion();

    public static String getVersion() {
        return "1.2.13";
    }
}
