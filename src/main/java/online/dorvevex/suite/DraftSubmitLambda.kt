/*
 * Submits a draft inquiry to the server on the IO dispatcher and updates local state based on the
 * outcome. On success, the old stored copy named by existingId is removed from the device store
 * and the observable drafts list. The user's live data is then refreshed by passing every held
 * state holder and the stored scope to refreshUserLiveData, and a snackbar shows the returned
 * order code. On failure, the draft is kept locally instead. The coroutineScope argument of invoke
 * is never used.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DraftSubmitLambda(
    private val session: ZcAuthSession,
    private val draft: ZcDraft,
    private val existingId: String?,
    private val context: Context,
    private val drafts: SnapshotStateList<ZcDraft>,
    private val snackbar: SnackbarHostState,
    private val scope: CoroutineScope,
    private val cartData: MutableState<ZcCartData?>,
    private val wallet: MutableState<ZcWalletData?>,
    private val coinCatalog: MutableState<ZcCoinCatalogData?>,
    private val missionsData: MutableState<ZcMissionsData?>,
    private val referrals: MutableState<ZcReferralData?>,
    private val offerwall: MutableState<ZcOfferwallInfo?>,
    private val partnerBridge: MutableState<ZcPartnerBridgeInfo?>,
    private val serverOrders: MutableState<List<ZcServerOrder>>,
    private val syncing: MutableState<Boolean>,
    private val sessionState: MutableState<ZcAuthSession?>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
    // runCatching turns an error thrown by the network call into a failed Result, so it reaches
    // the failure branch below instead of ending the coroutine.
    val result = runCatching { withContext(Dispatchers.IO) { ZcSuiteApi.submitServerQuote(session.token, draft) } }
    result.getOrNull()?.let {
                    // existingId is null for a draft that was never stored, and then nothing is
                    // deleted.
                    if (existingId != null) { ZcDraftStore.delete(context, existingId); drafts.removeAll { item ->item.id == existingId } }
                    refreshUserLiveData(scope, cartData, wallet, coinCatalog, missionsData, referrals, offerwall, partnerBridge, serverOrders, syncing, context, snackbar, sessionState, session)
                    snackbar.showSnackbar("درخواست با کد ${ZcTextUtils.ltr(it.orderCode)} در سرور ثبت شد.")
                }
    // Submission failed: keep the draft on the device and move it to the top of the list
    result.exceptionOrNull()?.let {
                    // Removing by id before inserting at index 0 keeps a single entry per draft
                    // id, even if the draft was already listed.
                    ZcDraftStore.save(context, draft); drafts.removeAll { item ->item.id == draft.id }; drafts.add(0, draft)
                    snackbar.showSnackbar("اتصال سرور برقرار نشد؛ پیش\u200cنویس روی دستگاه ذخیره شد.")
                }
}
}
