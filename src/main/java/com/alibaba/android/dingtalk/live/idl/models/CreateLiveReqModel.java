/*
 * Builds the request for creating a live session. The constructor is private, so instances come
 * only from the nested Builder, whose setters write straight into one model and return the builder
 * for chaining, and build hands back that same model. Getters expose the twelve fields, whose
 * FieldId numbers run from 1 to 12. decode is empty, so this type gets its values only from the
 * builder and never from decoded field ids.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CreateLiveReqModel implements Marshal {
    @FieldId(1)
    public Integer unifyLiveType;

    @FieldId(2)
    public String cid;

    @FieldId(3)
    public Long orgId;

    @FieldId(4)
    public String title;

    @FieldId(5)
    public String coverUrl;

    @FieldId(6)
    public String preVideoUrl;

    @FieldId(7)
    public Long preStartTime;

    @FieldId(8)
    public Integer isLandscape;

    @FieldId(9)
    public String nickname;

    @FieldId(10)
    public Integer codeLevel;
    @FieldId(11)
    public String introduction;

    @FieldId(12)
    public String adUrl;


    /**
     * Private, so only the nested Builder can call it; every field starts null.
     */
    private CreateLiveReqModel() {

    }

    public Integer getUnifyLiveType() {
        return unifyLiveType;
    }

    public String getCid() {
        return cid;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPreVideoUrl() {
        return preVideoUrl;
    }

    public Long getPreStartTime() {
        return preStartTime;
    }

    public Integer getIsLandscape() {
        return isLandscape;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getCodeLevel() {
        return codeLevel;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getAdUrl() {
        return adUrl;
    }

    /**
     * Left empty on purpose: any field id passed here is discarded, and every field keeps its
     * value.
     */
    @Override
    public void decode(int idx, Object value) {
    }

    public   static final class Builder {
        /**
         * Created once per Builder and changed by every setter; the builder never makes a second
         * model.
         */
        private CreateLiveReqModel reqModel;

        public Builder() {
            reqModel = new CreateLiveReqModel();
        }

        /**
         * The int argument is boxed into the Integer field, so a field that has been set is never
         * null, while fields whose setters are never called stay null.
         */
        public final Builder unifyLiveType(int unifyLiveType) {
            reqModel.unifyLiveType = unifyLiveType;
            return this;
        }

        public final Builder cid(String cid) {
            reqModel.cid = cid;
            return this;
        }

        /**
         * adUrl carries FieldId 12 even though its setter sits near the top; the order of setter
         * calls has no effect on the result.
         */
        public final Builder adUrl(String adUrl) {
            reqModel.adUrl = adUrl;
            return this;
        }

        /**
         * The long is boxed into Long orgId, and preStartTime below works the same way.
         */
        public final Builder orgId(long orgId) {
            reqModel.orgId = orgId;
            return this;
        }
        public final Builder title(String title) {
            reqModel.title = title;
            return this;
        }

        public final Builder coverUrl(String coverUrl) {
            reqModel.coverUrl = coverUrl;
            return this;
        }

        public final Builder preVideoUrl(String preVideoUrl) {
            reqModel.preVideoUrl = preVideoUrl;
            return this;
        }

        public final Builder preStartTime(long preStartTime) {
            reqModel.preStartTime = preStartTime;
            return this;
        }

        /**
         * The value goes unchanged into the Integer isLandscape field.
         */
        public final Builder isLandscape(int islandScape) {
            reqModel.isLandscape = islandScape;
            return this;
        }

        public final Builder nickname(String nickname) {
            reqModel.nickname = nickname;
            return this;
        }
        public final Builder codeLevel(int codeLevel) {
            reqModel.codeLevel = codeLevel;
            return this;
        }
        public final Builder introduction(String introduction) {
            reqModel.introduction = introduction;
            return this;
        }
        /**
         * Returns the same object on every call, so a setter called after build also changes a
         * model that was already returned.
         */
        public final CreateLiveReqModel build() {
            return reqModel;
        }
    }
}
