package unnamed;

/**
 * Told when an ad fails to play. The result says whether the listener handled the error.
 */
public interface AdErrorListener {
    boolean onAdError(PlayerErrorInfo error);
}
