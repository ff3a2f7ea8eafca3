/*
 * Moves a server order into the manual review queue through ZcSuiteApi, shows a confirmation
 * snackbar, then reloads every piece of user state through refreshUserLiveData. Any exception,
 * including one thrown by the refresh, becomes a snackbar message instead of propagating, and the
 * order's busy marker is cleared on every path.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun transferOrderToPriorityLine(
    snackbar: SnackbarHostState, order: ZcServerOrder, active: ZcAuthSession, scope: CoroutineScope,
    cartData: MutableState<ZcCartData?>, wallet: MutableState<ZcWalletData?>, coinCatalog: MutableState<ZcCoinCatalogData?>,
    missionsData: MutableState<ZcMissionsData?>, referrals: MutableState<ZcReferralData?>, offerwall: MutableState<ZcOfferwallInfo?>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo?>, serverOrders: MutableState<List<ZcServerOrder>>,
    syncing: MutableState<Boolean>, context: Context,
    session: MutableState<ZcAuthSession?>, orderBusyId: MutableState<String?>
) {
    try {
        withContext(Dispatchers.IO) {
            ZcSuiteApi.transferOrderToManualReview(
                active.token, order.id,
                "انتقال کاربر از اولویت پایین به صف بررسی دستی #${order.orderCode}"
            )
        }
        // showSnackbar suspends until the snackbar is dismissed, so the data refresh below starts
        // only after that.
        snackbar.showSnackbar("سفارش ${ZcTextUtils.ltr(order.orderCode)} به صف اولویت بررسی منتقل شد.")
        refreshUserLiveData(scope, cartData, wallet, coinCatalog, missionsData, referrals, offerwall,
            partnerBridge, serverOrders, syncing, context, snackbar, session, active)
    } catch (e: Exception) {
        snackbar.showSnackbar(e.message ?: "ارتقای اولویت ناموفق بود.")
    } finally {
        // Clearing orderBusyId in finally releases the order's busy state whether the transfer
        // succeeded or failed.
        orderBusyId.value = null
    }
}
