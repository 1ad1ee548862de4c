/*
 * A two-outcome callback contract: a success value, or an error carrying an integer code and
 * message.
 */
package unnamed;

public interface Callback6<T, E extends Callback6.ErrorInfo> {
    public void onSuccess2(T result);

    public void onError(E err);

    public interface ErrorInfo {

        public int getCode();

        public String getMessage();
    }
}
