/*
 * Handles Play Billing subscriptions: two product ids are read from FirebaseBill's config,
 * purchase flows are launched for them, and cached subscriptions are checked to save a STATUS
 * value and reopen MainActivity. queryPurchasesAsync queries synchronously, then verifies each
 * purchase on an IO coroutine.
 */
package com.zenvivel.pitchchanger.bills

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics

import com.zenvivel.pitchchanger.activities.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object Billing {
    val KEY_FREE: String = FirebaseBill.getInstance().config.getString("key_free")
    val KEY_PAID: String = FirebaseBill.getInstance().config.getString("key_paid")

    /**
     * Declared after both keys because Kotlin initializes object properties in order; moving it
     * above them would leave this list holding nulls.
     */
    val LIST_SKUS: List<String> = listOf(KEY_FREE, KEY_PAID)


    fun putEvent(firebaseAnalytics: FirebaseAnalytics, string: String) {
        val params = Bundle()
        // The event name doubles as both parameter key and value.
        params.putString(string, string)
        firebaseAnalytics.logEvent(string, params)
    }

    fun isSignatureValid(purchase: Purchase): Boolean = Security.verifyPurchase(
            Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.originalJson, purchase.signature)


    fun launchBillingFlow(playStoreBillingClient: BillingClient, activity: Activity, skuDetails: SkuDetails) {
        playStoreBillingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }

    fun queryPurchasesAsync(activity: Activity, playStoreBillingClient: BillingClient) {
        val purchases = hashSetOf<Purchase>()
        // Only the subscription type is queried, so one-time products never reach the loop below.
        val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
        result?.purchasesList?.apply {
            purchases.addAll(this)
        }
        // With no purchases nothing is written and the saved status stays as it was.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            for (purchase in purchases) {
                // Each purchase overwrites STATUS, so the last one in the set wins; an unverified
                // or non-purchased one stores NOT_BILLING.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(purchase)) {
                    activity.finish()
                    activity.startActivity(Intent(activity,MainActivity::class.java))
                    // A verified purchase matching neither key still restarts MainActivity but
                    // leaves STATUS unchanged.
                    when (purchase.sku) {
                        KEY_FREE -> {
                            SharePref.putStringValue("STATUS", "FREE", activity)
                        }
                        KEY_PAID -> {
                            SharePref.putStringValue("STATUS", "PURCHASE", activity)
                        }
                    }
                }else
                    SharePref.putStringValue("STATUS","NOT_BILLING",activity)
            }
        }
    }

}
