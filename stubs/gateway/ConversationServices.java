/*
 * Stands for the back-end servers (part of the gateway): the class conversations of the
 * logged-in parent (IDLConversation/simpleListNewest), one per class of the parent's students,
 * from the data's "parents", "students", "classes" and "orgs". A class whose live (the data's
 * "lives" with status 0) is on air shows it in the conversation's floating window ("lv"). The
 * HTTP call /live/status?uuid=..&status=0|1 stands for the teacher starting or ending a live: the
 * class conversation, changed, is pushed ("convex") to the parents of the class who are connected.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.JsonCodecFactory;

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
        gateway.http("/live/status", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String uuid = null;
                String status = null;
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("uuid=")) {
                        uuid = pair.substring(5);
                    } else if (pair.startsWith("status=")) {
                        status = pair.substring(7);
                    }
                }
                JsonObject live = uuid == null ? null : gateway.find("lives", "uuid", uuid);
                if (live == null || !("0".equals(status) || "1".equals(status))) {
                    Gateway.respond(exchange, 404, "text/plain", "unknown live or status".getBytes("UTF-8"));
                    return;
                }
                live.addProperty("status", Integer.parseInt(status));
                try {
                    for (JsonElement element : gateway.list("classes")) {
                        if (live.get("cid").getAsString().equals(element.getAsJsonObject().get("conversationId").getAsString())) {
                            pushChange(element.getAsJsonObject());
                        }
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                Gateway.respond(exchange, 200, "text/plain", ("live " + uuid + " status " + status).getBytes("UTF-8"));
            }
        });
    }

    private void pushChange(JsonObject klass) throws Exception {
        JsonObject conversation = conversation(klass);
        for (Session session : gateway.sessions()) {
            JsonObject parent = session.uid == 0 ? null : gateway.find("parents", "uid", session.uid);
            if (parent != null && hasChildIn(parent, klass.get("classId").getAsLong())) {
                Object model = gateway.model("com.alibaba.wukong.idl.im.models.ConversationNotificationModel", conversation);
                session.push("/s/convex", JsonCodecFactory.getCodec("p").encode(model, true));
            }
        }
    }

    private boolean hasChildIn(JsonObject parent, long classId) {
        if (parent.has("students")) {
            for (JsonElement id : parent.getAsJsonArray("students")) {
                if (gateway.find("students", "id", id.getAsLong()).get("classId").getAsLong() == classId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A SimpleConversationModel (or ConversationNotificationModel) of the class. */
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
