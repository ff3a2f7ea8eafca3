/*
 * Event handlers that the DorveVex screens give to their buttons and lists. Small non-suspending
 * functions write Compose state and launch coroutines, and private suspend helpers call
 * ZcApiRemote. A server action checks for a session, records a pending id or busy flag, and
 * launches a helper. On success the helper refreshes live user data, then shows a snackbar and
 * clears the pending id or busy flag. showSnackbar suspends until the message is dismissed, so
 * anything after it waits. The numbered state parameters pass through unchanged to
 * refreshUserLiveData, in the order each helper expects.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Callbacks that the DorveVexApp screens pass to their buttons and lists. They update UI state
// and launch coroutines.

internal fun toggleDorveVexAppFlag(onFlagChange: (Boolean) -> Unit, state: MutableState<Boolean>) {
    // Writes no state itself. It reads the current flag, negates it and passes it to onFlagChange,
    // so the caller decides whether and where to store it; true becomes false, for example.
    onFlagChange(!dorveVexAppFlag(state))
}

/**
 * Unlike the toggle, this writes the state directly and always to true, so calling it twice leaves
 * the flag set.
 */
internal fun raiseDorveVexAppFlag(state: MutableState<Boolean>) {
    setDorveVexAppFlag(state, true)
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
    setSelectedDraft(state, null)
    setSelectedService(state1, service)
}

/**
 * Same steps as openService, used for results picked from search.
 */
internal fun openServiceFromSearch(state: MutableState<ZcDraft?>, state1: MutableState<ZcService?>, service: ZcService) {
    setSelectedDraft(state, null)
    setSelectedService(state1, service)
}

// Without a session the user is sent to log in; otherwise the SMM item is opened.
internal fun onSmmServiceClick(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: SnackbarHostState, state2: MutableState<Boolean>, context: Context, state3: MutableState<ZcSmmServiceItem?>, svc: ZcSmmServiceItem) {
    if (currentSession(state) == null) {
        scope.launch { showSmmLoginRequired(state1) }
        startVazinIdLogin(scope, state2, context, state1)
    } else {
        setSelectedSmmItem(state3, svc)
    }
}

/**
 * The session is read once and handed to buyCoinPack, so a later logout does not change the
 * session used for the payment. The balance update goes to state4, not to the state the session
 * was read from.
 */
internal fun onCoinPackClick(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: SnackbarHostState, state2: MutableState<Boolean>, context: Context, state3: MutableState<Boolean>, state4: MutableState<ZcAuthSession?>, state5: MutableState<ZcSmmServiceItem?>, pack: ZcCoinPackItem) {
    val session = currentSession(state)
    if (session == null) {
        scope.launch { showLoginRequired(state1) }
        startVazinIdLogin(scope, state2, context, state1)
    } else {
        // Busy is set before the coroutine starts, so the UI can block repeat taps at once.
        // buyCoinPack clears it on every exit path: a request failure, a missing payment URL,
        // completion or the end of polling.
        setBusy(state3, true)
        scope.launch { buyCoinPack(state1, pack, session, state4, state5, state3) }
    }
}

internal fun enableGate(state: MutableState<Boolean>) {
    setGate(state, true)
}

/**
 * Gates and catalog refresh regardless of login. The session passed to refreshUserLiveData is read
 * now and may be null; what happens then is up to that function.
 */
internal fun refreshAll(scope: CoroutineScope, state: MutableState<ZcGatesSnapshot>, state1: MutableState<ZcStoreCatalogData>, state2: MutableState<ZcAuthSession?>, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, state12: SnackbarHostState) {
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
internal fun onSubmitDraft(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, context: Context, list: SnapshotStateList<ZcDraft>, state2: SnackbarHostState, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, draft: ZcDraft) {
    val session = currentSession(state) ?: return
    setPendingId(state1, draft.id)
    scope.launch {
        submitDraft(context, draft, list, state2, session, scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, state, state1)
    }
}

/**
 * The same guard and pending-id pattern as onSubmitDraft, but keyed by the server order id. The
 * session value is captured here and not re-read inside the coroutine.
 */
internal fun onPayServerOrder(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, state2: SnackbarHostState, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        payServerOrder(state2, order, session, scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state, state1)
    }
}

/**
 * Confirms the order by the same pattern; confirmServerOrder clears the pending id whatever the
 * result.
 */
