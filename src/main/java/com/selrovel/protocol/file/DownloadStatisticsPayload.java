/*
 * Holds timing values and a flag reported with a download, filled field by field through
 * Marshal.decode by FieldId number.
 */
package com.selrovel.protocol.file;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class DownloadStatisticsPayload implements Marshal {

    @FieldId(1)
    public Long recvRpcRequestTime;

    @FieldId(2)
    public Long startRequestOssTime;

    @FieldId(3)
    public Long recvOssFirstPacketRt;

    @FieldId(4)
    public Long recvOssCompleteRt;

    @FieldId(5)
    public Boolean missLocalAndBackToOrigin;

    @Override
    public void decode(int field, Object value) {
        // Field numbers must match the FieldId annotations. Unknown numbers are ignored, and a
        // value of the wrong type throws ClassCastException.
        switch (field) {
            case 1:
                this.recvRpcRequestTime = (Long) value;
                break;
            case 2:
                this.startRequestOssTime = (Long) value;
                break;
            case 3:
                this.recvOssFirstPacketRt = (Long) value;
                break;
            case 4:
                this.recvOssCompleteRt = (Long) value;
                break;
            case 5:
                this.missLocalAndBackToOrigin = (Boolean) value;
                break;
        }
    }
}
