/*
 * Claims one mission's reward by its id and then refreshes the user's live data. The flow is the
 * same as the daily check-in: a network call on the IO dispatcher, then a missionsData update,
 * then a snackbar naming the mission and its reward. After that, the same state holders are handed
 * to refreshUserLiveData. A failure shows the exception message or a fallback and sets syncing to
 * false.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun claimMissionAndRefresh(
    snackbar: SnackbarHostState,
    mission: ZcMissionItem,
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
        // The result is destructured into the reward amount and fresh missions data. The reward is
        // formatted with faNumber for display, so 25 is shown in the same style as the text.
        val (reward, data) = withContext(Dispatchers.IO) {
            ZcSuiteApi.claimMission(active.token, mission.id)
        }
        missionsData.value = data
        snackbar.showSnackbar("پاداش مأموریت «${mission.title}» دریافت شد (+${ZcTextUtils.faNumber(reward)} سکه).")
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
        // When the exception has no message, the fixed fallback text is shown instead.
        snackbar.showSnackbar(error.message ?: "دریافت پاداش مأموریت ناموفق بود.")
        syncing.value = false
    }
}
