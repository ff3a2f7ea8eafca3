/*
 * Adapts runCheck to a plain () -> Unit callback, forwarding the same captured scope, UI state and
 * context on every call.
 */
package online.dorvevex.suite

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class RunCheckAction2(
    private val scope: CoroutineScope,
    private val uiState: MutableState<ZcUpdateUiState>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        runCheck(scope, uiState, context)
    }
}
