/*
 * Stands for the back-end servers (part of the gateway): the Mtop gateway (HTTP). A call comes as
 * "/gw/<api>/<version>/" with its JSON parameters in "data" (form body or query); the answer is
 * {"api", "v", "ret": ["CODE::message"], "data"}. The APIs of the app:
 * - mtop.client.mudp.update: the newest of the data's "appVersions" when it is newer than the
 *   caller's version, with the package's URL on the files side, its size and MD5 (computed from
 *   the file), its notes and its remind strategy ("remindStrategy", "remindCount");
 * - mtop.study.tv.block.check: whether the caller's version is marked "blocked" there;
 * - mtop.yunos.tvpublic.playservice.getplayurl: the play URL of a video of the data's "videos"
 *   list (served from the files side) as its standard definition, or errCode "1" for a video the
 *   data does not hold.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

final class MtopServices {

    private final Gateway gateway;

    MtopServices(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() {
        gateway.http("/gw/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().split("/");
                String api = path.length > 2 ? path[2] : "";
                String version = path.length > 3 ? path[3] : "";
                JsonObject answer = new JsonObject();
                answer.addProperty("api", api);
                answer.addProperty("v", version);
                try {
                    JsonObject params = params(exchange);
                    gateway.log("mtop " + api + " " + params);
                    JsonObject data;
                    if ("mtop.client.mudp.update".equals(api)) {
                        data = update(params);
                    } else if ("mtop.study.tv.block.check".equals(api)) {
                        data = blockCheck(params);
                    } else if ("mtop.yunos.tvpublic.playservice.getplayurl".equals(api)) {
                        data = playUrl(params);
                    } else {
                        ret(answer, "FAIL_SYS_API_NOT_FOUNDED", "no api " + api);
                        send(exchange, answer);
                        return;
                    }
                    ret(answer, "SUCCESS", "ok");
                    answer.add("data", data);
                } catch (Exception e) {
                    ret(answer, "FAIL_SYS_SERVICE_INNER_FAULT", String.valueOf(e.getMessage()));
                }
                send(exchange, answer);
            }
        });
    }

    /**
     * hasUpdate and, when the newest version is newer than the caller's, main: the package.
     */
    JsonObject update(JsonObject params) throws Exception {
        String current = params.has("appVersion") ? params.get("appVersion").getAsString() : "";
        JsonObject newest = null;
        for (JsonElement element : gateway.list("appVersions")) {
            JsonObject version = element.getAsJsonObject();
            if (newest == null || compare(version.get("versionName").getAsString(),
                    newest.get("versionName").getAsString()) > 0) {
                newest = version;
            }
        }
        JsonObject data = new JsonObject();
        if (newest == null || compare(newest.get("versionName").getAsString(), current) <= 0) {
            data.addProperty("hasUpdate", false);
            return data;
        }
        String name = newest.get("file").getAsString();
        File file = new File(new File(gateway.dataDir, "files"), name);
        JsonObject main = new JsonObject();
        main.addProperty("version", newest.get("versionName").getAsString());
        main.addProperty("packageUrl", gateway.httpUrl() + "/files/" + name);
        main.addProperty("size", file.length());
        main.addProperty("md5", md5(file));
        main.addProperty("info", newest.has("note") ? newest.get("note").getAsString() : "");
        main.addProperty("remindStrategy", newest.has("remindStrategy") ? newest.get("remindStrategy").getAsInt() : 1);
        main.addProperty("remindCount", newest.has("remindCount") ? newest.get("remindCount").getAsInt() : 3);
        data.addProperty("hasUpdate", true);
        data.add("main", main);
        return data;
    }

    JsonObject blockCheck(JsonObject params) {
        String current = params.has("appVersion") ? params.get("appVersion").getAsString() : "";
        JsonObject version = gateway.find("appVersions", "versionName", current);
        JsonObject data = new JsonObject();
        data.addProperty("block", version != null && version.has("blocked") && version.get("blocked").getAsBoolean());
        return data;
    }

    /**
     * result: the video's program id, length and, under sourceInfo, its URL as definition 0.
     */
    JsonObject playUrl(JsonObject params) {
        String vid = params.has("videoId") ? params.get("videoId").getAsString() : "";
        JsonObject video = gateway.find("videos", "videoId", vid);
        JsonObject result = new JsonObject();
        if (video == null) {
            result.addProperty("errCode", "1");
        } else {
            result.addProperty("errCode", "0");
            result.addProperty("programId", vid);
            result.addProperty("free", true);
            JsonObject source = new JsonObject();
            source.addProperty("definition0Url", gateway.httpUrl() + "/files/" + video.get("file").getAsString());
            result.add("sourceInfo", source);
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        return data;
    }

    /**
     * Dotted versions by their numbers: 1.10 is newer than 1.9; a missing part counts as 0.
     */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The call's "data" parameter, from the form body or the query.
     */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        parseForm(new String(body.toByteArray(), "UTF-8"), fields);
        String data = fields.get("data");
        return data == null || data.isEmpty() ? new JsonObject() : new JsonParser().parse(data).getAsJsonObject();
    }

    private static void parseForm(String form, Map<String, String> fields) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void ret(JsonObject answer, String code, String message) {
        JsonArray ret = new JsonArray();
        ret.add(code + "::" + message);
        answer.add("ret", ret);
    }

    private static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        Gateway.respond(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes("UTF-8"));
    }
}
