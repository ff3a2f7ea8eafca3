/*
 * Turns a matching deep link into a one-time handoff code held in Compose state, and renders the
 * app right-to-left with that code and a foreground counter. Launch and later intents share one
 * parser, and the UI clears the code through its callback.
 */
package online.dorvevex.suite

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong as ReceiptLongOutlined
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.outlined.Home as HomeOutlined
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.Storefront as StorefrontOutlined
import androidx.compose.material.icons.outlined.WorkspacePremium as WorkspacePremiumOutlined
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material3.Button

/**
 * Single activity hosting the whole Compose tree. Handles the `dorvevex://auth/complete`
 * deep link: it pulls the one-time `handoff` code and passes it into the app.
 */
class MainActivity : ComponentActivity() {

    /** A one-time handoff code waiting to be consumed by the app. */
    private val pendingHandoff = mutableStateOf<String?>(null)

    /**
     * Bumped once per foreground by onResume(), so the UI can react to the user
     * returning to the app.
     */
    private val resumeCount = mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsing before setContent puts a launch link's code in state before the first
        // composition.
        extractHandoff(intent)
        setContent {
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                DorveVexApp(
                    handoffCode = pendingHandoff.value,
                    resumeCount = resumeCount.intValue,
                    onHandoffConsumed = { pendingHandoff.value = null }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate too, so the count is already 1 on first display.
        resumeCount.intValue += 1
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent current with this link rather than the launch one.
        setIntent(intent)
        extractHandoff(intent)
    }

    /** Pulls `handoff` out of a dorvevex://auth/complete?handoff=... deep link, if present. */
    private fun extractHandoff(intent: Intent?) {
        val uri = intent?.data ?: return
        // Non-matching links leave an earlier pending code untouched.
        if (uri.scheme != "dorvevex" || uri.host != "auth" || uri.path != "/complete") return
        // Whitespace-only values are dropped, so handoff=%20 changes nothing.
        uri.getQueryParameter("handoff")?.trim()?.takeIf { it.isNotBlank() }?.let {
            pendingHandoff.value = it
        }
    }
}


/*
 * Builds the app's root Compose screen. It reads the saved dark-mode flag, keeps every piece of UI
 * and account state in remembered holders, and passes them all to dorveVexContent inside ZcTheme.
 * Child screens change state only through those holders and the callbacks handed down. Two effects
 * load data: one keyed on resumeCount refreshes gates, and account data too when a session exists.
 * The other, keyed on handoffCode, swaps a code for a session off the main thread, then refreshes
 * the same data.
 */
/**
 * Each entry holds a route key, a label, a rounded icon and an outlined icon. The route keys are
 * the strings that activeTab holds and selectTab compares, such as "market".
 */
private val zcTabs = listOf(
    ZcNavTab("home", "خانه", Icons.Rounded.Home, Icons.Outlined.HomeOutlined),
    ZcNavTab("market", "خدمات", Icons.Rounded.Storefront, Icons.Outlined.StorefrontOutlined),
    ZcNavTab("orders", "سفارش\u200cها", Icons.AutoMirrored.Rounded.ReceiptLong, Icons.AutoMirrored.Outlined.ReceiptLongOutlined),
    ZcNavTab("earn", "سکه و رشد", Icons.Rounded.WorkspacePremium, Icons.Outlined.WorkspacePremiumOutlined),
    ZcNavTab("account", "حساب", Icons.Rounded.Person, Icons.Outlined.PersonOutline),
)

@Composable
fun DorveVexApp(
    handoffCode: String? = null,
    resumeCount: Int = 0,
    onHandoffConsumed: () -> Unit = {},
) {
    val context = LocalContext.current
    // Wrapped in remember so the preferences lookup runs once instead of on every recomposition.
    val preferences = remember {
        context.getSharedPreferences("dorvevex_ui_v005", Context.MODE_PRIVATE)
    }
    // Saveable, so it survives configuration changes. The first value comes from preferences and
    // defaults to false when nothing is stored.
    val darkMode = rememberSaveable { mutableStateOf(preferences.getBoolean("dark_mode", false)) }

    // The safe cast gives null when the context is not a ComponentActivity, and the SideEffect
    // below then returns without touching the window.
    val activity = context as? ComponentActivity
    // Keeps the system bar icons readable against the current theme.
    SideEffect {
        val window = activity?.window ?: return@SideEffect
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Light-appearance bars are asked for only outside dark mode, so the bar icons turn dark
        // over the light theme.
        controller.isAppearanceLightStatusBars = !darkMode.value
        controller.isAppearanceLightNavigationBars = !darkMode.value
    }
    val activeTab = rememberSaveable { mutableStateOf("home") }
    val rewardsSegment = rememberSaveable { mutableIntStateOf(0) }
    val storeFilter = rememberSaveable { mutableStateOf<String?>(null) }

    // Unlike the saveable values above, this state is plain remember and is lost when the activity
    // is recreated. The cart and session below are then read again from storage.
    val drawerOpen = remember { mutableStateOf(false) }
    val selectedItem = remember { mutableStateOf<ZcService?>(null) }
    val selectedOffer = remember { mutableStateOf<ZcDraft?>(null) }
    // Converted to a snapshot state list so that adding or removing drafts recomposes everything
    // that reads cartCount.
    val cartItems = remember { ZcDraftStore.load(context).toMutableStateList() }
    val growProgress = remember { mutableStateOf(readLocalGrowProgress(context)) }
    // Stored session; null while signed out.
    val session = remember { mutableStateOf(ZcSuiteApi.loadSession(context)) }
    val authBusy = remember { mutableStateOf(false) }
    val syncing = remember { mutableStateOf(false) }
    val ordersFilter = remember { mutableStateOf<String?>(null) }
    val gates = remember { mutableStateOf<ZcGatesSnapshot?>(null) }
    val storeCatalog = remember { mutableStateOf<ZcStoreCatalogData?>(null) }
    val cartData = remember { mutableStateOf<ZcCartData?>(null) }
    val walletPending = remember { mutableStateOf(false) }
    val missionPick = remember { mutableStateOf<ZcSmmServiceItem?>(null) }
    val wallet = remember { mutableStateOf<ZcWalletData?>(null) }
    val coinCatalog = remember { mutableStateOf<ZcCoinCatalogData?>(null) }
    val missionsData = remember { mutableStateOf<ZcMissionsData?>(null) }
    val referrals = remember { mutableStateOf<ZcReferralData?>(null) }
    val offerwall = remember { mutableStateOf<ZcOfferwallInfo?>(null) }
    val partnerBridge = remember { mutableStateOf<ZcPartnerBridgeInfo?>(null) }
    val serverOrders = remember { mutableStateOf(emptyList<ZcServerOrder>()) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Refreshes the service gates on every resume; account data only when a session exists.
    LaunchedEffect(resumeCount) {
        refreshGates(scope, gates, storeCatalog)
        // The session is read once when the effect starts. With no session, only the gates are
        // refreshed.
        session.value?.let { current ->
            refreshUserLiveData(scope, cartData, wallet, coinCatalog, missionsData, referrals, offerwall, partnerBridge, serverOrders, syncing, context, snackbar, session, current)
        }
    }

    // Exchanges a handoff code for a session and opens the earn tab.
    LaunchedEffect(handoffCode) {
        val code = handoffCode ?: return@LaunchedEffect
        onHandoffConsumed()
        authBusy.value = true
        try {
            // newSession runs on the IO dispatcher. Any exception it throws skips the remaining
            // steps and shows its message, or the fallback text when the message is null.
            val signedIn = withContext(Dispatchers.IO) { completeHandoffSession(context, code) }
            session.value = signedIn
            activeTab.value = "earn"
            rewardsSegment.intValue = 0
            // showSnackbar suspends until the snackbar is dismissed or times out, so the refreshes
            // below start only after that.
            snackbar.showSnackbar("خوش آمدید ${signedIn.displayName}! حساب Vazin ID متصل شد.")
            refreshUserLiveData(scope, cartData, wallet, coinCatalog, missionsData, referrals, offerwall, partnerBridge, serverOrders, syncing, context, snackbar, session, signedIn)
            refreshGates(scope, gates, storeCatalog)
        } catch (e: Exception) {
            snackbar.showSnackbar(e.message ?: "تکمیل ورود ناموفق بود.")
        } finally {
            // Runs on success, failure and cancellation alike, so authBusy never stays true.
            authBusy.value = false
        }
    }

    fun toggleDark(enabled: Boolean) {
        // apply() writes in the background. The state is set right away so the theme switches
        // without waiting for the write.
        preferences.edit().putBoolean("dark_mode", enabled).apply()
        darkMode.value = enabled
    }

    fun selectTab(tab: String) {
        activeTab.value = tab
        // Opening the market tab clears any store filter left from before. Other tabs keep their
        // state.
        if (tab == "market") storeFilter.value = null
    }

    // The badge count adds server orders and local drafts, so 2 orders plus 3 drafts gives 5.
    val cartCount = serverOrders.value.size + cartItems.size

    ZcTheme(darkTheme = darkMode.value) {
        DorveVexAppContent(
            scope, context, activeTab, cartCount, snackbar, cartItems, { enabled: Boolean -> toggleDark(enabled) }, darkMode, { tab: String ->
                onMarketFilterSelected(storeFilter, activeTab, tab)
            }, rewardsSegment, session, serverOrders, wallet, growProgress, drawerOpen, selectedOffer, selectedItem, storeCatalog, cartData, syncing, authBusy, missionPick, walletPending, storeFilter, ordersFilter, gates, coinCatalog, missionsData, referrals, offerwall, partnerBridge
        )
    }
}


/*
 * Refreshes a signed-in user's live data for a Compose UI and keeps the shared MutableState
 * objects in step with the server. With no session it wipes those states at once; otherwise it
 * raises the syncing flag and launches one coroutine that fetches orders, then the cart, then six
 * wallet-related datasets in parallel, all on Dispatchers.IO. Each result is written back on the
 * launching scope's context. Failures go to the snackbar, and a 401 also clears the stored
 * session.
 */
// Clears the live user state when there is no session. Otherwise loads the server orders, the cart
// and the wallet-related data in the background and pushes each result into its state.
internal fun refreshUserLiveData(
    scope: CoroutineScope,
    cartState: MutableState<ZcCartData?>,
    walletState: MutableState<ZcWalletData?>,
    coinCatalogState: MutableState<ZcCoinCatalogData?>,
    missionsState: MutableState<ZcMissionsData?>,
    referralState: MutableState<ZcReferralData?>,
    offerwallState: MutableState<ZcOfferwallInfo?>,
    partnerBridgeState: MutableState<ZcPartnerBridgeInfo?>,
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
            val orders = withContext(Dispatchers.IO) { ZcSuiteApi.fetchServerOrders(activeSession.token) }
            serverOrdersState.value = orders

            val cart = withContext(Dispatchers.IO) { ZcSuiteApi.fetchCart(activeSession.token) }
            cartState.value = cart

            // Loaded together; the list order matches the assignments below.
            val results = withContext(Dispatchers.IO) {
                // The mixed result types make this a list of a common supertype, and awaitAll
                // rethrows the first failure.
                listOf(
                    async { ZcSuiteApi.fetchWallet(activeSession.token) },
                    async { ZcSuiteApi.fetchCoinCatalog(activeSession.token) },
                    async { ZcSuiteApi.fetchMissions(activeSession.token) },
                    async { ZcSuiteApi.fetchReferrals(activeSession.token) },
                    async { ZcSuiteApi.fetchOfferwall(activeSession.token) },
                    async { ZcSuiteApi.fetchPartnerBridge(activeSession.token) },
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


/*
 * Builds the bottom navigation bar and the crossfading body of the main screen, both driven by one
 * tab-id MutableState<String>. NavigationTabs writes that id through selectTab, and
 * MainScaffoldContent reads it as the Crossfade target, so one tap recomposes both the highlighted
 * item and the visible body. Each item's icon goes through TabItemIcon, which chooses a plain icon
 * or a badged one carrying the pending orders count. MainScaffoldContent hands its many state
 * holders unchanged to MainTabContent.
 */
// Bottom navigation items; the "orders" tab shows a badge with the pending orders count.
@Composable
internal fun RowScope.NavigationTabs(
    tabState: MutableState<String>,
    colors: ColorScheme,
    pendingOrdersCount: Int,
) {
    // One NavigationBarItem per entry of zcTabs, in list order; if tabState holds an id that
    // matches no entry, no item shows as selected.
    zcTabs.forEach { item ->
        val selected = tabState.value == item.id
        // The colors block maps selected icon and text to primary and unselected to
        // onSurfaceVariant, so the selected tab stands out under any ColorScheme.
        NavigationBarItem(
            selected = selected,
            onClick = remember(tabState, item) {
                {
                    // The click lambda is remembered with tabState and item as keys, so
                    // NavigationBarItem gets the same instance across recompositions until one of
                    // them changes.
                    selectTab(item, tabState)
                }
            },
            icon = {
                TabItemIcon(selected, item, colors, pendingOrdersCount)
            },
            label = { TabLabel(item) },
            alwaysShowLabel = true,
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = colors.primary,
                selectedTextColor = colors.primary,
                indicatorColor = colors.primaryContainer,
                unselectedIconColor = colors.onSurfaceVariant,
                unselectedTextColor = colors.onSurfaceVariant,
            ),
        )
    }
}

/**
 * Writing the id is the only step needed, because selection and the visible body are both read
 * from the same state.
 */
private fun selectTab(item: ZcNavTab, tabState: MutableState<String>) {
    tabState.value = item.id
}

@Composable
private fun TabItemIcon(
    selected: Boolean,
    item: ZcNavTab,
    colors: ColorScheme,
    pendingOrdersCount: Int,
) {
    // The badge appears only for the tab whose id is exactly "orders" and only when the count is
    // positive; with zero or a negative count that tab shows a plain icon like the others.
    if (item.id == "orders" && pendingOrdersCount > 0) {
        // BadgedBox places TabBadge over TabIcon, which draws the same 22 dp icon as the else
        // branch, so the icon does not change size when the badge appears.
        BadgedBox(
            badge = { TabBadge(colors, pendingOrdersCount) },
            content = { TabIcon(selected, item) },
        )
    } else {
        // The filled or outline vector is picked from the selected flag, and item.label doubles as
        // the content description.
        Icon(
            imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
            contentDescription = item.label,
            modifier = Modifier.size(22.dp),
        )
    }
}

@Composable
private fun TabBadge(colors: ColorScheme, pendingOrdersCount: Int) {
    // The badge takes primary as its container and onPrimary for its text, the same primary colour
    // the selected icon uses.
    Badge(containerColor = colors.primary, contentColor = colors.onPrimary) {
        BadgeCount(pendingOrdersCount)
    }
}

@Composable
private fun BadgeCount(pendingOrdersCount: Int) {
    // The count becomes a decimal string and goes through ZcTextUtils.faDigits before display; for
    // example, 7 becomes "7" before that call.
    Text(text = ZcTextUtils.faDigits(pendingOrdersCount.toString()), style = MaterialTheme.typography.labelSmall)
}

@Composable
private fun TabIcon(selected: Boolean, item: ZcNavTab) {
    Icon(
        imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
        contentDescription = item.label,
        modifier = Modifier.size(22.dp),
    )
}

@Composable
private fun TabLabel(item: ZcNavTab) {
    // One line with an ellipsis keeps a long label from wrapping and changing the height of the
    // bar, since alwaysShowLabel shows labels on every item.
    Text(
        text = item.label,
        style = MaterialTheme.typography.labelSmall,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
internal fun SnackbarHostContent(snackbarHostState: SnackbarHostState) {
    // The host shows whatever snackbars are sent to snackbarHostState; the same state is also
    // passed down to the tab content.
    SnackbarHost(hostState = snackbarHostState)
}

/**
 * Reads only tabState itself; every other holder is passed down as the same instance, so writes
 * made inside a tab reach the caller's state.
 */
@Composable
internal fun MainScaffoldContent(
    tabState: MutableState<String>,
    packages: SnapshotStateList<ZcDraft>,
    onOpenPackage: (Boolean) -> Unit,
    openPackageId: MutableState<Boolean>,
    onPickShare: (String) -> Unit,
    packageRefreshKey: MutableIntState,
    scope: CoroutineScope,
    context: Context,
    pendingOrdersCount: Int,
    showSettings: MutableState<ZcAuthSession?>,
    settingsMode: MutableState<List<ZcServerOrder>>,
    showNotifications: MutableState<ZcWalletData?>,
    notificationsMode: MutableState<Pair<Int, Int>>,
    providerId: MutableState<Boolean>,
    showApiLogs: MutableState<ZcDraft?>,
    adminTab: MutableState<ZcService?>,
    showSupportChat: MutableState<ZcStoreCatalogData?>,
    showTerminals: MutableState<ZcCartData?>,
    pendingDeepLink: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    showMyShip: MutableState<Boolean>,
    showAdmin: MutableState<ZcSmmServiceItem?>,
    showProviderDashboard: MutableState<Boolean>,
    showDrivers: MutableState<String?>,
    showResponses: MutableState<String?>,
    showPropose: MutableState<ZcGatesSnapshot?>,
    editPackage: MutableState<ZcCoinCatalogData?>,
    proposePackageId: MutableState<ZcMissionsData?>,
    responsePackageId: MutableState<ZcReferralData?>,
    responseHighlightProviderId: MutableState<ZcOfferwallInfo?>,
    showDriverDashboard: MutableState<ZcPartnerBridgeInfo?>,
    innerPadding: PaddingValues,
) {
    // The content lambda gets tabId from Crossfade, not tabState.value, so while tabs fade the
    // outgoing layer keeps drawing its own tab. The inner padding is applied once, outside the
    // fade, so every tab gets the same insets.
    Crossfade(
        targetState = tabState.value,
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        label = "main_tab_transition",
    ) { tabId ->
        MainTabContent(
            screen = tabId,
            drafts = packages,
            onAction = onOpenPackage,
            isSignedIn = openPackageId,
            onRefresh = onPickShare,
            pendingRefresh = tabState,
            selectedTab = packageRefreshKey,
            scope = scope,
            context = context,
            revision = pendingOrdersCount,
            authSession = showSettings,
            serverOrders = settingsMode,
            walletData = showNotifications,
            counts = notificationsMode,
            homeOpened = providerId,
            selectedService = showApiLogs,
            serviceDetails = adminTab,
            storeCatalog = showSupportChat,
            cartData = showTerminals,
            isLoading = pendingDeepLink,
            snackbarHostState = snackbarHostState,
            hasSession = showMyShip,
            marketSelection = showAdmin,
            selectedCoinPack = showProviderDashboard,
            marketMessage = showDrivers,
            draftText = showResponses,
            gates = showPropose,
            coinCatalog = editPackage,
            missions = proposePackageId,
            referrals = responsePackageId,
            offerwall = responseHighlightProviderId,
            partnerBridge = showDriverDashboard,
        )
    }
}


/*
 * Event handlers that the DorveVex screens give to their buttons and lists. Small non-suspending
 * functions write Compose state and launch coroutines, and the suspend flows in their own files
 * call ZcSuiteApi. A server action checks for a session, records a pending id or busy flag, and
 * launches a helper. On success the helper refreshes live user data, then shows a snackbar and
 * clears the pending id or busy flag. showSnackbar suspends until the message is dismissed, so
 * anything after it waits. The numbered state parameters pass through unchanged to
 * refreshUserLiveData, in the order each helper expects.
 */
// Callbacks that the DorveVexApp screens pass to their buttons and lists. They update UI state
// and launch coroutines.

internal fun toggleDorveVexAppFlag(onFlagChange: (Boolean) -> Unit, state: MutableState<Boolean>) {
    // Writes no state itself. It reads the current flag, negates it and passes it to onFlagChange,
    // so the caller decides whether and where to store it; true becomes false, for example.
    onFlagChange(!readFlag(state))
}

/**
 * Unlike the toggle, this writes the state directly and always to true, so calling it twice leaves
 * the flag set.
 */
internal fun raiseDorveVexAppFlag(state: MutableState<Boolean>) {
    setBusy(state, true)
}

/**
 * Passes the fixed value "همه", the same one selectAllStoreItems sends, so both filters use one
 * marker for "no filter".
 */
internal fun selectAllPlatforms(onSelect: (String) -> Unit) {
    onSelect("همه")
}

internal fun openOrdersTab(state: MutableState<String>) {
    setTab(state, "orders")
}

/**
 * Sets sub-tab index 0 and then switches the main tab to "earn"; openEarnSecondTab does the same
 * with index 1.
 */
internal fun openEarnFirstTab(state: MutableIntState, state1: MutableState<String>) {
    setEarnTab(state, 0)
    setTab(state1, "earn")
}

internal fun openEarnSecondTab(state: MutableIntState, state1: MutableState<String>) {
    setEarnTab(state, 1)
    setTab(state1, "earn")
}

internal fun selectPlatform(onSelect: (String) -> Unit, platform: String) {
    onSelect(platform)
}

/**
 * The draft is cleared first so the service opens empty and does not carry values from a draft
 * opened earlier; onEditDraft is the path that sets both.
 */
internal fun openService(state: MutableState<ZcDraft?>, state1: MutableState<ZcService?>, service: ZcService) {
    setDraft(state, null)
    setSelectedService(state1, service)
}

/**
 * Same steps as openService, used for results picked from search.
 */
internal fun openServiceFromSearch(state: MutableState<ZcDraft?>, state1: MutableState<ZcService?>, service: ZcService) {
    setDraft(state, null)
    setSelectedService(state1, service)
}

// Without a session the user is sent to log in; otherwise the SMM item is opened.
internal fun onSmmServiceClick(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: SnackbarHostState, state2: MutableState<Boolean>, context: Context, state3: MutableState<ZcSmmServiceItem?>, svc: ZcSmmServiceItem) {
    if (currentSession(state) == null) {
        scope.launch(block = VazinIdCartSnackbarLambda(state1))
        startVazinIdLogin(scope, state2, context, state1)
    } else {
        setSmmItem(state3, svc)
    }
}

/**
 * The session is read once and handed to buyCoinPack, so a later logout does not change the
 * session used for the payment. The balance update goes to state4, not to the state the session
 * was read from.
 */
internal fun onCoinPackClick(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: SnackbarHostState, state2: MutableState<Boolean>, context: Context, state3: MutableState<Boolean>, state4: MutableState<ZcCartData?>, state5: MutableState<Boolean>, pack: ZcCoinPackItem) {
    val session = currentSession(state)
    if (session == null) {
        scope.launch(block = CoinPackSnackbarLambda(state1))
        startVazinIdLogin(scope, state2, context, state1)
    } else {
        // Busy is set before the coroutine starts, so the UI can block repeat taps at once.
        // buyCoinPack clears it on every exit path: a request failure, a missing payment URL,
        // completion or the end of polling.
        setBusy(state3, true)
        scope.launch { addPackToCart(state1, pack, session, state4, state5, state3) }
    }
}

internal fun enableGate(state: MutableState<Boolean>) {
    setBusy(state, true)
}

/**
 * Gates and catalog refresh regardless of login. The session passed to refreshUserLiveData is read
 * now and may be null; what happens then is up to that function.
 */
internal fun refreshAll(scope: CoroutineScope, state: MutableState<ZcGatesSnapshot?>, state1: MutableState<ZcStoreCatalogData?>, state2: MutableState<ZcAuthSession?>, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, state12: SnackbarHostState) {
    refreshGates(scope, state, state1)
    refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state12, state2, currentSession(state2))
}

internal fun selectAllStoreItems(onSelect: (String) -> Unit) {
    onSelect("همه")
}

/**
 * trimEnd('/') removes any trailing slashes from the base before "/shop" is added, so a base
 * ending in "/" still gives exactly one slash, as in "base/" becoming "base/shop".
 */
internal fun openShop(context: Context) {
    ZcSuiteApi.openExternalHttps(context, "https://suite-host.example/dorvevex".trimEnd('/') + "/shop")
}

/**
 * With no session the click does nothing and shows no message. Otherwise the draft id is stored as
 * the pending id before the coroutine starts, and submitDraft clears it after the server replies.
 */
internal fun onSubmitDraft(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, context: Context, list: SnapshotStateList<ZcDraft>, state2: SnackbarHostState, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, draft: ZcDraft) {
    val session = currentSession(state) ?: return
    setPendingId(state1, draft.id)
    scope.launch {
        submitDraftOrder(context, draft, list, state2, session, scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, state, state1)
    }
}

/**
 * The same guard and pending-id pattern as onSubmitDraft, but keyed by the server order id. The
 * session value is captured here and not re-read inside the coroutine.
 */
internal fun onPayServerOrder(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, state2: SnackbarHostState, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        payOrderWithCoinsFlow(state2, order, session, scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state, state1)
    }
}

/**
 * Confirms the order by the same pattern; confirmServerOrder clears the pending id whatever the
 * result.
 */
internal fun onConfirmServerOrder(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, state2: SnackbarHostState, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        transferOrderToPriorityLine(state2, order, session, scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state, state1)
    }
}

/**
 * Retries by the same pattern. The argument order differs from the other order handlers, so match
 * each parameter to retryServerOrder's signature when editing.
 */
internal fun onRetryServerOrder(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, context: Context, state2: SnackbarHostState, state3: MutableState<List<ZcServerOrder>>, state4: MutableState<ZcCartData?>, state5: MutableState<ZcWalletData?>, state6: MutableState<ZcCoinCatalogData?>, state7: MutableState<ZcMissionsData?>, state8: MutableState<ZcReferralData?>, state9: MutableState<ZcOfferwallInfo?>, state10: MutableState<ZcPartnerBridgeInfo?>, state11: MutableState<Boolean>, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        VazinPayOrderSync(scope, session, order, context, state2, state3, state4, state5, state6, state7, state8, state9, state10, state11, state, state1).run()
    }
}

/**
 * Starts an online payment for the order. The pending id stays set for the whole polling period of
 * payServerOrderOnline, up to about 24 seconds.
 */
internal fun onPayServerOrderOnline(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, state2: SnackbarHostState, state3: MutableState<List<ZcServerOrder>>, state4: MutableState<ZcCartData?>, state5: MutableState<ZcWalletData?>, state6: MutableState<ZcCoinCatalogData?>, state7: MutableState<ZcMissionsData?>, state8: MutableState<ZcReferralData?>, state9: MutableState<ZcOfferwallInfo?>, state10: MutableState<ZcPartnerBridgeInfo?>, state11: MutableState<Boolean>, context: Context, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        OrderCheckoutRefresh(scope, session, order, context, state2, state3, state4, state5, state6, state7, state8, state9, state10, state11, state, state1).run()
    }
}

/**
 * Cancels by the same pattern; cancelServerOrder clears the pending id on success and on failure.
 */
internal fun onCancelServerOrder(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, state2: SnackbarHostState, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        cancelOrderFlow(state2, order, session, scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state, state1)
    }
}

