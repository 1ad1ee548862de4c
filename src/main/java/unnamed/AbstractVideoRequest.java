/*
 * Holds a request's raw parameter object and hands it back unchanged through the final
 * getRawParams.
 */
package unnamed;

public abstract class AbstractVideoRequest <T> implements AdDataRequest<T> {
    public T params;

    AbstractVideoRequest(T mParams){
        this.params = mParams;
    }

    @Override
    public final T getRawParams() {
        return this.params;
    }

}