internal fun onConfirmServerOrder(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, state2: SnackbarHostState, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        confirmServerOrder(state2, order, session, scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state, state1)
    }
}

/**
 * Retries by the same pattern. The argument order differs from the other order handlers, so match
 * each parameter to retryServerOrder's signature when editing.
 */
internal fun onRetryServerOrder(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, context: Context, state2: SnackbarHostState, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        retryServerOrder(context, session, state2, order, state3, scope, state4, state5, state6, state7, state8, state9, state10, state11, state, state1)
    }
}

/**
 * Starts an online payment for the order. The pending id stays set for the whole polling period of
 * payServerOrderOnline, up to about 24 seconds.
 */
internal fun onPayServerOrderOnline(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, state2: SnackbarHostState, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        payServerOrderOnline(session, state2, order, state3, scope, state4, state5, state6, state7, state8, state9, state10, state11, context, state, state1)
    }
}

/**
 * Cancels by the same pattern; cancelServerOrder clears the pending id on success and on failure.
 */
internal fun onCancelServerOrder(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>, state2: SnackbarHostState, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, order: ZcServerOrder) {
    val session = currentSession(state) ?: return
    setPendingId(state1, order.id)
    scope.launch {
        cancelServerOrder(state2, order, session, scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state, state1)
    }
}

internal fun onCopyOrderCode(context: Context, scope: CoroutineScope, state: SnackbarHostState, code: String) {
    // The clipboard write happens at once, and only the confirmation snackbar, which shows the
    // copied code, runs in a coroutine.
    zcCopyText(context, "کد سفارش DorveVex", code)
    scope.launch { showOrderCodeCopied(state, code) }
}

// Opens a draft again only when its service still exists in the catalog.
internal fun onEditDraft(state: MutableState<ZcDraft?>, state1: MutableState<ZcService?>, draft: ZcDraft) {
    // If the draft's service is no longer found, nothing is opened and no message is shown, so the
    // draft stays in the list unchanged.
    val service = findServiceById(draft.serviceId)
    if (service != null) {
        setSelectedDraft(state, draft)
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
    setGrowProgress(state, readLocalGrowProgress(context))
}

/**
 * Same two refresh steps as refreshAll, used from the earn screen.
 */
internal fun refreshAllFromEarn(scope: CoroutineScope, state: MutableState<ZcGatesSnapshot>, state1: MutableState<ZcStoreCatalogData>, state2: MutableState<ZcAuthSession?>, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, state12: SnackbarHostState) {
    refreshGates(scope, state, state1)
    refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, state12, state2, currentSession(state2))
}

/**
 * The busy flag, not a pending id, marks this action. With no session it returns before setting
 * busy, so the flag is never left on. runDailyTask turns it off after the server replies.
 */
internal fun onDailyTask(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<Boolean>, state2: SnackbarHostState, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, context: Context) {
    val session = currentSession(state) ?: return
    setBusy(state1, true)
    scope.launch {
        runDailyTask(state2, session, state3, scope, state4, state5, state6, state7, state8, state9, state10, state1, context, state)
    }
}

/**
 * Same guard and busy pattern as onDailyTask, passing the mission through to runMission.
 */
internal fun onMissionClick(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<Boolean>, state2: SnackbarHostState, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, context: Context, mission: ZcMissionItem) {
    val session = currentSession(state) ?: return
    setBusy(state1, true)
    scope.launch {
        runMission(state2, mission, session, state3, scope, state4, state5, state6, state7, state8, state9, state10, state1, context, state)
    }
}

/**
 * Same guard and busy pattern. The entered code is passed unchanged to redeemCreatorCode, which
 * sends it to the server.
 */
