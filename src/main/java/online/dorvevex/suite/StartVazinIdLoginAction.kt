/*
 * Builds a no-argument lambda that captures its arguments and calls startVazinIdLogin only when
 * the lambda is invoked.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Each call of the returned lambda starts a new login with the same captured arguments.
 */
internal fun startVazinIdLoginAction(
    scope: CoroutineScope,
    authBusy: MutableState<Boolean>,
    context: Context,
    snackbar: SnackbarHostState
): () -> Unit = {
    startVazinIdLogin(scope, authBusy, context, snackbar)
}

