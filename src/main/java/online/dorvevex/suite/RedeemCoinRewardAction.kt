/*
 * Exchanges a coin reward item for a voucher on Dispatchers.IO, copies the voucher code to the
 * clipboard, announces it, then passes all screen state holders to refreshUserLiveData. Failures
 * follow the same path as code redemption: the exception message or a fallback is shown and
 * syncingState is set false.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RedeemCoinRewardAction(
    val context: Context,
    val snackbar: SnackbarHostState,
    val active: ZcAuthSession,
    val item: ZcCoinRewardItem,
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
    suspend operator fun invoke() {
        try {
            // Only the voucher request runs on IO. The copy and the snackbar run afterwards on the
            // caller's dispatcher.
            val voucher = withContext(Dispatchers.IO) { RedeemCoinRewardVoucher(active, item).invoke() }
            // The copy comes before the suspending snackbar, so the code is already on the
            // clipboard when the message appears.
            zcCopyText(context, "کوپن سکه DorveVex", voucher.code)
            // The clipboard receives the raw code. Only the displayed text passes through
            // ZcTextUtils.ltr.
            snackbar.showSnackbar("کوپن ${ZcTextUtils.ltr(voucher.code)} صادر و در حافظه کپی شد!")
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
            snackbar.showSnackbar(error.message ?: "دریافت کوپن ناموفق بود.")
            // Reset only on failure. Success leaves the flag untouched here.
            syncingState.value = false
        }
    }
}
