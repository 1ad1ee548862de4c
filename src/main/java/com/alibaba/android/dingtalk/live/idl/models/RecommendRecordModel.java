/*
 * Holds one recommended entry: an Integer type, a LiveInfoModel and a RecordH5InfoModel. decode
 * receives each nested model already built and stores it by cast.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RecommendRecordModel implements Marshal {

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public LiveInfoModel liveInfo;

    @FieldId(3)
    public RecordH5InfoModel h5Info;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                liveInfo = (LiveInfoModel) value;
                break;
            case 3:
                h5Info = (RecordH5InfoModel) value;
                break;
            default:
                break;
        }
    }
}
