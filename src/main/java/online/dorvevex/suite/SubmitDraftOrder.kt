/*
 * Sends a saved draft to the server as an order. On success it removes the draft from local
 * storage and from the on-screen list, shows the new order code, then refreshes all user data. Any
 * error becomes a snackbar message.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitDraftOrder(
    context: Context,
    draft: ZcDraft,
    drafts: SnapshotStateList<ZcDraft>,
    snackbar: SnackbarHostState,
    active: ZcAuthSession,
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
    session: MutableState<ZcAuthSession?>,
    orderBusyId: MutableState<String?>
) {
    try {
        val order = withContext(Dispatchers.IO) {
            createServerOrder(active, draft)
        }
        // The draft is deleted only after the server accepts it, so a failed submission keeps the
        // draft for a retry.
        ZcDraftStore.delete(context, draft.id)
        drafts.removeAll { it.id == draft.id }
        snackbar.showSnackbar("درخواست با کد ${ZcTextUtils.ltr(order.orderCode)} در سرور ثبت شد.")
        // The refresh starts only after the snackbar is dismissed, because showSnackbar suspends
        // until then.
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
            session,
            active
        )
    } catch (error: Exception) {
        snackbar.showSnackbar(error.message ?: "ارسال به سرور ناموفق بود.")
    } finally {
        // Clears the busy marker on success and on failure, so the order's controls never stay
        // locked.
        orderBusyId.value = null
    }
}
