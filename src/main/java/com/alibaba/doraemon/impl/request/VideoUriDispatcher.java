/*
 * Makes the response bytes for a "video:" request. A MediaMetadataRetriever reads a frame from the
 * file after the prefix, and UriDispatcher.compress turns that frame into JPEG bytes.
 */
package com.alibaba.doraemon.impl.request;

import android.media.MediaMetadataRetriever;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.RequestInputStream;

/**
 * Serves "video:path" URLs: a frame of the video as JPEG.
 */
public class VideoUriDispatcher extends UriDispatcher {

    public VideoUriDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery) {
        super(request, delivery);
    }

    @Override
    protected PooledByteBuffer load(String url) throws Exception {
        String path = url.substring("video:".length());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // When no frame can be extracted, getFrameAtTime gives null; compress then returns
            // null and run posts an error.
            return compress(retriever.getFrameAtTime());
        } finally {
            // Releasing in finally frees the retriever even when setDataSource throws on a bad
            // path.
            retriever.release();
        }
    }
}
