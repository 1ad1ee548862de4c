package unnamed;

/**
 * The host app's service that takes the scanned documents; the scanner sends them only when one
 * is registered in HelperRegistry.
 */
public interface DocLensService {
}
