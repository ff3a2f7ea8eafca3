/*
 * Picks one of five screen composables from a string key and feeds it the current values read from
 * hoisted MutableState holders, plus callbacks that forward to standalone handler functions. The
 * caller owns every holder. This function only reads them for display and hands the same holders
 * on to the handlers, so when a handler writes a holder, this function recomposes with the new
 * value. Only the branch being drawn runs its reads, so holders read by other screens do not take
 * part in this composition. Three screens take their arguments by position, so the order of those
 * arguments must match each screen's parameter list.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// Draws the screen named by `screen` in a scrolling column, with a spacer below it.
// Unknown screen names draw nothing but the spacer.
@Composable
private fun DorveVexApp_lambda_219_lambda_194_lambda_193(
    drafts: SnapshotStateList<ZcDraft>,
    onAction: (Any?) -> Unit,
    isSignedIn: MutableState<Any?>,
    onRefresh: (Any?) -> Unit,
    pendingRefresh: MutableState<Any?>,
    selectedTab: MutableIntState,
    scope: CoroutineScope,
    context: Context,
    revision: Int,
    authSession: MutableState<Any?>,
    serverOrders: MutableState<Any?>,
    walletData: MutableState<Any?>,
    counts: MutableState<Any?>,
    homeOpened: MutableState<Any?>,
    selectedService: MutableState<Any?>,
    serviceDetails: MutableState<Any?>,
    storeCatalog: MutableState<Any?>,
    cartData: MutableState<Any?>,
    isLoading: MutableState<Any?>,
    snackbarHostState: SnackbarHostState,
    hasSession: MutableState<Any?>,
    marketSelection: MutableState<Any?>,
    selectedCoinPack: MutableState<Any?>,
    marketMessage: MutableState<Any?>,
    draftText: MutableState<Any?>,
    gates: MutableState<Any?>,
    coinCatalog: MutableState<Any?>,
    missions: MutableState<Any?>,
    referrals: MutableState<Any?>,
    offerwall: MutableState<Any?>,
    partnerBridge: MutableState<Any?>,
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
                    isLoggedIn = DorveVexApp_lambda_5(isSignedIn),
                    authSession = DorveVexApp_lambda_37(authSession),
                    serverOrdersCount = DorveVexApp_lambda_82(serverOrders).size,
                    walletBalance = DorveVexApp_lambda_64(walletData)?.availableCoins,
                    localDraftsCount = drafts.size,
                    openServiceCount = DorveVexApp_lambda_34(counts).first,
                    totalServiceCount = DorveVexApp_lambda_34(counts).second,
                    onOpenAccount = {
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_105_lambda_104(onAction, isSignedIn)
                    },
                    onHomeOpened = {
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_107_lambda_106(homeOpened)
                    },
                    onRefreshHome = {
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_109_lambda_108(onRefresh)
                    },
                    onOpenEarn = {
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_111_lambda_110(pendingRefresh)
                    },
                    onOpenMarket = {
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_113_lambda_112(selectedTab, pendingRefresh)
                    },
                    onOpenOrders = {
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_115_lambda_114(selectedTab, pendingRefresh)
                    },
                    onOpenDrafts = { target ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_117_lambda_116(onRefresh, target)
                    },
                    onServiceSelected = { service ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_119_lambda_118(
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
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_121_lambda_120(
                            selectedService,
                            serviceDetails,
                            service
                        )
                    },
                    storeData = DorveVexApp_lambda_52(storeCatalog),
                    cartCount = DorveVexApp_lambda_55(cartData)?.count ?: 0,
                    isBusy = DorveVexApp_lambda_43(isLoading),
                    onSmmPack = { item ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_123_lambda_122(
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
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_125_lambda_124(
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
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_127_lambda_126(selectedCoinPack)
                    },
                    coinPackSelection = DorveVexApp_lambda_20(marketMessage)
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
                    DorveVexApp_lambda_37(authSession),
                    DorveVexApp_lambda_43(isLoading),
                    DorveVexApp_lambda_46(draftText),
                    DorveVexApp_lambda_82(serverOrders),
                    DorveVexApp_lambda_64(walletData)?.availableCoins ?: 0,
                    DorveVexApp_lambda_49(gates)?.vazinPayReady ?: false,
                    drafts.toList(),
                    MainActivityKt_ZeroClickApp_5_3_1_1_13_1(scope, hasSession, context, snackbarHostState),
                    {
                        // This handler is given every data holder, from gates to serverOrders,
                        // along with isLoading, context and the snackbar host, so it can write any
                        // of them. The earn and account screens pass handlers with the same
                        // argument list.
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_130_lambda_129(
                            scope, gates, storeCatalog, authSession, cartData, walletData, coinCatalog, missions,
                            referrals, offerwall, partnerBridge, serverOrders, isLoading, context, snackbarHostState
                        )
                    },
                    {
                        // Forwards straight to the caller's onRefresh and touches no holder here,
                        // so the caller decides what this refresh does.
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_132_lambda_131(onRefresh)
                    },
                    {
                        // Receives only context, so none of the screen's state holders are handed
                        // to this action.
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_134_lambda_133(context)
                    },
                    { draft ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_136_lambda_135(
                            scope, authSession, draftText, context, drafts, snackbarHostState, cartData, walletData,
                            coinCatalog, missions, referrals, offerwall, partnerBridge, serverOrders, isLoading, draft
                        )
                    },
                    { order ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_138_lambda_137(
                            scope, authSession, draftText, snackbarHostState, cartData, walletData, coinCatalog,
                            missions, referrals, offerwall, partnerBridge, serverOrders, isLoading, context, order
                        )
                    },
                    { order ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_140_lambda_139(
                            scope, authSession, draftText, snackbarHostState, cartData, walletData, coinCatalog,
                            missions, referrals, offerwall, partnerBridge, serverOrders, isLoading, context, order
                        )
                    },
                    { order ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_142_lambda_141(
                            scope, authSession, draftText, context, snackbarHostState, serverOrders, cartData,
                            walletData, coinCatalog, missions, referrals, offerwall, partnerBridge, isLoading, order
                        )
                    },
                    { order ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_144_lambda_143(
                            scope, authSession, draftText, snackbarHostState, serverOrders, cartData, walletData,
                            coinCatalog, missions, referrals, offerwall, partnerBridge, isLoading, context, order
                        )
                    },
                    { order ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_146_lambda_145(
                            scope, authSession, draftText, snackbarHostState, cartData, walletData, coinCatalog,
                            missions, referrals, offerwall, partnerBridge, serverOrders, isLoading, context, order
                        )
                    },
                    { text ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_148_lambda_147(
                            context, scope, snackbarHostState, text
                        )
                    },
                    { draft ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_151_lambda_150(
                            selectedService, serviceDetails, draft
                        )
                    },
                    { draft ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_154_lambda_153(
                            context, drafts, scope, snackbarHostState, draft
                        )
                    },
                    { draft ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_156_lambda_155(context, draft)
                    },
                    { draft ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_158_lambda_157(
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
                    DorveVexApp_lambda_16(selectedTab),
                    { page ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_160_lambda_159(selectedTab, page)
                    },
                    {
                        // Gets counts along with context. This is the same pair that home splits
                        // into its open and total service counts.
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_162_lambda_161(context, counts)
                    },
                    DorveVexApp_lambda_37(authSession),
                    DorveVexApp_lambda_40(hasSession),
                    DorveVexApp_lambda_43(isLoading),
                    DorveVexApp_lambda_64(walletData),
                    DorveVexApp_lambda_67(coinCatalog),
                    DorveVexApp_lambda_70(missions),
                    DorveVexApp_lambda_73(referrals),
                    DorveVexApp_lambda_76(offerwall),
                    DorveVexApp_lambda_79(partnerBridge),
                    DorveVexApp_lambda_49(gates),
                    MainActivityKt_ZeroClickApp_5_3_1_1_30_1(scope, hasSession, context, snackbarHostState),
                    {
                        // Same argument list as the orders screen's all-holders handler, but bound
                        // to a separate handler function.
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_165_lambda_164(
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
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_167_lambda_166(
                            scope, authSession, isLoading, snackbarHostState, missions, cartData, walletData,
                            coinCatalog, referrals, offerwall, partnerBridge, serverOrders, context
                        )
                    },
                    { mission ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_169_lambda_168(
                            scope, authSession, isLoading, snackbarHostState, missions, cartData, walletData,
                            coinCatalog, referrals, offerwall, partnerBridge, serverOrders, context, mission
                        )
                    },
                    { text ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_171_lambda_170(
                            scope, authSession, isLoading, snackbarHostState, context, cartData, walletData,
                            coinCatalog, missions, referrals, offerwall, partnerBridge, serverOrders, text
                        )
                    },
                    { reward ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_173_lambda_172(
                            scope, authSession, isLoading, context, snackbarHostState, cartData, walletData,
                            coinCatalog, missions, referrals, offerwall, partnerBridge, serverOrders, reward
                        )
                    },
                    { text ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_175_lambda_174(
                            context, scope, snackbarHostState, text
                        )
                    },
                    { text ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_179_lambda_178(
                            this@Column, context, scope, snackbarHostState, text
                        )
                    },
                    { text ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_181_lambda_180(
                            context, scope, snackbarHostState, text
                        )
                    },
                    { referral ->
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_183_lambda_182(context, referral)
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
                    DorveVexApp_lambda_5(isSignedIn),
                    revision,
                    DorveVexApp_lambda_37(authSession),
                    DorveVexApp_lambda_40(hasSession),
                    DorveVexApp_lambda_49(gates),
                    MainActivityKt_ZeroClickApp_5_3_1_1_40_1(scope, hasSession, context, snackbarHostState),
                    MainActivityKt_ZeroClickApp_5_3_1_1_41_1(
                        scope, authSession, hasSession, snackbarHostState, context, cartData, walletData,
                        coinCatalog, missions, referrals, offerwall, partnerBridge, serverOrders
                    ),
                    {
                        // The third handler with the all-holders argument list, here bound for the
                        // account screen.
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_187_lambda_186(
                            scope, gates, storeCatalog, authSession, cartData, walletData, coinCatalog, missions,
                            referrals, offerwall, partnerBridge, serverOrders, isLoading, context, snackbarHostState
                        )
                    },
                    onAction,
                    {
                        // Gives its handler pendingRefresh, the holder that home's onOpenEarn,
                        // onOpenMarket and onOpenOrders handlers also receive.
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_189_lambda_188(pendingRefresh)
                    },
                    {
                        // Gives its handler homeOpened, the same holder home's onHomeOpened
                        // receives, so both screens act on one shared value.
                        ZeroClickApp_lambda_219_lambda_194_lambda_193_lambda_192_lambda_191_lambda_190(homeOpened)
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
