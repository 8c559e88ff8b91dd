package com.obvizo.v2.classicV3.core.subscriptions

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.billing.StoreBilling
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.core.common.utils.network.GBApiClient
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings

import org.json.JSONObject

/**
 * Buys and restores the app's subscriptions through the store's billing service, and registers each
 * paid purchase with the backend so the user's subscriptions follow the account.
 */
object GBSubscriptionManager {

    /** Set to SUCCESS once a purchase is registered; the landing page resets it to UNKNOWN. */
    val mOnPurchaseFlowStateLive = MutableLiveData<PurchaseFlowState>(PurchaseFlowState.UNKNOWN)

    private val mSubscriptionsDetails = MutableLiveData<ArrayList<GBSkuDetails>>()
    val mSubscriptionsDetailsLive: LiveData<ArrayList<GBSkuDetails>> = mSubscriptionsDetails

    /** Publishes the store products among the app info's products. Main thread. */
    fun loadAppSubscriptions() {
        // Missing app info or products give an empty list. The product keys are the store product
        // ids that are queried.
        val productIds = ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.products?.keys?.toList() ?: emptyList()
        val details = ArrayList<GBSkuDetails>()
        // Only the ids the store returns get a card.
        for (productId in StoreBilling.instance().queryProducts(productIds)) {
            details.add(GBSkuDetails(productId))
        }
        // Set with value, so this must run on the main thread.
        mSubscriptionsDetails.value = details
    }

    /** A logged-out user is sent to the login screen first. */
    fun purchase(activity: Activity, productId: String) {
        // The user is read before the purchase starts; that same user is refreshed once
        // registration succeeds.
        val user = UserV3StoreManagement.selectorStore.user
        if (user == null) {
            ProfileLoginV3Activity().startActivity(activity, Settings.getProfileSectionId())
            return
        }

        StoreBilling.instance().launchPurchase(activity, productId, object : StoreBilling.PurchaseListener {
            override fun onPurchased(productId: String, purchaseToken: String) {
                registerPurchases(listOf(StoreBilling.Purchase(productId, purchaseToken))) {
                    // SUCCESS is only set after every purchase has been accepted by the backend.
                    refreshUserSubscriptions(user)
                    mOnPurchaseFlowStateLive.value = PurchaseFlowState.SUCCESS
                }
            }

            override fun onNotPaid(productId: String) {
                // An unpaid purchase is not sent to the backend, and the state stays unchanged.
                SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPPurchaseNotPaid())
            }
        })
    }

    /** Registers again every purchase the store knows for this device. */
    fun initRestoreProcess(context: Context) {
        val purchases = StoreBilling.instance().queryOwnedPurchases()
        // The store is checked before login, so a user with nothing to restore is not sent to the
        // login screen.
        if (purchases.isEmpty()) {
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreNothing())
            return
        }

        // The purchases can only be tied to an account
        val user = UserV3StoreManagement.selectorStore.user
        if (user == null) {
            ProfileLoginV3Activity().startActivity(context, Settings.getProfileSectionId())
            return
        }

        registerPurchases(purchases) {
            refreshUserSubscriptions(user)
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreSuccess())
        }
    }

    /** Sends the purchases one after the other; onDone runs once all are accepted, a backend error stops and is shown. */
    private fun registerPurchases(purchases: List<StoreBilling.Purchase>, onDone: () -> Unit) {
        if (purchases.isEmpty()) {
            onDone()
            return
        }
        // One request at a time, the next sent from the previous success. For example, 3 purchases
        // give 3 POSTs in order and onDone after the third. After an error the rest are not sent
        // and onDone never runs.
        val purchase = purchases[0]
        val body = JSONObject()
                .put("productId", purchase.productId)
                .put("purchaseToken", purchase.purchaseToken)
        GBApiClient.instance().callAsync("POST", "/users/me/subscriptions", body, object : GBApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                registerPurchases(purchases.subList(1, purchases.size), onDone)
            }

            override fun onError(message: String?) {
                SubscriptionAlertPopup.displayAlertPopup(message ?: Languages.getSomethingWrongHappened())
            }
        })
    }

    private fun refreshUserSubscriptions(user: GBClassicUserV3) {
        // Dispatched to the user store only after the backend has accepted the purchases.
        UserV3StoreManagement.dispatchAsyncAction(Actions.InitializeUser(user, true))
    }
}
