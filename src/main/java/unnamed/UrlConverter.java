package unnamed;

/**
 * Rewrites the ad endpoints of the official environment (given to OttAdClient before init).
 */
public interface UrlConverter {
    String convert(String url);
}
