package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Stand-in for the fendedex account server: checks each request's signature with the app's key,
 * answers its endpoints from state kept in memory, and records every request for tests. Replies
 * are {code, codeValue, data}; 1000 is success.
 */
public final class AccountServer {
    /** The apps the server knows: app id to app key (the game's dssdk_appid and dssdk_appkey). */
    public final Map<String, String> apps = new HashMap<>(Collections.singletonMap("app1001", "key-3f9a1c"));
    /** Every request, as "endpoint|form". */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The app info appinfo.json answers (ServerAppInfo's fields): the products on sale (price in
     * fen), payConfig (a product paid through Ipaynow, with its Ipaynow pay channel; the others
     * through Google Play) and google_key (Play's public key of the app, base64 X.509; none here,
     * so every Play purchase is refused).
     */
    public final JsonObject appInfo = JsonParser.parseString(
            "{\"app_id\":\"app1001\",\"productMap\":{\"gem_60\":{\"name\":\"60钻石\",\"price\":600},"
                    + "\"gem_300\":{\"name\":\"300钻石\",\"price\":3000}},\"payConfig\":{\"gem_300\":\"13\"},"
                    + "\"appConfig\":{\"activityData2_1\":{\"value\":\"double_reward\"},"
                    + "\"KEY_FREE_REWARD\":{\"value\":\"true\"}}}").getAsJsonObject();
    /** Base URL of the pictures the servers serve (LocalServers sets it). */
    public String pictures = "";
    /** The more-games list moreapplist.json answers: pos 2 the top banner, pos 1 the grid; pic is a picture's name. */
    private final JsonArray moreApps = JsonParser.parseString("["
            + "{\"id\":1,\"order_id\":1,\"pos\":2,\"pic\":\"banner.png\",\"link_key\":\"market://details?id=com.example.galaxyraid\"},"
            + "{\"id\":2,\"order_id\":1,\"pos\":1,\"pic\":\"game1.png\",\"link_key\":\"market://details?id=com.example.starminer\"},"
            + "{\"id\":3,\"order_id\":2,\"pos\":1,\"pic\":\"game2.png\",\"link_key\":\"market://details?id=com.example.orbitfarm\"},"
            + "{\"id\":4,\"order_id\":3,\"pos\":1,\"pic\":\"game3.png\",\"link_key\":\"market://details?id=com.example.cometrun\"}]").getAsJsonArray();
    /** The free-reward apps: install one through its link, then claim its reward once. */
    private final JsonArray freeRewards = JsonParser.parseString("["
            + "{\"install_appid\":\"com.example.starminer\",\"name\":\"Star Miner\",\"pic\":\"reward1.png\","
            + "\"link\":\"market://details?id=com.example.starminer\",\"reward\":\"gold*100\"},"
            + "{\"install_appid\":\"com.example.cometrun\",\"name\":\"Comet Run\",\"pic\":\"reward2.png\","
            + "\"link\":\"market://details?id=com.example.cometrun\",\"reward\":\"gem*5\"}]").getAsJsonArray();
    /** Free rewards clicked and claimed, as "device|install_appid". */
    private final Set<String> rewardsClicked = new HashSet<>();
    private final Set<String> rewardsClaimed = new HashSet<>();
    private final Map<String, Function<Map<String, String>, JsonObject>> endpoints = new HashMap<>();
    /** The share-install reports accepted (install.json's jsonvalue). */
    public final List<JsonObject> installs = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Events by target id and event key, oldest first. */
    private final Map<String, List<JsonObject>> events = new HashMap<>();
    /**
     * The users, each under every key it is found by: "unid:", "account:" (account id), "device:"
     * (a guest's device id), "third:<type>:" (a Facebook or Google id). A user is {unid,
     * location, accountid, email, pwd}.
     */
    private final Map<String, JsonObject> users = new HashMap<>();
    private int lastUnid = 10000;
    /** The friend lists uploaded, by the uploader's third-party id. */
    public final Map<String, String> friends = new HashMap<>();
    /** The orders started, by order id: {orderId, userId, product, pay_load, pay_channel, content}; google_order once finished. */
    public final Map<String, JsonObject> orders = new HashMap<>();

