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
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment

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
    val showHelp = remember { mutableStateOf(false) }
    val draftService = remember { mutableStateOf<ZcService?>(null) }
    val editingDraft = remember { mutableStateOf<ZcDraft?>(null) }
    // Converted to a snapshot state list so that adding or removing drafts recomposes everything
    // that reads pendingOrdersCount.
    val drafts = remember { ZcDraftStore.load(context).toMutableStateList() }
    val growProgress = remember { mutableStateOf(readLocalGrowProgress(context)) }
    // Stored session; null while signed out.
    val session = remember { mutableStateOf(ZcSuiteApi.loadSession(context)) }
    val authBusy = remember { mutableStateOf(false) }
    val syncing = remember { mutableStateOf(false) }
    val pendingId = remember { mutableStateOf<String?>(null) }
    val gates = remember { mutableStateOf<ZcGatesSnapshot?>(null) }
    val storeCatalog = remember { mutableStateOf<ZcStoreCatalogData?>(null) }
    val cartData = remember { mutableStateOf<ZcCartData?>(null) }
    val cartSheetOpen = remember { mutableStateOf(false) }
    val selectedSmmService = remember { mutableStateOf<ZcSmmServiceItem?>(null) }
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
        // Clearing the code changes this effect's key, which cancels the effect; the exchange
        // runs in the screen's scope so that it still completes.
        scope.launch {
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
    val pendingOrdersCount = serverOrders.value.size + drafts.size

    ZcTheme(darkTheme = darkMode.value) {
        DorveVexAppContent(
            scope, context, activeTab, pendingOrdersCount, snackbar, drafts, { enabled: Boolean -> toggleDark(enabled) }, darkMode, { tab: String ->
                onMarketFilterSelected(storeFilter, activeTab, tab)
            }, rewardsSegment, session, serverOrders, wallet, growProgress, showHelp, editingDraft, draftService, storeCatalog, cartData, syncing, authBusy, selectedSmmService, cartSheetOpen, storeFilter, pendingId, gates, coinCatalog, missionsData, referrals, offerwall, partnerBridge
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
    // The session's token is what every call below sends.
    val activeSession = session?.token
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
private fun RowScope.NavigationTabs(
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
private fun SnackbarHostContent(snackbarHostState: SnackbarHostState) {
    // The host shows whatever snackbars are sent to snackbarHostState; the same state is also
    // passed down to the tab content.
    SnackbarHost(hostState = snackbarHostState)
}

/**
 * Reads only tabState itself; every other holder is passed down as the same instance, so writes
 * made inside a tab reach the caller's state.
 */
@Composable
private fun MainScaffoldContent(
    tabState: MutableState<String>,
    drafts: SnapshotStateList<ZcDraft>,
    onToggleDark: (Boolean) -> Unit,
    darkMode: MutableState<Boolean>,
    onFilterSelected: (String) -> Unit,
    rewardsSegment: MutableIntState,
    scope: CoroutineScope,
    context: Context,
    pendingOrdersCount: Int,
    authSession: MutableState<ZcAuthSession?>,
    serverOrders: MutableState<List<ZcServerOrder>>,
    walletData: MutableState<ZcWalletData?>,
    growProgress: MutableState<Pair<Int, Int>>,
    showHelp: MutableState<Boolean>,
    editingDraft: MutableState<ZcDraft?>,
    draftService: MutableState<ZcService?>,
    storeCatalog: MutableState<ZcStoreCatalogData?>,
    cartData: MutableState<ZcCartData?>,
    isLoading: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    authBusy: MutableState<Boolean>,
    selectedSmmService: MutableState<ZcSmmServiceItem?>,
    cartSheetOpen: MutableState<Boolean>,
    storeFilter: MutableState<String?>,
    pendingId: MutableState<String?>,
    gates: MutableState<ZcGatesSnapshot?>,
    coinCatalog: MutableState<ZcCoinCatalogData?>,
    missions: MutableState<ZcMissionsData?>,
    referrals: MutableState<ZcReferralData?>,
    offerwall: MutableState<ZcOfferwallInfo?>,
    partnerBridge: MutableState<ZcPartnerBridgeInfo?>,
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
            drafts = drafts,
            onAction = onToggleDark,
            darkMode = darkMode,
            onFilterSelected = onFilterSelected,
            tabState = tabState,
            rewardsSegment = rewardsSegment,
            scope = scope,
            context = context,
            revision = pendingOrdersCount,
            authSession = authSession,
            serverOrders = serverOrders,
            walletData = walletData,
            growProgress = growProgress,
            showHelp = showHelp,
            selectedService = editingDraft,
            serviceDetails = draftService,
            storeCatalog = storeCatalog,
            cartData = cartData,
            isLoading = isLoading,
            snackbarHostState = snackbarHostState,
            hasSession = authBusy,
            marketSelection = selectedSmmService,
            selectedCoinPack = cartSheetOpen,
            storeFilter = storeFilter,
            draftText = pendingId,
            gates = gates,
            coinCatalog = coinCatalog,
            missions = missions,
            referrals = referrals,
            offerwall = offerwall,
            partnerBridge = partnerBridge,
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
    scope.launch { showDraftDeleted(state) }
}

internal fun onShareDraft(context: Context, draft: ZcDraft) {
    // Shares the same text that onCopyDraft puts on the clipboard, taken from draft.shareBody().
    zcShareText(context, draft.shareBody())
}

internal fun onCopyDraft(context: Context, scope: CoroutineScope, state: SnackbarHostState, draft: ZcDraft) {
    zcCopyText(context, "درخواست DorveVex", draft.shareBody())
    scope.launch { showRequestCopied(state) }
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

private suspend fun submitDraft(context: Context, draft: ZcDraft, list: SnapshotStateList<ZcDraft>, snackbarHostState: SnackbarHostState, session: ZcAuthSession, scope: CoroutineScope, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // On success the draft is removed from both the store and the list, and live data is refreshed
    // before the snackbar. On failure the draft is kept so it can be sent again.
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.submitServerQuote(session.token, draft) } }.fold(
        onSuccess = { result ->
            ZcDraftStore.delete(context, draft.id)
            list.removeAll { it.id == draft.id }
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar("سفارش ${ZcTextUtils.ltr(result.orderCode)} ثبت شد.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "ارسال به سرور ناموفق بود.")
        },
    )
    // Runs after either branch, and so only after the snackbar is dismissed. The item stays marked
    // pending until then.
    state1.value = null
}

private suspend fun payServerOrder(snackbarHostState: SnackbarHostState, order: ZcServerOrder, session: ZcAuthSession, scope: CoroutineScope, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // Live data is refreshed before the snackbar so that new balances and order states can load
    // while the message is on screen.
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.payOrderWithCoins(session.token, order.id) } }.fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar("پرداخت انجام شد.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "پرداخت ناموفق بود.")
        },
    )
    // Cleared on both outcomes, which lets the order's buttons respond again.
    state1.value = null
}

private suspend fun confirmServerOrder(snackbarHostState: SnackbarHostState, order: ZcServerOrder, session: ZcAuthSession, scope: CoroutineScope, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // Same flow as payServerOrder, using the confirm endpoint and its messages.
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.transferOrderToManualReview(session.token, order.id, "") } }.fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar("تأیید انجام شد.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "تأیید ناموفق بود.")
        },
    )
    state1.value = null
}

