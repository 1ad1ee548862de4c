package unnamed;

/**
 * The presenter handed to a view's ResultListener.accept; each contract's presenter extends it.
 */
public interface AdPresenterBase {
}
