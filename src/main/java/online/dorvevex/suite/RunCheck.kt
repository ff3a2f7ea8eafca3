/*
 * Starts an update check: the state goes to Checking, then to UpToDate, Available or Error.
 */
package online.dorvevex.suite

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun runCheck(scope: CoroutineScope, uiState: MutableState<ZcUpdateUiState>, context: Context) {
    uiState.value = ZcUpdateUiState.Checking
    scope.launch {
        uiState.value = try {
            checkForRelease(context)?.let { ZcUpdateUiState.Available(it) } ?: ZcUpdateUiState.UpToDate
        } catch (e: Exception) {
            ZcUpdateUiState.Error("بررسی نسخهٔ جدید ناموفق بود؛ اتصال اینترنت را بررسی کنید.")
        }
    }
}
