/*
 * Adds the pack to the server cart as item type coin_pack under the session token, returning the
 * API's nullable cart data.
 */
package online.dorvevex.suite

import kotlinx.coroutines.CoroutineScope

internal class CoinPackCartAddLambda(
    private val active: ZcAuthSession,
    private val pack: ZcCoinPackItem
) : suspend (CoroutineScope) -> ZcCartData? {
    override suspend operator fun invoke(coroutineScope: CoroutineScope): ZcCartData? {
    return ZcSuiteApi.addCartItem(active.token, "coin_pack", pack.id) }
}
