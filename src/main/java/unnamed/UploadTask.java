/*
 * Mutable holder pairing an upload listener with its uploader, both null until assigned, plus a
 * private cancelled flag that starts false.
 */
package unnamed;

import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.Uploader;

public final class UploadTask {

    public OnUploadListener uploadListener = null;
    public Uploader uploader = null;

    private boolean cancelled = false;
}
