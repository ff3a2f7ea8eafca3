/*
 * Removes a cart item off the main thread, passes the returned cart to onCart, and reports any
 * failure in the snackbar.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeCartItemWithFeedback(
    snackbar: SnackbarHostState,
    active: ZcAuthSession,
    cid: String,
    onCart: (ZcCartData?) -> Unit,
    setSyncing: (Boolean) -> Unit,
) {
  try {
    val fresh = withContext(Dispatchers.IO) { ZcSuiteApi.removeCartItem(active.token, cid) }
    onCart(fresh)
  } catch (e: Exception) {
    // showSnackbar suspends until the message is dismissed, so the syncing flag clears only
    // afterwards; a fixed fallback covers messageless exceptions.
    snackbar.showSnackbar(e.message ?: "حذف آیتم ناموفق بود.")
  } finally {
    // Runs after success and failure alike, so syncing never stays on.
    setSyncing(false)
  }
}
