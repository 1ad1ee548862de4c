package unnamed;

/**
 * Base of the photo kit's image decoders; its one subclass, AlbumImageDecoder, calls on nothing of
 * it.
 */
public abstract class BaseImageDecoder {
}
