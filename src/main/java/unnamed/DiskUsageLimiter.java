package unnamed;

import java.io.File;

/**
 * Keeps a cache folder within a limit: a subclass says whether a file keeps the folder's total
 * size within it, and which file is in use.
 */
public abstract class DiskUsageLimiter {
    protected abstract boolean isWithinLimit(File file, long totalSize);

    protected abstract void setCurrentFile(File file);
}
