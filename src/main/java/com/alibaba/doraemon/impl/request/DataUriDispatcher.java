/*
 * Turns the payload after the first comma of a data URL into a pooled byte buffer, which the
 * UriDispatcher base class then serves.
 */
package com.alibaba.doraemon.impl.request;

import android.util.Base64;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.RequestInputStream;

import java.net.URLDecoder;

/**
 * Serves "data:[type][;base64],payload" URLs from their payload.
 */
public class DataUriDispatcher extends UriDispatcher {

    public DataUriDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery) {
        super(request, delivery);
    }

    @Override
    protected PooledByteBuffer load(String url) throws Exception {
        int comma = url.indexOf(',');
        // A URL with no comma yields null, meaning there is no data.
        if (comma < 0) {
            return null;
        }
        String header = url.substring(0, comma);
        String payload = url.substring(comma + 1);
        // A header ending in ";base64" selects Base64 decoding. Otherwise the payload is
        // URL-decoded and re-encoded as UTF-8: "data:text/plain,a%20b" gives the bytes of "a b",
        // and a '+' also becomes a space.
        byte[] bytes = header.endsWith(";base64") ? Base64.decode(payload, Base64.DEFAULT)
                : URLDecoder.decode(payload, "UTF-8").getBytes("UTF-8");
        return PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(bytes);
    }
}
