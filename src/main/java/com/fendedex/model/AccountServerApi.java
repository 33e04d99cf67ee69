/*
 * Builds and sends the requests of a remote account service. Each request method puts its
 * arguments into an ordered list of key-value pairs, adds a fixed version entry, and passes the
 * list through signParams. The signed list goes to HttpHelper.request at the URL that buildUrl
 * resolves, and one shared Gson parses the reply into a JsonObject. signParams adds appid, a
 * timestamp and a sign value built from the app key, the accepted values sorted by key, and that
 * timestamp; reportInstall alone skips it. Every request method catches any exception, logs it and
 * returns null, so callers get either a parsed object or null.
 */
package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static. The shared state is the logger, the two base URLs and the Gson instance,
 * all assigned once in the static block below.
 */
class AccountServerApi {
    private static final Logger logger;
    /**
     * This field is not final and can be seen by the package and by subclasses. buildUrl reads it
     * on every call, so if it is reassigned, the change applies from the next request. The
     * account.server system property still takes precedence over it.
     */
    protected static String primaryBaseUrl;
    /**
     * Used only when AppUtils.usePrimaryServer returns false and account.server is not set.
     */
    private static String fallbackBaseUrl;
    /**
     * A single Gson instance parses every reply. Gson instances can be shared across threads, so
     * concurrent requests need no separate parser.
     */
    private static final Gson gson;

    static {
        // The block runs once when the class is initialized, so every field is set before any
        // request method can build a URL or parse a reply.
        logger = LoggerFactory.getLogger(AccountServerApi.class);
        primaryBaseUrl = "https://acc.primary.example:443/AccountServer/";
        fallbackBaseUrl = "https://account.backup.example:443/AccountServer/";
        gson = new Gson();
    }

    // Picks the primary or the fallback server and appends the endpoint to it
    static String buildUrl(String endpoint) {
        StringBuilder urlBuilder;
        // The setting account.server, when given, points both at another server.
        if (AppUtils.usePrimaryServer()) {
            // The property is read on each call, so setting it at runtime redirects later
            // requests. Its value is used exactly as given, with no trailing-slash handling.
            urlBuilder = new StringBuilder(System.getProperty("account.server", primaryBaseUrl));
        } else {
            urlBuilder = new StringBuilder(System.getProperty("account.server", fallbackBaseUrl));
        }
        // The endpoint is appended with no separator, so the base must end in a slash. For
        // example, a base ending in /AccountServer/ plus signin.json gives a path ending in
        // /AccountServer/signin.json.
        urlBuilder.append(endpoint);
        return urlBuilder.toString();
    }