private suspend fun retryServerOrder(context: Context, session: ZcAuthSession, snackbarHostState: SnackbarHostState, order: ZcServerOrder, state3: MutableState<ZcCartData?>, scope: CoroutineScope, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // Same flow as payServerOrder, using the retry endpoint.
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.checkVazinPayPayment(session.token, order.id) } }.fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar("سفارش دوباره ارسال شد.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "ارسال دوباره ناموفق بود.")
        },
    )
    state1.value = null
}

// Opens the online payment page, then polls the payment status for a while.
private suspend fun payServerOrderOnline(session: ZcAuthSession, snackbarHostState: SnackbarHostState, order: ZcServerOrder, state3: MutableState<ZcCartData?>, scope: CoroutineScope, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.checkoutOrder(session.token, order.id) } }.fold(
        onSuccess = { pay ->
            ZcSuiteApi.openExternalHttps(context, pay.first)
            repeat(12) {
                delay(2_000L)
                // A failed status call is skipped and the next round runs.
                runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.checkVazinPayPayment(session.token, order.id) } }.onSuccess { status ->
                    if (status.first) {
                        refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
                        snackbarHostState.showSnackbar("پرداخت انجام شد.")
                        // Cleared here because the return below leaves payServerOrderOnline and
                        // skips the clearing at the end.
                        state1.value = null
                        return
                    }
                }
            }
            snackbarHostState.showSnackbar("پرداخت هنوز تأیید نشده است.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "پرداخت آنلاین ناموفق بود.")
        },
    )
    // Runs after the request failure and after polling ends without completion.
    state1.value = null
}

private suspend fun cancelServerOrder(snackbarHostState: SnackbarHostState, order: ZcServerOrder, session: ZcAuthSession, scope: CoroutineScope, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state11: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // Same flow as payServerOrder, using the cancel endpoint.
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.cancelServerOrder(session.token, order.id) } }.fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar("سفارش لغو شد.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "لغو ناموفق بود.")
        },
    )
    state1.value = null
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

