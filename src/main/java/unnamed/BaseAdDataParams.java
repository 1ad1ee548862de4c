package unnamed;

/**
 * A data request over its raw params (an ad request's JSON, a scripts request), with the psid of
 * the play it is made for; the keys are the subclass's.
 */
public abstract class BaseAdDataParams<T> implements AdDataRequest<T> {
    protected final T params;
    public String psid;

    public BaseAdDataParams(T params) {
        this.params = params;
    }

    @Override
    public T getRawParams() {
        return params;
    }
}
