/*
 * Adds a smm_service item to the server cart off the main thread, then updates the local cart,
 * clears the selection, opens the cart and reports the result in a snackbar.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addSmmServiceToCart(
    snackbarHostState: SnackbarHostState,
    item: ZcSmmServiceItem,
    session: ZcAuthSession,
    targetUrl: String,
    qty: Int,
    cartData: MutableState<ZcCartData?>,
    selectedSmmService: MutableState<ZcSmmServiceItem?>,
    cartOpen: MutableState<Boolean>,
    syncing: MutableState<Boolean>,
) {
    try {
        // Only the network call runs on the IO dispatcher; the state writes below run back in the
        // caller's context.
        val fresh = withContext(Dispatchers.IO) {
            ZcSuiteApi.addCartItem(session.token, "smm_service", item.id, targetUrl, qty)
        }
        // The returned cart replaces the local one whole.
        cartData.value = fresh
        selectedSmmService.value = null
        cartOpen.value = true
        snackbarHostState.showSnackbar(item.title + " به سبد خرید اضافه شد.")
    } catch (err: Exception) {
        // The exception's own message is shown; the fallback is used only when it is null.
        snackbarHostState.showSnackbar(err.message ?: "افزودن به سبد خرید ناموفق بود.")
    } finally {
        // Clears syncing on success, failure or cancellation.
        syncing.value = false
    }
}
