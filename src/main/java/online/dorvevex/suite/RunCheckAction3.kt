/*
 * Wraps runCheck as a parameterless function, so each call starts a new check with the scope, UI
 * state and context fixed at construction.
 */
package online.dorvevex.suite

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class RunCheckAction3(
    private val scope: CoroutineScope,
    private val uiState: MutableState<ZcUpdateUiState>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        runCheck(scope, uiState, context)
    }
}
