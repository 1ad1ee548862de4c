/*
 * Holds a user's notes on a name-card exchange: a remark, picture URL, tag list, GPS and location
 * strings and an exchange date. decode sets them by field id. Every value except tagList is a
 * plain String, so no date or coordinate parsing happens here.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CardMyRoomInfoModel implements Marshal {
    @FieldId(1)
    public String remark; // 备注

    @FieldId(2)
    public String picUrl; // 图片地址

    @FieldId(3)
    public List<String> tagList; // 标签列表

    /**
     * The position is kept as one String, and this class does no parsing of it.
     */
    @FieldId(4)
    public String gps; // 所在位置

    @FieldId(5)
    public String location; // 地点

    /**
     * The exchange date is also a String rather than a numeric time.
     */
    @FieldId(6)
    public String exchangeDate; // 交换时间

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
        case 1:
            this.remark = (String) value;
            return;
        case 2:
            this.picUrl = (String) value;
            return;
        case 3:
            // This is an unchecked cast, so elements are checked only when read as String.
            this.tagList = (List<String>) value;
            return;
        case 4:
            this.gps = (String) value;
            return;
        case 5:
            this.location = (String) value;
            return;
        case 6:
            this.exchangeDate = (String) value;
            return;
        default:
            return;
        }
    }
}
