/*
 * Holds six tagged fields, three of them primitive; decode assigns value to the field whose tag
 * equals idx. The class is not final, so a subclass may override decode.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class LiveDetailCoreInfoModel implements Marshal {
    @FieldId(1)
    public long anchorId;
    @FieldId(4)
    public Map<String, String> coverUrlMap;
    @FieldId(6)
    public int isLandscape;
    @FieldId(2)
    public String liveUuid;
    @FieldId(5)
    public int status;
    @FieldId(3)
    public String title;

    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // Unboxing a null value here, or in cases 5 and 6, throws NullPointerException; a
                // primitive that is never decoded keeps 0 rather than null.
                this.anchorId = (Long) value;
                return;
            case 2:
                this.liveUuid = (String) value;
                return;
            case 3:
                this.title = (String) value;
                return;
            case 4:
                this.coverUrlMap = (Map) value;
                return;
            case 5:
                this.status = (Integer) value;
                return;
            case 6:
                this.isLandscape = (Integer) value;
                return;
            default:
                return;
        }
    }
}
