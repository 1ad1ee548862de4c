package unnamed;

/**
 * Switch of the second permission check (vendor AppOps and settings permissions): on.
 */
public final class FeatureGate {

    private FeatureGate() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
