/*
 * Wraps the VazinId login start in a reusable no-argument callback.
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
    snackbarHostState: SnackbarHostState,
): () -> Unit = { dorveVexAppStartVazinIdLogin(scope, authBusy, context, snackbarHostState) }
