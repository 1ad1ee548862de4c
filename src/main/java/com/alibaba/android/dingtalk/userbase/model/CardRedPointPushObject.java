/*
 * Carries one red-dot push: which user, room and push type it concerns, whether a badge should
 * show, and the unread count and text. toIdl copies the six fields to CardRedPointPushModel
 * directly. fromIdl passes the numeric and boolean values through ConvertVoUtil before storing
 * them in primitives, and returns null for a null model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardRedPointPushModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 红点查询数据对象
 *
 */
public class CardRedPointPushObject implements Serializable {

    private static final long serialVersionUID = -7064936631713955434L;

    /**
     * 代表面对面类型
     */
    public static final int FACE2FACE = 1;
    /**
     * 代表圈人类型
     */
    public static final int SQUARE = 2;
    /**
     * 代表卖点类型
     */
    public static final int MAI_FEEDS = 3;

    /**
     * push类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    /**
     * uid
     */
    @Expose
    public long uid;

    /**
     * 组织下的圈场id
     */
    @Expose
    public long roomId;

    /**
     * {@link TYPE}
     */
    @Expose
    public int type;

    /**
     * 是否需要展示红点
     */
    @Expose
    public boolean showBadge;

    /**
     * 未读取消息数
     */
    @Expose
    public int unreadCount;

    /**
     * 未读消息文案
     */
    @Expose
    public String unreadText;

    /**
     * 红点push模型数据object转idl model
     *
     * @return {@link CardRedPointPushModel}
     */
    public CardRedPointPushModel toIdl() {
        // The type is copied as a raw int; the TYPE annotation has no members and is kept only in
        // source, so nothing here ties the value to FACE2FACE, SQUARE or MAI_FEEDS.
        CardRedPointPushModel redPointPushModel = new CardRedPointPushModel();

        redPointPushModel.uid = uid;
        redPointPushModel.type = type;
        // roomId is the room within the organisation that this push refers to.
        redPointPushModel.roomId = roomId;
        redPointPushModel.showBadge = showBadge;
        redPointPushModel.unreadCount = unreadCount;
        redPointPushModel.unreadText = unreadText;

        return redPointPushModel;
    }

    /**
     * 红点push模型数据idl model转object
     *
     * @param redPointPushModel {@link CardRedPointPushModel}
     * @return {@link CardRedPointPushObject}
     */
    public static CardRedPointPushObject fromIdl(CardRedPointPushModel redPointPushModel) {
        // Null in gives null out.
        CardRedPointPushObject redPointPushObject = redPointPushModel == null ? null : new CardRedPointPushObject();
        if (null == redPointPushObject) {
            return null;
        }

        redPointPushObject.uid = ConvertVoUtil.convertLong(redPointPushModel.uid);
        redPointPushObject.roomId = ConvertVoUtil.convertLong(redPointPushModel.roomId);
        // Meaningful values are the constants 1 to 3 declared above; any other int is stored as
        // given.
        redPointPushObject.type = ConvertVoUtil.convertInteger(redPointPushModel.type);
        // showBadge and unreadCount are stored independently; neither is derived from the other
        // here.
        redPointPushObject.showBadge = ConvertVoUtil.convertBoolean(redPointPushModel.showBadge);
        redPointPushObject.unreadCount = ConvertVoUtil.convertInteger(redPointPushModel.unreadCount);
        redPointPushObject.unreadText = redPointPushModel.unreadText;

        return redPointPushObject;
    }
}
