/*
 * Holds the UI show type that SdkAdControl.init writes for the whole process.
 */
package unnamed;

public final class AdUiConfig {
    public static int uiShowType = 0;
}
