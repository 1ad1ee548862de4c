/*
 * Probes by reflection for a static no-argument getProductNameInJson method on a platform
 * SystemInfo class and calls it, returning false or null instead of throwing when the class or
 * method is absent or the call fails.
 */
package unnamed;

public final class SystemInfoProbe {
    public static boolean hasProductNameMethod() {
        boolean result = false;
        try {
            Class.forName("com.yunos.baseservice.setting.SystemInfo").getMethod("getProductNameInJson");
            result = true;
        } catch (RuntimeException ex) {
        } catch (Exception ex) {
        } catch (Throwable ex) {
        }

        return result;
    }

    public static String readProductNameInJson() {
        String result = null;

        try {
            result = (String) Class.forName("com.yunos.baseservice.setting.SystemInfo").getMethod("getProductNameInJson").invoke(null);
        } catch (RuntimeException ex) {
        } catch (Exception ex) {
        } catch (Throwable ex) {
        }

        return result;
    }
}