internal fun onCopyOrderCode(context: Context, scope: CoroutineScope, state: SnackbarHostState, code: String) {
    // The clipboard write happens at once, and only the confirmation snackbar, which shows the
    // copied code, runs in a coroutine.
    zcCopyText(context, "کد سفارش DorveVex", code)
    scope.launch { showCodeCopiedNotice(state, code) }
}

// Opens a draft again only when its service still exists in the catalog.
internal fun onEditDraft(state: MutableState<ZcDraft?>, state1: MutableState<ZcService?>, draft: ZcDraft) {
    // If the draft's service is no longer found, nothing is opened and no message is shown, so the
    // draft stays in the list unchanged.
    val service = findServiceById(draft.serviceId)
    if (service != null) {
        setDraft(state, draft)
        setSelectedService(state1, service)
    }
}

internal fun onDeleteDraft(context: Context, list: SnapshotStateList<ZcDraft>, scope: CoroutineScope, state: SnackbarHostState, item: ZcDraft) {
    // The draft is removed from the persistent store first and then from the in-memory list.
    // removeAll drops every list entry with that id, so duplicates disappear as well.
    ZcDraftStore.delete(context, item.id)
    list.removeAll { it.id == item.id }
    scope.launch { showLocalDeletedNotice(state) }
}

