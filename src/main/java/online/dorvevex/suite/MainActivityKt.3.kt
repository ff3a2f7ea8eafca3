/*
 * Builds the app's main screen from state holders that the caller owns and passes in, so every
 * dialog and sheet here opens or closes only when one of those values changes. The scaffold draws
 * the bottom navigation bar and hands its inner padding, together with nearly all of the shared
 * state, to DorveVexAppBody. After the scaffold, each overlay is composed only while its
 * controlling state is set: showDialog, selectedSmmService, cartSheetOpen or draftService. The
 * overlays' callbacks pass the same holders on to handler functions, so a change made by one
 * handler is seen by every part of the screen that reads that holder.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// Main screen content: the scaffold with its bottom navigation bar, the alert dialog,
// and the SMM, cart and quote sheets.
@Composable
private fun DorveVexAppContent(
    scope: CoroutineScope,
    context: Context,
    tabState: MutableState<*>,
    navIndex: Int,
    snackbarHostState: SnackbarHostState,
    items: SnapshotStateList<*>,
    onNavigate: Function1<*, *>,
    pageState: MutableState<*>,
    onOpen: Function1<*, *>,
    pageIndex: MutableIntState,
    authSession: MutableState<ZcAuthSession>,
    orderState: MutableState<*>,
    quoteState: MutableState<*>,
    bodyState: MutableState<*>,
    showDialog: MutableState<Boolean>,
    validationDraft: MutableState<ZcDraft>,
    draftService: MutableState<ZcService?>,
    storeCatalogData: MutableState<ZcStoreCatalogData?>,
    cartData: MutableState<ZcCartData>,
    loading: MutableState<Boolean>,
    checkoutState: MutableState<*>,
    selectedSmmService: MutableState<ZcSmmServiceItem?>,
    cartSheetOpen: MutableState<Boolean>,
    bodyStateA: MutableState<*>,
    bodyStateB: MutableState<*>,
    bodyStateC: MutableState<*>,
    quoteFieldA: MutableState<*>,
    quoteFieldB: MutableState<*>,
    quoteFieldC: MutableState<*>,
    quoteFieldD: MutableState<*>,
    quoteFieldE: MutableState<*>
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
                        NavigationBarContent(tabState, scheme, navIndex, this)
                    }
                }
            }
        },
        snackbarHost = { SnackbarHostContent(snackbarHostState) },
        containerColor = scheme.background,
        contentWindowInsets = WindowInsets.safeDrawing
    ) { padding ->
        DorveVexAppBody(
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
            onDismissRequest = { dismissAlert(showDialog) },
            confirmButton = { AlertDialogConfirm(showDialog) },
            icon = { AlertDialogIcon(scheme) },
            title = {},
            text = {}
        )
    }

    // The sheet appears while a service is selected; hideSmmSheet closes it, and add-to-cart sends
    // the entered link and quantity with the cart and sheet state.
    selectedSmmService.value?.let { item ->
        ZcAddSmmToCartSheet(
            item,
            loading.value,
            { hideSmmSheet(selectedSmmService) },
            { linkValue, selectedQty ->
                onSmmAddToCart(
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
            { hideCheckout(cartSheetOpen) },
            { onCheckout(scope, checkoutState, context, snackbarHostState) },
            { cid -> onCartCidSelected(scope, authSession, loading, snackbarHostState, cartData, cid) },
            { cid ->
                onSearchCid(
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
            { clearDraft(draftService, validationDraft) },
            { quoteService, currency, pickup, destinationCode, pickupCode ->
                onQuoteSubmit(
                    scope, context, items, draftService, validationDraft, tabState, authSession,
                    snackbarHostState, cartData, quoteState, quoteFieldA, quoteFieldB, quoteFieldC,
                    quoteFieldD, quoteFieldE, orderState, loading,
                    quoteService, currency, pickup, destinationCode, pickupCode
                )
            }
        )
    }
}
