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
import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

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

private fun currentFilter(state: MutableState<String?>): String? = state.value

/** Read / write for plain boolean flags. */
internal fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Unlike the other readers and writers here, this one is internal, so code outside this file can
 * set flags through it.
 */
internal fun setBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun currentService(state: MutableState<ZcService?>): ZcService? = state.value

private fun currentDraft(state: MutableState<ZcDraft>): ZcDraft = state.value

private fun currentIntPair(state: MutableState<Pair<Int, Int>>): Pair<Int, Int> = state.value

internal fun currentSession(state: MutableState<ZcAuthSession?>): ZcAuthSession? = state.value

private fun readText(state: MutableState<String?>): String? = state.value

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
internal fun clearLiveUserState(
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
    setServerOrders(orders, emptyList())
}

/** Fetches gate flags and the store catalogue on the IO dispatcher.
 *  A failed gates fetch keeps the previous value; a failed catalogue
 *  fetch clears it. */
internal fun refreshGates(
    scope: CoroutineScope,
    gatesState: MutableState<ZcGatesSnapshot?>,
    storeCatalogState: MutableState<ZcStoreCatalogData?>,
) {
    // Runs in the caller's scope, and both loads run one after the other in this one coroutine.
    // The catalogue load starts only after the gates load has finished, whether it succeeded or
    // failed. Each load runs on the IO dispatcher, and its result is written back after
    // withContext returns.
    scope.launch {
        runCatching { withContext(Dispatchers.IO) { fetchGatesSnapshot() } }
            .onSuccess { setGates(gatesState, it) }
        // If the gates load fails, the earlier gates value stays; if the catalogue load fails, its
        // cell is set to null, so a stale catalogue is not kept.
        runCatching { withContext(Dispatchers.IO) { loadStoreCatalog() } }
            .onSuccess { setStoreCatalog(storeCatalogState, it) }
            .onFailure { setStoreCatalog(storeCatalogState, null) }
    }
}


/*
 * Top-level helpers for a Compose screen that sign the user in and out and apply two settings, all
 * by writing to MutableState holders that the caller owns. Login and logout set the shared
 * authBusy flag and run network calls on Dispatchers.IO inside the caller's coroutine scope. They
 * then return to that scope to update state and show snackbars. Logout always ends with a local
 * sign-out, whatever the server replies.
 */
