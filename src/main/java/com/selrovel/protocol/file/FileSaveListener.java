/*
 * Writes downloaded segments, in arrival order, to a destination file through one buffered stream,
 * closing it once a segment ends at the total length. onComplete records the file path on the
 * final segment, and onError closes the stream and deletes the partial file. The methods are
 * synchronized, so writes and cleanup from different threads do not interleave.
 */
package com.selrovel.protocol.file;

import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileSaveListener extends AbstractDownloadListener {

    private OutputStream outputStream;

    private File destFile;

    public FileSaveListener(FileItem request, File destFile) throws IOException {
        super(request);
        this.destFile = destFile;
        // Opening the stream here creates or truncates destFile at construction.
        this.outputStream = new BufferedOutputStream(new FileOutputStream(this.destFile));
    }

    @Override
    public synchronized boolean onSegment(FileSegment fileSegment) {
        try {
            if (fileSegment.getData() != null) {
                outputStream.write(fileSegment.getData());
            }
        } catch (IOException e) {
            // FileDownloader treats a false return as FILE_HANDLE_ERROR.
            return false;
        }

        if (fileSegment.getEnd() == fileSegment.getTotalLength()) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    @Override
    public synchronized boolean onComplete(FileSegment fileSegment) {
        fileSegment.setFilePath(destFile.getAbsolutePath());
        return true;
    }

    @Override
    public synchronized boolean onError(String errCode, String errPayload) {
        try {
            // If close throws, delete is skipped and true is still returned.
            outputStream.close();
            destFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
