/*
 * Shows a snackbar confirming that an invitation code, passed through ZcTextUtils.ltr, was copied.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCodeCopiedSnackbar(snackbarHostState: SnackbarHostState, code: String) {
    snackbarHostState.showSnackbar("کد دعوت " + ZcTextUtils.ltr(code) + " کپی شد.")
}