internal fun startVazinIdLogin(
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

internal fun performLogout(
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
                logoutCurrentSession(context, activeSession)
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
internal fun onMarketFilterSelected(marketFilter: MutableState<String?>, selectedTab: MutableState<String>, filter: String) {
    marketFilter.value = filter
    selectedTab.value = "market"
}


/*
 * Builds the app's main screen from state holders that the caller owns and passes in, so every
 * dialog and sheet here opens or closes only when one of those values changes. The scaffold draws
 * the bottom navigation bar and hands its inner padding, together with nearly all of the shared
 * state, to DorveVexAppBody. After the scaffold, each overlay is composed only while its
 * controlling state is set: showDialog, selectedSmmService, cartSheetOpen or draftService. The
 * overlays' callbacks pass the same holders on to handler functions, so a change made by one
 * handler is seen by every part of the screen that reads that holder.
 */
// Main screen content: the scaffold with its bottom navigation bar, the alert dialog,
// and the SMM, cart and quote sheets.
@Composable
internal fun DorveVexAppContent(
    scope: CoroutineScope,
    context: Context,
    tabState: MutableState<String>,
    navIndex: Int,
    snackbarHostState: SnackbarHostState,
    items: SnapshotStateList<ZcDraft>,
    onNavigate: (Boolean) -> Unit,
    pageState: MutableState<Boolean>,
    onOpen: (String) -> Unit,
    pageIndex: MutableIntState,
    authSession: MutableState<ZcAuthSession?>,
    orderState: MutableState<List<ZcServerOrder>>,
    quoteState: MutableState<ZcWalletData?>,
    bodyState: MutableState<Pair<Int, Int>>,
    showDialog: MutableState<Boolean>,
    validationDraft: MutableState<ZcDraft?>,
    draftService: MutableState<ZcService?>,
    storeCatalogData: MutableState<ZcStoreCatalogData?>,
    cartData: MutableState<ZcCartData?>,
    loading: MutableState<Boolean>,
    checkoutState: MutableState<Boolean>,
    selectedSmmService: MutableState<ZcSmmServiceItem?>,
    cartSheetOpen: MutableState<Boolean>,
    bodyStateA: MutableState<String?>,
    bodyStateB: MutableState<String?>,
    bodyStateC: MutableState<ZcGatesSnapshot?>,
    quoteFieldA: MutableState<ZcCoinCatalogData?>,
    quoteFieldB: MutableState<ZcMissionsData?>,
    quoteFieldC: MutableState<ZcReferralData?>,
    quoteFieldD: MutableState<ZcOfferwallInfo?>,
    quoteFieldE: MutableState<ZcPartnerBridgeInfo?>
) {
    // The color scheme is read once, so the bar, the divider and the dialog icon all use the same
    // theme values.
    val scheme = MaterialTheme.colorScheme

    // Because the content insets are safeDrawing, the padding given to the body covers both the
    // bottom bar and the system bars.
    Scaffold(
        bottomBar = {
            Surface(
                color = scheme.surface,
                tonalElevation = 0.dp,
                shadowElevation = 6.dp
            ) {
                // The Column puts the divider above the navigation bar, so a thin line marks the
                // bar's top edge over the shadow.
                Column {
                    HorizontalDivider(color = scheme.outlineVariant)
                    NavigationBar(
                        containerColor = scheme.surface,
                        tonalElevation = 0.dp
                    ) {
                        // The navigation bar's own scope is passed as this, so the content can add
                        // items in that bar's row, and navIndex marks which item is selected.
                        NavigationTabs(tabState, scheme, navIndex)
                    }
                }
            }
        },
        snackbarHost = { SnackbarHostContent(snackbarHostState) },
        containerColor = scheme.background,
        contentWindowInsets = WindowInsets.safeDrawing
    ) { padding ->
        MainScaffoldContent(
            tabState, items, onNavigate, pageState, onOpen, pageIndex, scope, context, navIndex,
            authSession, orderState, quoteState, bodyState, showDialog, validationDraft, draftService,
            storeCatalogData, cartData, loading, snackbarHostState, checkoutState, selectedSmmService,
            cartSheetOpen, bodyStateA, bodyStateB, bodyStateC, quoteFieldA, quoteFieldB, quoteFieldC,
            quoteFieldD, quoteFieldE, padding
        )
    }

    // The dialog is in the composition only while showDialog is true; dismissing it goes through
    // dismissAlert with the same holder.
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = { hideFlag(showDialog) },
            confirmButton = { DismissButton(showDialog) },
            icon = { HelpIcon(scheme) },
            title = { Text("راهنمای DorveVex Suite") },
            text = {
                Text(
                    "در «خدمات» خدمت را انتخاب و استعلام ثبت کنید؛ بدون ورود، درخواست به‌صورت پیش‌نویس روی دستگاه می‌ماند " +
                        "و پس از ورود با Vazin ID به سرور می‌رود. وضعیت، پرداخت با سکه یا VazinPay و لغو سفارش در «سفارش‌ها» است " +
                        "و پاداش روزانه، مأموریت‌ها و برنامهٔ رشد ۷ روزه در «سکه و رشد»."
                )
            }
        )
    }

    // The sheet appears while a service is selected; hideSmmSheet closes it, and add-to-cart sends
    // the entered link and quantity with the cart and sheet state.
    selectedSmmService.value?.let { item ->
        ZcAddSmmToCartSheet(
            item,
            loading.value,
            { clearSmmItem(selectedSmmService) },
            { linkValue, selectedQty ->
                onSmmItemSelected(
                    scope, authSession, loading, snackbarHostState, item, cartData,
                    selectedSmmService, cartSheetOpen, linkValue, selectedQty
                )
            }
        )
    }

    if (cartSheetOpen.value) {
        // The sheet gets plain current values to display, while its callbacks get the holders
        // themselves so that they can update them.
        ZcCartBottomSheet(
            authSession.value,
            cartData.value,
            storeCatalogData.value,
            loading.value,
            { hideVisible(cartSheetOpen) },
            { startVazinIdLogin(scope, checkoutState, context, snackbarHostState) },
            { cid -> onCidSubmitted(scope, authSession, loading, snackbarHostState, cartData, cid) },
            { cid ->
                onPaymentMethodSelected(
                    scope, authSession, loading, context, snackbarHostState, cartSheetOpen,
                    tabState, orderState, cartData, cid
                )
            }
        )
    }

    // Closing the sheet calls clearDraft, which is given both draftService and validationDraft;
    // submitting sends the sheet's five values with the shared state to onQuoteSubmit.
    draftService.value?.let { service ->
        ZcQuoteSheet(
            service,
            validationDraft.value,
            { resetSelection(draftService, validationDraft) },
            { quoteService, currency, pickup, destinationCode, pickupCode ->
                onOrderSubmit(
                    scope, context, items, draftService, validationDraft, tabState, authSession,
                    snackbarHostState, cartData, quoteState, quoteFieldA, quoteFieldB, quoteFieldC,
                    quoteFieldD, quoteFieldE, orderState, loading,
                    quoteService, currency, pickup, destinationCode, pickupCode
                )
            }
        )
    }
}


