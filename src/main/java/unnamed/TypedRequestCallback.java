/*
 * Adds nothing to RequestCallback; its subclasses still bind the result type.
 */
package unnamed;

public abstract class TypedRequestCallback<T> extends RequestCallback<T> {
}
