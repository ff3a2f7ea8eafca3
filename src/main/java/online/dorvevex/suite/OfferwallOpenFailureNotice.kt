/*
 * Shows a fixed snackbar reporting that the offerwall link failed to open. It suspends until
 * dismissed.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState

internal class OfferwallOpenFailureNotice(
    private val snackbar: SnackbarHostState,
) {
    suspend operator fun invoke() {
        snackbar.showSnackbar("بازکردن لینک Offerwall ناموفق بود.")
    }
}
