/*
 * Fetches an image over HTTP and decodes it, on a new thread that each load() starts, then posts
 * the result or the exception to the main looper through one shared Handler. The chained setters
 * must run before load(), because the thread reads url, animation and callback when it runs.
 * fetch() buffers the whole body in memory. decode() uses ImageDecoder when animation is set and
 * BitmapFactory otherwise.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * One image request: the url is fetched on a background thread and decoded, animated images as
 * animated drawables when animation is on, and the callback hears the result on the main thread.
 */
public final class ImageRequestBuilder {
    /**
     * Shared by every request; both the success post and the failure post go through it, so the
     * callback always runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean animation;
    private String url;
    private Callback callback;

    public interface Callback {
        void onSuccess(Drawable drawable);

        void onError(Exception e);
    }

    public static ImageRequestBuilder obtain() {
        return new ImageRequestBuilder();
    }

    public ImageRequestBuilder setAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    public ImageRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Any exception from fetch or decode, such as a non-200 reply or bytes that will not decode,
     * is delivered to onError instead of onSuccess.
     */
    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Drawable drawable = decode(fetch(url));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(drawable);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }, "ad-image").start();
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Only a 200 reply is read; any other status is thrown with the url and code in its
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("image " + url + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the body in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Disconnects after a success and after a failure alike.
            connection.disconnect();
        }
    }

    private Drawable decode(byte[] data) throws Exception {
        // ImageDecoder gives an animated drawable for animated data and a still drawable
        // otherwise, and it throws on data it cannot decode.
        if (animation) {
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // decodeByteArray returns null for bytes it cannot decode; turning that into an exception
        // sends this case to onError.
        if (bitmap == null) {
            throw new Exception("image " + url + ": not an image");
        }
        return new BitmapDrawable(bitmap);
    }
}
