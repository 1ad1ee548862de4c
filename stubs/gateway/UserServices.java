/*
 * Stands for the back-end servers (part of the gateway): the students of the logged-in parent,
 * with their classes and schools, from the data's "parents", "students", "classes" and "orgs".
 */
package gateway;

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
    }
}
