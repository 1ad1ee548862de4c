package unnamed;

/**
 * The display rotation the camera screen last turned its overlays to, in degrees.
 */
public final class OrientationHolder {

    private static int orientation;

    private OrientationHolder() {
    }

    public static void setOrientation(int degrees) {
        orientation = degrees;
    }

    public static int getOrientation() {
        return orientation;
    }
}
