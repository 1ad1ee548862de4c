package unnamed;

/**
 * Loads the photo kit's native library (the JPEG and WebP transcoders) once. On a device without
 * the library nothing is loaded and only the native calls themselves fail.
 */
public final class NativeLibraries {

    private static boolean tried;

    private NativeLibraries() {
    }

    public static synchronized void ensureLoaded() {
        if (tried) {
            return;
        }
        tried = true;
        try {
            System.loadLibrary("ddbitmaps");
        } catch (Throwable e) {
            // no native library on this device
        }
    }
}
