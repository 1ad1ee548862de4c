/*
 * Describes one public room: id, GPS and location strings, member list, QR code, name,
 * description, cover, time left, label, conditions map, distance and two counts. decode sets the
 * fields by ids 1 to 14. Time left and distance come as Strings, and conditions maps String keys
 * to Boolean values.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CardPublicRoomModel implements Marshal {
    @FieldId(1)
    public Long id; // 房间ID

    @FieldId(2)
    public String gps; // gps经纬度

    @FieldId(3)
    public String location; // 地址

    /**
     * Filled by an unchecked cast in decode, so elements are checked only when read as
     * CardUserModel.
     */
    @FieldId(4)
    public List<CardUserModel> cardUserModelList; // 用户列表

    @FieldId(5)
    public String qrCode; // 二维码

    @FieldId(6)
    public String name; // 名称

    @FieldId(7)
    public String description; // 描述

    @FieldId(8)
    public String albumCover; // 相册封面

    /**
     * Kept as a String, and no arithmetic is done on it here.
     */
    @FieldId(9)
    public String timeLeft; // 剩余时间

    @FieldId(10)
    public String label; // 标签

    /**
     * The Boolean values can be null as well as true or false, so unboxing one directly may throw
     * NullPointerException.
     */
    @FieldId(11)
    public Map<String, Boolean> conditions; // 条件

    @FieldId(12)
    public String distance; // 距离

    /**
     * This is a boxed count that stays null until field 13 is decoded.
     */
    @FieldId(13)
    public Integer freshCount;

    @FieldId(14)
    public Integer companyCount; // 公司数

    @Override
    public final void decode(int fieldId, Object value) {
        // The fourteen cases map to @FieldId 1 to 14, and default skips unmatched ids.
        switch (fieldId) {
        case 1:
            this.id = (Long) value;
            return;
        case 2:
            this.gps = (String) value;
            return;
        case 3:
            this.location = (String) value;
            return;
        case 4:
            this.cardUserModelList = (List<CardUserModel>) value;
            return;
        case 5:
            this.qrCode = (String) value;
            return;
        case 6:
            this.name = (String) value;
            return;
        case 7:
            this.description = (String) value;
            return;
        case 8:
            this.albumCover = (String) value;
            return;
        case 9:
            this.timeLeft = (String) value;
            return;
        case 10:
            this.label = (String) value;
            return;
        case 11:
            // This is an unchecked cast: the map's key and value types are not verified here.
            this.conditions = (Map<String, Boolean>) value;
            return;
        case 12:
            this.distance = (String) value;
            return;
        case 13:
            this.freshCount = (Integer) value;
            return;
        case 14:
            this.companyCount = (Integer) value;
            return;
        default:
            return;
        }
    }
}
