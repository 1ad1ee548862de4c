/*
 * Callback contract each pipeline stage uses to report a failure, progress or a result.
 */
package unnamed;

public interface Consumer<T> {
    void onFailure(Exception exception);

    void onProgress(int i);

    void onResult(T t);
}
