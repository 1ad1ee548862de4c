/*
 * Holds twenty-four fields with ids 1 through 24 and no gaps: token and key strings, timing
 * values, profile and organisation strings, flags and two nested models. decode is a single switch
 * from id to field, so a full record needs one call per id received. An id it does not know, such
 * as 25, is dropped without error. Fields are declared by name, not by id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LoginResultModel implements Marshal {
    @FieldId(10)
    public String accessToken;
    @FieldId(23)
    public AlipayConfirmModel alipayConfirmModel;
    @FieldId(2)
    public String appKey;
    @FieldId(21)
    public String avatarMediaId;
    @FieldId(15)
    public String deviceCorpId;
    @FieldId(16)
    public String deviceCorpName;
    @FieldId(1)
    public String domain;
    @FieldId(12)
    public Long expiredTime;
    @FieldId(20)
    public Boolean inActiveToActive;
    @FieldId(19)
    public Boolean loginByTmpPwd;
    @FieldId(4)
    public String nick;
    @FieldId(5)
    public String nickPinyin;
    @FieldId(3)
    public Long openId;
    @FieldId(22)
    public Boolean realm;
    @FieldId(11)
    public String refreshToken;
    @FieldId(6)
    public String secretToken;
    @FieldId(14)
    public Boolean syncProtocol;
    @FieldId(7)
    public String timestamp;
    @FieldId(13)
    public String tmpCode;
    @FieldId(8)
    public String tokenId;
    @FieldId(9)
    public UserProfileExtensionModel userProfileExtensionModel;
    @FieldId(24)
    public String verify2nd;
    @FieldId(17)
    public String verifyChannel;
    @FieldId(18)
    public String xueXiExt;

    @Override
    public final void decode(int idx, Object value) {
        // Each cast throws ClassCastException on a mismatched type and leaves the field unchanged;
        // a null value clears it, and a later call with the same id overwrites the earlier value.
        switch (idx) {
            case 1:
                this.domain = (String) value;
                return;
            case 2:
                this.appKey = (String) value;
                return;
            case 3:
                // openId is a Long, so an Integer value throws even when the number fits.
                this.openId = (Long) value;
                return;
            case 4:
                this.nick = (String) value;
                return;
            case 5:
                this.nickPinyin = (String) value;
                return;
            case 6:
                this.secretToken = (String) value;
                return;
            // timestamp is stored as a String, unlike expiredTime (id 12), which is a Long; a
            // numeric value here throws ClassCastException.
            case 7:
                this.timestamp = (String) value;
                return;
            case 8:
                this.tokenId = (String) value;
                return;
            // value must already be a UserProfileExtensionModel; no nested decoding happens here.
            case 9:
                this.userProfileExtensionModel = (UserProfileExtensionModel) value;
                return;
            case 10:
                this.accessToken = (String) value;
                return;
            case 11:
                this.refreshToken = (String) value;
                return;
            // A Long is required; an Integer holding the same number still fails the cast.
            case 12:
                this.expiredTime = (Long) value;
                return;
            case 13:
                this.tmpCode = (String) value;
                return;
            case 14:
                this.syncProtocol = (Boolean) value;
                return;
            case 15:
                this.deviceCorpId = (String) value;
                return;
            case 16:
                this.deviceCorpName = (String) value;
                return;
            case 17:
                this.verifyChannel = (String) value;
                return;
            case 18:
                this.xueXiExt = (String) value;
                return;
            case 19:
                this.loginByTmpPwd = (Boolean) value;
                return;
            case 20:
                this.inActiveToActive = (Boolean) value;
                return;
            case 21:
                this.avatarMediaId = (String) value;
                return;
            case 22:
                this.realm = (Boolean) value;
                return;
            // value must already be an AlipayConfirmModel; decode only casts it.
            case 23:
                this.alipayConfirmModel = (AlipayConfirmModel) value;
                return;
            case 24:
                this.verify2nd = (String) value;
                return;
            default:
                return;
        }
    }
}
