/*
 * Fetches the cart from ZcSuiteApi, sending just the session's token.
 */
package online.dorvevex.suite

internal suspend fun loadCart(activeSession: ZcAuthSession): ZcCartData =
    ZcSuiteApi.fetchCart(activeSession.token)
