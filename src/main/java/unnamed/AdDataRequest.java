package unnamed;

/**
 * Request parameters, plus the keys AdRepository uses to cache results.
 */
public interface AdDataRequest<T> {
    /**
     * Get cache key. 用于缓存标识
     */
    String getCacheKey();

    /**
     * Get key with video id.
     */
    String getVideoIdKey();

    String getAlternateKey();

    String getVideoKey();
    
    /**
     * Get the raw params.
     */
    T getRawParams();
}
