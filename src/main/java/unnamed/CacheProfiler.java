package unnamed;

/**
 * Times the file cache's reads and writes when one is set; FileCache holds none until then and
 * calls nothing on it.
 */
public interface CacheProfiler {
}
