/*
 * Redeems a code for the active session off the main thread, reports the earned amount in a
 * snackbar, then passes every screen state holder to refreshUserLiveData so the user's data can
 * reload. Any exception in these steps ends the flow with an error snackbar and syncingState set
 * to false.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RedeemCodeAction(
    val snackbar: SnackbarHostState,
    val active: ZcAuthSession,
    val context: Context,
    val code: String,
    val scope: CoroutineScope,
    val cartDataState: MutableState<ZcCartData?>,
    val walletState: MutableState<ZcWalletData?>,
    val coinCatalogState: MutableState<ZcCoinCatalogData?>,
    val missionsDataState: MutableState<ZcMissionsData?>,
    val referralsState: MutableState<ZcReferralData?>,
    val offerwallState: MutableState<ZcOfferwallInfo?>,
    val partnerBridgeState: MutableState<ZcPartnerBridgeInfo?>,
    val serverOrdersState: MutableState<List<ZcServerOrder>>,
    val syncingState: MutableState<Boolean>,
    val sessionState: MutableState<ZcAuthSession?>
) {
    /**
     * Must run in a coroutine. showSnackbar suspends until the message is dismissed, so the
     * refresh starts only after the success snackbar closes.
     */
    suspend operator fun invoke() {
        try {
            // Only the network call runs on Dispatchers.IO. If zcRedeemCode throws, neither the
            // success snackbar nor the refresh runs.
            val earned =
                withContext(Dispatchers.IO) { zcRedeemCode(context, active, code) }
            snackbar.showSnackbar("کد معرف ثبت شد! +${ZcTextUtils.faNumber(earned)} سکه به کیف شما اضافه شد.")
            refreshUserLiveData(
                scope,
                cartDataState,
                walletState,
                coinCatalogState,
                missionsDataState,
                referralsState,
                offerwallState,
                partnerBridgeState,
                serverOrdersState,
                syncingState,
                context,
                snackbar,
                sessionState,
                active,
            )
        } catch (error: Exception) {
            // Uses a fixed fallback text when the exception has no message. A synchronous throw
            // from refreshUserLiveData also lands here.
            snackbar.showSnackbar(error.message ?: "ثبت کد معرف ناموفق بود.")
            // Cleared only on failure, so an error does not leave the syncing flag set. On success
            // this method never writes it.
            syncingState.value = false
        }
    }
}
