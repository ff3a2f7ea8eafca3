/*
 * Shows a snackbar confirming that a coupon code was copied. It suspends until the snackbar is
 * dismissed.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState

internal class CopiedCodeNotice(
    private val snackbar: SnackbarHostState,
    private val code: String,
) {
    suspend operator fun invoke() {
        snackbar.showSnackbar("کد کوپن ${ZcTextUtils.ltr(code)} کپی شد.")
    }
}
