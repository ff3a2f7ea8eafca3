/*
 * Cancels one server order off the main thread, reports the outcome in a snackbar, then reloads
 * the user's live data. Whatever happens, the order busy marker is cleared at the end.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cancelOrderFlow(
    snackbar: SnackbarHostState,
    order: ZcServerOrder,
    session: ZcAuthSession,
    scope: CoroutineScope,
    cartData: MutableState<ZcCartData?>,
    wallet: MutableState<ZcWalletData?>,
    coinCatalog: MutableState<ZcCoinCatalogData?>,
    missionsData: MutableState<ZcMissionsData?>,
    referrals: MutableState<ZcReferralData?>,
    offerwall: MutableState<ZcOfferwallInfo?>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo?>,
    serverOrders: MutableState<List<ZcServerOrder>>,
    syncing: MutableState<Boolean>,
    context: Context,
    sessionState: MutableState<ZcAuthSession?>,
    orderBusyId: MutableState<String?>
) {
    try {
        // The request runs on the IO dispatcher. Only the second value, the refunded coin count,
        // is kept.
        val (_, refund) = withContext(Dispatchers.IO) { cancelOrderRequest(session, order) }
        // A positive refund such as 5 names the coins returned to the wallet. Zero or less falls
        // back to naming the order code instead.
        val message = if (refund > 0) {
            "سفارش لغو شد و ${ZcTextUtils.faNumber(refund)} سکه به کیف شما برگشت."
        } else {
            "سفارش ${ZcTextUtils.ltr(order.orderCode)} لغو شد."
        }
        snackbar.showSnackbar(message)
        // The refresh runs only after a successful cancel, because a thrown error jumps straight
        // to the catch.
        refreshUserLiveData(
            scope,
            cartData,
            wallet,
            coinCatalog,
            missionsData,
            referrals,
            offerwall,
            partnerBridge,
            serverOrders,
            syncing,
            context,
            snackbar,
            sessionState,
            session
        )
    } catch (error: Exception) {
        // A failed cancel shows its own message, or a generic failure text when it has none. The
        // refresh runs in its own launched job and reports its errors there, not here.
        snackbar.showSnackbar(error.message ?: "لغو سفارش ناموفق بود.")
    } finally {
        // This runs on success and failure alike, so orderBusyId is never left set once this
        // function returns.
        orderBusyId.value = null
    }
}
