/*
 * Fetches server orders from ZcSuiteApi using only the session's token.
 */
package online.dorvevex.suite

internal suspend fun loadServerOrders(activeSession: ZcAuthSession): List<ZcServerOrder> =
    ZcSuiteApi.fetchServerOrders(activeSession.token)
