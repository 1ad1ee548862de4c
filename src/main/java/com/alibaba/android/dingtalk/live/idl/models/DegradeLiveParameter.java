/*
 * Holds media parameters (two Integer bitrates, an Integer fps and a resolution string), which
 * decode sets from field ids 1 to 4 and ignores for any other id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class DegradeLiveParameter implements Marshal {
    @FieldId(1)
    public Integer bitrate;

    @FieldId(2)
    public Integer bitrateHD;

    @FieldId(3)
    public Integer fps;

    @FieldId(4)
    public String resolution;

    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                bitrate = (Integer) value;
                return;
            case 2:
                // bitrateHD is a separate field with id 2; it is not derived from bitrate.
                bitrateHD = (Integer) value;
                return;
            case 3:
                fps = (Integer) value;
                return;
            case 4:
                // resolution is kept as the raw string; this type does not parse it.
                resolution = (String) value;
                return;
            default:
                return;
        }
    }
}
