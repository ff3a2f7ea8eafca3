/*
 * Wraps runCheck as a no-argument function object, so each invocation starts a check with the
 * captured scope, state and context.
 */
package online.dorvevex.suite

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class RunCheckAction1(
    private val scope: CoroutineScope,
    private val uiState: MutableState<ZcUpdateUiState>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        runCheck(scope, uiState, context)
    }
}
