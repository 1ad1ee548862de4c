/*
 * Represents encoded image data either as a byte array (type 1) or as a stream (type 3), usually
 * built from an HTTP response through fromResponse. Byte data counts as complete only when the
 * array holds enough bytes past the offset, and isValid further requires the image to be open and
 * non-empty. close releases the resources once: it closes the stream, or it hands the byte array
 * back to the pipeline's shared byte-array pool.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.TypedValue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncodedImage extends HttpResponse2 {
    public final boolean completed;
    protected boolean closed;

    /**
     * Creates an {@link EncodedImage} that is considered complete.
     */
    public EncodedImage(byte[] bytes, int offset, int size) {
        this(1, true, bytes, offset, null, size, null);
    }

    /**
     * Creates an {@link EncodedImage} that is considered complete.
     */
    private EncodedImage(InputStream stream, int size, TypedValue value) {
        this(3, true, null, 0, stream, size, value);
    }

    public static EncodedImage fromResponse(HttpResponse2 response) throws Exception {
        EncodedImage result;
        ByteArrayPool2 encodePool;
        // Type 3 streams are either wrapped directly or read through StreamDecoder with the shared
        // pool, using the response length as the size; type 1 wraps the response array; any other
        // type throws.
        if (response.type == 3) {
            InputStream stream = response.stream;
            if ((stream instanceof FileInputStream) || (stream instanceof AssetManager.AssetInputStream)){
                // optimize block copy if possible since stream is not shared
                result = new EncodedImage(stream, response.length, response.typedValue);
            } else {
                encodePool = ImagePipeline.getInstance().encodeStore.get();
                result = StreamDecoder.read(stream, encodePool, new int[] {response.length});
            }
        } else if (response.type == 1) {
            result = new EncodedImage(response.data, response.offset, response.length);
        } else {
            throw new RuntimeException("unrecognized response type: " + response.type);
        }
        return result;
    }

    /**
     * Creates an {@link EncodedImage} that is considered complete if this response is complete.
     */
    public EncodedImage(boolean completed, byte[] bytes, int size) {
        this(1, completed, bytes, 0, null, size, null);
    }

    private EncodedImage(int type, boolean completed, byte[] bytes, int offset,
                                    InputStream stream, int size, TypedValue value) {
        super(type, bytes, offset, stream, size, value);
        if (type == 1) {
            // For example, a 100-byte array with offset 20 and size 80 is complete, while size 81
            // is not; a null array is never complete, whatever flag was passed.
            this.completed = completed && (bytes != null) && ((bytes.length - offset) >= size);
        } else {
            this.completed = completed;
        }
    }

    protected EncodedImage(EncodedImage encoded) {
        // Passes along the other image's own array or stream reference, and the main constructor
        // re-derives the completed flag from it.
        this(encoded.type, encoded.completed, encoded.data, encoded.offset, encoded.stream, encoded.length, encoded.typedValue);
    }

    public final boolean isValid() {
        boolean valid = !this.closed && this.length > 0;
        if (this.type == 1) {
            //noinspection RedundantIfStatement
            if ((this.data == null) || (this.offset < 0) || (this.offset >= this.length)) {
                valid = false;
            }
        } else {
            if (this.stream == null) {
                valid = false;
            }
        }
        return valid;
    }

    private synchronized void closeResources() {
        // The closed flag turns repeated close calls into no-ops, so a byte array goes back to the
        // pool at most once.
        if (!this.closed) {
            switch (this.type) {
                case 3:
                    if (this.stream != null) {
                        // An IOException from closing the stream is ignored, and the image is
                        // still marked closed.
                        try {
                            this.stream.close();
                        } catch (IOException e) {
                        }
                    }
                    break;
                case 1:
                    // If the pipeline has no pool, the array is not handed anywhere, but the image
                    // is still marked closed.
                    ByteArrayPool2 bytesPool = ImagePipeline.getInstance().encodeStore.get();
                    if (bytesPool != null) {
                        bytesPool.release(this.data);
                    }
                    break;
                default:
                    break;
            }
            this.closed = true;
        }
    }

    @Override
    public final synchronized void close() {
        closeResources();
    }
}
