/*
 * Describes one name-card room: id, GPS and location strings, member list, QR code, new-member
 * count, creator, creation time, total, room token and password. decode stores each value by field
 * id 1 to 11 and casts nested users to CardUserModel. The member list and total are separate
 * fields, so total is whatever value was decoded, not the list's size.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CardRoomModel implements Marshal {
    @FieldId(1)
    public Long id; // 房间ID

    @FieldId(2)
    public String gps; // gps经纬度

    @FieldId(3)
    public String location; // 地址

    @FieldId(4)
    public List<CardUserModel> cardUserModelList; // 用户列表

    @FieldId(5)
    public String qrCode; // 二维码

    @FieldId(6)
    public Integer freshCount; // 新用户数

    /**
     * Must already be a decoded CardUserModel; another type throws ClassCastException in decode.
     */
    @FieldId(7)
    public CardUserModel creator; // 房间创建者

    /**
     * The creation time is kept as a String and is not parsed here.
     */
    @FieldId(8)
    public String createTime; // 创建时间

    @FieldId(9)
    public Integer total; // 总人数

    @FieldId(10)
    public String roomToken; // 房间token

    @FieldId(11)
    public String passwd; // 房间密码

    @Override
    public final void decode(int fieldId, Object value) {
        // The eleven cases serve @FieldId 1 to 11, and any other id is ignored.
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
            // This is an unchecked cast, so elements are checked only when read as CardUserModel.
            this.cardUserModelList = (List<CardUserModel>) value;
            return;
        case 5:
            this.qrCode = (String) value;
            return;
        case 6:
            this.freshCount = (Integer) value;
            return;
        case 7:
            this.creator = (CardUserModel) value;
            return;
        case 8:
            this.createTime = (String) value;
            return;
        case 9:
            this.total = (Integer) value;
            return;
        case 10:
            this.roomToken = (String) value;
            return;
        case 11:
            this.passwd = (String) value;
            return;
        default:
            return;
        }
    }
}
