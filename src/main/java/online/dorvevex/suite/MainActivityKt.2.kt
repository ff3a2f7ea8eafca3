/*
 * Top-level helpers for a Compose screen that sign the user in and out and apply two settings, all
 * by writing to MutableState holders that the caller owns. Login and logout set the shared
 * authBusy flag and run network calls on Dispatchers.IO inside the caller's coroutine scope. They
 * then return to that scope to update state and show snackbars. Logout always ends with a local
 * sign-out, whatever the server replies.
 */
package online.dorvevex.suite

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private fun startVazinIdLogin(
    scope: CoroutineScope,
    authBusy: MutableState<Boolean>,
    context: Context,
    snackbarHostState: SnackbarHostState
) {
    // A second tap while a login is pending returns here; the flag is set before launch, so the
    // guard works at once.
    if (authBusy.value) return
    authBusy.value = true
    scope.launch {
        try {
            // Fetch the login URL off the main thread, then hand it to the browser.
            val launchUrl = withContext(Dispatchers.IO) {
                val deviceId = getOrCreateDeviceId(context)
                val fingerprint = getInstallFingerprint(context)
                ZcSuiteApi.startVazinIdLogin(
                    appId = BuildConfig.ZC_APP_ID,
                    deviceId = deviceId,
                    installFingerprint = fingerprint,
                    baseUrl = BuildConfig.ZC_BACKEND_BASE_URL
                )
            }
            ZcSuiteApi.openExternalHttps(context, launchUrl)
        } catch (error: Exception) {
            // A null error message falls back to a fixed text. showSnackbar suspends until the
            // snackbar is dismissed, so authBusy stays true until then.
            snackbarHostState.showSnackbar("شروع ورود با Vazin ID ناموفق بود: ${error.message ?: "خطای شبکه"}")
        } finally {
            authBusy.value = false
        }
    }
}

private fun performLogout(
    scope: CoroutineScope,
    session: MutableState<ZcAuthSession?>,
    authBusy: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    context: Context,
    cartData: MutableState<ZcCartData>,
    wallet: MutableState<ZcWalletData>,
    coinCatalog: MutableState<ZcCoinCatalogData>,
    missionsData: MutableState<ZcMissionsData>,
    referrals: MutableState<ZcReferralData>,
    offerwall: MutableState<ZcOfferwallInfo>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo>,
    serverOrders: MutableState<List<ZcServerOrder>>
) {
    // Without a session nothing happens and authBusy is left untouched.
    val activeSession = session.value ?: return
    authBusy.value = true
    scope.launch {
        withContext(Dispatchers.IO) {
            // runCatching discards any logout failure, so the session and user data below are
            // cleared even when the server call fails.
            runCatching {
                ZcSuiteApi.logout(
                    app = BuildConfig.ZC_APP_ID,
                    accessToken = activeSession.accessToken,
                    deviceId = getOrCreateDeviceId(context),
                    installFingerprint = getInstallFingerprint(context),
                    baseUrl = activeSession.backendBaseUrl
                )
            }
        }
        session.value = null
        clearLiveUserState(
            cartData,
            wallet,
            coinCatalog,
            missionsData,
            referrals,
            offerwall,
            partnerBridge,
            serverOrders
        )
        // The flag is cleared before the snackbar so the controls come back without waiting for it
        // to be dismissed, unlike login.
        authBusy.value = false
        snackbarHostState.showSnackbar("از حساب کاربری خارج شدید.")
    }
}

// Applies the theme switch and persists it.
private fun onDarkModeChange(preferences: SharedPreferences, darkMode: MutableState<Boolean>, enabled: Boolean) {
    darkMode.value = enabled
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // the UI thread does not block.
    preferences.edit().putBoolean("dark", enabled).apply()
}

// Applies a market filter and switches to the market tab.
private fun onMarketFilterSelected(marketFilter: MutableState<String>, selectedTab: MutableState<String>, filter: String) {
    marketFilter.value = filter
    selectedTab.value = "market"
}