internal fun onShareDraft(context: Context, draft: ZcDraft) {
    // Shares the same text that onCopyDraft puts on the clipboard, taken from draft.shareBody().
    zcShareText(context, draft.shareBody())
}

internal fun onCopyDraft(context: Context, scope: CoroutineScope, state: SnackbarHostState, draft: ZcDraft) {
    zcCopyText(context, "درخواست DorveVex", draft.shareBody())
    scope.launch { showRequestSavedNotice(state) }
}

/**
 * Only changes the earn sub-tab index and leaves the main tab as it is.
 */
internal fun onEarnTabSelected(state: MutableIntState, i: Int) {
    setEarnTab(state, i)
}

internal fun reloadGrowProgress(context: Context, state: MutableState<Pair<Int, Int>>) {
    // Replaces the whole pair with a fresh read from local storage and makes no network call.
    setPair(state, readLocalGrowProgress(context))
}

/**
 * Same two refresh steps as refreshAll, used from the earn screen.
 */
internal fun refreshAllFromEarn(scope: CoroutineScope, state: MutableState<ZcGatesSnapshot?>, state1: MutableState<ZcStoreCatalogData?>, state2: MutableState<ZcAuthSession?>, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, state12: SnackbarHostState) {
    refreshGates(scope, state, state1)
    refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state12, state2, currentSession(state2))
}

