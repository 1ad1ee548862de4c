package unnamed;

/**
 * Root view
 * 观察者接口
 * @param <T> presenter
 */
public interface ResultListener<T extends AdPresenterBase> {
    /**
     * Gets the presenter to bind to, or null when it is being unbound.
     */
    void accept(T presenter);
}
