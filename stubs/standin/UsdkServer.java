package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UPay usdk server: checks each request's signature with the app's key, keeps
 * the statistics reports, the orders it issues ids for and the game servers players entered, in
 * memory. A request is data (JSON) and sign; replies are {code, msg, data}, 0 is success.
 */
public final class UsdkServer {
    /** The apps the server knows: app id to app key (UPayinland.properties' appId and appKey). */
    public final Map<String, String> apps = new HashMap<>(Collections.singletonMap("20001", "upay-key-7d2e"));
    /** Statistics reports, as "kind|data". */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /** Orders by the id the server issued. */
    public final Map<String, JsonObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    /** reportStatGameServer reports, as "userId|serverId". */
    public final List<String> gameServers = Collections.synchronizedList(new ArrayList<String>());

    UsdkServer() {
    }

    synchronized JsonObject handle(String endpoint, Map<String, String> form) {
        JsonObject data;
        try {
            data = JsonParser.parseString(form.get("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(1001, "bad data", null);
        }
        String key = apps.get(text(data, "appId"));
        if (key == null || !AccountServer.md5Hex(form.get("data") + key).equals(form.get("sign"))) {
            return reply(1002, "sign error", null);
        }
        switch (endpoint) {
            case "statics/report":
                reports.add(text(data, "kind") + "|" + data);
                return reply(0, "ok", null);
            case "order/create":
                if (text(data, "userId").isEmpty() || !data.has("amount") || data.get("amount").getAsDouble() <= 0) {
                    return reply(1003, "bad order", null);
                }
                String orderId = "UP" + (100001 + orders.size());
                orders.put(orderId, data);
                JsonObject issued = new JsonObject();
                issued.addProperty("orderId", orderId);
                return reply(0, "ok", issued);
            case "common/reportStatGameServer":
                if (text(data, "userId").isEmpty() || text(data, "serverId").isEmpty()) {
                    return reply(1003, "no user or server", null);
                }
                gameServers.add(text(data, "userId") + "|" + text(data, "serverId"));
                return reply(0, "ok", null);
            default:
                return reply(1404, "not found", null);
        }
    }

    private static String text(JsonObject data, String name) {
        return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