/**
 * The busy flag, not a pending id, marks this action. With no session it returns before setting
 * busy, so the flag is never left on. runDailyTask turns it off after the server replies.
 */
internal fun onDailyTask(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<Boolean>, state2: SnackbarHostState, state3: MutableState<ZcMissionsData?>, state4: MutableState<ZcCartData?>, state5: MutableState<ZcWalletData?>, state6: MutableState<ZcCoinCatalogData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, context: Context) {
    val session = currentSession(state) ?: return
    setBusy(state1, true)
    scope.launch {
        claimDailyCheckIn(state2, session, state3, scope, state4, state5, state6, state7, state8, state9, state10, state1, context, state)
    }
}

/**
 * Same guard and busy pattern as onDailyTask, passing the mission through to runMission.
 */
internal fun onMissionClick(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<Boolean>, state2: SnackbarHostState, state3: MutableState<ZcMissionsData?>, state4: MutableState<ZcCartData?>, state5: MutableState<ZcWalletData?>, state6: MutableState<ZcCoinCatalogData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, context: Context, mission: ZcMissionItem) {
    val session = currentSession(state) ?: return
    setBusy(state1, true)
    scope.launch {
        claimMissionAndRefresh(state2, mission, session, state3, scope, state4, state5, state6, state7, state8, state9, state10, state1, context, state)
    }
}

