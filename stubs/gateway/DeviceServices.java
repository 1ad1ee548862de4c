/*
 * Stands for the back-end servers (part of the gateway): what the device reports and the sync
 * state. The gateway keeps no sync data beyond its pushes (which carry no sync position), so a
 * topic's state is empty up to now and its difference is an empty, finished batch; the app state,
 * alarms and log uploads are remembered on the connection and printed.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DeviceServices {

    private final Gateway gateway;

    DeviceServices(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() {
        gateway.idl("/r/Sync/getState", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                // SyncRecord: 5 name
                JsonObject record = new JsonObject();
                record.addProperty("name", (String) call.field(0, 5));
                record.addProperty("maxSeq", 0L);
                record.addProperty("minSeq", 0L);
                record.addProperty("seqCursor", 0L);
                record.addProperty("timestamp", System.currentTimeMillis());
                return gateway.model("com.alibaba.wukong.auth.SyncRecord", record);
            }
        });
        gateway.idl("/r/Sync/getDiff", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                // SyncRecord: 1 maxSeq, 4 seqCursor
                JsonObject batch = new JsonObject();
                batch.addProperty("batchId", call.number(0, 1));
                batch.addProperty("batchSeq", call.number(0, 1));
                batch.addProperty("batchCursor", call.number(0, 4));
                batch.addProperty("finished", true);
                batch.add("items", new JsonArray());
                batch.addProperty("timestamp", System.currentTimeMillis());
                return gateway.model("com.alibaba.wukong.auth.PayloadBatch", batch);
            }
        });
        gateway.idl("/r/Sync/ackDiff", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                gateway.log("uid " + call.uid() + " acked " + call.field(0, 5) + " up to " + call.number(0, 1));
                return null;
            }
        });
        gateway.idl("/r/AppStatus/switchTo", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                Integer status = call.arg(0, Integer.class);
                gateway.log("uid " + call.uid() + " app status " + status);
                return null;
            }
        });
        gateway.idl("/r/CloudSetting/getLatestSetting", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                gateway.log("uid " + call.uid() + " has settings version " + call.arg(0, Long.class));
                return null;
            }
        });
        gateway.idl("/r/ClientLog/alarm", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                gateway.log("alarm from uid " + call.session.uid + ": " + call.arg(0, Object.class));
                return null;
            }
        });
        gateway.idl("/r/ClientLog/upload", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                gateway.log("log upload from uid " + call.uid() + ": " + call.arg(0, Object.class));
                return null;
            }
        });
    }
}
