/*
 * Starts a VazinPay checkout for the order with the session token.
 */
package online.dorvevex.suite

suspend fun checkoutWithVazinPay(active: ZcAuthSession, order: ZcServerOrder) =
    ZcSuiteApi.checkoutOrder(active.token, order.id)
