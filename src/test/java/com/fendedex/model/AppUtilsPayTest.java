/*
 * Tests callStartPay from the game's side. The cases are login gating, Google Play purchases that
 * are cancelled, paid or signed with another key, and the second channel's cancel and
 * unknown-product cases. launch waits for this launch's server app info and a condition the test
 * supplies. login signs in as a guest. pay sends the call and returns the DoSDKPayResult tagged
 * with its payload. Orders on the account server are looked up by payload, so every payment uses a
 * distinct one. Tests that change the server's app info undo it in finally, so later tests see it
 * unchanged.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import standin.LocalServers;

/** callStartPay through Google Play billing and Ipaynow, against the billing and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsPayTest {
    private static final String BRIDGE = "call net.galrania.u3dnative.BilinFendeDexUtil4Android.";
    private AppRunner app;
    private int sent;

    /** Launches the game once the server's app info holds what the test set, and waits until the SDK has it. */
    private void launch(BooleanSupplier appInfoLoaded) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServerAppInfo before = AppUtils.getServerAppInfo();
        app = AppRunner.launch();
        // results() ignores every message before this index.
        sent = UnityPlayer.messages.size();
        // this launch's app info, not one an earlier test left
        app.waitUntil(() -> AppUtils.getServerAppInfo() != before && appInfoLoaded.getAsBoolean());
    }

    private void login() throws Exception {
        app.step(BRIDGE + "callStartLogin {}");
        app.step("click guest_login");
        // A non-null unid is taken as the sign that the guest login has finished.
        app.waitUntil(() -> AppUtils.getUnid() != null);
    }

    /** Pays for the product and returns the DoSDKPayResult that follows. */
    private String pay(String product, String payload) throws Exception {
        // The payload is both the game's payLoad and the key that result and order use to find
        // this payment.
        app.step(BRIDGE + "callStartPay {\"product\":\"" + product + "\",\"payLoad\":\"" + payload + "\"}");
        return result(payload);
    }

    /** The DoSDKPayResult of the payload; the purchase screen opens after the server's order, so the app settles while it waits. */
    private String result(String payload) throws Exception {
        app.waitUntil(() -> {
            app.settle();
            return results().stream().anyMatch(r -> r.contains("\"pay_load\":\"" + payload + "\""));
        });
        // Returns the first result for this payload. The tests catch any extra results by checking
        // results().size().
        return results().stream().filter(r -> r.contains("\"pay_load\":\"" + payload + "\"")).findFirst().get();
    }

    private List<String> results() {
        return UnityPlayer.messages.subList(sent, UnityPlayer.messages.size()).stream()
                .filter(m -> m.startsWith("GMBS4UnityGolbal|DoSDKPayResult|")).collect(Collectors.toList());
    }

    /**
     * Returns null when the server holds no order with that payload, which is how an unknown
     * product is shown to have created no order.
     */
    private JsonObject order(String payload) {
        return app.servers.account.orders.values().stream()
                .filter(o -> o.get("pay_load").getAsString().equals(payload)).findFirst().orElse(null);
    }

    @Test
    public void withNoUserTheLoginDialogComesFirstAndThePaymentStartsAfterTheLogin() throws Exception {
        launch(() -> true);
        String unid = AccountServerApi.signUp("payer_01", "secret1", "").getAsJsonObject("data").get("unid").getAsString();
        int orders = app.servers.account.requestsTo("startorder.json").size();
        // With no user logged in, paying opens the login dialog, and the next two checks confirm
        // that no order has started yet.
        app.step(BRIDGE + "callStartPay {\"product\":\"gem_60\",\"payLoad\":\"gate-1\"}");
        assertTrue(app.topDialog() instanceof SdkDialog);
        assertEquals(orders, app.servers.account.requestsTo("startorder.json").size());
        app.step("type username_edit payer_01");
        app.step("type password_edit secret1");
        app.step("click login_btn");
        // The third |-separated field is the JSON payload. It reports failure, yet the order below
        // belongs to the newly logged-in user, so the payment did start after login.
        assertEquals("{\"success\":false,\"productId\":\"gem_60\",\"pay_load\":\"gate-1\"}", result("gate-1").split("\\|")[2]);
        assertEquals(unid, order("gate-1").get("userId").getAsString());
        // The fixed wait gives any second result time to arrive. Exactly one must exist.
        app.waitFor(500);
        assertEquals(1, results().size());
    }

    @Test
    public void googlePlayCancelledAndAnUnknownProductBothFail() throws Exception {
        launch(() -> true);
        login();
        assertTrue(pay("gem_60", "google-1").contains("\"success\":false"));
        // The order is recorded with pay_channel "1". Because the purchase was cancelled, it has
        // no google_order.
        assertEquals("1", order("google-1").get("pay_channel").getAsString());
        assertFalse(order("google-1").has("google_order"));
        // gem_999 is unknown, so the payment fails and the server never gets an order for it.
        assertTrue(pay("gem_999", "google-2").contains("\"success\":false"));
        assertEquals(null, order("google-2"));
        app.waitFor(500);
        assertEquals(2, results().size());
    }

    @Test
    public void aPaidPlayPurchaseIsFinishedOnTheServerAndOneSignedByAnotherKeyFails() throws Exception {
        // Generates a fresh RSA key pair to sign purchases. Its public half, Base64 encoded, goes
        // into the server's app info as google_key, so the SDK checks signatures against it.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair play = generator.generateKeyPair();
        String googleKey = Base64.getEncoder().encodeToString(play.getPublic().getEncoded());
        JsonObject appInfo = LocalServers.start().account.appInfo;
        appInfo.addProperty("google_key", googleKey);
        // gem_120 reuses gem_60's product entry, giving a second product for the second purchase.
        appInfo.getAsJsonObject("productMap").add("gem_120", appInfo.getAsJsonObject("productMap").get("gem_60"));
        try {
            // Waits until the SDK holds this test's key, not just any app info.
            launch(() -> googleKey.equals(AppUtils.getServerAppInfo().googleKey));
            login();
            // the first Play payment, on a Play Store slow to connect: the order's answer comes before the billing setup
            Field billing = AppUtils.class.getDeclaredField("googleBilling");
            // Clearing the static googleBilling field makes the next payment set up billing again,
            // against the service registered below.
            billing.setAccessible(true);
            billing.set(null, null);
            ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
            // Bindings connect at once. The overridden service sleeps one second in
            // isBillingSupported, so billing setup finishes after the server's order reply.
            device.setBindServiceCallsOnServiceConnectedDirectly(true);
            device.setComponentNameAndServiceForBindServiceForIntent(InAppBillingService.BIND_INTENT, new ComponentName("com.android.vending",
                    InAppBillingService.class.getName()), new InAppBillingService(RuntimeEnvironment.getApplication()) {
                @Override
                public int isBillingSupported(int apiVersion, String packageName, String type) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    return super.isBillingSupported(apiVersion, packageName, type);
                }
            });
            // The next purchase is signed with the key whose public half the SDK holds, so the
            // signature check passes and the server records a GPA. order id.
            InAppBillingService.payNextWith(play.getPrivate());
            assertTrue(pay("gem_60", "paid-1").contains("\"success\":true"));
            assertTrue(order("paid-1").get("google_order").getAsString().startsWith("GPA."));

            // Signs with a second, unrelated key, so the signature no longer matches google_key.
            InAppBillingService.payNextWith(generator.generateKeyPair().getPrivate());
            assertTrue(pay("gem_120", "paid-2").contains("\"success\":false"));
            // the SDK's own check stops it before the server hears of it
            String orderId = order("paid-2").get("orderId").getAsString();
            assertFalse(app.servers.account.requestsTo("finishgoogleorder.json").stream().anyMatch(r -> r.contains(orderId)));
        } finally {
            // Runs whatever the outcome, so later tests see the app info without this test's key
            // and product.
            appInfo.remove("google_key");
            appInfo.getAsJsonObject("productMap").remove("gem_120");
        }
    }

    @Test
    public void ipaynowCancelledFailsAndSoDoesAProductTheSdkDoesNotKnow() throws Exception {
        JsonObject appInfo = LocalServers.start().account.appInfo;
        // gem_new's payConfig entry is set before launch so the SDK loads it. productMap gains
        // gem_new only later, after the SDK has loaded its map.
        appInfo.getAsJsonObject("payConfig").addProperty("gem_new", "13");
        try {
            launch(() -> AppUtils.getServerAppInfo().payConfig.containsKey("gem_new"));
            login();
            assertTrue(pay("gem_300", "ipaynow-1").contains("\"success\":false"));
            // Cancelling on the second channel shows the charge:cannel toast, and PayboxActivity
            // is not left on top.
            assertEquals("charge:cannel", ShadowToast.getTextOfLatestToast());
            assertFalse(app.top() instanceof PayboxActivity);
            // Exactly one createipaynowdata.json request must carry this order's id together with
            // mhtOrderAmt "3000".
            assertEquals(1, app.servers.account.requestsTo("createipaynowdata.json").stream()
                    .filter(r -> r.contains(order("ipaynow-1").get("orderId").getAsString()) && r.contains("\"mhtOrderAmt\":\"3000\"")).count());
            // the server sells it now, the SDK's product map (loaded at the start) has no such product
            appInfo.getAsJsonObject("productMap").add("gem_new", appInfo.getAsJsonObject("productMap").get("gem_300"));
            assertTrue(pay("gem_new", "ipaynow-2").contains("\"success\":false"));
            // The server still creates the order, on pay_channel "12", but the payment fails
            // because the SDK's product map lacks gem_new.
            assertEquals("12", order("ipaynow-2").get("pay_channel").getAsString());
            assertFalse(app.top() instanceof PayboxActivity);
        } finally {
            appInfo.getAsJsonObject("payConfig").remove("gem_new");
            appInfo.getAsJsonObject("productMap").remove("gem_new");
        }
    }
}
