/*
 * Adds a coin pack to the remote cart off the main thread, then stores the returned cart in state,
 * opens the cart and reports the outcome in a snackbar.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addPackToCart(
    snackbar: SnackbarHostState,
    pack: ZcCoinPackItem,
    active: ZcAuthSession,
    cartData: MutableState<ZcCartData?>,
    cartOpen: MutableState<Boolean>,
    syncing: MutableState<Boolean>
) {
    try {
        val cart = withContext(Dispatchers.IO) {
            CoinPackCartAddLambda(active, pack)(this)
        }
        cartData.value = cart
        cartOpen.value = true
        snackbar.showSnackbar("${pack.title} به سبد خرید اضافه شد.")
    } catch (error: Exception) {
        snackbar.showSnackbar(error.message ?: "افزودن به سبد خرید ناموفق بود.")
    } finally {
        // Runs on success and on failure alike, so the syncing flag never stays set after this
        // call.
        syncing.value = false
    }
}
