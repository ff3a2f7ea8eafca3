/*
 * Checks the VazinPay payment state of one order off the main thread, puts the returned order into
 * the shared list by id, reloads the user's live data and reports in the snackbar whether payment
 * was confirmed. Unlike the checkout flow, a failure does not reload live data. Only the error
 * message or a fallback text is shown. orderBusyId is cleared in finally on every path.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VazinPayOrderSync(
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
            // The check runs on Dispatchers.IO, where paid is the payment flag and paidOrder is
            // the server's copy of the order.
            val (paid, paidOrder) = withContext(Dispatchers.IO) { VazinPayPaymentCheck(active, order)() }
            // Even an unpaid result replaces the local copy by id, so the displayed status follows
            // the server, and list order is kept.
            serverOrders.value = serverOrders.value.map { item ->
                if (item.id == paidOrder.id) paidOrder else item
            }
            refreshUserLiveData(scope, cartData, wallet, coinCatalog, missionsData, referrals, offerwall, partnerBridge, serverOrders, syncing, context, snackbar, sessionState, active)
            // The confirmation text uses the orderCode of the order passed in, not paidOrder's,
            // wrapped by ZcTextUtils.ltr.
            snackbar.showSnackbar(
                if (paid) {
                    "پرداخت سفارش ${ZcTextUtils.ltr(order.orderCode)} تأیید شد!"
                } else {
                    "پرداخت هنوز در VazinPay تکمیل نشده است."
                },
            )
        } catch (e: Exception) {
            // On failure the shared list and the live data stay as they were.
            snackbar.showSnackbar(e.message ?: "استعلام وضعیت پرداخت ناموفق بود.")
        } finally {
            orderBusyId.value = null
        }
    }
}
