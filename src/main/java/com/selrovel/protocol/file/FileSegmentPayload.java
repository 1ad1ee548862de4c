/*
 * Decoded reply body for one download segment or the finished file: byte range, data, total
 * length, file size, path, server time and nested statistics. It is filled through Marshal.decode
 * by FieldId number.
 */
package com.selrovel.protocol.file;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class FileSegmentPayload implements Marshal {

    @FieldId(1)
    public Long start;

    @FieldId(2)
    public Long end;

    @FieldId(3)
    public byte[] data;

    @FieldId(4)
    public Long totalLength;

    @FieldId(5)
    public Long fileSize;

    @FieldId(6)
    public String filePath;

    @FieldId(7)
    public Long serverTime;

    @FieldId(8)
    public DownloadStatisticsPayload statistics;

    @Override
    public void decode(int field, Object value) {
        // Field 8 is cast, not decoded, so it must already be a DownloadStatisticsPayload when it
        // arrives here. Unknown field numbers are ignored.
        switch (field) {
            case 1:
                this.start = (Long) value;
                break;
            case 2:
                this.end = (Long) value;
                break;
            case 3:
                this.data = (byte[]) value;
                break;
            case 4:
                this.totalLength = (Long) value;
                break;
            case 5:
                this.fileSize = (Long) value;
                break;
            case 6:
                this.filePath = (String) value;
                break;
            case 7:
                this.serverTime = (Long) value;
                break;
            case 8:
                this.statistics = (DownloadStatisticsPayload) value;
                break;
        }
    }
}
