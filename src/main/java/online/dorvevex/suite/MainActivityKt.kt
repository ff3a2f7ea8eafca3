/*
 * Creates and reads the Compose state cells behind the main screen, and holds a few actions that
 * act on them. A dark-mode flag read from preferences drives applySystemBars, which colours the
 * status and navigation bars and sets their icon contrast. Screen, filter, flag and data cells are
 * built with fixed starting values. clearLiveUserState empties every user-bound cell at once, and
 * refreshGates reloads the gate flags and then the store catalogue in a coroutine.
 */
package online.dorvevex.suite

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Callback that does nothing. */
internal fun noOp() {}

/** Dark-mode state seeded from the persisted `dark` pref (defaults to false). */
internal fun darkModeState(s: SharedPreferences) =
    mutableStateOf(s.getBoolean("dark", false))

private fun isDarkMode(state: MutableState<Boolean>): Boolean = state.value

private fun setDarkMode(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** Colours the status and navigation bars to match the current dark-mode setting. */
internal fun applySystemBars(a: ComponentActivity?, darkState: MutableState<Boolean>) {
    // A null activity makes the call return without touching any window.
    a ?: return
    // Light styling applies whenever dark mode is off; for example, dark = false gives light =
    // true, so light bar styles and dark icons are used.
    val light = !isDarkMode(darkState)
    // Dark mode uses rgb(17, 24, 39) for the navigation bar and the darker rgb(9, 14, 26) for the
    // status bar; light mode uses white and rgb(245, 247, 251).
    val navColorArgb = if (isDarkMode(darkState)) Color.rgb(17, 24, 39) else Color.rgb(255, 255, 255)
    val statusColorArgb = if (isDarkMode(darkState)) Color.rgb(9, 14, 26) else Color.rgb(245, 247, 251)
    @Suppress("DEPRECATION")
    a.enableEdgeToEdge(
        statusBarStyle = if (light) SystemBarStyle.light(statusColorArgb, statusColorArgb)
                         else        SystemBarStyle.dark(statusColorArgb),
        navigationBarStyle = if (light) SystemBarStyle.light(navColorArgb, navColorArgb)
                             else       SystemBarStyle.dark(navColorArgb),
    )
    // isNavigationBarContrastEnforced exists only from API 29 (Q), so the check keeps older
    // devices from calling it; setting it to false stops the system drawing its own scrim over the
    // navigation bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        a.window.isNavigationBarContrastEnforced = false
    }
    // Icon appearance is set on the insets controller after edge-to-edge, so light bars get dark
    // icons and dark bars get light icons.
    val controller = WindowCompat.getInsetsController(a.window, a.window.decorView)
    controller.isAppearanceLightStatusBars = light
    controller.isAppearanceLightNavigationBars = light
}

/** Current screen key; starts on `"home"`. */
internal fun initialScreenState(): MutableState<String> =
    mutableStateOf<String>("home")

private fun currentScreen(state: MutableState<String>): String = state.value

/**
 * Counter cell that starts at 0.
 */
internal fun newIntState(): MutableIntState = mutableIntStateOf(0)

private fun intStateValue(state: MutableIntState): Int = state.intValue

/** Filter selection; starts at "همه" ("all"). */
internal fun initialFilterState(): MutableState<String> =
    mutableStateOf<String>("همه")

private fun currentFilter(state: MutableState<String>): String = state.value

/** Read / write for plain boolean flags. */
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Unlike the other readers and writers here, this one is internal, so code outside this file can
 * set flags through it.
 */
internal fun writeFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun currentService(state: MutableState<ZcService?>): ZcService? = state.value

private fun currentDraft(state: MutableState<ZcDraft>): ZcDraft = state.value

private fun currentIntPair(state: MutableState<Pair<Int, Int>?>): Pair<Int, Int>? = state.value

private fun currentAuthSession(state: MutableState<ZcAuthSession?>): ZcAuthSession? = state.value

private fun readText(state: MutableState<String>): String = state.value

private fun currentGates(state: MutableState<ZcGatesSnapshot?>): ZcGatesSnapshot? = state.value

private fun currentStoreCatalog(state: MutableState<ZcStoreCatalogData?>): ZcStoreCatalogData? = state.value

private fun currentCart(state: MutableState<ZcCartData?>): ZcCartData? = state.value

private fun currentSmmService(state: MutableState<ZcSmmServiceItem?>): ZcSmmServiceItem? = state.value

private fun currentWallet(state: MutableState<ZcWalletData?>): ZcWalletData? = state.value

private fun currentCoinCatalog(state: MutableState<ZcCoinCatalogData?>): ZcCoinCatalogData? = state.value

private fun currentMissions(state: MutableState<ZcMissionsData?>): ZcMissionsData? = state.value

private fun currentReferral(state: MutableState<ZcReferralData?>): ZcReferralData? = state.value

private fun currentOfferwall(state: MutableState<ZcOfferwallInfo?>): ZcOfferwallInfo? = state.value

private fun currentPartnerBridge(state: MutableState<ZcPartnerBridgeInfo?>): ZcPartnerBridgeInfo? = state.value

/**
 * Internal, so the orders list can be read outside this file; it is never null, and an empty list
 * means no orders.
 */
internal fun currentOrders(state: MutableState<List<ZcServerOrder>>): List<ZcServerOrder> = state.value

/** Resets every user-bound state cell: data to null, orders to an empty list. */
private fun clearLiveUserState(
    cart: MutableState<ZcCartData?>,
    wallet: MutableState<ZcWalletData?>,
    coinCatalog: MutableState<ZcCoinCatalogData?>,
    missions: MutableState<ZcMissionsData?>,
    referral: MutableState<ZcReferralData?>,
    offerwall: MutableState<ZcOfferwallInfo?>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo?>,
    orders: MutableState<List<ZcServerOrder>>,
) {
    // Each data cell becomes null; orders get an empty list instead, because that cell's type does
    // not allow null.
    setCart(cart, null)
    setWallet(wallet, null)
    setCoinCatalog(coinCatalog, null)
    setMissions(missions, null)
    setReferral(referral, null)
    setOfferwall(offerwall, null)
    setPartnerBridge(partnerBridge, null)
    setOrders(orders, emptyList())
}

/** Fetches gate flags and the store catalogue on the IO dispatcher.
 *  A failed gates fetch keeps the previous value; a failed catalogue
 *  fetch clears it. */
private fun refreshGates(
    scope: CoroutineScope,
    gatesState: MutableState<ZcGatesSnapshot?>,
    storeCatalogState: MutableState<ZcStoreCatalogData?>,
) {
    // Runs in the caller's scope, and both loads run one after the other in this one coroutine.
    // The catalogue load starts only after the gates load has finished, whether it succeeded or
    // failed. Each load runs on the IO dispatcher, and its result is written back after
    // withContext returns.
    scope.launch {
        runCatching { withContext(Dispatchers.IO) { loadGatesSnapshot() } }
            .onSuccess { setGates(gatesState, it) }
        // If the gates load fails, the earlier gates value stays; if the catalogue load fails, its
        // cell is set to null, so a stale catalogue is not kept.
        runCatching { withContext(Dispatchers.IO) { loadStoreCatalog() } }
            .onSuccess { setStoreCatalog(storeCatalogState, it) }
            .onFailure { setStoreCatalog(storeCatalogState, null) }
    }
}