internal fun onRedeemCode(scope: CoroutineScope, state: MutableState<ZcAuthSession?>, state1: MutableState<Boolean>, state2: SnackbarHostState, context: Context, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, code: String) {
    val session = currentSession(state) ?: return
    setBusy(state1, true)
    scope.launch {
        redeemCreatorCode(state2, session, context, code, scope, state3, state4, state5, state6, state7, state8, state9, state10, state1, state)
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

// Opens the payment page, then polls the payment status for a while.
private suspend fun buyCoinPack(snackbarHostState: SnackbarHostState, pack: ZcCoinPackItem, session: ZcAuthSession, state: MutableState<ZcAuthSession?>, state1: MutableState<ZcSmmServiceItem?>, state2: MutableState<Boolean>) {
    // On failure the server message is shown when present, and otherwise a fixed text. The busy
    // flag is cleared after the snackbar is dismissed.
    ZcApiRemote.createCoinPackPaymentRequest(session.sessionId, pack.id)
        .onFailure { e ->
            snackbarHostState.showSnackbar(e.message ?: "ایجاد درخواست پرداخت ناموفق بود.")
            setBusy(state2, false)
        }
        .onSuccess { req ->
            val url = req.paymentUrl
            // A null or blank payment URL ends the flow with a message, and no status polling
            // happens.
            if (url.isNullOrBlank()) {
                snackbarHostState.showSnackbar("درگاه پرداخت یافت نشد.")
                setBusy(state2, false)
            } else {
                // Polling starts right after the page is opened. 25 rounds of 2000 ms give the
                // user about 50 seconds, plus request time, to finish paying before the
                // not-yet-confirmed message.
                ZcVazinIdSession.openExternalUrl(url)
                repeat(25) {
                    delay(2000)
                    // A failed status request is ignored and the loop goes on to the next round;
                    // only a status of "completed" stops it early.
                    val r = ZcApiRemote.getZeccWalletPaymentStatus(session.sessionId, req.requestId)
                    r.onSuccess { st ->
                        if (st.effectiveStatus == "completed") {
                            val bal = st.balance
                            if (bal != null) {
                                // The session is copied with the new balance only when the server
                                // sent one. If the session state is null it stays null.
                                state.value = state.value?.copy(balance = bal)
                            }
                            snackbarHostState.showSnackbar("واریز انجام شد.")
                            setBusy(state2, false)
                            // This return leaves buyCoinPack itself, not only the lambda, so the
                            // timeout message below is not shown after a successful payment.
                            return
                        }
                    }
                }
                // Reached only after all 25 rounds pass without a completed status.
                snackbarHostState.showSnackbar("پرداخت هنوز تأیید نشده. بعداً دوباره بررسی کنید.")
                setBusy(state2, false)
            }
        }
}

private suspend fun submitDraft(context: Context, draft: ZcDraft, list: SnapshotStateList<ZcDraft>, snackbarHostState: SnackbarHostState, session: ZcAuthSession, scope: CoroutineScope, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // The draft is marked queued locally before the request, so its saved status reflects an
    // in-flight send while the call runs.
    ZcDraftStore.markStatus(context, draft.id, ZcDraftServerStatus.QUEUED)
    // On success the draft is removed from both the store and the list, and live data is refreshed
    // before the snackbar. On failure the draft is kept and marked failed so it can be sent again.
    ZcApiRemote.placeServerOrder(session.sessionId, draft).fold(
        onSuccess = { result ->
            ZcDraftStore.delete(context, draft.id)
            list.removeAll { it.id == draft.id }
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar(result.message ?: "سفارش ثبت شد.")
        },
        onFailure = { e ->
            ZcDraftStore.markStatus(context, draft.id, ZcDraftServerStatus.FAILED)
            snackbarHostState.showSnackbar(e.message ?: "ارسال به سرور ناموفق بود.")
        },
    )
    // Runs after either branch, and so only after the snackbar is dismissed. The item stays marked
    // pending until then.
    state1.value = null
}

private suspend fun payServerOrder(snackbarHostState: SnackbarHostState, order: ZcServerOrder, session: ZcAuthSession, scope: CoroutineScope, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // Live data is refreshed before the snackbar so that new balances and order states can load
    // while the message is on screen.
    ZcApiRemote.payServerOrder(session.sessionId, order.id).fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar(it.message ?: "پرداخت انجام شد.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "پرداخت ناموفق بود.")
        },
    )
    // Cleared on both outcomes, which lets the order's buttons respond again.
    state1.value = null
}

private suspend fun confirmServerOrder(snackbarHostState: SnackbarHostState, order: ZcServerOrder, session: ZcAuthSession, scope: CoroutineScope, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // Same flow as payServerOrder, using the confirm endpoint and its messages.
    ZcApiRemote.confirmServerOrder(session.sessionId, order.id).fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar(it.message ?: "تأیید انجام شد.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "تأیید ناموفق بود.")
        },
    )
    state1.value = null
}

