/*
 * Holds the stage loaders that the pipeline's tasks and consumers read when they hand a request to
 * the next stage.
 */
package unnamed;

public final class DispatchManager {
    private final String tag = "DispatchManager";

    public MemoryLoader memCacheLoader;
    public DiskLoader diskCacheLoader;
    public FileLoaderProducer localFileLoader;
    public NetworkLoader networkLoader;
    public ImageDecoder2 imageDecoder;
    public EffectApplier effectApplier;
}
