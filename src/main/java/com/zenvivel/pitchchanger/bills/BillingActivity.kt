/*
 * Shows a subscription paywall backed by Play Billing. onCreate builds a BillingClient and
 * connects it, and once setup reports OK the SKU details are queried and the layout is built, with
 * buttons that launch purchase flows. Results come back through onPurchasesUpdated, which passes
 * successful purchases to a background coroutine. That coroutine checks signatures, logs analytics
 * events, writes status flags to SharePref, acknowledges each purchase and returns to
 * MainActivity. A cancel or error switches to a second "special" screen, at most once per
 * activity, as tracked by count and isShowSpecial.
 */
package com.zenvivel.pitchchanger.bills

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenvivel.pitchchanger.R
import com.zenvivel.pitchchanger.activities.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The activity is its own purchase listener and connection listener, so passing this to the
 * builder and to startConnection routes every billing callback back here.
 */
class BillingActivity : AppCompatActivity(), PurchasesUpdatedListener, BillingClientStateListener {
    private lateinit var playStoreBillingClient: BillingClient

    /**
     * The buttons read index 0 on the first-time trial path and index 1 on the yearly or
     * already-free path; the list fills in the order Play returns the details.
     */
    private var listSkuDetails: ArrayList<SkuDetails> = ArrayList()
    private var firebaseAnalytics: FirebaseAnalytics? = null
    val TAG = "MAIN"
    /**
     * Stays 0 until the special screen has been shown once; after that, the cancel button and
     * later errors no longer show it.
     */
    var count = 0
    /**
     * No content view is set here; the layout is set only in initViewMain, after billing setup
     * reports OK.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        playStoreBillingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // The connection result arrives in onBillingSetupFinished or onBillingServiceDisconnected.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
        }
    }

    private fun initViewMain() {
        setContentView(R.layout.activity_sub)

        // The cancel button only appears after a delay
        Handler().postDelayed(object : Runnable {
            // Runs after 10 * 1000 ms, which is 10 seconds after the layout is set.
            override fun run() {
                findViewById<ImageView>(R.id.imgCancel).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgCancel).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The first click swaps to the special screen, and a second click leaves
                        // for MainActivity.
                        if (count == 0) {
                            count = 1
                            showSpecialScreen()
                        } else {
                            val intent = Intent(this@BillingActivity, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        // Written on every click, whichever branch ran.
                        SharePref.putStringValue("STATUS","NOT_BILLING",this@BillingActivity)
                    }
                })
            }
        }, 10 * 1000.toLong())

        findViewById<TextView>(R.id.btnYearly).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Billing.launchBillingFlow(playStoreBillingClient, this@BillingActivity, listSkuDetails[1])
                // Event names get TAG appended, so this logs "ClickPaidMAIN".
                Billing.putEvent(firebaseAnalytics!!, "ClickPaid" + TAG)

            }
        })
        findViewById<ImageView>(R.id.btnTrial).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // IS_FREE becomes true in processPurchases after a KEY_FREE purchase, and from
                // then on this button buys the index 1 SKU instead.
                if(!SharePref.getBooleanValue("IS_FREE",this@BillingActivity)) {
                    Billing.putEvent(firebaseAnalytics!!, "ClickFree" + TAG)
                    Billing.launchBillingFlow(playStoreBillingClient, this@BillingActivity, listSkuDetails[0])
                }else{
                    Billing.putEvent(firebaseAnalytics!!, "ClickFreePaid" + TAG)
                    Billing.launchBillingFlow(playStoreBillingClient, this@BillingActivity, listSkuDetails[1])
                }
            }
        })
    }

    var isShowSpecial: Boolean = false
    /**
     * Setting isShowSpecial changes the event names logged in processPurchases; for example,
     * "FreeMAIN" becomes "FreeSpecialMAIN". The screen swap hides main1 and shows main2.
     */
    internal fun showSpecialScreen() {
        isShowSpecial = true
        findViewById<ConstraintLayout>(R.id.main1).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.main2).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btnTrial2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if(!SharePref.getBooleanValue("IS_FREE",this@BillingActivity)) {
                    Billing.putEvent(firebaseAnalytics!!, "ClickFreeSpecial" + TAG)
                    Billing.launchBillingFlow(playStoreBillingClient, this@BillingActivity, listSkuDetails[0])
                }else{
                    Billing.putEvent(firebaseAnalytics!!, "ClickFreePaidSpecial" + TAG)
                    Billing.launchBillingFlow(playStoreBillingClient, this@BillingActivity, listSkuDetails[1])
                }
            }
        })

        // Leaves without writing STATUS, unlike the cancel button and the back key.
        findViewById<TextView>(R.id.tvLimited).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@BillingActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Returns the new list at once, still empty; the callback adds details to that same object
     * later, so whoever holds the reference sees them once the query completes. A non-OK or empty
     * response leaves the list empty.
     */
    private fun querySkuDetailsAsync(skuList: List<String>): List<SkuDetails> {
        val listSkuDetails = ArrayList<SkuDetails>()
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        playStoreBillingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList.isNotEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        listSkuDetails.add(skuDetails)
                    }
                }
            }
        }

        return listSkuDetails
    }


    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
        // Response codes other than the four handled below are ignored.
        when (billingResult!!.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    // Converting to a set drops duplicate Purchase entries before processing.
                    processPurchases(playStoreBillingClient, purchases.toSet())
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED, BillingClient.BillingResponseCode.ERROR -> {

                // As with the cancel button, the special screen appears only on the first cancel
                // or error, while STATUS is written every time.
                if (count == 0) {
                    count = 1
                    showSpecialScreen()
                }
                SharePref.putStringValue("STATUS","NOT_BILLING",this@BillingActivity)
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                if (!playStoreBillingClient.isReady) {
                    playStoreBillingClient.startConnection(this)
                }
            }
        }
    }

    /**
     * A lost connection sends the user to MainActivity instead of reconnecting.
     */
    override fun onBillingServiceDisconnected() {

        val intent = Intent(this@BillingActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }


    override fun onBillingSetupFinished(billingResult: BillingResult?) {
        // A non-OK setup result does nothing further, so no layout is set.
        if (billingResult!!.responseCode == BillingClient.BillingResponseCode.OK) {
            // The cast holds because querySkuDetailsAsync builds an ArrayList; the field keeps
            // that reference while it fills.
            listSkuDetails = querySkuDetailsAsync(Billing.LIST_SKUS) as ArrayList<SkuDetails>
            Billing.queryPurchasesAsync(this@BillingActivity, playStoreBillingClient)

            initViewMain()
        }
    }

    /**
     * Runs on the IO dispatcher in a fresh scope with its own Job, so the work is not cancelled
     * when the activity is destroyed; startActivity and finish are called from that worker thread.
     */
    private fun processPurchases(playStoreBillingClient: BillingClient, purchasesResult: Set<Purchase>) =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            val validPurchases = HashSet<Purchase>(purchasesResult.size)
            purchasesResult.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // A purchase that fails the signature check is skipped completely, including
                    // acknowledgement.
                    if (!Billing.isSignatureValid(purchase)) {
                        return@forEach
                    }
                    validPurchases.add(purchase)
                    // A KEY_FREE purchase records STATUS "FREE" and IS_FREE true, which later
                    // sends the trial buttons to the index 1 SKU.
                    if (purchase.sku == Billing.KEY_FREE) {
                        if(isShowSpecial){
                            Billing.putEvent(firebaseAnalytics!!,"FreeSpecial"+ TAG)
                        }else{
                            Billing.putEvent(firebaseAnalytics!!,"Free"+ TAG)
                        }

                        SharePref.putStringValue("STATUS","FREE",this@BillingActivity)
                         SharePref.putBooleanValue("IS_FREE",true,this@BillingActivity)
                        val intent = Intent(this@BillingActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else if (purchase.sku == Billing.KEY_PAID) {
                        // The event name is chosen from two flags: special and not free gives
                        // "PaidSpecialMAIN", special and free gives "PaidTrialSpecialMAIN",
                        // otherwise "PaidMAIN" or "PaidTrialMAIN".
                        if(isShowSpecial){
                            if (!SharePref.getBooleanValue("IS_FREE", this@BillingActivity)) {
                                Billing.putEvent(firebaseAnalytics!!, "PaidSpecial"+ TAG)

                            } else {
                                Billing.putEvent(firebaseAnalytics!!, "PaidTrialSpecial"+ TAG)

                            }
                        }else{
                            if (!SharePref.getBooleanValue("IS_FREE", this@BillingActivity)) {
                                Billing.putEvent(firebaseAnalytics!!, "Paid"+ TAG)

                            } else {
                                Billing.putEvent(firebaseAnalytics!!, "PaidTrial"+ TAG)

                            }
                        }

                        SharePref.putStringValue("STATUS","PURCHASE",this@BillingActivity)
                        val intent = Intent(this@BillingActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    // Acknowledgement is requested after finish has been called, and the callback
                    // ignores its result.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams) { }
                    }
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the client opened in onCreate, so no billing callbacks arrive after destruction.
        playStoreBillingClient.endConnection()
    }

    override fun onBackPressed() {
        // The default back handling already finishes the activity; MainActivity is then started
        // and STATUS is marked "NOT_BILLING".
        super.onBackPressed()
        finish()
        startActivity(Intent(this@BillingActivity, MainActivity::class.java))
        SharePref.putStringValue("STATUS","NOT_BILLING",this@BillingActivity)
    }
}