private suspend fun runDailyTask(snackbarHostState: SnackbarHostState, session: ZcAuthSession, state3: MutableState<ZcCartData?>, scope: CoroutineScope, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state1: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>) {
    // Live data refreshes first, so rewards can appear while the snackbar is visible.
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.claimDailyCheckIn(session.token) } }.fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state1, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar("+${ZcTextUtils.faNumber(it.first)} سکه")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "اجرای تسک ناموفق بود.")
        },
    )
    // The busy flag is cleared on both outcomes, after the snackbar is dismissed, so the buttons
    // stay blocked while the message is shown.
    setBusy(state1, false)
}

private suspend fun runMission(snackbarHostState: SnackbarHostState, mission: ZcMissionItem, session: ZcAuthSession, state3: MutableState<ZcCartData?>, scope: CoroutineScope, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state1: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>) {
    // Same flow as runDailyTask, completing the mission by its id.
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.claimMission(session.token, mission.id) } }.fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state1, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar("+${ZcTextUtils.faNumber(it.first)} سکه")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "انجام مأموریت ناموفق بود.")
        },
    )
    setBusy(state1, false)
}

private suspend fun redeemCreatorCode(snackbarHostState: SnackbarHostState, session: ZcAuthSession, context: Context, code: String, scope: CoroutineScope, state3: MutableState<ZcCartData?>, state4: MutableState<ZcWalletData?>, state5: MutableState<ZcCoinCatalogData?>, state6: MutableState<ZcMissionsData?>, state7: MutableState<ZcReferralData?>, state8: MutableState<ZcOfferwallInfo?>, state9: MutableState<ZcPartnerBridgeInfo?>, state10: MutableState<List<ZcServerOrder>>, state1: MutableState<Boolean>, state: MutableState<ZcAuthSession?>) {
    // Same flow as runDailyTask. The server's failure message is preferred over the fixed fallback
    // text.
    runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.claimReferral(context, session.token, code) } }.fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state1, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar("+${ZcTextUtils.faNumber(it)} سکه")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "فعال‌سازی کد ناموفق بود.")
        },
    )
    // The busy flag is cleared whatever the redemption result was.
    setBusy(state1, false)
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
private fun onCoinRewardClick(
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
private fun onCopyCouponCode(
    context: android.content.Context,
    scope: CoroutineScope,
    snackbarState: androidx.compose.material3.SnackbarHostState,
    code: String,
) {
    zcCopyText(context, "کوپن سکه DorveVex", code)
    scope.launch { CopiedCodeNotice(snackbarState, code)() }
}
private fun onOpenLink(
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
private fun onCopyInviteCode(
    context: android.content.Context,
    scope: CoroutineScope,
    snackbarState: androidx.compose.material3.SnackbarHostState,
    code: String,
) {
    zcCopyText(context, "کد دعوت DorveVex", code)
    scope.launch { showCodeCopiedSnackbar(snackbarState, code) }
}


private fun onShareInvite(context: android.content.Context, ref: ZcReferralData) {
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
private fun onRefreshAll(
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

private fun onOpenOrders(tabState: MutableState<String>) {
    setTab(tabState, "orders")
}

/**
 * showFlag and hideFlag set a boolean flag that controls visibility, such as a dialog's.
 */
private fun showFlag(flagState: MutableState<Boolean>) {
    setBusy(flagState, true)
}

private fun hideFlag(flagState: MutableState<Boolean>) {
    setBusy(flagState, false)
}

@Composable
private fun HelpIcon(scheme: ColorScheme) {
    Icon(Icons.AutoMirrored.Outlined.HelpOutline, contentDescription = null, tint = scheme.primary)
}

@Composable
private fun DismissButton(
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


private fun clearSmmItem(smmItemState: MutableState<ZcSmmServiceItem?>) {
    setSmmItem(smmItemState, null)
}

/**
 * quantity arrives already converted to an Int. The text states for target, quantity and notes are
 * passed along so placeSmmOrder can write to those fields.
 */
private fun onSmmItemSelected(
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

private fun hideVisible(visibleState: MutableState<Boolean>) {
    setBusy(visibleState, false)
}

/**
 * Same session, busy and launch pattern. resultState is handed to submitCid so it can store the
 * CID result.
 */
private fun onCidSubmitted(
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
private fun onPaymentMethodSelected(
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
        payWithMethod(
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
private fun resetSelection(
    selectedServiceState: MutableState<ZcService?>,
    draftServiceState: MutableState<ZcDraft?>,
) {
    setSelectedService(selectedServiceState, null)
    setDraft(draftServiceState, null)
}

private fun onOrderSubmit(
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
private fun setOfferwall(state: MutableState<ZcOfferwallInfo?>, value: ZcOfferwallInfo?) = run { state.value = value }

private fun setPartnerBridge(state: MutableState<ZcPartnerBridgeInfo?>, value: ZcPartnerBridgeInfo?) = run { state.value = value }

/**
 * Assigns a new list instead of changing the old one in place, which is how a MutableState holding
 * a List signals Compose that the value changed.
 */
private fun setServerOrders(state: MutableState<List<ZcServerOrder>>, value: List<ZcServerOrder>) = run { state.value = value }


/*
 * Creates and reads the Compose state cells behind the main screen, and holds a few actions that
 * act on them. A dark-mode flag read from preferences drives applySystemBars, which colours the
 * status and navigation bars and sets their icon contrast. Screen, filter, flag and data cells are
 * built with fixed starting values. clearLiveUserState empties every user-bound cell at once, and
 * refreshGates reloads the gate flags and then the store catalogue in a coroutine.
 */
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
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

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
    setServerOrders(orders, emptyList())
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

internal fun dorveVexAppPerformLogout(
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
                ZcSuiteApi.logout(
                    app = BuildConfig.ZC_APP_ID,
                    accessToken = activeSession.token,
                    deviceId = getOrCreateDeviceId(context),
                    installFingerprint = getInstallFingerprint(context),
                    baseUrl = BuildConfig.ZC_BACKEND_BASE_URL
                )
            }
        }
        session.value = null
        ZcSuiteApi.clearSession(context)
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
private fun DorveVexAppContent(
    scope: CoroutineScope,
    context: Context,
    tabState: MutableState<String>,
    pendingOrdersCount: Int,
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
                        // items in that bar's row, and pendingOrdersCount is the orders badge.
                        NavigationTabs(tabState, scheme, pendingOrdersCount)
                    }
                }
            }
        },
        snackbarHost = { SnackbarHostContent(snackbarHostState) },
        containerColor = scheme.background,
        contentWindowInsets = WindowInsets.safeDrawing
    ) { padding ->
        MainScaffoldContent(
            tabState, items, onNavigate, pageState, onOpen, pageIndex, scope, context, pendingOrdersCount,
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
private fun MainTabContent(
    drafts: SnapshotStateList<ZcDraft>,
    onAction: (Boolean) -> Unit,
    darkMode: MutableState<Boolean>,
    onFilterSelected: (String) -> Unit,
    tabState: MutableState<String>,
    rewardsSegment: MutableIntState,
    scope: CoroutineScope,
    context: Context,
    revision: Int,
    authSession: MutableState<ZcAuthSession?>,
    serverOrders: MutableState<List<ZcServerOrder>>,
    walletData: MutableState<ZcWalletData?>,
    growProgress: MutableState<Pair<Int, Int>>,
    showHelp: MutableState<Boolean>,
    selectedService: MutableState<ZcDraft?>,
    serviceDetails: MutableState<ZcService?>,
    storeCatalog: MutableState<ZcStoreCatalogData?>,
    cartData: MutableState<ZcCartData?>,
    isLoading: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    hasSession: MutableState<Boolean>,
    marketSelection: MutableState<ZcSmmServiceItem?>,
    selectedCoinPack: MutableState<Boolean>,
    storeFilter: MutableState<String?>,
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
                    isDark = isDarkMode(darkMode),
                    session = currentSession(authSession),
                    serverOrderCount = currentOrders(serverOrders).size,
                    availableCoins = currentWallet(walletData)?.availableCoins,
                    draftCount = drafts.size,
                    growDoneCount = currentIntPair(growProgress).first,
                    growTotalCount = currentIntPair(growProgress).second,
                    onToggleDark = {
                        toggleDorveVexAppFlag(onAction, darkMode)
                    },
                    onHelp = {
                        raiseDorveVexAppFlag(showHelp)
                    },
                    onMarket = {
                        selectAllPlatforms(onFilterSelected)
                    },
                    onOrders = {
                        openOrdersTab(tabState)
                    },
                    onEarn = {
                        openEarnFirstTab(rewardsSegment, tabState)
                    },
                    onGrow = {
                        openEarnSecondTab(rewardsSegment, tabState)
                    },
                    onPlatform = { target ->
                        selectPlatform(onFilterSelected, target)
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
                    coinPackSelection = currentFilter(storeFilter)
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
                        selectAllStoreItems(onFilterSelected)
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
                    intStateValue(rewardsSegment),
                    { page ->
                        onEarnTabSelected(rewardsSegment, page)
                    },
                    {
                        // Gets counts along with context. This is the same pair that home splits
                        // into its open and total service counts.
                        reloadGrowProgress(context, growProgress)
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
                    isDarkMode(darkMode),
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
                        onOpenOrders(tabState)
                    },
                    {
                        // Gives its handler homeOpened, the same holder home's onHomeOpened
                        // receives, so both screens act on one shared value.
                        showFlag(showHelp)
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
