package com.selrovel.protocol.file;

import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;

/**
 * Where the segments of a download go before the listeners hear of them. This one keeps nothing:
 * the segments reach the listeners with their data (FileSaveListener writes them to a file). A
 * false return makes the download fail with FILE_HANDLE_ERROR.
 */
public class AbstractDownloadListener {

    protected final FileItem request;

    public AbstractDownloadListener(FileItem request) {
        this.request = request;
    }

    public boolean onSegment(FileSegment fileSegment) {
        return true;
    }

    public boolean onComplete(FileSegment fileSegment) {
        return true;
    }

    public boolean onError(String errCode, String errPayload) {
        return true;
    }
}
