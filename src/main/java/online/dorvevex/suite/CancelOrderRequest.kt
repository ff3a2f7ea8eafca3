/*
 * Cancels a server order through the suite API using the session token.
 */
package online.dorvevex.suite

internal suspend fun cancelOrderRequest(
    session: ZcAuthSession,
    order: ZcServerOrder
): Pair<ZcServerOrder, Int> = ZcSuiteApi.cancelServerOrder(session.token, order.id)
