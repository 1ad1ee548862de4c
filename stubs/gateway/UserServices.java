/*
 * Stands for the back-end servers (part of the gateway): parents, their students and the
 * schools, from the data's "parents", "students", "classes" and "orgs".
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class UserServices {

    private final Gateway gateway;

    UserServices(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() {
        gateway.idl("/r/EPatriarchI/getStudentProfilesOfPatriarch", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                JsonObject parent = gateway.find("parents", "uid", call.uid());
                List<Object> profiles = new ArrayList<Object>();
                if (parent != null && parent.has("students")) {
                    for (JsonElement id : parent.getAsJsonArray("students")) {
                        JsonObject student = gateway.find("students", "id", id.getAsLong());
                        JsonObject klass = gateway.find("classes", "classId", student.get("classId").getAsLong());
                        JsonObject org = gateway.find("orgs", "orgId", klass.get("orgId").getAsLong());
                        JsonObject profile = new JsonObject();
                        profile.addProperty("id", student.get("id").getAsLong());
                        profile.addProperty("name", student.get("name").getAsString());
                        profile.addProperty("mediaId", student.get("mediaId").getAsString());
                        profile.addProperty("classId", klass.get("classId").getAsLong());
                        profile.addProperty("className", klass.get("className").getAsString());
                        profile.addProperty("orgId", org.get("orgId").getAsLong());
                        profile.addProperty("schoolId", org.get("orgId").getAsLong());
                        profile.addProperty("schoolName", org.get("orgName").getAsString());
                        profiles.add(gateway.model("com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel", profile));
                    }
                }
                return profiles;
            }
        });
        gateway.idl("/r/UserMixI/getUserProfileByUid", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                Long uid = call.arg(0, Long.class);
                JsonObject profile = uid == null ? null : profile(gateway, uid);
                if (profile == null) {
                    throw new GatewayError(404, "USER_NOT_FOUND", "no user " + uid);
                }
                return gateway.model("com.alibaba.dingtalk.study.idl.user.models.UserProfileModel", profile);
            }
        });
        gateway.idl("/r/UserMixI/getUserProfileByUids", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                Object[] uids = call.arg(0, Object[].class);
                JsonArray values = new JsonArray();
                if (uids != null) {
                    for (Object uid : uids) {
                        JsonObject profile = profile(gateway, ((Number) uid).longValue());
                        if (profile != null) {
                            values.add(profile);
                        }
                    }
                }
                JsonObject list = new JsonObject();
                list.add("values", values);
                list.addProperty("totalCount", values.size());
                return gateway.model("com.alibaba.dingtalk.study.idl.user.models.UserProfileModelList", list);
            }
        });
        gateway.idl("/r/ContactI/getOrgInfo", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                Long orgId = call.arg(0, Long.class);
                JsonObject org = orgId == null ? null : gateway.find("orgs", "orgId", orgId);
                if (org == null) {
                    throw new GatewayError(404, "ORG_NOT_FOUND", "no org " + orgId);
                }
                JsonObject model = new JsonObject();
                model.addProperty("orgId", orgId);
                model.addProperty("orgName", org.get("orgName").getAsString());
                model.addProperty("logoMediaId", org.get("logoMediaId").getAsString());
                model.addProperty("uid", call.uid());
                return gateway.model("com.alibaba.android.user.idl.OrganizationModel", model);
            }
        });
    }

    /**
     * The UserProfileModel fields of a parent or a student, null for an unknown uid.
     */
    static JsonObject profile(Gateway gateway, long uid) {
        JsonObject profile = new JsonObject();
        JsonObject org;
        JsonObject parent = gateway.find("parents", "uid", uid);
        if (parent != null) {
            profile.addProperty("nick", parent.get("nick").getAsString());
            profile.addProperty("mobile", parent.get("mobile").getAsString());
            profile.addProperty("gender", parent.get("gender").getAsString());
            profile.addProperty("avatarMediaId", parent.get("avatarMediaId").getAsString());
            org = gateway.find("orgs", "orgId", parent.get("orgId").getAsLong());
        } else {
            JsonObject student = gateway.find("students", "id", uid);
            if (student == null) {
                return null;
            }
            JsonObject klass = gateway.find("classes", "classId", student.get("classId").getAsLong());
            profile.addProperty("nick", student.get("name").getAsString());
            profile.addProperty("gender", student.get("gender").getAsString());
            profile.addProperty("avatarMediaId", student.get("mediaId").getAsString());
            org = gateway.find("orgs", "orgId", klass.get("orgId").getAsLong());
        }
        profile.addProperty("uid", uid);
        profile.addProperty("isActive", true);
        if (org != null) {
            JsonObject orgInfo = new JsonObject();
            orgInfo.addProperty("orgId", org.get("orgId").getAsLong());
            orgInfo.addProperty("orgName", org.get("orgName").getAsString());
            orgInfo.addProperty("logoMediaId", org.get("logoMediaId").getAsString());
            orgInfo.addProperty("corpId", org.get("corpId").getAsString());
            profile.add("orgInfo", orgInfo);
            profile.addProperty("isOrgUser", true);
            JsonArray orgIds = new JsonArray();
            orgIds.add(org.get("orgId").getAsLong());
            profile.add("orgIdList", orgIds);
        }
        return profile;
    }
}
