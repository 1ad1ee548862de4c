/*
 * Callback with one method that delivers a result object and another that signals completion.
 */
package unnamed;

public interface Callback4 {
    void onResult(Object result);

    void onFinish();

}
