/*
 * Supplies an encoded image to code that needs the raw source of a picture.
 */
package unnamed;

public interface ImageSourceSupplier {
    EncodedImage getEncodedImage();
}
