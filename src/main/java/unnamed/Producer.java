/*
 * Empty base class of the loaders, typed by the material each one takes and the product it gives.
 */
package unnamed;

public abstract class Producer<MATERIAL, PRODUCT> {
}
