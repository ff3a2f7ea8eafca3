/*
 * Claims the daily check-in reward and then reloads the user's data. The call to ZcSuiteApi runs
 * on Dispatchers.IO. The returned missions data goes into missionsData, and a snackbar shows the
 * reward. All the shared state holders are then passed on to refreshUserLiveData. On any
 * exception, the error message or a fixed fallback is shown, and syncing is cleared.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun claimDailyCheckIn(
    snackbar: SnackbarHostState,
    active: ZcAuthSession,
    missionsData: MutableState<ZcMissionsData?>,
    scope: CoroutineScope,
    cartData: MutableState<ZcCartData?>,
    wallet: MutableState<ZcWalletData?>,
    coinCatalog: MutableState<ZcCoinCatalogData?>,
    referrals: MutableState<ZcReferralData?>,
    offerwall: MutableState<ZcOfferwallInfo?>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo?>,
    serverOrders: MutableState<List<ZcServerOrder>>,
    syncing: MutableState<Boolean>,
    context: Context,
    session: MutableState<ZcAuthSession?>
) {
    try {
        // Only the network call runs on the IO dispatcher, so the state writes and the snackbar
        // below happen on the caller's context.
        val (reward, data) = withContext(Dispatchers.IO) {
            ZcSuiteApi.claimDailyCheckIn(active.token)
        }
        missionsData.value = data
        // showSnackbar suspends until the snackbar is dismissed, so the refresh only starts after
        // the message is gone.
        snackbar.showSnackbar(
            "پاداش روزانه ثبت شد! +${ZcTextUtils.faNumber(reward)} سکه به کیف شما اضافه شد."
        )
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
        snackbar.showSnackbar(error.message ?: "ثبت پاداش روزانه ناموفق بود.")
        // refreshUserLiveData is never reached on this path, so syncing is reset here.
        syncing.value = false
    }
}