/**
 * Same guard and busy pattern. The entered code is passed unchanged to redeemCreatorCode, which
 * sends it to the server.
 */
internal fun onRedeemCode(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<Boolean>, state2: SnackbarHostState, context: Context, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, code: String) {
    val session = currentSession(state) ?: return
    setBusy(state1, true)
    scope.launch {
        RedeemCodeAction(state2, session, context, code, scope, state3, state4, state5, state6, state7, state8, state9, state10, state1, state)()
    }
}

/**
 * Suspends until the snackbar is dismissed, so callers launch it in a separate coroutine.
 */
private suspend fun showSmmLoginRequired(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("برای خدمات SMM باید با SuiteID وارد شوید.")
}

private suspend fun showLoginRequired(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("ابتدا با SuiteID وارد شوید.")
}

private suspend fun showOrderCodeCopied(snackbarHostState: SnackbarHostState, orderId: String) {
    snackbarHostState.showSnackbar("کد سفارش $orderId کپی شد.")
}

private suspend fun showDraftDeleted(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("پیش‌نویس حذف شد.")
}

private suspend fun showRequestCopied(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("متن درخواست کپی شد.")
}


/*
 * Turns UI events from the app's Compose screens into snapshot-state writes and coroutine
 * launches. Handlers that need the server read the session with getSession, return early if it is
 * null, raise the shared busy flag, and then launch a suspend helper on the given scope. That
 * helper receives the same MutableState holders, including busyState, so it can write its results
 * back. Local actions such as copying, sharing or opening a link run on the spot and only launch a
 * coroutine to show a snackbar message. The one-line setters at the end do every plain state
 * write, so any composable reading those states recomposes.
 */
