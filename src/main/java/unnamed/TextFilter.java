/*
 * Predicate deciding whether a given text path layer is accepted.
 */
package unnamed;

public interface TextFilter {
    boolean accept(TextPathLayer textAction);
}