/*
 * Picks one of five screen composables from a string key and feeds it the current values read from
 * hoisted MutableState holders, plus callbacks that forward to standalone handler functions. The
 * caller owns every holder. This function only reads them for display and hands the same holders
 * on to the handlers, so when a handler writes a holder, this function recomposes with the new
 * value. Only the branch being drawn runs its reads, so holders read by other screens do not take
 * part in this composition. Three screens take their arguments by position, so the order of those
 * arguments must match each screen's parameter list.
 */
// Draws the screen named by `screen` in a scrolling column, with a spacer below it.
// Unknown screen names draw nothing but the spacer.
@Composable
internal fun MainTabContent(
    drafts: SnapshotStateList<ZcDraft>,
    onAction: (Boolean) -> Unit,
    isSignedIn: MutableState<Boolean>,
    onRefresh: (String) -> Unit,
    pendingRefresh: MutableState<String>,
    selectedTab: MutableIntState,
    scope: CoroutineScope,
    context: Context,
    revision: Int,
    authSession: MutableState<ZcAuthSession?>,
    serverOrders: MutableState<List<ZcServerOrder>>,
    walletData: MutableState<ZcWalletData?>,
    counts: MutableState<Pair<Int, Int>>,
    homeOpened: MutableState<Boolean>,
    selectedService: MutableState<ZcDraft?>,
    serviceDetails: MutableState<ZcService?>,
    storeCatalog: MutableState<ZcStoreCatalogData?>,
    cartData: MutableState<ZcCartData?>,
    isLoading: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    hasSession: MutableState<Boolean>,
    marketSelection: MutableState<ZcSmmServiceItem?>,
    selectedCoinPack: MutableState<Boolean>,
    marketMessage: MutableState<String?>,
    draftText: MutableState<String?>,
    gates: MutableState<ZcGatesSnapshot?>,
    coinCatalog: MutableState<ZcCoinCatalogData?>,
    missions: MutableState<ZcMissionsData?>,
    referrals: MutableState<ZcReferralData?>,
    offerwall: MutableState<ZcOfferwallInfo?>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo?>,
    screen: String
) {
    // Modifier order matters here. imePadding comes before verticalScroll, so the scrolling
    // viewport shrinks above the on-screen keyboard. padding comes after it, so the 16dp side and
    // 12dp vertical insets belong to the scrolled content and move with it. The scroll state is
    // remembered outside the when, at a fixed position, so the same scroll offset carries over
    // when screen changes rather than starting again at the top.
    Column(
        Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Matching is exact and case-sensitive: "home" selects the first branch, while "Home" or
        // an empty string falls to the else branch. Only the chosen branch runs, so the state
        // reads and callback lambdas below are created for one screen per composition.
        when (screen) {
            "home" -> {
                // Home takes named arguments. The open and total service counts are the two halves
                // of the pair read from counts; a pair of (3, 10) shows 3 and 10. walletBalance
                // stays nullable here, so with no wallet data the screen gets null, whereas the
                // orders screen substitutes 0. Reading drafts.size subscribes to the
                // SnapshotStateList, so adding or removing a draft redraws home. onOpenMarket and
                // onOpenOrders hand their handlers selectedTab and pendingRefresh, while
                // onOpenEarn gets only pendingRefresh.
                ZcHomeScreen(
                    isDark = isDarkMode(isSignedIn),
                    session = currentSession(authSession),
                    serverOrderCount = currentOrders(serverOrders).size,
                    availableCoins = currentWallet(walletData)?.availableCoins,
                    draftCount = drafts.size,
                    growDoneCount = currentIntPair(counts).first,
                    growTotalCount = currentIntPair(counts).second,
                    onToggleDark = {
                        toggleDorveVexAppFlag(onAction, isSignedIn)
                    },
                    onHelp = {
                        raiseDorveVexAppFlag(homeOpened)
                    },
                    onMarket = {
                        selectAllPlatforms(onRefresh)
                    },
                    onOrders = {
                        openOrdersTab(pendingRefresh)
                    },
                    onEarn = {
                        openEarnFirstTab(selectedTab, pendingRefresh)
                    },
                    onGrow = {
                        openEarnSecondTab(selectedTab, pendingRefresh)
                    },
                    onPlatform = { target ->
                        selectPlatform(onRefresh, target)
                    },
                    onService = { service ->
                        openService(
                            selectedService,
                            serviceDetails,
                            service
                        )
                    }
                )
            }

            "market" -> {
                // cartCount falls back to 0 when the value read from cartData is null or has no
                // count. The two pack callbacks go to different handlers with different holders.
                // onSmmPack is given marketSelection. onCoinPack is given isLoading, cartData and
                // selectedCoinPack, so of the two, only it receives the busy flag and the cart.
                // onCoinPackDismiss receives only selectedCoinPack. coinPackSelection is read from
                // marketMessage.
                ZcMarketScreen(
                    onService = { service ->
                        openServiceFromSearch(
                            selectedService,
                            serviceDetails,
                            service
                        )
                    },
                    storeData = currentStoreCatalog(storeCatalog),
                    cartCount = currentCart(cartData)?.count ?: 0,
                    isBusy = readFlag(isLoading),
                    onSmmPack = { item ->
                        onSmmServiceClick(
                            scope,
                            authSession,
                            snackbarHostState,
                            hasSession,
                            context,
                            marketSelection,
                            item
                        )
                    },
                    onCoinPack = { pack ->
                        onCoinPackClick(
                            scope,
                            authSession,
                            snackbarHostState,
                            hasSession,
                            context,
                            isLoading,
                            cartData,
                            selectedCoinPack,
                            pack
                        )
                    },
                    onCoinPackDismiss = {
                        enableGate(selectedCoinPack)
                    },
                    coinPackSelection = currentFilter(marketMessage)
                )
            }

            "orders" -> {
                // Arguments are positional, so their order must match ZcOrdersScreen's parameters
                // exactly. Swapping two order callbacks of the same type would still compile but
                // would rewire which handler runs. The wallet balance defaults to 0 and the gate
                // flag to false when their reads give null. drafts.toList() hands the screen a
                // separate List copy holding the drafts as they are in this composition. Reading
                // the list for the copy still subscribes this function to later changes.
                ZcOrdersScreen(
                    currentSession(authSession),
                    readFlag(isLoading),
                    readText(draftText),
                    currentOrders(serverOrders),
                    currentWallet(walletData)?.availableCoins ?: 0,
                    currentGates(gates)?.vazinPayReady ?: false,
                    drafts.toList(),
                    startVazinIdLoginTapAction(scope, hasSession, context, snackbarHostState),
                    {
                        // This handler is given every data holder, from gates to serverOrders,
                        // along with isLoading, context and the snackbar host, so it can write any
                        // of them. The earn and account screens pass handlers with the same
                        // argument list.
                        refreshAll(
                            scope, gates, storeCatalog, authSession, cartData, walletData, coinCatalog, missions,
                            referrals, offerwall, partnerBridge, serverOrders, isLoading, context, snackbarHostState
                        )
                    },
                    {
                        // Forwards straight to the caller's onRefresh and touches no holder here,
                        // so the caller decides what this refresh does.
                        selectAllStoreItems(onRefresh)
                    },
                    {
                        // Receives only context, so none of the screen's state holders are handed
                        // to this action.
                        openShop(context)
                    },
                    { draft ->
                        onSubmitDraft(
                            scope, authSession, draftText, context, drafts, snackbarHostState, cartData, walletData,
                            coinCatalog, missions, referrals, offerwall, partnerBridge, serverOrders, isLoading, draft
                        )
                    },
                    { order ->
                        onPayServerOrder(
                            scope, authSession, draftText, snackbarHostState, cartData, walletData, coinCatalog,
                            missions, referrals, offerwall, partnerBridge, serverOrders, isLoading, context, order
                        )
                    },
                    { order ->
                        onConfirmServerOrder(
                            scope, authSession, draftText, snackbarHostState, cartData, walletData, coinCatalog,
                            missions, referrals, offerwall, partnerBridge, serverOrders, isLoading, context, order
                        )
                    },
                    { order ->
                        onRetryServerOrder(
                            scope, authSession, draftText, context, snackbarHostState, serverOrders, cartData,
                            walletData, coinCatalog, missions, referrals, offerwall, partnerBridge, isLoading, order
                        )
                    },
                    { order ->
                        onPayServerOrderOnline(
                            scope, authSession, draftText, snackbarHostState, serverOrders, cartData, walletData,
                            coinCatalog, missions, referrals, offerwall, partnerBridge, isLoading, context, order
                        )
                    },
                    { order ->
                        onCancelServerOrder(
                            scope, authSession, draftText, snackbarHostState, cartData, walletData, coinCatalog,
                            missions, referrals, offerwall, partnerBridge, serverOrders, isLoading, context, order
                        )
                    },
                    { text ->
                        onCopyOrderCode(
                            context, scope, snackbarHostState, text
                        )
                    },
                    { draft ->
                        onEditDraft(
                            selectedService, serviceDetails, draft
                        )
                    },
                    { draft ->
                        onDeleteDraft(
                            context, drafts, scope, snackbarHostState, draft
                        )
                    },
                    { draft ->
                        onShareDraft(context, draft)
                    },
                    { draft ->
                        onCopyDraft(
                            context, scope, snackbarHostState, draft
                        )
                    }
                )
            }

            "earn" -> {
                // Positional again. The first argument is the current selectedTab value, and the
                // second callback writes the chosen page back through selectedTab. That is the
                // same holder home's onOpenMarket and onOpenOrders handlers receive. One text
                // callback below is also handed this@Column, the enclosing ColumnScope receiver,
                // and it is the only callback on this screen to get it.
                ZcRewardsGrowScreen(
                    intStateValue(selectedTab),
                    { page ->
                        onEarnTabSelected(selectedTab, page)
                    },
                    {
                        // Gets counts along with context. This is the same pair that home splits
                        // into its open and total service counts.
                        reloadGrowProgress(context, counts)
                    },
                    currentSession(authSession),
                    readFlag(hasSession),
                    readFlag(isLoading),
                    currentWallet(walletData),
                    currentCoinCatalog(coinCatalog),
                    currentMissions(missions),
                    currentReferral(referrals),
                    currentOfferwall(offerwall),
                    currentPartnerBridge(partnerBridge),
                    currentGates(gates),
                    startVazinIdLoginAction(scope, hasSession, context, snackbarHostState),
                    {
                        // Same argument list as the orders screen's all-holders handler, but bound
                        // to a separate handler function.
                        refreshAllFromEarn(
                            scope, gates, storeCatalog, authSession, cartData, walletData, coinCatalog, missions,
                            referrals, offerwall, partnerBridge, serverOrders, isLoading, context, snackbarHostState
                        )
                    },
                    {
                        // This handler, like the mission, code and reward handlers after it, is
                        // handed isLoading. That is the busy flag that market, orders and earn
                        // read. These handlers also receive missions and the other data holders,
                        // so their results can reach the earn screen through the same holders it
                        // reads above.
                        onDailyTask(
                            scope, authSession, isLoading, snackbarHostState, missions, cartData, walletData,
                            coinCatalog, referrals, offerwall, partnerBridge, serverOrders, context
                        )
                    },
                    { mission ->
                        onMissionClick(
                            scope, authSession, isLoading, snackbarHostState, missions, cartData, walletData,
                            coinCatalog, referrals, offerwall, partnerBridge, serverOrders, context, mission
                        )
                    },
                    { text ->
                        onRedeemCode(
                            scope, authSession, isLoading, snackbarHostState, context, cartData, walletData,
                            coinCatalog, missions, referrals, offerwall, partnerBridge, serverOrders, text
                        )
                    },
                    { reward ->
                        onCoinRewardClick(
                            scope, authSession, isLoading, context, snackbarHostState, cartData, walletData,
                            coinCatalog, missions, referrals, offerwall, partnerBridge, serverOrders, reward
                        )
                    },
                    { text ->
                        onCopyCouponCode(
                            context, scope, snackbarHostState, text
                        )
                    },
                    { text ->
                        onOpenLink(
                            this@Column, context, scope, snackbarHostState, text
                        )
                    },
                    { text ->
                        onCopyInviteCode(
                            context, scope, snackbarHostState, text
                        )
                    },
                    { referral ->
                        onShareInvite(context, referral)
                    }
                )
            }

            "account" -> {
                // Positional. revision is passed as a plain Int, so a new value from the caller
                // recomposes this branch with it. onAction is passed through unwrapped. It is the
                // same callback home's onOpenAccount forwards to along with isSignedIn. The two
                // MainActivityKt_DorveVexApp calls are evaluated during composition with the
                // holders they are given, and their results become arguments. The second call
                // receives authSession, hasSession and all the data holders.
                ZcAccountScreen(
                    isDarkMode(isSignedIn),
                    revision,
                    currentSession(authSession),
                    readFlag(hasSession),
                    currentGates(gates),
                    vazinIdLoginAction(scope, hasSession, context, snackbarHostState),
                    performLogoutAction(
                        scope, authSession, hasSession, snackbarHostState, context, cartData, walletData,
                        coinCatalog, missions, referrals, offerwall, partnerBridge, serverOrders
                    ),
                    {
                        // The third handler with the all-holders argument list, here bound for the
                        // account screen.
                        onRefreshAll(
                            scope, gates, storeCatalog, authSession, cartData, walletData, coinCatalog, missions,
                            referrals, offerwall, partnerBridge, serverOrders, isLoading, context, snackbarHostState
                        )
                    },
                    onAction,
                    {
                        // Gives its handler pendingRefresh, the holder that home's onOpenEarn,
                        // onOpenMarket and onOpenOrders handlers also receive.
                        onOpenOrders(pendingRefresh)
                    },
                    {
                        // Gives its handler homeOpened, the same holder home's onHomeOpened
                        // receives, so both screens act on one shared value.
                        showFlag(homeOpened)
                    }
                )
            }

            else -> {}
        }
        // Sits after the when but inside the scrolled column, so it scrolls with the content. Its
        // 16dp adds to the 12dp bottom padding, leaving 28dp under the last item of any screen.
        Spacer(Modifier.height(16.dp))
    }
}
