package com.alibaba.doraemon.impl.request;

import android.graphics.Bitmap;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.request.RequestInputStream;
import org.apache.http.HttpStatus;

import java.io.IOException;

/**
 * Base of the dispatchers that make a response from the request URL itself (data:, cache:,
 * thumb:, video:): run posts the bytes load gives, or the error.
 */
abstract class UriDispatcher implements Runnable {

    protected final VolleyRequest<RequestInputStream> mRequest;
    protected final ResponseDelivery mDelivery;

    UriDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery) {
        mRequest = request;
        mDelivery = delivery;
    }

    /**
     * The response bytes for the URL, or null when there are none.
     */
    protected abstract PooledByteBuffer load(String url) throws Exception;

    @Override
    public void run() {
        try {
            PooledByteBuffer buffer = load(mRequest.getUrl());
            if (buffer == null) {
                mDelivery.postError(mRequest, new VolleyError("no data for " + mRequest.getUrl()));
                return;
            }
            mDelivery.postResponse(mRequest, VolleyResponse.success(HttpStatus.SC_OK,
                    OutInputStream.fromPooledByteBuffer(buffer, buffer.size()), buffer.size(), null));
        } catch (Exception e) {
            mDelivery.postError(mRequest, new VolleyError(getClass().getSimpleName() + " exception", e));
        }
    }

    /**
     * The bitmap as JPEG bytes.
     */
    static PooledByteBuffer compress(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return null;
        }
        PooledByteBufferOutputStream os = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return os.toByteBuffer();
        } finally {
            os.close();
        }
    }
}
