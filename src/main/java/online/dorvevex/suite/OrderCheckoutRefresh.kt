/*
 * Fetches a checkout link for one server order off the main thread, puts the returned order into
 * the shared order list, opens the link externally and then reloads the user's live data. If any
 * step fails, the live data is still reloaded, and the exception message or a fixed fallback text
 * is shown in the snackbar. In every case orderBusyId is cleared at the end, which releases the
 * caller's busy marker for this order.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OrderCheckoutRefresh(
    private val scope: CoroutineScope,
    private val active: ZcAuthSession,
    private val order: ZcServerOrder,
    private val context: Context,
    private val snackbar: SnackbarHostState,
    private val serverOrders: MutableState<List<ZcServerOrder>>,
    private val cartData: MutableState<ZcCartData?>,
    private val wallet: MutableState<ZcWalletData?>,
    private val coinCatalog: MutableState<ZcCoinCatalogData?>,
    private val missionsData: MutableState<ZcMissionsData?>,
    private val referrals: MutableState<ZcReferralData?>,
    private val offerwall: MutableState<ZcOfferwallInfo?>,
    private val partnerBridge: MutableState<ZcPartnerBridgeInfo?>,
    private val syncing: MutableState<Boolean>,
    private val sessionState: MutableState<ZcAuthSession?>,
    private val orderBusyId: MutableState<String?>,
) {
    suspend fun run() {
        try {
            // The network call runs on Dispatchers.IO, and the pair is read as the checkout URL
            // first and the updated order second.
            val (url, updatedOrder) = withContext(Dispatchers.IO) { fetchOrderCheckout(active, order) }
            // The swap matches by id, so list order is kept; if no item matches, the list is left
            // unchanged, and every item sharing that id is replaced.
            serverOrders.value = serverOrders.value.map { item ->
                if (item.id == updatedOrder.id) updatedOrder else item
            }
            ZcSuiteApi.openExternalHttps(context, url)
            refreshUserLiveData(scope, cartData, wallet, coinCatalog, missionsData, referrals, offerwall, partnerBridge, serverOrders, syncing, context, snackbar, sessionState, active)
        } catch (e: Exception) {
            // Reloading here as well means the screen still resyncs when checkout or opening the
            // link fails.
            refreshUserLiveData(scope, cartData, wallet, coinCatalog, missionsData, referrals, offerwall, partnerBridge, serverOrders, syncing, context, snackbar, sessionState, active)
            snackbar.showSnackbar(
                e.message
                    ?: "پاسخ پرداخت دریافت نشد؛ وضعیت سفارش را بررسی کنید.",
            )
        } finally {
            // This runs after success, failure or cancellation alike.
            orderBusyId.value = null
        }
    }
}

/**
 * It passes the session token and order id straight to ZcSuiteApi.checkoutOrder.
 */
private suspend fun fetchOrderCheckout(active: ZcAuthSession, order: ZcServerOrder): Pair<String, ZcServerOrder> =
    ZcSuiteApi.checkoutOrder(active.token, order.id)
