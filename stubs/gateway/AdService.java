/*
 * Stands for the ad server (part of the gateway): answers the ad SDK's requests with the ads the
 * data holds ("ads": none by default, so every request gets an empty ad list) and takes the ads'
 * monitor links (to its log).
 * An ad of the data: {"id", "type" (7 pre-roll, 8 mid-roll, 10 pause, 23 scene, 24 custom),
 * "vid" (only for that video; absent: every video), "file" (its media under the data folder's
 * files), "resType" ("img" for images), "duration" (seconds), "title", "link", "linkType"}.
 * A request is answered with the ads of the request's type "p" (the path's type when it has none)
 * for the request's video "v", in the order of the data, as the server's reply JSON.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdService {
    /** The path of the monitor links; each call goes to the gateway's log. */
    static final String MONITOR = "/ad/monitor";

    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private final Gateway gateway;

    private AdService(Gateway gateway) {
        this.gateway = gateway;
    }

    static void register(Gateway gateway) {
        final AdService service = new AdService(gateway);
        String[][] paths = {{"/mo", "7"}, {"/mp", "10"}, {"/sc", "23"}, {"/vs", "24"}, {"/adv", "7"}};
        for (final String[] path : paths) {
            gateway.http(path[0], new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    service.answerAds(exchange, Integer.parseInt(path[1]));
                }
            });
        }
        gateway.http("/dot/video", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                service.answerTimePoints(exchange);
            }
        });
        gateway.http(MONITOR, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                gateway.log("ad monitor " + query.get("ev") + " " + query.get("id"));
                Gateway.respond(exchange, 200, "text/plain", new byte[0]);
            }
        });
    }

    private void answerAds(HttpExchange exchange, int pathType) throws IOException {
        Map<String, String> query = query(exchange);
        int type = query.containsKey("p") ? Integer.parseInt(query.get("p")) : pathType;
        String reply = reply(gateway, type, query.get("v"));
        Gateway.respond(exchange, 200, "application/json", reply.getBytes("UTF-8"));
    }

    /**
     * The ad server's reply JSON for the ads of the type for the video; the pre-roll too is asked
     * for by the ad SDK itself (type 7, on "/adv" or "/mo"), not handed on with the play info.
     */
    static String reply(Gateway gateway, int type, String vid) {
        int request = REQUESTS.incrementAndGet();
        JsonArray items = new JsonArray();
        int index = 0;
        for (JsonElement element : gateway.list("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("type").getAsInt() != type || (ad.has("vid") && !ad.get("vid").getAsString().equals(vid))) {
                continue;
            }
            items.add(item(gateway, ad, index++, request));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("P", type);
        reply.addProperty("REQID", "req-" + request);
        if (items.size() == 1) {
            reply.addProperty("RSALL", items.get(0).getAsJsonObject().get("RS").getAsString());
        }
        reply.add("VAL", items);
        gateway.log("ads type " + type + " vid " + vid + ": " + items.size());
        return reply.toString();
    }

    private static JsonObject item(Gateway gateway, JsonObject ad, int index, int request) {
        String id = ad.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("IE", id);
        item.addProperty("IMPID", id + "-" + request);
        item.addProperty("RS", gateway.httpUrl() + "/files/" + ad.get("file").getAsString());
        item.addProperty("RST", ad.has("resType") ? ad.get("resType").getAsString() : "video");
        item.addProperty("AL", ad.has("duration") ? ad.get("duration").getAsInt() : 0);
        item.addProperty("IDX", index);
        if (ad.has("vid")) {
            item.addProperty("VID", ad.get("vid").getAsString());
        }
        if (ad.has("title")) {
            item.addProperty("DSPNAME", ad.get("title").getAsString());
        }
        if (ad.has("link")) {
            item.addProperty("CU", ad.get("link").getAsString());
            item.addProperty("CUF", ad.has("linkType") ? ad.get("linkType").getAsInt() : 0);
        }
        item.add("SUS", monitor(gateway, id, "SUS"));
        item.add("SUE", monitor(gateway, id, "SUE"));
        item.add("CUM", monitor(gateway, id, "CUM"));
        return item;
    }

    private static JsonArray monitor(Gateway gateway, String id, String event) {
        JsonObject link = new JsonObject();
        link.addProperty("U", gateway.httpUrl() + MONITOR + "?ev=" + event + "&id=" + id);
        JsonArray links = new JsonArray();
        links.add(link);
        return links;
    }

    /**
     * The time points of the video: one per scene (23) or custom (24) ad of the data that gives a
     * "time" (its second in the video).
     */
    private void answerTimePoints(HttpExchange exchange) throws IOException {
        String vid = query(exchange).get("v");
        JsonArray points = new JsonArray();
        for (JsonElement element : gateway.list("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (!ad.has("time") || (ad.has("vid") && !ad.get("vid").getAsString().equals(vid))) {
                continue;
            }
            JsonObject point = new JsonObject();
            point.addProperty("TYPE", ad.get("type").getAsInt());
            JsonArray time = new JsonArray();
            time.add(ad.get("time").getAsInt());
            time.add(ad.get("time").getAsInt() + (ad.has("duration") ? ad.get("duration").getAsInt() : 0));
            point.add("TIME", time);
            point.addProperty("DURATION", ad.has("duration") ? ad.get("duration").getAsInt() : 0);
            point.addProperty("ITEMID", ad.get("id").getAsString());
            points.add(point);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("VID", vid);
        reply.add("floatAdLocInfoList", points);
        Gateway.respond(exchange, 200, "application/json", reply.toString().getBytes("UTF-8"));
    }

    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
