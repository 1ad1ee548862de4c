/*
 * Contract for reading bytes, byte runs and numbers from a closeable source, plus commit and
 * hasMore; BoundedDataReader implements it over an InputStream.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface DataReader extends Closeable {

    byte readByte() throws IOException;

    int readFully(byte[] bytes, int offset, int size) throws IOException;

    void commit();

    short readShort() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    double readDouble() throws IOException;

    boolean hasMore();
}
