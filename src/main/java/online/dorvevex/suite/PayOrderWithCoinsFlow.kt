/*
 * Pays a server order with coins through ZcSuiteApi off the main thread, confirms it in a
 * snackbar, then refreshes the wallet, orders and other user state through refreshUserLiveData.
 * Errors are caught and shown rather than rethrown, and orderBusyId is reset last on every path.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun payOrderWithCoinsFlow(
    snackbar: SnackbarHostState, order: ZcServerOrder, active: ZcAuthSession, scope: CoroutineScope,
    cartData: MutableState<ZcCartData?>, wallet: MutableState<ZcWalletData?>, coinCatalog: MutableState<ZcCoinCatalogData?>,
    missionsData: MutableState<ZcMissionsData?>, referrals: MutableState<ZcReferralData?>, offerwall: MutableState<ZcOfferwallInfo?>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo?>, serverOrders: MutableState<List<ZcServerOrder>>,
    syncing: MutableState<Boolean>, context: Context,
    session: MutableState<ZcAuthSession?>, orderBusyId: MutableState<String?>
) {
    try {
        // The API call runs on Dispatchers.IO, and if it throws, the success snackbar and the
        // refresh are skipped.
        withContext(Dispatchers.IO) { ZcSuiteApi.payOrderWithCoins(active.token, order.id) }
        snackbar.showSnackbar("سفارش ${ZcTextUtils.ltr(order.orderCode)} با سکه پرداخت شد!")
        refreshUserLiveData(scope, cartData, wallet, coinCatalog, missionsData, referrals, offerwall,
            partnerBridge, serverOrders, syncing, context, snackbar, session, active)
    } catch (e: Exception) {
        // Uses the exception's message when it has one, otherwise a fixed fallback text.
        snackbar.showSnackbar(e.message ?: "پرداخت با سکه ناموفق بود.")
    } finally {
        orderBusyId.value = null
    }
}
