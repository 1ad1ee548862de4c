package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * A buffered stream over a file that knows the file's length, so a decoder can read it whole.
 */
public class SizedInputStream extends BufferedInputStream {

    public final long length;

    public SizedInputStream(InputStream in, String path) {
        super(in);
        length = new File(path).length();
    }
}
