/*
 * Shorthand for a Callback6 whose errors use the generic ErrorInfo type.
 */
package unnamed;

public interface ResultCallback<T> extends Callback6<T, Callback6.ErrorInfo> {
}
