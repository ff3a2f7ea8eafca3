/*
 * Shows a fixed snackbar asking the user to sign in first before adding items to the cart.
 */
package online.dorvevex.suite

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class VazinIdCartSnackbarLambda(
    private val snackbar: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
    snackbar.showSnackbar("برای افزودن به سبد خرید، ابتدا با Vazin ID وارد شوید.")
}
}
