/*
 * Mutable one-slot box that carries an image or buffer between pipeline stages.
 */
package unnamed;

public final class Holder<T> {
    T value;

    public Holder(T value) {
        this.value = value;
    }
}
