/*
 * Drives Storekit against the Amazon and Google billing stubs and checks the events it sends to
 * the game. playStore runs one scripted session per store, from a purchase before initialize
 * through consume and a subscription check. The other tests cover the flexion store under a
 * Turkish locale, the store page intent, and the mapping of raw error codes to failure names and
 * log severities. Both stubs keep static state, so setUp empties them before every test.
 */
package com.belbeza.gs.plugin.storekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.android.billingclient.api.BillingClient;
import com.belbeza.gs.plugin.core.context.PluginLog.LogSeverity;
import com.google.gson.JsonParser;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorekitTest {
    private RecordingContext ctx;

    @Before
    public void setUp() {
        ctx = new RecordingContext();
        // Both stubs are static, so without these resets the products, receipts and payment flags
        // of one test would carry into the next.
        PurchasingService.reset();
        BillingClient.resetStore();
    }

    /** The game's calls on one store holding "coins" and "noads"; "ghost" is not on sale. */
    private void playStore(String store, String unpaidFailure, Runnable pay) throws Exception {
        Storekit kit = new Storekit(ctx, store, "provider", "30");
        kit.purchase("coins");
        assertTrue(ctx.last("OnPurchaseFail").contains("PurchasingUnavailable"));
        // Entries are id:type pairs separated by commas. "ghost" is on sale in neither stub, so it
        // must be missing from the success event while the other two are listed.
        kit.initialize("coins:consumable,noads:NonConsumable,ghost:consumable");
        String init = ctx.last("OnInitializeSuccess");
        assertTrue(init, init.contains("\"coins\"") && init.contains("\"noads\"") && !init.contains("ghost"));

        kit.purchase("coins");
        // This purchase is not paid yet. The failure name differs per store: NetworkError for
        // Amazon and UserCancelled for Google.
        assertTrue(ctx.last("OnPurchaseFail").contains(unpaidFailure));
        pay.run();
        kit.purchase("coins");
        // The token travels in Data.Product.Receipt.PurchaseToken of the success JSON, and consume
        // needs it below.
        String token = JsonParser.parseString(ctx.last("OnPurchaseSuccess")).getAsJsonObject().getAsJsonObject("Data")
                .getAsJsonObject("Product").getAsJsonObject("Receipt").get("PurchaseToken").getAsString();
        kit.refreshPurchases();
        // The paid coins are not consumed yet, so a refresh reports them as pending once.
        assertEquals(1, ctx.json("OnPendingPurchase").size());

        kit.consume("coins", "");
        // An empty token matches no purchase and yields Unknown.
        assertTrue(ctx.last("OnConsumeFail").contains("Unknown"));
        kit.consume("coins", token);
        assertTrue(ctx.last("OnConsumeSuccess").contains("\"coins\""));
        kit.refreshPurchases();
        // json returns every event since the test started. The count staying at 1 therefore means
        // this refresh reported nothing new, because the consumed coins are gone.
        assertEquals(1, ctx.json("OnPendingPurchase").size());

        kit.isSubscriptionActive("noads");
        assertTrue(ctx.last("OnSubscriptionChecked").contains("\"IsActive\":false"));
        kit.initialize("coins:gem");
        // Initializing again with the unknown type "gem" is expected to fail with LoginError.
        assertTrue(ctx.last("OnInitializeFail").contains("LoginError"));
    }

    @Test
    public void amazonStore() throws Exception {
        PurchasingService.signIn("amzn-user", "DE");
        PurchasingService.addProduct("coins", ProductType.CONSUMABLE, "Coins", "1,99 €");
        PurchasingService.addProduct("noads", ProductType.ENTITLED, "No ads", "4,99 €");
        playStore("AMAZON", "NetworkError", PurchasingService::payNextPurchase);
    }

    @Test
    public void googleStore() throws Exception {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = playStore.packageName;
        // Registers com.android.vending with the shadow package manager, so the first Probe event
        // can report newStoreInstalled as true.
        shadowOf(ctx.activity.getPackageManager()).installPackage(playStore);
        BillingClient.signIn("player@example.com");
        BillingClient.addProduct("coins", "Coins", "$1.99", 1_990_000, "USD");
        BillingClient.addProduct("noads", "No ads", "$4.99", 4_990_000, "USD");
        playStore("google", "UserCancelled", BillingClient::payNextPurchase);
        assertTrue(ctx.json("Probe").get(0).contains("\"newStoreInstalled\":true"));
    }

    @Test
    public void flexionStore() throws Exception {
        BillingClient.signIn("player@example.com");
        BillingClient.addProduct("coins", "Coins", "1,99 €", 1_990_000, "EUR");
        Locale locale = Locale.getDefault();
        // In a Turkish locale, toUpperCase turns "i" into a dotted capital İ, so a
        // locale-dependent match on "flexion" would miss. The locale is changed only around the
        // constructor and restored in finally, so later tests are unaffected.
        Locale.setDefault(new Locale("tr", "TR"));
        Storekit kit;
        try {
            kit = new Storekit(ctx, "flexion", "provider", null);
        } finally {
            Locale.setDefault(locale);
        }
        kit.initialize("coins:consumable");
        assertTrue(ctx.last("OnInitializeSuccess").contains("\"coins\""));
        BillingClient.payNextPurchase();
        kit.purchase("coins");
        assertTrue(ctx.last("OnPurchaseSuccess").contains("PurchaseToken"));
        // flexion works through the BillingClient stub, but no Probe event may mention
        // validateGooglePlayStore.
        assertFalse(ctx.json("Probe").toString().contains("validateGooglePlayStore"));
    }

    @Test
    public void openStoreViewsTheAppsStorePage() throws Exception {
        new Storekit(ctx, "AMAZON", null, null).openStore("com.belbeza.pdt");
        Intent started = shadowOf(ctx.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.belbeza.pdt", started.getDataString());
        assertEquals(1, ctx.json("OnOpenStore").size());
    }

    private void assertFailure(String event, String failure, LogSeverity severity) {
        assertTrue(ctx.last(event).contains("\"Failure\":\"" + failure + "\""));
        // Reads only the newest log entry, so this checks the log written by the latest error
        // call.
        assertEquals(severity, ctx.logs.get(ctx.logs.size() - 1).getSeverity());
    }

    @Test
    public void errorCodesMapToFailures() throws Exception {
        Storekit kit = new Storekit(ctx, "AMAZON", null, null);
        // Each row holds a raw code, the failure name expected in OnPurchaseFail, and the severity
        // of the last log. For example, 12 gives NetworkError at WARN, and both 8 and -2 give
        // ProductUnavailable.
        Object[][] billing = {{1, "UserCancelled", LogSeverity.INFO}, {8, "ProductUnavailable", LogSeverity.ERROR},
                {-2, "ProductUnavailable", LogSeverity.ERROR}, {12, "NetworkError", LogSeverity.WARN},
                {102, "SignatureInvalid", LogSeverity.ERROR}, {122, "PaymentDeclined", LogSeverity.ERROR},
                {7, "ExistingPurchasePending", LogSeverity.ERROR}, {4, "Unknown", LogSeverity.ERROR}};
        for (Object[] c : billing) {
            kit.onBillingError((int) c[0], "coins", "m", null);
            assertFailure("OnPurchaseFail", (String) c[1], (LogSeverity) c[2]);
        }
        kit.onBillingInitializeFail(112, "m", null);
        assertFailure("OnInitializeFail", "PurchasingUnavailable", LogSeverity.ERROR);
        kit.onBillingInitializeFail(-3, "m", null);
        assertFailure("OnInitializeFail", "NetworkError", LogSeverity.WARN);
        kit.onBillingInitializeFail(3, "m", null);
        assertFailure("OnInitializeFail", "Unknown", LogSeverity.ERROR);
        kit.onConsumeError(121, "coins", "t", "m", null);
        assertFailure("OnConsumeFail", "ProductUnavailable", LogSeverity.ERROR);
        // Consume failures also carry the id of the product they were for.
        assertTrue(ctx.last("OnConsumeFail").contains("\"ProductId\":\"coins\""));
        kit.onConsumeError(6, "coins", "t", "m", null);
        assertFailure("OnConsumeFail", "NetworkError", LogSeverity.WARN);
    }
}
