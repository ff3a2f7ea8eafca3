/*
 * Shows a snackbar for a failed save, adding the exception's message or, when that message is
 * null, a fixed fallback text.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class SubmitFailedSnackbarLambda(
    private val snackbar: SnackbarHostState,
    private val e: Exception
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
    snackbar.showSnackbar("ذخیره ناموفق بود: ${e.message ?: "خطای نامشخص"}")
}
}
