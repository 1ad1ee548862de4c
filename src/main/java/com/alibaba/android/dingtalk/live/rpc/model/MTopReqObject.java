/*
 * Serializable request holder whose six fields carry both fastjson @JSONField names and Gson
 * @Expose marks; toJson serializes it with Gson through GsonProxy.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.DebugTrace;
import unnamed.StringUtils2;

public class MTopReqObject implements Serializable {

    private static final long serialVersionUID = 2131436030020393025L;
    @JSONField(name = "v")
    @Expose
	public String v;
    @JSONField(name = "api")
    @Expose
	public String api;
    @JSONField(name = "sid")
    @Expose
    public String sid;
    @JSONField(name = "type")
    @Expose
    public String type;
    @JSONField(name = "param")
    @Expose
	public JsonObject param;
    @JSONField(name = "headers")
    @Expose
	public JsonObject headers;

	public static String toJson(MTopReqObject object) {
        // Returns null both when the object is null and when serialization throws, so callers must
        // treat null as a failure.
        String json = null;
        try {
            if (object != null) {
                // A default Gson is built on each call. Because
                // excludeFieldsWithoutExposeAnnotation is not set, @Expose does not limit which
                // fields are written.
                Gson gson = new GsonBuilder().create();
                json = GsonProxy.toJson(gson, object);
            }
        } catch (Exception ex) {
            StringUtils2.concat("MTopReqObject toJson failed, error=", ex.getMessage());
            // On failure a trace is dumped through DebugTrace and the exception is not rethrown.
            DebugTrace.dumpTrace();
        }
        return json;
	}
}
