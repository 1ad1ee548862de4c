package unnamed;

/**
 * The view side of a presenter contract.
 */
public interface BaseView {
}