    /**
     * Sends the user id under appuser_id with the constant analysis_type "7". It returns null if
     * building, sending or parsing the request throws.
     */
    protected static JsonObject analysisLogin(String unid) {
        JsonObject json = null;
        try {
            // Entries keep insertion order in this list, but signParams sorts values by key for
            // the signature. The order of these add calls therefore does not change the sign
            // value.
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("appuser_id", unid));
            p.add(new ParamPair("analysis_type", "7"));
            p.add(new ParamPair("version", "1.5.1803081756"));
            // Any exception from HttpHelper.request lands in the catch below, so json stays null
            // and no partial result escapes.
            String result = HttpHelper.request(buildUrl("analysislogin.json"), signParams(p));

            // Gson returns null for a null or empty body. A body that cannot be read as a JSON
            // object throws, and the catch logs it.
            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            // The catch covers every Exception, so a network error, a signing error and a
            // malformed reply all look the same to the caller: a null return.
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject analysisPay(String unid, String product_id, float price) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("appuser_id", unid));
            p.add(new ParamPair("analysis_type", "1"));
            p.add(new ParamPair("product_id", product_id));
            // The float goes through String.valueOf, so 4.99f becomes "4.99" and 5f becomes "5.0",
            // and that text is what gets signed.
            p.add(new ParamPair("price", String.valueOf(price)));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("analysispay.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    /**
     * Sends the id under the key unid, whereas the analysis calls above use appuser_id.
     */
    protected static JsonObject showInstallClick(String unid) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("unid", unid));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("showinstallclick.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject rewardInstallClick(String unid, int clickReward, int installReward) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("unid", unid));
            // Both int arguments are sent as decimal text. For example, rewards of 10 and 0 become
            // "10" and "0".
            p.add(new ParamPair("click_reward", String.valueOf(clickReward)));
            p.add(new ParamPair("install_reward", String.valueOf(installReward)));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("rewardinstallclick.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    /**
     * Because signParams is bypassed, the list goes out exactly as built. No appid, ts or sign
     * entries are added, and no value is filtered out.
     */
    protected static JsonObject reportInstall(String jsonValue) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("jsonvalue", jsonValue));
            p.add(new ParamPair("version", "1.5.1803081756"));
            // this request is sent without a signature
            String result = HttpHelper.request(buildUrl("install.json"), p);

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject sendAck(String ack) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The ack text is forwarded unchanged as the single parameter besides version.
            p.add(new ParamPair("ack", ack));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("ack.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    /**
     * The only parameter is version, so the signature covers just the app key, the version value
     * and the timestamp.
     */
    protected static JsonObject queryTime() {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("querytime.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryMoreAppList() {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // type is always the constant "1"; this method takes no arguments.
            p.add(new ParamPair("type", "1"));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("moreapplist.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject storeData(String unid, String deviceId, String cstore) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // In the signature the values are ordered by key as deviceid, store, unid, version,
            // which is not the order they are added here. The signed text is therefore app key +
            // deviceId + cstore + unid + version value + ts.
            p.add(new ParamPair("unid", unid));
            p.add(new ParamPair("deviceid", deviceId));
            p.add(new ParamPair("store", cstore));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("storedata.json"), signParams(p));
            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryAppConfig(String propKey) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // propKey is sent as prop_key; the reply object is returned whole, without picking out
            // the key.
            p.add(new ParamPair("prop_key", propKey));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("queryappconfig.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject restoreData(String unid, String deviceId, boolean fetch) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("unid", unid));
            p.add(new ParamPair("deviceid", deviceId));
            // Boolean.valueOf(true).toString() is always "true", so limit is fixed. fetch comes
            // from the argument as "true" or "false".
            p.add(new ParamPair("limit", Boolean.valueOf(true).toString()));
            p.add(new ParamPair("fetch", String.valueOf(fetch)));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("restoredata.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject startOrder(String unid, String orderSku, int payChannel, String payload, String channelInfo) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("unid", unid));
            // The argument names differ from the keys: orderSku goes as product, payload as
            // pay_load, and channelInfo as sub_channel. payChannel is sent as decimal text.
            p.add(new ParamPair("product", orderSku));
            p.add(new ParamPair("pay_channel", String.valueOf(payChannel)));
            p.add(new ParamPair("pay_load", payload));
            p.add(new ParamPair("sub_channel", channelInfo));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("startorder.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject finishAmazonOrder(String jsonResult) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The caller's JSON text is forwarded as the single parameter json_result; it is not
            // parsed or checked here.
            p.add(new ParamPair("json_result", jsonResult));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("finishamazonorder.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject useCdKey(String unid, String code) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // cdkey is added before unid. The signature orders by key, and "cdkey" also sorts
            // before "unid", so the signed text is app key + code + unid + version value + ts.
            p.add(new ParamPair("cdkey", code));
            p.add(new ParamPair("unid", unid));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("usecdkey.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryQuickSdkPay(String orderTxid) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            String value = orderTxid;
            // order_txid is added only when GuestChecker.isNotEmpty accepts the value. Otherwise
            // the request carries just version plus what signParams appends.
            if (GuestChecker.isNotEmpty(value)) {
                p.add(new ParamPair("order_txid", value));
            }
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("quicksdkpayquery.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject finishGoogleOrder(String googleData, String googleSignature) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The data and its signature go as two separate parameters, google_data and
            // google_signature.
            p.add(new ParamPair("google_data", googleData));
            p.add(new ParamPair("google_signature", googleSignature));
            String value = null;
            if (GuestChecker.isNotEmpty(value)) {
                p.add(new ParamPair("order_txid", value));
            }
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("finishgoogleorder.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    /**
     * The only public request method here; the rest are protected. datas is sent as the single
     * parameter json.
     */
    public static JsonObject createIpayNowData(String datas) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("json", datas));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("createipaynowdata.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject forgetPassword(String accountId, String email) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // Both the account id and the email are sent, and signParams filters each one by
            // value.
            p.add(new ParamPair("accountid", accountId));
            p.add(new ParamPair("email", email));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("forgetpwd.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject bindAccount(String id, String accountId, String accountPwd, String accountEmail) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The device id comes in as id and goes under deviceid. client is the constant "3", as
            // in anonymousLogin.
            p.add(new ParamPair("accountid", accountId));
            p.add(new ParamPair("pwd", accountPwd));
            p.add(new ParamPair("email", accountEmail));
            p.add(new ParamPair("deviceid", id));
            p.add(new ParamPair("client", "3"));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("bindingaccount.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject editPassword(String accountId, String password, String newPassword) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("accountid", accountId));
            // The current password goes as opwd and the new one as npwd. Both values are also part
            // of the signed text.
            p.add(new ParamPair("opwd", password));
            p.add(new ParamPair("npwd", newPassword));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("editpwd.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject signIn(String accountId, String password) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The sorted keys accountid, pwd, version match the add order. The signed text is app
            // key + accountId + password + version value + ts.
            p.add(new ParamPair("accountid", accountId));
            p.add(new ParamPair("pwd", password));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("signin.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryAppInfo(String deviceinfo) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // deviceinfo is skipped here only when it is null. An empty string still reaches
            // signParams, which applies its own filter.
            if (deviceinfo != null) {
                p.add(new ParamPair("deviceinfo", deviceinfo));
            }
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("appinfo.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject anonymousLogin(String deviceId) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // client is the same constant "3" that bindAccount sends.
            p.add(new ParamPair("deviceid", deviceId));
            p.add(new ParamPair("client", "3"));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("anonymity.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject facebookSignIn(String fbId, String userName, String accessToken) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The three arguments map to fbid, fbname and token.
            p.add(new ParamPair("fbid", fbId));
            p.add(new ParamPair("fbname", userName));
            p.add(new ParamPair("token", accessToken));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("fbsignin.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject amazonSignIn(String userId, String name, String accessToken) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // userId goes as accountid and name as alias.
            p.add(new ParamPair("accountid", userId));
            p.add(new ParamPair("alias", name));
            p.add(new ParamPair("imgurl", accessToken));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("amazonlogin.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject quickSdkSignIn(String userId, String username, String token, String udid, String pAppId) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // In the signature these values are ordered puid, pusername, token, userid, username,
            // version, because String order puts puid before pusername and userid before username.
            p.add(new ParamPair("userid", userId));
            p.add(new ParamPair("username", username));
            p.add(new ParamPair("token", token));
            p.add(new ParamPair("pusername", pAppId));
            p.add(new ParamPair("puid", udid));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("quicksdksignin.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject googlePlusSignIn(String gplusId, String gplusName, String email, String deviceId) {
        JsonObject jo = null;
        try {
            // Same flow as the other requests, with the local names ps, temp and jo.
            List<Map.Entry<String, String>> ps = new ArrayList<>();
            ps.add(new ParamPair("gplusid", gplusId));
            ps.add(new ParamPair("gplusname", gplusName));
            ps.add(new ParamPair("email", email));
            ps.add(new ParamPair("deviceid", deviceId));
            ps.add(new ParamPair("version", "1.5.1803081756"));
            String temp = HttpHelper.request(buildUrl("gplussignin.json"), signParams(ps));
            jo = gson.fromJson(temp, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return jo;
    }

    protected static JsonObject uploadFriends(String me, String friendString) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("me", me));
            // friendString is sent whole as friend_data, with no parsing here.
            p.add(new ParamPair("friend_data", friendString));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("uploadfriends.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject signUp(String accountId, String password, String email) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // Same keys as signIn plus email. The signed order is accountid, email, pwd, version,
            // so the email value comes before the password in the signed text.
            p.add(new ParamPair("accountid", accountId));
            p.add(new ParamPair("pwd", password));
            p.add(new ParamPair("email", email));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("signup.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject bindThirdParty(String unid, int thirdType, String thirdId, String displayName, boolean force) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("unid", unid));
            p.add(new ParamPair("third_type", String.valueOf(thirdType)));
            // String.valueOf on the String arguments thirdId and displayName turns a null into the
            // four-letter text "null". force is sent as "true" or "false".
            p.add(new ParamPair("third_id", String.valueOf(thirdId)));
            p.add(new ParamPair("force", String.valueOf(force)));
            p.add(new ParamPair("display_name", String.valueOf(displayName)));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("bindthirdparty.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject unbindThirdParty(String unid, int thirdType) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("unid", unid));
            // thirdType goes as decimal text under third_type, matching the key that
            // bindThirdParty uses.
            p.add(new ParamPair("third_type", String.valueOf(thirdType)));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("unbindthirdparty.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryLeaderboard(String boardId, String unid, int lboardType, int loadStatus, int timeIndex, String friendStatus) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The signed order is b_id, friend_status, lboard_type, load_status, time_index, unid,
            // version. So friendStatus is signed second, although it is added sixth.
            p.add(new ParamPair("b_id", boardId));
            p.add(new ParamPair("unid", unid));
            // The three ints are sent as decimal text under lboard_type, load_status and
            // time_index. friendStatus goes under friend_status.
            p.add(new ParamPair("lboard_type", String.valueOf(lboardType)));
            p.add(new ParamPair("load_status", String.valueOf(loadStatus)));
            p.add(new ParamPair("time_index", String.valueOf(timeIndex)));
            p.add(new ParamPair("friend_status", friendStatus));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("querylboard.json"), signParams(p));
            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryPhaseLeaderboard(String bid) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // Uses the key bid, whereas queryLeaderboard uses b_id.
            p.add(new ParamPair("bid", bid));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("queryphaselboard.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryPhaseLeaderboardByUnid(String bid, String unid) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The signed order is bid, unid, version, the same as the add order.
            p.add(new ParamPair("bid", bid));
            p.add(new ParamPair("unid", unid));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("queryphaselboardbyunid.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject putLeaderboard(String unid, String bid, int score, long putTime) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            p.add(new ParamPair("unid", unid));
            p.add(new ParamPair("bid", bid));
            // score and putTime both go as decimal text, with no unit conversion here.
            p.add(new ParamPair("score", String.valueOf(score)));
            p.add(new ParamPair("put_time", String.valueOf(putTime)));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("putlboard.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }


    // Drops empty parameters and adds appid, timestamp and a signature built from
    // the app key, the remaining values in key order and the timestamp
    private static List<Map.Entry<String, String>> signParams(List<Map.Entry<String, String>> list) {
        // result keeps the caller's order for the accepted pairs. appid, ts and sign are then
        // appended after them, in that order.
        List<Map.Entry<String, String>> result = new ArrayList<>();
        // TreeMap sorts keys by String natural order, so the signed values follow key order, not
        // add order. If a key is repeated, the signature keeps only its last value, while result
        // still carries both pairs.
        Map<String, String> treeMap = new TreeMap<>();

        // With an empty list the loop is skipped, and the signature covers only the app key and
        // the timestamp.
        if (list.size() > 0) {
            for (Map.Entry<String, String> pair : list) {
                // Filtering is on the value. A pair whose value fails the check is left out of
                // both the request and the signature, so the server never sees that key.
                if (GuestChecker.isNotEmpty(pair.getValue())) {
                    treeMap.put(pair.getKey(), pair.getValue());
                    result.add(pair);
                }
            }
        }
        // The clock is read once, so the ts parameter and the timestamp inside the signature are
        // the same number.
        long timeNow = System.currentTimeMillis();
        // appid and ts go into result only, not into treeMap. appid is therefore not among the
        // signed values, and ts enters only as the trailing timestamp.
        result.add(new ParamPair("appid", AppUtils.getAppId()));
        result.add(new ParamPair("ts", String.valueOf(timeNow)));
        StringBuffer sb = new StringBuffer();
        sb.append(AppUtils.getAppKey());

        // Values are joined with no separator and keys are left out. For example, app key K with
        // unid U and version V gives K+U+V before the timestamp.
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            sb.append(entry.getValue());
        }
        // timeNow is appended as decimal milliseconds. getBytes() with no charset uses the
        // platform default, so non-ASCII values are digested in that encoding.
        String sign = TextUtils2.digest(new StringBuilder(sb.toString()).append(timeNow).toString().getBytes());
        result.add(new ParamPair("sign", sign));
        return result;
    }


    protected static JsonObject logEvent(String targetId, String eventKey, String eventValue) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // The target id, event key and event value map to targetid, eventkey and eventvalue.
            // The signed order is eventkey, eventvalue, targetid, version.
            p.add(new ParamPair("targetid", targetId));
            p.add(new ParamPair("eventkey", eventKey));
            p.add(new ParamPair("eventvalue", eventValue));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("logevent.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryLastEvent(String targetId, String eventKey) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            // Uses the same keys as logEvent minus eventvalue, so a query can name the target and
            // key that an earlier logEvent call sent.
            p.add(new ParamPair("targetid", targetId));
            p.add(new ParamPair("eventkey", eventKey));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("querylastevent.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject queryFreeRewardObjects(String aaid, String androidId) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            String value = aaid;
            // Each device id is added only when GuestChecker.isNotEmpty accepts it. With neither
            // accepted, the request carries only version plus the signParams additions.
            if (GuestChecker.isNotEmpty(value)) {
                p.add(new ParamPair("aaid", value));
            }
            value = androidId;
            if (GuestChecker.isNotEmpty(value)) {
                p.add(new ParamPair("android_id", value));
            }
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("queryfreerewardobjs.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject doFreeRewardClick(String installAppId, String aaid, String androidId) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            String value = aaid;
            if (GuestChecker.isNotEmpty(value)) {
                p.add(new ParamPair("aaid", value));
            }
            value = androidId;
            if (GuestChecker.isNotEmpty(value)) {
                p.add(new ParamPair("android_id", value));
            }
            // install_appid is added unconditionally here, but signParams still filters it by
            // value.
            p.add(new ParamPair("install_appid", installAppId));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("dofreerewardclick.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }

    protected static JsonObject doFreeRewardGet(String installAppId, String aaid, String androidId, String payload) {
        JsonObject json = null;
        try {
            List<Map.Entry<String, String>> p = new ArrayList<>();
            String value = aaid;
            if (GuestChecker.isNotEmpty(value)) {
                p.add(new ParamPair("aaid", value));
            }
            value = androidId;
            if (GuestChecker.isNotEmpty(value)) {
                p.add(new ParamPair("android_id", value));
            }
            p.add(new ParamPair("install_appid", installAppId));
            // The signed order is aaid, android_id, install_appid, payload, version, which matches
            // the add order. Any id skipped above simply drops out of that sequence.
            p.add(new ParamPair("payload", payload));
            p.add(new ParamPair("version", "1.5.1803081756"));
            String result = HttpHelper.request(buildUrl("dofreerewardget.json"), signParams(p));

            json = gson.fromJson(result, JsonObject.class);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return json;
    }
}
