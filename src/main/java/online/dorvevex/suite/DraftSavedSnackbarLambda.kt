/*
 * Shows a snackbar after a draft is saved on the device; a non-null existingId picks the message
 * for edited drafts, null the one for new drafts.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class DraftSavedSnackbarLambda(
    private val snackbar: SnackbarHostState,
    private val existingId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
    snackbar.showSnackbar(if (existingId != null) "تغییرات پیش\u200cنویس ذخیره شد." else "پیش\u200cنویس استعلام روی دستگاه ذخیره شد.")
}
}
