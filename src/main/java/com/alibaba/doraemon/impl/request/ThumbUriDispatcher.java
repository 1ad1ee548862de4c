/*
 * Makes the response bytes for a "thumb:" request. It first looks for a thumbnail file recorded in
 * ThumbUrlCache under the media id after the last colon. Otherwise it decodes the image at the
 * path, downsampled by a power of two, crops it to THUMB_SIZE square and compresses it to JPEG. A
 * null result or any exception from load becomes an error in UriDispatcher.run.
 */
package com.alibaba.doraemon.impl.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Serves "thumb:path:id" URLs (album images): the thumbnail file the album found for the media
 * id, else a thumbnail made from the image.
 */
public class ThumbUriDispatcher extends UriDispatcher {

    static final int THUMB_SIZE = 256;

    public ThumbUriDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery) {
        super(request, delivery);
    }

    @Override
    protected PooledByteBuffer load(String url) throws Exception {
        // The id follows the last colon, so the path may contain colons: "thumb:/a/b.jpg:42" gives
        // path "/a/b.jpg" and id 42. With no colon after the prefix the whole rest is the path.
        String rest = url.substring("thumb:".length());
        int colon = rest.lastIndexOf(':');
        String path = colon > 0 ? rest.substring(0, colon) : rest;
        if (colon > 0) {
            try {
                // An unknown id gives null and a recorded "" means no thumbnail; TextUtils.isEmpty
                // skips both. A file that no longer exists also falls through to decoding the
                // image.
                String thumbPath = ThumbUrlCache.getInstance().get(Long.parseLong(rest.substring(colon + 1)));
                if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                    InputStream in = new FileInputStream(thumbPath);
                    try {
                        return PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(in);
                    } finally {
                        in.close();
                    }
                }
            } catch (NumberFormatException e) {
                // no media id: the thumbnail is made from the image
            }
        }
        // The first decode only reads the size, so no pixels are allocated for a possibly large
        // image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while half the current size still reaches THUMB_SIZE on both sides.
        // For 1000x800: sample 2 passes (500, 400), sample 4 would give 250, so sample stays 2 and
        // the decode is 500x400. An unreadable file reports a negative size, which leaves sample
        // at 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded ends here, and run turns the null into a "no data" error.
        if (bitmap == null) {
            return null;
        }
        // ThumbnailUtils.extractThumbnail scales and centre-crops to exactly 256x256, whatever the
        // aspect ratio of the decoded image.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE);
        return compress(thumb);
    }
}
