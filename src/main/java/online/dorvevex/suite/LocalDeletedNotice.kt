/*
 * Shows a snackbar confirming that a local draft was deleted.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState

private suspend fun showLocalDeletedNotice(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("پیش\u200cنویس محلی حذف شد.")
}
