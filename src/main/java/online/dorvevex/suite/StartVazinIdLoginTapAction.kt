/*
 * Builds a tap callback that starts dorveVexAppStartVazinIdLogin with the captured scope and
 * state.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Creating the lambda does nothing; only invoking it starts a login.
 */
internal fun startVazinIdLoginTapAction(
    scope: CoroutineScope,
    authBusy: MutableState<Boolean>,
    context: Context,
    snackbarHostState: SnackbarHostState,
): () -> Unit = { startVazinIdLogin(scope, authBusy, context, snackbarHostState) }
