/*
 * Holds one friend request received from the server and converts it to and from its IDL model.
 * Integer codes for status and source are mapped to the nested enums through their fromValue
 * lookups. Nested profile and card models are converted by UserProfileObject and
 * CardProfileObject. fromIdl turns a model into an object, and toIdl builds a model back, writing
 * the enum codes from the enums' own fields.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 好友请求对象信息，用于描述服务端返回的收到的好友请求信息
 */
public class FriendRequestObject implements Serializable {

    private static final long serialVersionUID = -1730115235518119729L;

    /**
     * Request states keyed by the integer code used in the IDL model. The codes are not
     * contiguous: 5 to 7 are unused before EXPIRED at 8.
     */
    public enum FriendRequestStatus {
        UNRELATION(0), // 未关系
        TO_ACCEPT(1), // 待同意
        SENT(2), // 已发送
        ACCEPTED(3), // 已同意
        INTRODUCE(4), // 已介绍
        EXPIRED(8); // 过期

        private int status;

        FriendRequestStatus(int status) {
            this.status = status;
        }

        public final int getValue() {
            return status;
        }

        /**
         * Scans all constants in order. Any code with no match falls back to UNRELATION, so 5 or a
         * negative value both become UNRELATION rather than failing.
         */
        public static FriendRequestStatus fromValue(int value) {
            for (FriendRequestStatus type : values()) {
                if (type.status == value) {
                    return type;
                }
            }
            return UNRELATION;
        }
    }

    /**
     * Channels a request came from, keyed by the IDL source code. PRE_WORK_MATE uses 110, well
     * apart from the small codes 0 to 4.
     */
    public enum FriendRequestSource {
        UNKNOWN(0), // 未知
        CONVERSATION(1), //会话
        ORG_CONTACT(2), //通讯录
        SEARCH(3), // 搜索
        LOCAL_CONTACT(4), //本地通讯录
        PRE_WORK_MATE(110); // 工作前通讯录

        private int source;

        FriendRequestSource(int source) {
            this.source = source;
        }

        public final int getValue() {
            return source;
        }

        /**
         * Returns the constant whose code equals value, else UNKNOWN. For example, 110 maps to
         * PRE_WORK_MATE while 5 maps to UNKNOWN.
         */
        public static FriendRequestSource fromValue(int value) {
            for (FriendRequestSource type : values()) {
                if (type.source == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Possible values of the mobileSource field, which stores them as a plain int rather than an
     * enum.
     */
    public static final int FRIEND_MOBILE_SOURCE_NONE   = 0; //未传输手机号
    public static final int FRIEND_MOBILE_SOURCE_LOCAL  = 1; //本地通讯录手机号
    public static final int FRIEND_MOBILE_SOURCE_SHARE  = 2; //分享链接手机号
    public static final int FRIEND_MOBILE_SOURCE_SEARCH = 3; //搜索页传输的手机号
    /**
     * Shares the code 110 with FriendRequestSource.PRE_WORK_MATE, for code that compares raw int
     * source values.
     */
    public static final int FRIEND_SOURCE_PRE_WORK_MATE = 110; //工作前通讯录
    @Expose
    public long uid;
    @Expose
    public FriendRequestStatus status; // 好友请求状态
    @Expose
    public UserProfileObject userProfileObject; // 好友请求的用户
    @Expose
    public FriendRequestSource source; // 好友请求的渠道
    @Expose
    public String remark; // 好友请求的请求语
    @Expose
    public boolean isRead;      // 好友请求是否已读
    @Expose
    public boolean showMobile;
    @Expose
    public String mobile; // 好友电话号码
    @Expose
    public String stateCode; // 手机号国家
    @Expose
    public String uidEnc;
    @Expose
    public String keyword; // 手机号的搜索关键字，如果是在搜索页
    @Expose
    public int mobileSource; // 手机号来源
    @Expose
    public long modifyAt; //时间戳
    @Expose
    public boolean isHide;        // 是否隐藏我
    @Expose
    public CardProfileObject card; // 好友请求的用户名片
    @Expose
    public boolean isSendCard;     //发送好友请求时，是否发送名片

    /**
     * Returns null for a null model. Otherwise every field is filled: numeric and boolean wrappers
     * go through ConvertVoUtil, and status and source go through the enum lookups, so unknown
     * codes become UNRELATION and UNKNOWN. The model's isShowMobile is stored in showMobile.
     */
    public static FriendRequestObject fromIdl(FriendRequestModel friendRequestModel) {
        FriendRequestObject friendRequestObject = null;
        if (null != friendRequestModel) {
            friendRequestObject = new FriendRequestObject();
            friendRequestObject.uid = ConvertVoUtil.convertLong(friendRequestModel.uid);
            friendRequestObject.status = FriendRequestStatus.fromValue(ConvertVoUtil.convertInteger(friendRequestModel.status));
            friendRequestObject.userProfileObject = UserProfileObject.fromIDLModel(friendRequestModel.userProfileModel);
            friendRequestObject.source = FriendRequestSource.fromValue(ConvertVoUtil.convertInteger(friendRequestModel.source));
            friendRequestObject.remark = friendRequestModel.remark;
            friendRequestObject.isRead = ConvertVoUtil.convertBoolean(friendRequestModel.isRead);
            friendRequestObject.showMobile = ConvertVoUtil.convertBoolean(friendRequestModel.isShowMobile);
            friendRequestObject.mobile = friendRequestModel.mobile;
            friendRequestObject.stateCode = friendRequestModel.stateCode;
            friendRequestObject.uidEnc = friendRequestModel.uidEnc;
            friendRequestObject.keyword = friendRequestModel.keyword;
            friendRequestObject.mobileSource = ConvertVoUtil.convertInteger(friendRequestModel.mobileSource);
            friendRequestObject.modifyAt = ConvertVoUtil.convertLong(friendRequestModel.modifyAt);
            friendRequestObject.isHide = ConvertVoUtil.convertBoolean(friendRequestModel.isHide);
            friendRequestObject.card = CardProfileObject.fromIdl(friendRequestModel.card);
            friendRequestObject.isSendCard = ConvertVoUtil.convertBoolean(friendRequestModel.isSendCard);
        }
        return friendRequestObject;

    }

    /**
     * Always returns a new model. source, status, the user profile and the card are written only
     * when non-null, so for an object built without them those model fields keep the new model's
     * defaults. The remaining fields are copied as they stand.
     */
    public FriendRequestModel toIdl() {
        FriendRequestModel model = new FriendRequestModel();
        model.uid = uid;
        model.remark = remark;
        if (source != null) {
            model.source = source.source;
        }
        if (status != null) {
            model.status = status.status;
        }
        if (userProfileObject != null) {
            model.userProfileModel = userProfileObject.toIDLModel();
        }
        model.isRead = isRead;
        model.isShowMobile = showMobile;
        model.mobile = mobile;
        model.stateCode = stateCode;
        model.uidEnc = uidEnc;
        model.keyword = keyword;
        model.mobileSource = mobileSource;
        model.modifyAt = modifyAt;
        model.isHide = isHide;
        if (card != null) {
            model.card = card.toIdl();
        }
        model.isSendCard = isSendCard;
        return model;
    }
}
