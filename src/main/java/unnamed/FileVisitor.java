/*
 * Callback run once per visited file; it may throw IOException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public interface FileVisitor
{
  void onFileVisited(File file)
    throws IOException;
}
