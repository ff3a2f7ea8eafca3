/*
 * Refreshes a signed-in user's live data for a Compose UI and keeps the shared MutableState
 * objects in step with the server. With no session it wipes those states at once; otherwise it
 * raises the syncing flag and launches one coroutine that fetches orders, then the cart, then six
 * wallet-related datasets in parallel, all on Dispatchers.IO. Each result is written back on the
 * launching scope's context. Failures go to the snackbar, and a 401 also clears the stored
 * session.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Clears the live user state when there is no session. Otherwise loads the server orders, the cart
// and the wallet-related data in the background and pushes each result into its state.
private fun refreshUserLiveData(
    scope: CoroutineScope,
    cartState: MutableState<ZcCartData>,
    walletState: MutableState<ZcWalletData>,
    coinCatalogState: MutableState<ZcCoinCatalogData>,
    missionsState: MutableState<ZcMissionsData>,
    referralState: MutableState<ZcReferralData>,
    offerwallState: MutableState<ZcOfferwallInfo>,
    partnerBridgeState: MutableState<ZcPartnerBridgeInfo>,
    serverOrdersState: MutableState<List<ZcServerOrder>>,
    syncingState: MutableState<Boolean>,
    context: Context,
    snackbar: SnackbarHostState,
    sessionState: MutableState<ZcAuthSession?>,
    session: ZcAuthSession?,
) {
    val activeSession = session
    if (activeSession == null) {
        clearLiveUserState(cartState, walletState, coinCatalogState, missionsState, referralState, offerwallState, partnerBridgeState, serverOrdersState)
        return
    }
    // Set before launching, so the flag is already true when this function returns.
    syncingState.value = true
    scope.launch {
        try {
            // Orders and cart are fetched one after the other, so if the cart fetch fails the new
            // orders are already shown and older cart data stays.
            val orders = withContext(Dispatchers.IO) { ZcSuiteApi.fetchServerOrders(activeSession) }
            serverOrdersState.value = orders

            val cart = withContext(Dispatchers.IO) { ZcSuiteApi.fetchCart(activeSession) }
            cartState.value = cart

            // Loaded together; the list order matches the assignments below.
            val results = withContext(Dispatchers.IO) {
                // The mixed result types make this a list of a common supertype, and awaitAll
                // rethrows the first failure.
                listOf(
                    async { ZcSuiteApi.fetchWallet(activeSession) },
                    async { ZcSuiteApi.fetchCoinCatalog(activeSession) },
                    async { ZcSuiteApi.fetchMissions(activeSession) },
                    async { ZcSuiteApi.fetchReferrals(activeSession) },
                    async { ZcSuiteApi.fetchOfferwall(activeSession) },
                    async { ZcSuiteApi.fetchPartnerBridge(activeSession) },
                ).awaitAll()
            }

            // Each cast depends on list position; reordering the calls would throw
            // ClassCastException, which the generic catch reports as a connection failure.
            walletState.value = results[0] as ZcWalletData
            coinCatalogState.value = results[1] as ZcCoinCatalogData
            missionsState.value = results[2] as ZcMissionsData
            referralState.value = results[3] as ZcReferralData
            offerwallState.value = results[4] as ZcOfferwallInfo
            partnerBridgeState.value = results[5] as ZcPartnerBridgeInfo
        } catch (e: ZcApiException) {
            // Only 401 counts as an expired session: the stored and in-memory session are dropped
            // and the cached data wiped.
            if (e.httpStatus == 401) {
                ZcSuiteApi.clearSession(context)
                sessionState.value = null
                clearLiveUserState(cartState, walletState, coinCatalogState, missionsState, referralState, offerwallState, partnerBridgeState, serverOrdersState)
                snackbar.showSnackbar("نشست کاربری منقضی شد؛ لطفاً دوباره وارد شوید.")
            } else {
                snackbar.showSnackbar(e.message)
            }
        } catch (e: Exception) {
            snackbar.showSnackbar("دریافت اطلاعات سرور ناموفق بود؛ اتصال اینترنت را بررسی کنید.")
        } finally {
            // Runs on success, error and cancellation alike, so the syncing flag never stays stuck
            // on true.
            syncingState.value = false
        }
    }
}
