/*
 * Wraps startVazinIdLogin in a no-argument callback, so UI elements can start login with the
 * captured scope, busy flag, context and snackbar.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

fun vazinIdLoginAction(
    scope: CoroutineScope,
    authBusy: MutableState<Boolean>,
    context: Context,
    snackbar: SnackbarHostState
): () -> Unit = {
    startVazinIdLogin(scope, authBusy, context, snackbar)
}
