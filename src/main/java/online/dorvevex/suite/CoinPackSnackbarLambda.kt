/*
 * Shows a fixed snackbar asking the user to sign in first before buying a coin pack.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class CoinPackSnackbarLambda(
    private val snackbar: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
    snackbar.showSnackbar("برای خرید بسته\u0654 سکه ابتدا با Vazin ID وارد شوید.")
}
}
