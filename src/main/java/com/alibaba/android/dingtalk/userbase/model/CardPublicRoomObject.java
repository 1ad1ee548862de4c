/*
 * Represents a public room, online or offline, with its location, QR code, member cards, counts
 * and display strings, and converts it to and from CardPublicRoomModel. The member list is
 * converted entry by entry through CardUserObject, while the conditions map is handed over as the
 * same reference in both directions. fromIdl passes id and counts through ConvertVoUtil before
 * storing them in primitives.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardPublicRoomModel;
import com.alibaba.android.dingtalk.userbase.idl.namecard.CardUserModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圈场(线上&线下)
 *
 */
public class CardPublicRoomObject implements Serializable {

    private static final long serialVersionUID = -3012685352610007870L;

    @Expose
    public long id;
    @Expose
    public String gps;
    @Expose
    public String location;
    @Expose
    public String qrCode;
    @Expose
    public List<CardUserObject> cardUserObjectList;
    @Expose
    public String albumCover;
    @Expose
    public int freshCount;
    @Expose
    public String distance;
    @Expose
    public String description;
    @Expose
    public int companyCount;
    @Expose
    public String name;
    /**
     * Keyed flags from the model; the map is shared with the model rather than copied.
     */
    @Expose
    public Map<String, Boolean> conditions;
    @Expose
    public String label;
    @Expose
    public String timeLeft;

    /**
     * 名片数据IDL转对象
     * @param cardPublicRoomModel IDL模型
     * @return CardPublicRoomObject
     */
    public static CardPublicRoomObject fromIdl(CardPublicRoomModel cardPublicRoomModel) {
        // A null model gives null, so callers must check before reading fields.
        CardPublicRoomObject publicRoomObject = cardPublicRoomModel == null ? null : new CardPublicRoomObject();
        if (null == publicRoomObject) {
            return null;
        }

        publicRoomObject.albumCover = cardPublicRoomModel.albumCover;
        // The object list is built only from a non-empty model list; a null or empty one leaves
        // cardUserObjectList null, not empty.
        if (cardPublicRoomModel.cardUserModelList != null && cardPublicRoomModel.cardUserModelList.size() > 0) {
            publicRoomObject.cardUserObjectList = new ArrayList<>();
            for (CardUserModel idl : cardPublicRoomModel.cardUserModelList) {
                // Entries are converted in order, so positions match the model list.
                publicRoomObject.cardUserObjectList.add(CardUserObject.fromIdl(idl));
            }
        }
        // Same map instance as the model, so edits to one show in the other.
        publicRoomObject.conditions = cardPublicRoomModel.conditions;
        publicRoomObject.description = cardPublicRoomModel.description;
        publicRoomObject.distance = cardPublicRoomModel.distance;
        publicRoomObject.gps = cardPublicRoomModel.gps;
        publicRoomObject.qrCode = cardPublicRoomModel.qrCode;
        // Id and both counts pass through ConvertVoUtil before being stored in primitive fields.
        publicRoomObject.id = ConvertVoUtil.convertLong(cardPublicRoomModel.id);
        publicRoomObject.label = cardPublicRoomModel.label;
        publicRoomObject.location = cardPublicRoomModel.location;
        publicRoomObject.name = cardPublicRoomModel.name;
        publicRoomObject.timeLeft = cardPublicRoomModel.timeLeft;
        publicRoomObject.companyCount = ConvertVoUtil.convertInteger(cardPublicRoomModel.companyCount);
        publicRoomObject.freshCount = ConvertVoUtil.convertInteger(cardPublicRoomModel.freshCount);

        return publicRoomObject;
    }

    /**
     * 名片数据对象转IDL
     * @return CardPublicRoomModel
     */
    public CardPublicRoomModel toIdl() {
        CardPublicRoomModel bizCardRoom = new CardPublicRoomModel();

        // As in fromIdl, an empty object list produces a null model list rather than an empty one.
        if (cardUserObjectList != null && cardUserObjectList.size() > 0) {
            bizCardRoom.cardUserModelList = new ArrayList<>();
            for (CardUserObject vo : cardUserObjectList) {
                // Null entries stay as null placeholders, so indexes match between the two lists.
                bizCardRoom.cardUserModelList.add(vo == null ? null : vo.toIdl());
            }
        }
        bizCardRoom.albumCover = albumCover;
        bizCardRoom.companyCount = companyCount;
        // The map is passed by reference here too.
        bizCardRoom.conditions = conditions;
        bizCardRoom.description = description;
        bizCardRoom.distance = distance;
        bizCardRoom.gps = gps;
        bizCardRoom.id = id;
        bizCardRoom.label = label;
        bizCardRoom.location = location;
        bizCardRoom.name = name;
        bizCardRoom.freshCount = freshCount;
        bizCardRoom.qrCode = qrCode;
        bizCardRoom.timeLeft = timeLeft;
        return bizCardRoom;
    }
}
