package com.alibaba.doraemon.impl.request;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response stream that tells its monitor how many bytes each read gave, and stops with an
 * IOException once the request is cancelled.
 */
public class InputStreamWrapper extends FilterInputStream {

    /**
     * Told of the bytes each read gave.
     */
    public interface InputStreamMonitor {
        void onReadCount(int count);
    }

    private final VolleyRequest<?> mRequest;
    private InputStreamMonitor mMonitor;

    public InputStreamWrapper(InputStream in, VolleyRequest<?> request) {
        super(in);
        mRequest = request;
    }

    public void setMonitor(InputStreamMonitor monitor) {
        mMonitor = monitor;
    }

    @Override
    public int read() throws IOException {
        checkCanceled();
        int b = super.read();
        if (b >= 0 && mMonitor != null) {
            mMonitor.onReadCount(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        checkCanceled();
        int read = super.read(buffer, offset, count);
        if (read > 0 && mMonitor != null) {
            mMonitor.onReadCount(read);
        }
        return read;
    }

    private void checkCanceled() throws IOException {
        if (mRequest != null && mRequest.isCanceled()) {
            throw new IOException("request is canceled");
        }
    }
}
