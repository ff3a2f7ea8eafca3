/*
 * Asks the server to raise an order's priority and returns the order it sends back.
 */
package online.dorvevex.suite

suspend fun upgradeOrderPriority(
    active: ZcAuthSession,
    order: ZcServerOrder
): ZcServerOrder {
    return ZcSuiteApi.transferOrderToManualReview(active.token, order.id, "")
}