/**
 * Takes every state holder a coin purchase can change (wallet, cart, orders, missions, referral,
 * offerwall, partner bridge) and passes them on, together with the scope, so purchaseCoinReward
 * can update them after buying.
 */
internal fun onCoinRewardClick(
    scope: CoroutineScope,
    sessionState: MutableState<ZcAuthSession?>,
    busyState: MutableState<Boolean>,
    context: android.content.Context,
    snackbarState: androidx.compose.material3.SnackbarHostState,
    rewardsState: MutableState<ZcCartData?>,
    walletState: MutableState<ZcWalletData?>,
    cartState: MutableState<ZcCoinCatalogData?>,
    ordersState: MutableState<ZcMissionsData?>,
    missionsState: MutableState<ZcReferralData?>,
    referralState: MutableState<ZcOfferwallInfo?>,
    offerwallState: MutableState<ZcPartnerBridgeInfo?>,
    partnerBridgeState: MutableState<List<ZcServerOrder>>,
    item: ZcCoinRewardItem,
) {
    // The session is checked before busy is set, so a missing session leaves the busy flag
    // untouched and starts no coroutine.
    val session = currentSession(sessionState) ?: return
    setBusy(busyState, true)
    scope.launch {
        RedeemCoinRewardAction(
            context,
            snackbarState,
            session,
            item,
            scope,
            rewardsState,
            walletState,
            cartState,
            ordersState,
            missionsState,
            referralState,
            offerwallState,
            partnerBridgeState,
            busyState,
            sessionState,
        )()
    }
}
/**
 * Puts the code on the clipboard under a fixed Persian label, then confirms it with a snackbar
 * that shows the code.
 */
internal fun onCopyCouponCode(
    context: android.content.Context,
    scope: CoroutineScope,
    snackbarState: androidx.compose.material3.SnackbarHostState,
    code: String,
) {
    zcCopyText(context, "کوپن سکه DorveVex", code)
    scope.launch { CopiedCodeNotice(snackbarState, code)() }
}
internal fun onOpenLink(
    columnScope: androidx.compose.foundation.layout.ColumnScope,
    context: android.content.Context,
    scope: CoroutineScope,
    snackbarState: androidx.compose.material3.SnackbarHostState,
    url: String,
) {
    // runCatching catches any exception thrown while opening the URL, so a bad link never escapes
    // the click handler. Success shows no message.
    val opened = runCatching { ZcSuiteApi.openExternalHttps(context, url) }
    if (opened.isFailure) {
        scope.launch { OfferwallOpenFailureNotice(snackbarState)() }
    }
}

/**
 * Works like onCopyCouponCode but uses its own clipboard label and its own snackbar text.
 */
internal fun onCopyInviteCode(
    context: android.content.Context,
    scope: CoroutineScope,
    snackbarState: androidx.compose.material3.SnackbarHostState,
    code: String,
) {
    zcCopyText(context, "کد دعوت DorveVex", code)
    scope.launch { showCodeCopiedSnackbar(snackbarState, code) }
}


