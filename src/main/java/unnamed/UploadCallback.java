/*
 * Callback contract with onResult taking a value of type T and onFinished taking nothing.
 */
package unnamed;

public interface UploadCallback<T> {
    void onResult(T o);
    void onFinished();
}
