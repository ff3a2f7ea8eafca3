/*
 * Builds the app's root Compose screen. It reads the saved dark-mode flag, keeps every piece of UI
 * and account state in remembered holders, and passes them all to dorveVexContent inside ZcTheme.
 * Child screens change state only through those holders and the callbacks handed down. Two effects
 * load data: one keyed on resumeCount refreshes gates, and account data too when a session exists.
 * The other, keyed on handoffCode, swaps a code for a session off the main thread, then refreshes
 * the same data.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.activity.ComponentActivity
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
    val selectedItem = remember { mutableStateOf<DorveVexItem?>(null) }
    val selectedOffer = remember { mutableStateOf<Offer?>(null) }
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
    val missionPick = remember { mutableStateOf<ZcMissionSpec?>(null) }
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
            val signedIn = withContext(Dispatchers.IO) { newSession(context, code) }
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
        dorveVexContent(
            scope, context, activeTab, cartCount, snackbar, cartItems, { enabled: Boolean -> toggleDark(enabled) }, darkMode, { tab: String ->
                selectTab(tab)
            }, rewardsSegment, session, serverOrders, wallet, growProgress, drawerOpen, selectedOffer, selectedItem, storeCatalog, cartData, syncing, authBusy, missionPick, walletPending, storeFilter, ordersFilter, gates, coinCatalog, missionsData, referrals, offerwall, partnerBridge
        )
    }
}
