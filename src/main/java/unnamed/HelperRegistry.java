package unnamed;

/**
 * The helpers a host app lends the photo kit and the doc scanner (configuration, styles, the
 * document service, decode and task hooks). This program registers none, so each lookup gives
 * null and each hook does nothing.
 */
public final class HelperRegistry {

    private static final HelperRegistry INSTANCE = new HelperRegistry();

    private HelperRegistry() {
    }

    public static HelperRegistry getInstance() {
        return INSTANCE;
    }

    public Object getConfig() {
        return null;
    }

    public Object getImageConfig() {
        return null;
    }

    public Object getPickerHelper() {
        return null;
    }

    public Object getStyleHelper() {
        return null;
    }

    public Object getFeatureHelper() {
        return null;
    }

    public Object getHelperTwo() {
        return null;
    }

    public Object getHelperThree() {
        return null;
    }

    public DocLensService getDocLensService() {
        return null;
    }

    /**
     * Called once the doc scanner's library is known to run on this device.
     */
    public void setDocLensVersion() {
    }

    /**
     * Called before a picture is decoded.
     */
    public void onBeforeDecode() {
    }

    public void cancelPendingTask() {
    }
}