    AccountServer() {
        endpoints.put("appinfo.json", form -> ok(appInfo));
        endpoints.put("querytime.json", form -> ok(new JsonPrimitive(System.currentTimeMillis())));
        endpoints.put("logevent.json", this::logEvent);
        endpoints.put("querylastevent.json", this::queryLastEvent);
        endpoints.put("install.json", this::install);
        endpoints.put("moreapplist.json", form -> ok(withPictures(moreApps)));
        endpoints.put("queryfreerewardobjs.json", this::queryFreeRewards);
        endpoints.put("dofreerewardclick.json", this::freeRewardClick);
        endpoints.put("dofreerewardget.json", this::freeRewardGet);
        accountEndpoints();
        thirdPartyEndpoints();
        payEndpoints();
    }

    /** Orders of the app's products, the Ipaynow pay string of an order, and finishing Play orders. */
    private void payEndpoints() {
        endpoints.put("startorder.json", form -> {
            if (!users.containsKey("unid:" + form.get("unid"))) {
                return error(1003, "CODE_ACCOUNT_NOT_EXIST");
            }
            if (!appInfo.getAsJsonObject("productMap").has(form.get("product"))) {
                return error(1008, "CODE_PRODUCT_NOT_EXIST");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "FD" + (100001 + orders.size()));
            order.addProperty("userId", form.get("unid"));
            for (String key : new String[] { "product", "pay_load", "pay_channel" }) {
                order.addProperty(key, form.get(key));
            }
            order.addProperty("content", order.toString());
            orders.put(order.get("orderId").getAsString(), order);
            return ok(order);
        });
        // the pay string the Ipaynow plugin takes: the order fields signed with the app's key
        endpoints.put("createipaynowdata.json", form -> {
            Map<String, String> fields = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(form.get("json")).getAsJsonObject().entrySet()) {
                fields.put(e.getKey(), e.getValue().getAsString());
            }
            JsonObject order = orders.get(fields.get("mhtOrderNo"));
            if (order == null || !"12".equals(order.get("pay_channel").getAsString())) {
                return error(1009, "CODE_ORDER_NOT_EXIST");
            }
            StringBuilder text = new StringBuilder();
            fields.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
            String sign = md5Hex(text + "&" + md5Hex(apps.get(form.get("appid"))));
            return ok(new JsonPrimitive(text + "&mhtSignType=MD5&mhtSignature=" + sign));
        });
        // a Play purchase, signed by the key of google_key, of an order started here and not finished yet
        endpoints.put("finishgoogleorder.json", form -> {
            if (!signedByGoogle(form.get("google_data"), form.get("google_signature"))) {
                return error(1010, "CODE_GOOGLE_SIGN_ERROR");
            }
            JsonObject purchase = JsonParser.parseString(form.get("google_data")).getAsJsonObject();
            JsonObject order = orders.get(purchase.get("developerPayload").getAsString());
            if (order == null || !order.get("product").getAsString().equals(purchase.get("productId").getAsString())) {
                return error(1009, "CODE_ORDER_NOT_EXIST");
            }
            if (order.has("google_order")) {
                return error(1011, "CODE_ORDER_FINISHED");
            }
            order.addProperty("google_order", purchase.get("orderId").getAsString());
            return ok(order);
        });
    }

    private boolean signedByGoogle(String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(appInfo.get("google_key").getAsString()))));
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /** Facebook and Google sign-in, binding them to a user, and friend lists. */
    private void thirdPartyEndpoints() {
        endpoints.put("fbsignin.json", form -> ok(reply(thirdPartyUser("1", form.get("fbid")))));
        endpoints.put("gplussignin.json", form -> ok(reply(thirdPartyUser("4", form.get("gplusid")))));
        // an id bound to another user moves only by force; status tells whether it is bound now
        endpoints.put("bindthirdparty.json", form -> {
            JsonObject user = users.get("unid:" + form.get("unid"));
            if (user == null) {
                return error(1003, "CODE_ACCOUNT_NOT_EXIST");
            }
            String key = "third:" + form.get("third_type") + ":" + form.get("third_id");
            JsonObject status = new JsonObject();
            boolean free = !users.containsKey(key) || users.get(key) == user;
            status.addProperty("status", free || "true".equals(form.get("force")));
            if (status.get("status").getAsBoolean()) {
                unbind(user, form.get("third_type"));
                users.put(key, user);
            }
            return ok(status);
        });
        endpoints.put("unbindthirdparty.json", form -> {
            JsonObject user = users.get("unid:" + form.get("unid"));
            if (user == null) {
                return error(1003, "CODE_ACCOUNT_NOT_EXIST");
            }
            unbind(user, form.get("third_type"));
            return ok(new JsonObject());
        });
        endpoints.put("uploadfriends.json", form -> {
            friends.put(form.get("me"), form.get("friend_data"));
            return ok(new JsonObject());
        });
    }

    /** The user of a Facebook or Google id, a new one the first time. */
    private JsonObject thirdPartyUser(String type, String id) {
        JsonObject user = users.get("third:" + type + ":" + id);
        if (user == null) {
            user = newUser();
            users.put("third:" + type + ":" + id, user);
        }
        return user;
    }

    private void unbind(JsonObject user, String type) {
        users.entrySet().removeIf(e -> e.getKey().startsWith("third:" + type + ":") && e.getValue() == user);
    }

    /** Sign-up, sign-in, guests, passwords and binding a guest to an account. */
    private void accountEndpoints() {
        endpoints.put("signup.json", form -> {
            if (users.containsKey("account:" + form.get("accountid"))) {
                return error(1005, "CODE_ACCOUNT_EXIST");
            }
            JsonObject user = newUser();
            setAccount(user, form);
            return ok(reply(user));
        });
        endpoints.put("signin.json", form -> {
            JsonObject user = users.get("account:" + form.get("accountid"));
            return user == null ? error(1003, "CODE_ACCOUNT_NOT_EXIST")
                    : !user.get("pwd").getAsString().equals(form.get("pwd")) ? error(1004, "CODE_PASSWORD_ERROR") : ok(reply(user));
        });
        endpoints.put("anonymity.json", form -> {
            JsonObject user = users.get("device:" + form.get("deviceid"));
            if (user == null) {
                user = newUser();
                users.put("device:" + form.get("deviceid"), user);
            }
            return ok(reply(user));
        });
        endpoints.put("editpwd.json", form -> {
            JsonObject user = users.get("account:" + form.get("accountid"));
            if (user == null || !user.get("pwd").getAsString().equals(form.get("opwd"))) {
                return user == null ? error(1003, "CODE_ACCOUNT_NOT_EXIST") : error(1004, "CODE_PASSWORD_ERROR");
            }
            user.addProperty("pwd", form.get("npwd"));
            return ok(reply(user));
        });
        // a reset mail goes to the account's email when it is the one given
        endpoints.put("forgetpwd.json", form -> {
            JsonObject user = users.get("account:" + form.get("accountid"));
            return user == null ? error(1003, "CODE_ACCOUNT_NOT_EXIST")
                    : !user.has("email") || !user.get("email").getAsString().equalsIgnoreCase(form.get("email"))
                            ? error(1006, "CODE_EMAIL_ERROR") : ok(new JsonObject());
        });
        endpoints.put("bindingaccount.json", form -> {
            JsonObject user = users.get("device:" + form.get("deviceid"));
            if (user == null || user.has("accountid")) {
                return user == null ? error(1003, "CODE_ACCOUNT_NOT_EXIST") : error(1007, "CODE_ALREADY_BOUND");
            }
            if (users.containsKey("account:" + form.get("accountid"))) {
                return error(1005, "CODE_ACCOUNT_EXIST");
            }
            setAccount(user, form);
            return ok(reply(user));
        });
    }

    private JsonObject newUser() {
        JsonObject user = new JsonObject();
        user.addProperty("unid", String.valueOf(++lastUnid));
        user.addProperty("location", "CN");
        users.put("unid:" + lastUnid, user);
        return user;
    }

    private void setAccount(JsonObject user, Map<String, String> form) {
        user.addProperty("accountid", form.get("accountid"));
        user.addProperty("pwd", form.get("pwd"));
        if (form.get("email") != null) {
            user.addProperty("email", form.get("email"));
        }
        users.put("account:" + form.get("accountid"), user);
    }

    /** A user as the login replies give it: without the password. */
    private static JsonObject reply(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("pwd");
        return data;
    }

    synchronized JsonObject handle(String endpoint, Map<String, String> form) {
        requests.add(endpoint + "|" + form);
        Function<Map<String, String>, JsonObject> handler = endpoints.get(endpoint);
        if (handler == null) {
            return error(1404, "CODE_NOT_FOUND");
        }
        if (!"install.json".equals(endpoint) && !signed(form)) {
            return error(1002, "CODE_SIGN_ERROR");
        }
        return handler.apply(form);
    }

    /** The requests made to one endpoint, as their forms. */
    public List<String> requestsTo(String endpoint) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(endpoint + "|")) {
                    found.add(r.substring(endpoint.length() + 1));
                }
            }
        }
        return found;
    }

    // sign = md5hex(appKey + the values of every other parameter in key order + ts)
    private boolean signed(Map<String, String> form) {
        String key = apps.get(form.get("appid"));
        if (key == null || form.get("ts") == null || form.get("sign") == null) {
            return false;
        }
        StringBuilder text = new StringBuilder(key);
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("appid") && !e.getKey().equals("ts") && !e.getKey().equals("sign")) {
                text.append(e.getValue());
            }
        }
        text.append(form.get("ts"));
        return md5Hex(text.toString()).equals(form.get("sign"));
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1000);
        reply.add("data", data);
        return reply;
    }

    public static JsonObject error(int code, String codeValue) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("codeValue", codeValue);
        return reply;
    }

    // install.json is unsigned: the report only has to name an app the server knows
    private JsonObject install(Map<String, String> form) {
        JsonObject report = JsonParser.parseString(form.get("jsonvalue")).getAsJsonObject();
        if (!report.has("appid") || !apps.containsKey(report.get("appid").getAsString())) {
            return error(1001, "CODE_APP_NOT_FOUND");
        }
        installs.add(report);
        return ok(new JsonPrimitive(installs.size()));
    }

    private JsonObject logEvent(Map<String, String> form) {
        List<JsonObject> list = events.computeIfAbsent(form.get("targetid") + "|" + form.get("eventkey"), k -> new ArrayList<>());
        JsonObject event = new JsonObject();
        event.addProperty("eventkey", form.get("eventkey"));
        event.addProperty("eventvalue", form.get("eventvalue"));
        event.addProperty("count", list.size() + 1);
        event.addProperty("time", System.currentTimeMillis());
        list.add(event);
        return ok(event);
    }

    private JsonObject queryLastEvent(Map<String, String> form) {
        List<JsonObject> list = events.get(form.get("targetid") + "|" + form.get("eventkey"));
        return list == null ? error(1404, "CODE_NO_EVENT") : ok(list.get(list.size() - 1));
    }

    private JsonArray withPictures(JsonArray entries) {
        JsonArray list = entries.deepCopy();
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty("pic", pictures + e.getAsJsonObject().get("pic").getAsString());
        }
        return list;
    }

    // a free reward of a device (its advertising id and ANDROID_ID, either may be absent)
    private static String rewardKey(Map<String, String> form, String installAppId) {
        return form.get("aaid") + "," + form.get("android_id") + "|" + installAppId;
    }

    private JsonObject queryFreeRewards(Map<String, String> form) {
        JsonArray list = withPictures(freeRewards);
        for (JsonElement e : list) {
            String key = rewardKey(form, e.getAsJsonObject().get("install_appid").getAsString());
            e.getAsJsonObject().addProperty("clicked", rewardsClicked.contains(key));
            e.getAsJsonObject().addProperty("got", rewardsClaimed.contains(key));
        }
        return ok(list);
    }

    private JsonObject freeReward(String installAppId) {
        for (JsonElement e : freeRewards) {
            if (e.getAsJsonObject().get("install_appid").getAsString().equals(installAppId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject freeRewardClick(Map<String, String> form) {
        JsonObject reward = freeReward(form.get("install_appid"));
        if (reward == null) {
            return error(1404, "CODE_REWARD_NOT_FOUND");
        }
        rewardsClicked.add(rewardKey(form, form.get("install_appid")));
        return ok(reward);
    }

    private JsonObject freeRewardGet(Map<String, String> form) {
        JsonObject reward = freeReward(form.get("install_appid"));
        if (reward == null) {
            return error(1404, "CODE_REWARD_NOT_FOUND");
        }
        if (!rewardsClicked.contains(rewardKey(form, form.get("install_appid")))) {
            return error(1405, "CODE_REWARD_NOT_CLICKED");
        }
        if (!rewardsClaimed.add(rewardKey(form, form.get("install_appid")))) {
            return error(1406, "CODE_REWARD_ALREADY_GOT");
        }
        JsonObject got = new JsonObject();
        got.addProperty("install_appid", form.get("install_appid"));
        got.addProperty("reward", reward.get("reward").getAsString());
        got.addProperty("payload", form.get("payload"));
        return ok(got);
    }
}
