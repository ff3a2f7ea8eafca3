/*
 * Shows a snackbar saying the request text was copied to the clipboard.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState

private suspend fun showRequestSavedNotice(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("متن درخواست در حافظه کپی شد.")
}
