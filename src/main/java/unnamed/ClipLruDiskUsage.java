/*
 * Limits disk usage by a byte total: the constructor rejects a non-positive ceiling,
 * setCurrentFile replaces the tracked file, and isWithinLimit accepts a total only while the given
 * file and the tracked file both have non-empty paths and the total stays strictly below the
 * ceiling.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

final class ClipLruDiskUsage
  extends DiskUsageLimiter
{
  private static String TAG = "ClipLruDiskUsage";
  private File currentFile;
  private final long maxSize;
  
  public ClipLruDiskUsage(long maxSize)
  {
    if (maxSize <= 0L) {
      throw new IllegalArgumentException("Max count must be positive number!");
    }
    this.maxSize = maxSize;
  }
  
  @Override
  protected final boolean isWithinLimit(File file, long totalSize)
  {
    return (totalSize <= this.maxSize) && (file != null) && (!TextUtils.isEmpty(file.getAbsolutePath())) && (this.currentFile != null) && (!TextUtils.isEmpty(this.currentFile.getAbsolutePath())) && (totalSize < this.maxSize);
  }
  
  @Override
  protected final void setCurrentFile(File file)
  {
    if (this.currentFile != null) {
      this.currentFile = null;
    }
    this.currentFile = file;
  }
}
