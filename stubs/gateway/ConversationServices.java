/*
 * Stands for the back-end servers (part of the gateway): the class conversations of the
 * logged-in parent (IDLConversation/simpleListNewest), one per class of the parent's students,
 * from the data's "parents", "students", "classes" and "orgs". A class whose live (the data's
 * "lives" with status 0) is on air shows it in the conversation's floating window ("lv").
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ConversationServices {

    private final Gateway gateway;

    ConversationServices(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() {
        gateway.idl("/r/IDLConversation/simpleListNewest", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                JsonObject parent = gateway.find("parents", "uid", call.uid());
                Integer count = call.arg(0, Integer.class);
                Set<Long> classIds = new LinkedHashSet<Long>();
                if (parent != null && parent.has("students")) {
                    for (JsonElement id : parent.getAsJsonArray("students")) {
                        classIds.add(gateway.find("students", "id", id.getAsLong()).get("classId").getAsLong());
                    }
                }
                List<Object> conversations = new ArrayList<Object>();
                for (Long classId : classIds) {
                    if (count != null && conversations.size() >= count) {
                        break;
                    }
                    conversations.add(gateway.model("com.alibaba.wukong.idl.im.models.SimpleConversationModel",
                            conversation(gateway.find("classes", "classId", classId))));
                }
                return conversations;
            }
        });
    }

    /** A SimpleConversationModel of the class. */
    private JsonObject conversation(JsonObject klass) {
        JsonObject org = gateway.find("orgs", "orgId", klass.get("orgId").getAsLong());
        String cid = klass.get("conversationId").getAsString();
        JsonObject extension = new JsonObject();
        extension.addProperty("id", org.get("orgId").getAsString());
        extension.addProperty("deptId", klass.get("classId").getAsString());
        extension.addProperty("deptName", klass.get("className").getAsString());
        extension.addProperty("customize", "conversation_edu");
        JsonArray windows = new JsonArray();
        for (JsonElement element : gateway.list("lives")) {
            JsonObject live = element.getAsJsonObject();
            if (cid.equals(live.get("cid").getAsString()) && live.get("status").getAsInt() == 0) {
                JsonObject lv = new JsonObject();
                lv.addProperty("uuid", live.get("uuid").getAsString());
                lv.addProperty("title", live.get("title").getAsString());
                lv.addProperty("anchor", live.get("anchorId").getAsString());
                JsonObject window = new JsonObject();
                window.addProperty("bizType", "lv");
                window.add("extension", lv);
                windows.add(window);
            }
        }
        if (windows.size() > 0) {
            JsonObject floatingWindow = new JsonObject();
            floatingWindow.add("windows", windows);
            extension.addProperty("floatingWindow", floatingWindow.toString());
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("conversationId", cid);
        conversation.addProperty("title", klass.get("className").getAsString());
        conversation.addProperty("mediaId", org.get("logoMediaId").getAsString());
        conversation.add("extension", extension);
        return conversation;
    }
}