internal fun onShareInvite(context: android.content.Context, ref: ZcReferralData) {
    // The message formats inviteeReward with ZcTextUtils.faNumber and puts the invite code and the
    // share URL on separate lines.
    zcShareText(
        context,
        "با کد دعوت من در DorveVex Suite عضو شوید و ${ZcTextUtils.faNumber(ref.inviteeReward)} سکهٔ پاداش بگیرید:\n" +
            "کد دعوت: ${ref.code}\nلینک مستقیم: ${ref.shareUrl}"
    )
}

/**
 * Public data (gates and store catalog) is refreshed on every call. The user's own data is
 * refreshed only when a session exists.
 */
internal fun onRefreshAll(
    scope: CoroutineScope,
    gatesState: MutableState<ZcGatesSnapshot?>,
    storeState: MutableState<ZcStoreCatalogData?>,
    sessionState: MutableState<ZcAuthSession?>,
    walletState: MutableState<ZcCartData?>,
    notificationsState: MutableState<ZcWalletData?>,
    cartState: MutableState<ZcCoinCatalogData?>,
    coinState: MutableState<ZcMissionsData?>,
    missionsState: MutableState<ZcReferralData?>,
    ordersState: MutableState<ZcOfferwallInfo?>,
    referralState: MutableState<ZcPartnerBridgeInfo?>,
    offerwallState: MutableState<List<ZcServerOrder>>,
    partnerBridgeState: MutableState<Boolean>,
    context: android.content.Context,
    snackbarState: androidx.compose.material3.SnackbarHostState,
) {
    refreshGates(scope, gatesState, storeState)
    // When signed out, only refreshGates has been started at this point, so the user data shown on
    // screen keeps its earlier values.
    val session = currentSession(sessionState) ?: return
    refreshUserLiveData(
        scope,
        walletState,
        notificationsState,
        cartState,
        coinState,
        missionsState,
        ordersState,
        referralState,
        offerwallState,
        partnerBridgeState,
        context,
        snackbarState,
        sessionState,
        session,
    )
}

internal fun onOpenOrders(tabState: MutableState<String>) {
    setTab(tabState, "orders")
}

/**
 * showFlag and hideFlag set a boolean flag that controls visibility, such as a dialog's.
 */
internal fun showFlag(flagState: MutableState<Boolean>) {
    setBusy(flagState, true)
}

internal fun hideFlag(flagState: MutableState<Boolean>) {
    setBusy(flagState, false)
}

@Composable
internal fun HelpIcon(scheme: ColorScheme) {
    Icon(Icons.AutoMirrored.Outlined.HelpOutline, contentDescription = null, tint = scheme.primary)
}

@Composable
internal fun DismissButton(
    flagState: MutableState<Boolean>,
) {
    // remember has no key, so this lambda is built once and keeps the flagState passed on the
    // first composition. Button gets the same onClick instance on every recomposition.
    val dismiss = remember { { dismissFlag(flagState) } }
    Button(onClick = dismiss) { Text("متوجه شدم") }
}

private fun dismissFlag(flagState: MutableState<Boolean>) {
    setBusy(flagState, false)
}


internal fun clearSmmItem(smmItemState: MutableState<ZcSmmServiceItem?>) {
    setSmmItem(smmItemState, null)
}

/**
 * quantity arrives already converted to an Int. The text states for target, quantity and notes are
 * passed along so placeSmmOrder can write to those fields.
 */
internal fun onSmmItemSelected(
    scope: kotlinx.coroutines.CoroutineScope,
    sessionState: MutableState<ZcAuthSession?>,
    busyState: MutableState<Boolean>,
    snackbarState: SnackbarHostState,
    smm: ZcSmmServiceItem,
    targetState: MutableState<ZcCartData?>,
    quantityState: MutableState<ZcSmmServiceItem?>,
    notesState: MutableState<Boolean>,
    targetUrl: String,
    quantity: Int,
) {
    val session = currentSession(sessionState) ?: return
    setBusy(busyState, true)
    scope.launch {
        addSmmServiceToCart(
            snackbarState,
            smm,
            session,
            targetUrl,
            quantity,
            targetState,
            quantityState,
            notesState,
            busyState,
        )
    }
}

internal fun hideVisible(visibleState: MutableState<Boolean>) {
    setBusy(visibleState, false)
}

/**
 * Same session, busy and launch pattern. resultState is handed to submitCid so it can store the
 * CID result.
 */
internal fun onCidSubmitted(
    scope: kotlinx.coroutines.CoroutineScope,
    sessionState: MutableState<ZcAuthSession?>,
    busyState: MutableState<Boolean>,
    snackbarState: SnackbarHostState,
    resultState: MutableState<ZcCartData?>,
    cid: String,
) {
    val session = currentSession(sessionState) ?: return
    setBusy(busyState, true)
    scope.launch {
        removeCartItemWithFeedback(snackbarState, session, cid, { setCart(resultState, it) }, { setBusy(busyState, it) })
    }
}

/**
 * method is passed to payWithMethod unchanged. paymentOptionsState and purchaseErrorState let that
 * call store payment options or a purchase error.
 */
internal fun onPaymentMethodSelected(
    scope: kotlinx.coroutines.CoroutineScope,
    sessionState: MutableState<ZcAuthSession?>,
    busyState: MutableState<Boolean>,
    context: android.content.Context,
    snackbarState: SnackbarHostState,
    walletState: MutableState<Boolean>,
    cartState: MutableState<String>,
    paymentOptionsState: MutableState<List<ZcServerOrder>>,
    purchaseErrorState: MutableState<ZcCartData?>,
    method: String,
) {
    val session = currentSession(sessionState) ?: return
    setBusy(busyState, true)
    scope.launch {
        syncCheckout(
            context,
            snackbarState,
            method,
            session,
            walletState,
            cartState,
            paymentOptionsState,
            purchaseErrorState,
            busyState,
        )
    }
}

/**
 * Clears both the selected service and its draft together, so neither is left set without the
 * other.
 */
