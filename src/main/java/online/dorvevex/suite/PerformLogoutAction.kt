/*
 * Wraps dorveVexAppPerformLogout in a no-argument callback, so a UI event can log out without
 * holding its many inputs.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Each state is captured as its holder, not its current value, so dorveVexAppPerformLogout gets
 * the live session, busy flag, cart, wallet, coins, missions, referrals, offerwall, partner bridge
 * and orders when the callback fires.
 */
internal fun performLogoutAction(
    scope: CoroutineScope,
    session: MutableState<ZcAuthSession?>,
    authBusy: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    context: Context,
    cartData: MutableState<ZcCartData?>,
    wallet: MutableState<ZcWalletData?>,
    coinCatalog: MutableState<ZcCoinCatalogData?>,
    missionsData: MutableState<ZcMissionsData?>,
    referrals: MutableState<ZcReferralData?>,
    offerwall: MutableState<ZcOfferwallInfo?>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo?>,
    serverOrders: MutableState<List<ZcServerOrder>>,
): () -> Unit = {
    dorveVexAppPerformLogout(
        scope,
        session,
        authBusy,
        snackbarHostState,
        context,
        cartData,
        wallet,
        coinCatalog,
        missionsData,
        referrals,
        offerwall,
        partnerBridge,
        serverOrders,
    )
}
