/*
 * Turns UI events from the app's Compose screens into snapshot-state writes and coroutine
 * launches. Handlers that need the server read the session with getSession, return early if it is
 * null, raise the shared busy flag, and then launch a suspend helper on the given scope. That
 * helper receives the same MutableState holders, including busyState, so it can write its results
 * back. Local actions such as copying, sharing or opening a link run on the spot and only launch a
 * coroutine to show a snackbar message. The one-line setters at the end do every plain state
 * write, so any composable reading those states recomposes.
 */
package online.dorvevex.suite

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
    rewardsState: MutableState<ZcCoinRewardsData>,
    walletState: MutableState<ZcWalletData>,
    cartState: MutableState<ZcCartData>,
    ordersState: MutableState<List<ZcServerOrder>>,
    missionsState: MutableState<ZcMissionsData>,
    referralState: MutableState<ZcReferralData>,
    offerwallState: MutableState<ZcOfferwallInfo?>,
    partnerBridgeState: MutableState<ZcPartnerBridgeInfo?>,
    item: ZcCoinRewardItem,
) {
    // The session is checked before busy is set, so a missing session leaves the busy flag
    // untouched and starts no coroutine.
    val session = getSession(sessionState) ?: return
    setBusy(busyState, true)
    scope.launch {
        purchaseCoinReward(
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
        )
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
    scope.launch { showCopiedSnackbar(snackbarState, code) }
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
        scope.launch { showOpenLinkError(snackbarState) }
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
    scope.launch { showInviteCodeCopied(snackbarState, code) }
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
    gatesState: MutableState<ZcGatesSnapshot>,
    storeState: MutableState<ZcStoreCatalogData>,
    sessionState: MutableState<ZcAuthSession?>,
    walletState: MutableState<ZcWalletData>,
    notificationsState: MutableState<ZcNotificationsData>,
    cartState: MutableState<ZcCartData>,
    coinState: MutableState<ZcCoinCatalogData>,
    missionsState: MutableState<ZcMissionsData>,
    ordersState: MutableState<List<ZcServerOrder>>,
    referralState: MutableState<ZcReferralData>,
    offerwallState: MutableState<ZcOfferwallInfo?>,
    partnerBridgeState: MutableState<ZcPartnerBridgeInfo?>,
    context: android.content.Context,
    snackbarState: androidx.compose.material3.SnackbarHostState,
) {
    refreshGates(scope, gatesState, storeState)
    // When signed out, only refreshGates has been started at this point, so the user data shown on
    // screen keeps its earlier values.
    val session = getSession(sessionState) ?: return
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
    setFlag(flagState, true)
}

private fun hideFlag(flagState: MutableState<Boolean>) {
    setFlag(flagState, false)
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
    setFlag(flagState, false)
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
    targetState: MutableState<String>,
    quantityState: MutableState<String>,
    notesState: MutableState<String>,
    targetUrl: String,
    quantity: Int,
) {
    val session = getSession(sessionState) ?: return
    setBusy(busyState, true)
    scope.launch {
        placeSmmOrder(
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
    setVisible(visibleState, false)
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
    resultState: MutableState<ZcCidResult?>,
    cid: String,
) {
    val session = getSession(sessionState) ?: return
    setBusy(busyState, true)
    scope.launch {
        submitCid(snackbarState, session, cid, resultState, busyState)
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
    walletState: MutableState<ZcWalletData>,
    cartState: MutableState<ZcCartData>,
    paymentOptionsState: MutableState<ZcPaymentOptionsData?>,
    purchaseErrorState: MutableState<ZcCoinPurchaseErrorData?>,
    method: String,
) {
    val session = getSession(sessionState) ?: return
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
    walletState: MutableState<ZcWalletData>,
    cartState: MutableState<ZcCartData>,
    coinState: MutableState<ZcCoinCatalogData>,
    missionsState: MutableState<ZcMissionsData>,
    ordersState: MutableState<List<ZcServerOrder>>,
    referralState: MutableState<ZcReferralData>,
    offerwallState: MutableState<ZcOfferwallInfo?>,
    partnerBridgeState: MutableState<ZcPartnerBridgeInfo?>,
    notificationsState: MutableState<ZcNotificationsData>,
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
        val session = getSession(sessionState)
        if (session != null) {
            // The launched coroutine gets both the scope and sessionState, so submitDraftOrder can
            // start more work and read the current session.
            scope.launch {
                submitDraftOrder(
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
                )
            }
        } else {
            // Without a session the draft is kept locally, replacing any copy with the same id.
            ZcDraftStore.save(context, draft)
            // Adding at index 0 puts the newest draft first. For example, with [A(id 1), B(id 2)],
            // saving a new version of id 2 gives [B', A].
            drafts.removeAll { it.id == draft.id }
            drafts.add(0, draft)
            scope.launch { showDraftSaved(snackbarState, offered) }
        }
    } catch (e: Exception) {
        // This catch covers only the synchronous steps above. An exception thrown inside the
        // launched submitDraftOrder coroutine is not caught here, because launch returns at once.
        scope.launch { showDraftError(snackbarState, e) }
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
private fun setIntState(state: MutableIntState, value: Int) = run { state.intValue = value }

private fun setText(state: MutableState<String>, value: String) = run { state.value = value }

private fun setSelectedService(state: MutableState<ZcService?>, value: ZcService?) = run { state.value = value }

private fun setDraft(state: MutableState<ZcDraft?>, value: ZcDraft?) = run { state.value = value }

private fun setPair(state: MutableState<Pair<Int, Int>>, value: Pair<Int, Int>) = run { state.value = value }

/**
 * Sets the session, or clears it with null. Every handler above reads the session through
 * getSession when it runs.
 */
private fun setSession(state: MutableState<ZcAuthSession?>, value: ZcAuthSession?) = run { state.value = value }

private fun setStringValue(state: MutableState<String>, value: String) = run { state.value = value }

/**
 * Replaces the whole gates snapshot at once. Readers see the new object and nothing else about the
 * old one changes.
 */
private fun setGates(state: MutableState<ZcGatesSnapshot>, value: ZcGatesSnapshot) = run { state.value = value }

private fun setStoreCatalog(state: MutableState<ZcStoreCatalogData>, value: ZcStoreCatalogData) = run { state.value = value }

private fun setCart(state: MutableState<ZcCartData>, value: ZcCartData) = run { state.value = value }

/**
 * Called with null by clearSmmItem, which clears the selected SMM service item.
 */
private fun setSmmItem(state: MutableState<ZcSmmServiceItem?>, value: ZcSmmServiceItem?) = run { state.value = value }

private fun setWallet(state: MutableState<ZcWalletData>, value: ZcWalletData) = run { state.value = value }

private fun setCoinCatalog(state: MutableState<ZcCoinCatalogData>, value: ZcCoinCatalogData) = run { state.value = value }

private fun setMissions(state: MutableState<ZcMissionsData>, value: ZcMissionsData) = run { state.value = value }

private fun setReferral(state: MutableState<ZcReferralData>, value: ZcReferralData) = run { state.value = value }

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