private suspend fun retryServerOrder(context: Context, session: ZcAuthSession, snackbarHostState: SnackbarHostState, order: ZcServerOrder, state3: MutableState<ZcOrdersResponse?>, scope: CoroutineScope, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // Same flow as payServerOrder, using the retry endpoint.
    ZcApiRemote.retryServerOrder(session.sessionId, order.id).fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar(it.message ?: "سفارش دوباره ارسال شد.")
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "ارسال دوباره ناموفق بود.")
        },
    )
    state1.value = null
}

// Opens the online payment page, then polls the payment status for a while.
private suspend fun payServerOrderOnline(session: ZcAuthSession, snackbarHostState: SnackbarHostState, order: ZcServerOrder, state3: MutableState<ZcOrdersResponse?>, scope: CoroutineScope, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // If the request succeeds but has no paymentUrl, no page opens, yet polling still runs all its
    // rounds.
    ZcApiRemote.createOnlinePaymentRequest(session.sessionId, order.id).fold(
        onSuccess = { pay ->
            pay.paymentUrl?.let { ZcSuiteApi.openExternalHttps(context, it) }
            repeat(12) {
                delay(2_000L)
                // A failed status call is skipped and the next round runs.
                ZcApiRemote.getOnlinePaymentStatus(session.sessionId, pay.requestId).onSuccess { status ->
                    if (status.effectiveStatus == "completed") {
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

private suspend fun cancelServerOrder(snackbarHostState: SnackbarHostState, order: ZcServerOrder, session: ZcAuthSession, scope: CoroutineScope, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state11: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>, state1: MutableState<String?>) {
    // Same flow as payServerOrder, using the cancel endpoint.
    ZcApiRemote.cancelServerOrder(session.sessionId, order.id).fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state11, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar(it.message ?: "سفارش لغو شد.")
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

private suspend fun runDailyTask(snackbarHostState: SnackbarHostState, session: ZcAuthSession, state3: MutableState<ZcOrdersResponse?>, scope: CoroutineScope, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state1: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>) {
    // The success value is a message shown as it stands. Live data refreshes first, so rewards can
    // appear while the snackbar is visible.
    ZcApiRemote.claimDailyTask(session.sessionId).fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state1, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar(it)
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "اجرای تسک ناموفق بود.")
        },
    )
    // The busy flag is cleared on both outcomes, after the snackbar is dismissed, so the buttons
    // stay blocked while the message is shown.
    setBusy(state1, false)
}

private suspend fun runMission(snackbarHostState: SnackbarHostState, mission: ZcMissionItem, session: ZcAuthSession, state3: MutableState<ZcOrdersResponse?>, scope: CoroutineScope, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state1: MutableState<Boolean>, context: Context, state: MutableState<ZcAuthSession?>) {
    // Same flow as runDailyTask, completing the mission by its id.
    ZcApiRemote.completeMission(session.sessionId, mission.id).fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state1, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar(it)
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "انجام مأموریت ناموفق بود.")
        },
    )
    setBusy(state1, false)
}

private suspend fun redeemCreatorCode(snackbarHostState: SnackbarHostState, session: ZcAuthSession, context: Context, code: String, scope: CoroutineScope, state3: MutableState<ZcOrdersResponse?>, state4: MutableState<ZcSmmBalanceData?>, state5: MutableState<ZcServerOrdersPayload?>, state6: MutableState<ZcZeccPayload?>, state7: MutableState<String?>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, state10: MutableState<Boolean>, state1: MutableState<Boolean>, state: MutableState<ZcAuthSession?>) {
    // Same flow as runDailyTask. The server's failure message is preferred over the fixed fallback
    // text.
    ZcApiRemote.redeemCreatorCode(session.sessionId, code).fold(
        onSuccess = {
            refreshUserLiveData(scope, state3, state4, state5, state6, state7, state8, state9, state10, state1, context, snackbarHostState, state, session)
            snackbarHostState.showSnackbar(it)
        },
        onFailure = { e ->
            snackbarHostState.showSnackbar(e.message ?: "فعال‌سازی کد ناموفق بود.")
        },
    )
    // The busy flag is cleared whatever the redemption result was.
    setBusy(state1, false)
}
