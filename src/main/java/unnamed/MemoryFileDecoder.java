/*
 * Decodes bitmaps by first copying the encoded bytes into an anonymous shared-memory file and
 * handing its file descriptor to the platform decoder. decodeByteArray wraps the array in a stream
 * and goes through decodeStream. decodeStream builds the memory file, gets its descriptor through
 * reflection on a non-public MemoryFile method, decodes, and then closes the file. The reflected
 * method is looked up once and kept in a static field for later calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.MemoryFile;

import com.alibaba.doraemon.image.memory.stream.LimitedInputStream;
import com.alibaba.doraemon.image.utils.Throwables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class MemoryFileDecoder extends TranscodingBitmapDecoder {
    private static final String tag = MemoryFileDecoder.class.getSimpleName();

    private static Method getFileDescriptorMethod;

    /**
     * 把输入流写入一个不可清除的MemoryFile
     * @param source 输入流
     * @return MemoryFile, source为null时返回null
     * @throws IOException
     */
    private static MemoryFile toMemoryFile(InputStream source) throws IOException {
        if (null == source) return null;

        // The whole input is read into a heap buffer first so the memory file can be sized
        // exactly. The source stream is closed even if reading fails.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            StreamUtils.copy(source, buffer);
        } finally {
            source.close();
        }
        byte[] bytes = buffer.toByteArray();
        MemoryFile file = new MemoryFile(null, bytes.length);
        // Purging is turned off so the system cannot discard the pages before the decoder reads
        // them.
        file.allowPurging(false);
        InputStream i = source;
        OutputStream o = null;
        boolean copied = false;
        try {
            i = new LimitedInputStream(new ByteArrayInputStream(bytes), bytes.length);
            o = file.getOutputStream();
            StreamUtils.copy(i, o);
            copied = true;
        } finally {
            // Both streams are closed even when the copy throws; the MemoryFile itself stays open
            // for the caller to decode and close only when the copy succeeds.
            if (null != i) i.close();
            if (null != o) o.close();
            if (!copied) file.close();
        }
        return file;
    }

    /**
     * Caches the reflected method in the static field on first use. A lookup failure is logged and
     * rethrown as an unchecked exception.
     */
    private synchronized Method lookupGetFileDescriptor() {
        try {
            if (getFileDescriptorMethod == null) {
                getFileDescriptorMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            }
        } catch (Exception ex) {
            TraceLog.traceInfo(tag, ex.getMessage());
            throw Throwables.propagate(ex);
        }
        return getFileDescriptorMethod;
    }

    private FileDescriptor getFileDescriptor(MemoryFile mf) {
        try {
            return (FileDescriptor) lookupGetFileDescriptor().invoke(mf);
        } catch (Exception ex) {
            TraceLog.traceInfo(tag, ex.getMessage());
            throw Throwables.propagate(ex);
        }
    }

    @Override
    final Bitmap decodeByteArray(byte[] data, int length, BitmapFactory.Options opts) {
        // Every exception is logged and turned into a null result, including unchecked ones from
        // the reflective descriptor lookup.
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(data);
            return decodeStream(bais, opts);
        } catch (Exception e) {
            TraceLog.traceInfoFormatted(tag, "decodeByteArrayAsPurgeable bytes err:%s", e.getMessage());
            e.printStackTrace();
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    final Bitmap decodeStream(InputStream is, BitmapFactory.Options opts) {
        // Only IOException is caught here, so reflection failures reach the caller. Once decoding
        // returns or throws, the memory file is closed if it was created.
        MemoryFile file = null;
        try {
            file = toMemoryFile(is);
            return BitmapFactory.decodeFileDescriptor(getFileDescriptor(file), null, opts);
        } catch (IOException e) {
            e.printStackTrace();
            TraceLog.traceInfoFormatted(tag, "decodeByteArrayAsPurgeable is err:%s", e.getMessage());
            return null;
        } finally {
            if (file != null) {
                file.close();
            }
        }
    }

}
