/*
 * Process-wide singleton that holds the pipeline's shared stores, configuration, listeners and
 * size limits. MemoryLoader reaches it through getInstance to get the Android context, the bitmap
 * pool of the disk-cache store and the oversize check.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class ImagePipeline implements ChainBuilderSet {
    private static ImagePipeline instance;
    public DispatchManager dispatchManager;
    public boolean enabled;
    public StatsCollector stats;
    public final StoreA memoryCacheStore = new StoreA();
    public final StoreB diskCacheStore = new StoreB();
    public final StoreC decodeStore = new StoreC();
    public final StoreD encodeStore = new StoreD();
    boolean debugEnabled;
    public ImageConfig config;
    public List<ImageListenerEntry> listeners;
    public Context context;
    public final StoreE bitmapStore = new StoreE();
    private final StoreF pendingStore = new StoreF();
    private final StoreG requestStore = new StoreG();
    public final DrawableChainProducerSupplier hub = new DrawableChainProducerSupplier(this);
    public FileCacheEntry fileCache;
    public static int sizeLimit = -100;
    public ImageSourceSupplier logger;
    boolean flagA = true;
    boolean flagB = true;
    /**
     * isOversized ignores these limits unless limitsSet is true and both limits are positive.
     */
    private int widthLimit = 0;
    private int heightLimit = 0;
    private boolean limitsSet = false;
    public boolean closed = false;

    private ImagePipeline() {
    }

    /**
     * Lazily creates the instance while holding the class lock, so callers racing on the first
     * call all get one shared object.
     */
    public static synchronized ImagePipeline getInstance() {
        ImagePipeline imagePipeline;
        synchronized (ImagePipeline.class) {
            if (instance == null) {
                instance = new ImagePipeline();
            }
            imagePipeline = instance;
        }
        return imagePipeline;
    }

    /**
     * The image area must exceed a third of the limit area. Example: with 1080x1920 limits the
     * threshold is 2073600 / 3 = 691200 pixels, so a 1000x700 bitmap (700000 pixels) counts as
     * oversized and a 800x800 one (640000) does not.
     */
    public final boolean isOversized(int width, int height) {
        return this.limitsSet && this.heightLimit > 0 && this.widthLimit > 0 && height * width > (this.widthLimit * this.heightLimit) / 3;
    }
}
