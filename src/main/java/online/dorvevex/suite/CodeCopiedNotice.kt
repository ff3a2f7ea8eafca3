/*
 * Shows a snackbar confirming that the given order code was copied.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCodeCopiedNotice(snackbar: SnackbarHostState, code: String) {
    snackbar.showSnackbar("کد سفارش ${ZcTextUtils.ltr(code)} کپی شد.")
}
