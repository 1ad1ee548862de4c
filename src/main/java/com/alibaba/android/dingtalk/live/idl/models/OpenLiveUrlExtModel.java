/*
 * Holds five live URL strings, ordered from UltraLow at field 1 to High at field 5. decode fills
 * them one field at a time, and OpenLiveDetailModel reaches them through its field 20.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OpenLiveUrlExtModel implements Marshal {

    @FieldId(1)
    public String liveUrlUltraLow;

    @FieldId(2)
    public String liveUrlVeryLow;

    @FieldId(3)
    public String liveUrlLow;

    @FieldId(4)
    public String liveUrlNormal;

    @FieldId(5)
    public String liveUrlHigh;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                liveUrlUltraLow = (String) value;
                break;
            case 2:
                liveUrlVeryLow = (String) value;
                break;
            case 3:
                liveUrlLow = (String) value;
                break;
            case 4:
                liveUrlNormal = (String) value;
                break;
            case 5:
                liveUrlHigh = (String) value;
                break;
            // Field numbers outside 1 to 5 change nothing.
            default:
                break;
        }
    }
}
