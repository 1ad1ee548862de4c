/*
 * A process-wide singleton that holds a replaceable AdLoader; load() forwards to it and does
 * nothing while no loader is set.
 */
package unnamed;

public final class AdLoaderHub {

    private static final AdLoaderHub INSTANCE = new AdLoaderHub();

    public static AdLoaderHub getInstance() {
        return INSTANCE;
    }

    private AdLoaderHub() {
    }

    public AdLoader loader;

    public void load(String url, ImageLoadCallback callback){
        if (loader != null) {
            loader.load(url, callback);
        }
    }
}
