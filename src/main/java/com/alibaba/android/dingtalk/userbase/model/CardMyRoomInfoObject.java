/*
 * Mirrors CardMyRoomInfoModel with six plain fields (picture, remark, exchange date, location, gps
 * and tags) and copies them one to one in each direction. No value is converted, so whatever the
 * model holds, including null, reaches the object unchanged.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardMyRoomInfoModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 圈场(线上&线下)名片下发元数据
 *
 */
public class CardMyRoomInfoObject implements Serializable {

    private static final long serialVersionUID = 2558491501707705246L;

    @Expose
    public String picUrl;
    @Expose
    public String remark;
    @Expose
    public String exchangeDate;
    @Expose
    public String location;
    @Expose
    public String gps;
    @Expose
    public List<String> tagList;

    /**
     * 名片数据idl转object
     *
     * @param cardMyRoomInfoModel 名片数据idl
     * @return {@link CardMyRoomInfoObject}
     */
    public static CardMyRoomInfoObject fromIdl(CardMyRoomInfoModel cardMyRoomInfoModel) {
        // A null model returns null immediately.
        CardMyRoomInfoObject cardInfoVo = cardMyRoomInfoModel == null ? null : new CardMyRoomInfoObject();
        if (null == cardInfoVo) {
            return null;
        }

        cardInfoVo.exchangeDate = cardMyRoomInfoModel.exchangeDate;
        cardInfoVo.gps = cardMyRoomInfoModel.gps;
        cardInfoVo.location = cardMyRoomInfoModel.location;
        cardInfoVo.picUrl = cardMyRoomInfoModel.picUrl;
        cardInfoVo.remark = cardMyRoomInfoModel.remark;
        // The list reference is assigned, not copied, so the object and the model share one list
        // and changes made through either are seen by both.
        cardInfoVo.tagList = cardMyRoomInfoModel.tagList;

        return cardInfoVo;
    }

    /**
     * 名片数据object转idl
     *
     * @return {@link CardMyRoomInfoModel}
     */
    public CardMyRoomInfoModel toIdl() {
        CardMyRoomInfoModel bizRoomInfo = new CardMyRoomInfoModel();

        bizRoomInfo.exchangeDate = exchangeDate;
        bizRoomInfo.gps = gps;
        bizRoomInfo.location = location;
        bizRoomInfo.picUrl = picUrl;
        bizRoomInfo.remark = remark;
        // The same shared list goes back in this direction; copy it first if the model must not
        // see later edits.
        bizRoomInfo.tagList = tagList;

        return bizRoomInfo;
    }

}