internal fun resetSelection(
    selectedServiceState: MutableState<ZcService?>,
    draftServiceState: MutableState<ZcDraft?>,
) {
    setSelectedService(selectedServiceState, null)
    setDraft(draftServiceState, null)
}

internal fun onOrderSubmit(
    scope: CoroutineScope,
    context: android.content.Context,
    drafts: SnapshotStateList<ZcDraft>,
    selectedServiceState: MutableState<ZcService?>,
    draftServiceState: MutableState<ZcDraft?>,
    tabState: MutableState<String>,
    sessionState: MutableState<ZcAuthSession?>,
    snackbarState: SnackbarHostState,
    walletState: MutableState<ZcCartData?>,
    cartState: MutableState<ZcWalletData?>,
    coinState: MutableState<ZcCoinCatalogData?>,
    missionsState: MutableState<ZcMissionsData?>,
    ordersState: MutableState<ZcReferralData?>,
    referralState: MutableState<ZcOfferwallInfo?>,
    offerwallState: MutableState<ZcPartnerBridgeInfo?>,
    partnerBridgeState: MutableState<List<ZcServerOrder>>,
    notificationsState: MutableState<Boolean>,
    selected: ZcService,
    target: String,
    qty: String,
    notes: String,
    offered: String?,
) {
    try {
        // make runs before any state changes. If it throws, control jumps to the catch, the form
        // keeps its selection and tab, and only the error snackbar appears.
        val draft = ZcDraftStore.make(selected, target, qty, notes, offered)
        // The selection is cleared and the tab moves to orders before submission finishes, so the
        // form closes even if the launched submit fails later.
        setSelectedService(selectedServiceState, null)
        setDraft(draftServiceState, null)
        setTab(tabState, "orders")
        val session = currentSession(sessionState)
        if (session != null) {
            // The launched coroutine gets both the scope and sessionState, so DraftSubmitLambda can
            // start more work and read the current session.
            scope.launch {
                DraftSubmitLambda(
                    session,
                    draft,
                    offered,
                    context,
                    drafts,
                    snackbarState,
                    scope,
                    walletState,
                    cartState,
                    coinState,
                    missionsState,
                    ordersState,
                    referralState,
                    offerwallState,
                    partnerBridgeState,
                    notificationsState,
                    sessionState,
                ).invoke(this)
            }
        } else {
            // Without a session the draft is kept locally, replacing any copy with the same id.
            ZcDraftStore.save(context, draft)
            // Adding at index 0 puts the newest draft first. For example, with [A(id 1), B(id 2)],
            // saving a new version of id 2 gives [B', A].
            drafts.removeAll { it.id == draft.id }
            drafts.add(0, draft)
            scope.launch(block = DraftSavedSnackbarLambda(snackbarState, offered))
        }
    } catch (e: Exception) {
        // This catch covers only the synchronous steps above. An exception thrown inside the
        // launched submitDraftOrder coroutine is not caught here, because launch returns at once.
        scope.launch(block = SubmitFailedSnackbarLambda(snackbarState, e))
    }
}

/**
 * Assignment is not an expression in Kotlin, so each setter wraps it in run to get an expression
 * body that returns Unit.
 */
private fun setTab(tabState: MutableState<String>, value: String) = run { tabState.value = value }

/**
 * Writes through intValue, the primitive Int property of MutableIntState.
 */
private fun setEarnTab(state: MutableIntState, value: Int) = run { state.intValue = value }

private fun setText(state: MutableState<String>, value: String) = run { state.value = value }

private fun setSelectedService(state: MutableState<ZcService?>, value: ZcService?) = run { state.value = value }

private fun setDraft(state: MutableState<ZcDraft?>, value: ZcDraft?) = run { state.value = value }

private fun setPair(state: MutableState<Pair<Int, Int>>, value: Pair<Int, Int>) = run { state.value = value }

/**
 * Sets the session, or clears it with null. Every handler above reads the session through
 * getSession when it runs.
 */
private fun setSession(state: MutableState<ZcAuthSession?>, value: ZcAuthSession?) = run { state.value = value }

private fun setPendingId(state: MutableState<String?>, value: String?) = run { state.value = value }

/**
 * Replaces the whole gates snapshot at once. Readers see the new object and nothing else about the
 * old one changes.
 */
internal fun setGates(state: MutableState<ZcGatesSnapshot?>, value: ZcGatesSnapshot) = run { state.value = value }

internal fun setStoreCatalog(state: MutableState<ZcStoreCatalogData?>, value: ZcStoreCatalogData?) = run { state.value = value }

internal fun setCart(state: MutableState<ZcCartData?>, value: ZcCartData?) = run { state.value = value }

/**
 * Called with null by clearSmmItem, which clears the selected SMM service item.
 */
private fun setSmmItem(state: MutableState<ZcSmmServiceItem?>, value: ZcSmmServiceItem?) = run { state.value = value }

internal fun setWallet(state: MutableState<ZcWalletData?>, value: ZcWalletData?) = run { state.value = value }

internal fun setCoinCatalog(state: MutableState<ZcCoinCatalogData?>, value: ZcCoinCatalogData?) = run { state.value = value }

internal fun setMissions(state: MutableState<ZcMissionsData?>, value: ZcMissionsData?) = run { state.value = value }

internal fun setReferral(state: MutableState<ZcReferralData?>, value: ZcReferralData?) = run { state.value = value }

/**
 * The offerwall and partner-bridge holders are nullable, so these setters can also clear them.
 */
internal fun setOfferwall(state: MutableState<ZcOfferwallInfo?>, value: ZcOfferwallInfo?) = run { state.value = value }

internal fun setPartnerBridge(state: MutableState<ZcPartnerBridgeInfo?>, value: ZcPartnerBridgeInfo?) = run { state.value = value }

/**
 * Assigns a new list instead of changing the old one in place, which is how a MutableState holding
 * a List signals Compose that the value changed.
 */
internal fun setServerOrders(state: MutableState<List<ZcServerOrder>>, value: List<ZcServerOrder>) = run { state.value = value }
