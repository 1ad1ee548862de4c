/*
 * Wraps an InputStream behind the RequestInputStream API and forwards reads, skip, available, mark
 * and reset to the held mInputStream, while reporting a declared length. Static factories build
 * instances from a byte array, any stream, a pooled byte buffer or a local file, and each returns
 * null when its input is null, empty or missing. fromBytes and fromInputStream return anonymous
 * subclasses whose clone() builds a new OutInputStream over the same source. Local-file and
 * non-mark-supporting streams get a BufferedInputStream whose reset with no mark rewinds or
 * reopens the source. toBytes depends on mark and reset, because it reads the stream into a buffer
 * and then rewinds it.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OutInputStream extends RequestInputStream implements Cloneable {
    public static final int MaxBufferedSize = 8192;
    public static final int MAX_BUFFER_STREAM_SIZE = 1024;
    /**
     * Delegate that every read, skip, available, mark and reset call goes to. Subclasses assign it
     * after the base constructor runs; if it stays null, every forwarding method throws
     * NullPointerException.
     */
    protected InputStream mInputStream = null;
    /**
     * Declared size reported by length() and used by toBytes to size its copy. It comes from the
     * caller, except for local files, where it is the file size.
     */
    protected int mLength = 0;

    protected OutInputStream() {
        this(null, 0);
    }

    protected OutInputStream(InputStream inputStream, int length) {
        super();
        mInputStream = inputStream;
        mLength = length;
    }

    /**
     * Returns null for a null or zero-length array. ByteArrayInputStream does not copy the array,
     * so the stream and every clone read the caller's array, and each clone starts at offset 0.
     */
    public static OutInputStream fromBytes(byte[] buff) {
        OutInputStream outInputStream = null;
        if (buff != null && buff.length > 0) {
            final byte[] bytes = buff;
            // ByteArrayInputStream supports mark and reset natively, so toBytes can rewind this
            // stream to where it marked.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(buff) {
                @Override
                public final Object clone() throws CloneNotSupportedException {
                    return new OutInputStream(new ByteArrayInputStream(bytes), bytes.length);
                }
            };
            outInputStream = new OutInputStream(byteStream, buff.length) {
                @Override
                public final Object clone() throws CloneNotSupportedException {
                    return new OutInputStream(new ByteArrayInputStream(bytes), bytes.length);
                }
            };
        }
        return outInputStream;
    }

    /**
     * length is cast to int. A stream that supports mark is wrapped as it is. Otherwise length
     * also sets the BufferedInputStream buffer size, and a length of 0 or less makes that
     * constructor throw IllegalArgumentException.
     */
    public static OutInputStream fromInputStream(InputStream inputStream, final long length) {


        OutInputStream outInputStream = null;
        if (inputStream != null) {
            if (inputStream.markSupported()) {
                final InputStream finalInputStream = inputStream;
                // Clones wrap the same source object rather than a copy, so they share its read
                // position.
                outInputStream = new OutInputStream(inputStream, (int) length) {
                    @Override
                    public final Object clone() throws CloneNotSupportedException {
                        return new OutInputStream(finalInputStream, (int) length);
                    }
                };

            } else {
                final InputStream finalInputStream = inputStream;
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, (int) length) {
                    @Override
                    public final synchronized void mark(int readlimit) {

                        // On API 18 and later the mark limit is capped at the buffer size; earlier
                        // releases always mark the whole buffer. Example: a buffer of 4096 and a
                        // readlimit of 10000 marks with 4096.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            super.mark(readlimit > buf.length ? buf.length : readlimit);
                        } else {
                            super.mark(buf.length);
                        }
                    }

                    @Override
                    public final synchronized void reset() throws IOException {
                        // With no mark set (markpos -1), BufferedInputStream.reset would throw.
                        // Instead this clears the buffer fields, closes the inner stream and puts
                        // in a new BufferedInputStream over the original source.
                        if (markpos == -1) {
                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            in.close();
                            in = new BufferedInputStream(finalInputStream, (int) length);
                        } else {
                            super.reset();
                        }
                    }

                    @Override
                    public final Object clone() throws CloneNotSupportedException {
                        return new OutInputStream(new BufferedInputStream(finalInputStream, (int) length), (int) length);
                    }
                };
                outInputStream = new OutInputStream(bufferedInputStream, (int) length) {
                    @Override
                    public final Object clone() throws CloneNotSupportedException {
                        return new OutInputStream(new BufferedInputStream(finalInputStream, (int) length), (int) length);
                    }
                };
            }
        }

        return outInputStream;
    }

    /**
     * The result is an OutInputStream that delegates to a ByteBufferInputStream, which is itself
     * an OutInputStream. The base clone() therefore reaches ByteBufferInputStream.clone, and the
     * base close() reaches its closeByteBuffer. length is cast to int and is not compared with the
     * buffer size.
     */
    public static OutInputStream fromPooledByteBuffer(final PooledByteBuffer pooledByteBuffer, final long length) {
        OutInputStream outInputStream = null;
        if (pooledByteBuffer != null) {
            ByteBufferInputStream inputStream = new ByteBufferInputStream(pooledByteBuffer);
            outInputStream = new OutInputStream(inputStream, (int) length);
        }

        return outInputStream;
    }

    /**
     * Returns null for an empty path or a missing file. It also returns null when
     * LocalFileInputStream could not open the file, because that constructor then leaves
     * mInputStream null.
     */
    public static OutInputStream fromLocalFile(String localPath) {
        OutInputStream outInputStream = null;
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                outInputStream = new LocalFileInputStream(file);
                if (outInputStream.mInputStream == null) {
                    outInputStream = null;
                }
            }
        }

        return outInputStream;
    }

    /**
     * Same checks as the path overload, starting from a File that may be null.
     */
    public static OutInputStream fromLocalFile(File file) {
        OutInputStream outInputStream = null;
        if (file != null && file.exists()) {
            outInputStream = new LocalFileInputStream(file);
            if (outInputStream.mInputStream == null) {
                outInputStream = null;
            }
        }

        return outInputStream;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = null;
        if (mLength > 500 * 1024 || mLength <= 0) {
            return null;
        }

        PooledByteBuffer pooledByteBuffer = null;
        try {
            // Marks before reading so that the reset in finally returns the stream to its current
            // position.
            this.mark(mLength);

            // Fills a pooled buffer from this stream through the pooled byte buffer factory,
            // passing mLength as the expected size.
            pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this, mLength);
            bytes = new byte[mLength];
            pooledByteBuffer.read(0, bytes, 0, pooledByteBuffer.size());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PooledByteBuffer.ClosedException e) {
            e.printStackTrace();
        } finally {
            try {
                // The reset runs first. The inner finally still closes the pooled buffer when
                // reset throws, and the outer catch only prints the IOException.
                try {
                    reset();
                } finally {
                    if (pooledByteBuffer != null) {
                        pooledByteBuffer.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                //关闭异常，内存会泄露
            }
        }

        return bytes;
    }

    @Override
    public int length() {
        return mLength;
    }

    @Override
    public int read() throws IOException {
        return mInputStream.read();
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public void close() throws IOException {

        // Logs the closing thread's name and this object's hash code at error level before closing
        // the delegate.
        DoraemonLog.outLogError("OIS", StringUtils.getAppendString("Th:", Thread.currentThread().getName(), ", IS: ", String.valueOf(this.hashCode())));
        mInputStream.close();

    }

    @Override
    public void mark(int readlimit) {
        mInputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return mInputStream.markSupported();
    }

    /**
     * PooledByteBuffer.ClosedException from a pooled delegate is rethrown as an IOException with
     * the same message.
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return mInputStream.read(buffer);
        } catch (PooledByteBuffer.ClosedException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return mInputStream.read(buffer, byteOffset, byteCount);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Passes cloning to the wrapped stream, which must itself be an OutInputStream, or the
        // cast throws ClassCastException. The factory subclasses and LocalFileInputStream override
        // this method.
        return ((OutInputStream) mInputStream).clone();
    }

    @Override
    public synchronized void reset() throws IOException {
        mInputStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return mInputStream.skip(byteCount);
    }

    /**
     * Reads a local file through a BufferedInputStream whose reset with no mark reopens the file
     * at byte 0. This lets the content be read again without a mark.
     */
    static class LocalFileInputStream extends OutInputStream implements Cloneable {
        private final File file;

        private FileInputStream fileInputStream;

        /**
         * An IOException while opening is printed and swallowed, leaving mInputStream null. The
         * fromLocalFile factories check for that.
         */
        public LocalFileInputStream(File file) {
            this.file = file;
            fileInputStream = null;

            try {
                createLocalFileInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }

        @Override
        public void close() throws IOException {
            mInputStream.close();
            // Closes the buffered wrapper and then the underlying FileInputStream it was built on.
            fileInputStream.close();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            InputStream inStream = null;
            try {
                inStream = new BufferedInputStream(new FileInputStream(file)) {
                    @Override
                    public final synchronized void mark(int readlimit) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            super.mark(readlimit > buf.length ? buf.length : readlimit);
                        } else {
                            super.mark(buf.length);
                        }
                    }

                    @Override
                    public final synchronized void reset() throws IOException {
                        if (markpos == -1) {

                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            in.close();
                            in = new FileInputStream(file);
                        } else {
                            super.reset();
                        }
                    }
                };
            } catch (FileNotFoundException e) {
                inStream = null;
                e.printStackTrace();
            }
            return inStream;
        }

        /**
         * Closes any earlier streams and clears mLength before reopening, so a repeat call starts
         * again at byte 0. mLength is set to the file size cast to int.
         */
        private void createLocalFileInputStream() throws IOException {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
                mLength = 0;
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            mLength = (int) file.length();
            fileInputStream = new FileInputStream(file);

            mInputStream = new BufferedInputStream(fileInputStream) {
                @Override
                public final synchronized void mark(int readlimit) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        super.mark(readlimit > buf.length ? buf.length : readlimit);
                    } else {
                        super.mark(buf.length);
                    }
                }

                @Override
                public final synchronized void reset() throws IOException {
                    // With no mark, this clears the buffer fields and opens a new FileInputStream
                    // on the file, so reading starts again at byte 0. The close is skipped when
                    // there is no inner stream.
                    if (markpos == -1) {
                        pos = 0;
                        count = 0;
                        marklimit = 0;
                        markpos = 0;
                        if (in != null) {
                            in.close();
                        }
                        in = new FileInputStream(file);
                    } else {
                        super.reset();
                    }
                }
            };
        }

    }

    /**
     * Reads a PooledByteBuffer through a PooledByteBufferInputStream. close releases the buffer
     * through closeByteBuffer rather than closing the stream.
     */
    static class ByteBufferInputStream extends OutInputStream implements Cloneable {
        private final PooledByteBuffer mPooledByteBuffer;

        public ByteBufferInputStream(PooledByteBuffer pooledByteBuffer) {
            super();
            mPooledByteBuffer = pooledByteBuffer;
            mInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }

        @Override
        public void close() throws IOException {
            ((PooledByteBufferInputStream) mInputStream).closeByteBuffer();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            InputStream inStream = null;
            try {
                // Builds a new pooled buffer by reading the pooled buffer from its start. Returns
                // null when that read throws IOException.
                inStream = new PooledByteBufferInputStream(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(new PooledByteBufferInputStream(mPooledByteBuffer)));
            } catch (IOException e) {
                inStream = null;
                e.printStackTrace();
            }
            return inStream;
        }
    }

}
