/*
 * Exercises the subscription screen and the gate that sends unpaid users to it. The billing client
 * in use completes setup, returns details for the product ids asked, reports no purchases and ends
 * every purchase flow as USER_CANCELED, posting each answer to the main looper. That is why tests
 * idle the looper after each step that talks to billing. The tests cover the canceled trial flow,
 * the special offer screen, the delayed cancel button, leaving by back, purchase signature checks
 * with a freshly made RSA key, and the video screen's redirect.
 */
package com.zenvivel.pitchchanger.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.activities.MainActivity;
import com.zenvivel.pitchchanger.activities.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    /** Runs what taps posted (ButterKnife re-enables clicks that way), so no later test loses its taps. */
    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs everything posted to the main looper, where the billing client delivers its setup,
     * details and flow results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The subscription screen: offers, a canceled flow, the special screen, the late cancel button. */
    @Test
    public void unpaidUserIsOfferedTheSpecialScreenAndLeavesForHome() {
        // Closing the controller at the end of the try block tears the activity down.
        try (ActivityController<BillingActivity> c = Robolectric.buildActivity(BillingActivity.class,
                new Intent(app, BillingActivity.class)).setup()) {
            BillingActivity a = c.get();
            // Lets the setup and product-details answers arrive.
            idle();
            assertEquals("com.zenvivel.pitchchanger.sub.free_trial", Billing.INSTANCE.getKEY_FREE());
            assertEquals(View.VISIBLE, a.findViewById(R.id.main1).getVisibility());
            // The cancel button is hidden at first.
            assertTrue(a.findViewById(R.id.imgCancel).getVisibility() != View.VISIBLE);

            // The trial tap starts a billing flow whose USER_CANCELED answer comes on the next
            // idle; after it, main2 replaces main1 and STATUS reads NOT_BILLING.
            a.findViewById(R.id.btnTrial).performClick();
            idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.main2).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.main1).getVisibility());
            assertEquals("NOT_BILLING", SharePref.getStringValue("STATUS", a));
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .anyMatch(l -> l.msg.contains("ClickFreeMAIN")));

            // Ten seconds of looper time is enough for the delayed cancel button to appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            View cancel = a.findViewById(R.id.imgCancel);
            assertEquals(View.VISIBLE, cancel.getVisibility());
            cancel.performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    /** Cancel before any flow: first the special screen, whose "limited" leads home. */
    @Test
    public void cancelShowsTheSpecialScreenWhoseLimitedLeadsHome() {
        try (ActivityController<BillingActivity> c = Robolectric.buildActivity(BillingActivity.class,
                new Intent(app, BillingActivity.class)).setup()) {
            BillingActivity a = c.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Cancel while main1 shows opens main2 instead of leaving; no activity starts yet.
            a.findViewById(R.id.imgCancel).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.main2).getVisibility());
            assertEquals("NOT_BILLING", SharePref.getStringValue("STATUS", a));
            assertEquals(null, shadowOf(a).getNextStartedActivity());
            // From main2, tvLimited goes home and finishes the screen.
            a.findViewById(R.id.tvLimited).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void backLeavesForHomeAsNotBilling() {
        try (ActivityController<BillingActivity> c = Robolectric.buildActivity(BillingActivity.class,
                new Intent(app, BillingActivity.class)).setup()) {
            idle();
            // Back leaves for home and records NOT_BILLING, as cancel does.
            c.get().onBackPressed();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            assertEquals("NOT_BILLING", SharePref.getStringValue("STATUS", app));
        }
    }

    /** Only the store's key signature over the exact purchase JSON passes; the app has no key. */
    @Test
    public void purchaseSignatureCheck() throws Exception {
        // A fresh 2048-bit RSA pair; its public key in X.509 form, Base64 without line breaks, is
        // what verifyPurchase takes as its key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String json = "{\"productId\":\"" + Billing.INSTANCE.getKEY_PAID() + "\",\"purchaseState\":1}";
        // Signs the UTF-8 bytes of the exact JSON with SHA1withRSA, the form verifyPurchase
        // checks.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, json, signature));
        // Changing purchaseState from 1 to 2 changes the signed bytes, so the same signature
        // fails.
        assertFalse(Security.verifyPurchase(key, json.replace(":1}", ":2}"), signature));
        // A Base64 string other than this public key fails.
        assertFalse(Security.verifyPurchase("bm90IGEga2V5", json, signature));
        assertFalse(Security.verifyPurchase(key, json, ""));
        // Billing's own check does not accept this pair's signature, so even a correctly signed
        // purchase is rejected.
        assertFalse(Billing.INSTANCE.isSignatureValid(new Purchase(json, signature)));
    }

    /** The gate: with STATUS unset, extracting a video's sound opens the subscription screen. */
    @Test
    public void unpaidVideoTapOpensBilling() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built without an intent and with no media rows.
        try (ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class).setup()) {
            // Passes position 0 straight to the item handler without tapping a row.
            c.get().onClickItem(0);
            assertEquals(BillingActivity.class.getName(),
                    shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
