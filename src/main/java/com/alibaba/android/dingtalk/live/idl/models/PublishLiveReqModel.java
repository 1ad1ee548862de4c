/*
 * Builds an outgoing publish request. The constructor is private, so instances come only from the
 * nested Builder, whose setters write straight into one instance and whose build returns it. The
 * number and boolean fields are primitives, so unset ones read as 0 or false. decode does nothing,
 * so decoding into this class leaves every field as it was.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PublishLiveReqModel implements Marshal {

    @FieldId(1)
    public int unifyLiveType;

    @FieldId(2)
    public String cid;

    @FieldId(3)
    public long orgId;

    @FieldId(4)
    public String liveUuid;

    @FieldId(5)
    public String title;

    @FieldId(6)
    public int recordSeenLevel;

    @FieldId(7)
    public boolean enableLinkMic;

    @FieldId(8)
    public String nickname;

    private PublishLiveReqModel() {

    }

    @Override
    public void decode(int fieldId, Object value) {

    }

    public int getUnifyLiveType() {
        return unifyLiveType;
    }

    public String getCid() {
        return cid;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getLiveUuid() {
        return liveUuid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the recordSeenLevel field.
     */
    public int getRecordSeenLvel() {
        return recordSeenLevel;
    }

    public boolean isEnableLinkMic() {
        return enableLinkMic;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The Builder creates its single model in its constructor, and build returns that same object
     * on every call. Setters called after build therefore still change the instance already handed
     * out.
     */
    public static final class Builder {
        private PublishLiveReqModel publishLiveReqModel;

        public Builder() {
            publishLiveReqModel = new PublishLiveReqModel();
        }

        public final Builder unifyLiveType(int unifyLiveType) {
            publishLiveReqModel.unifyLiveType = unifyLiveType;
            return this;
        }

        public final Builder cid(String cid) {
            publishLiveReqModel.cid = cid;
            return this;
        }

        public final Builder orgId(long orgId) {
            publishLiveReqModel.orgId = orgId;
            return this;
        }

        public final Builder enableLinkMic(boolean enableLinkMic) {
            publishLiveReqModel.enableLinkMic = enableLinkMic;
            return this;
        }

        /**
         * This method is spelled nickName but writes the nickname field.
         */
        public final Builder nickName(String nickname) {
            publishLiveReqModel.nickname = nickname;
            return this;
        }

        public final Builder liveUuid(String liveUuid) {
            publishLiveReqModel.liveUuid = liveUuid;
            return this;
        }

        public final Builder title(String title) {
            publishLiveReqModel.title = title;
            return this;
        }

        public final Builder recordSeenLevel(int recordSeenLevel) {
            publishLiveReqModel.recordSeenLevel = recordSeenLevel;
            return this;
        }

        public final PublishLiveReqModel build() {
            return publishLiveReqModel;
        }
    }
}
