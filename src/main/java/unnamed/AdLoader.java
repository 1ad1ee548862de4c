/*
 * A single-method contract that loads a URL and reports through a callback.
 */
package unnamed;

public interface AdLoader {
    void load(String url, ImageLoadCallback callback);
}
