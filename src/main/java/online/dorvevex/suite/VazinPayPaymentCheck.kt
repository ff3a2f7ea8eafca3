/*
 * Asks the server whether one order is paid, returning that flag together with the server's copy
 * of the order.
 */
package online.dorvevex.suite

import kotlin.Pair

internal class VazinPayPaymentCheck(
    private val active: ZcAuthSession,
    private val order: ZcServerOrder,
) {
    suspend operator fun invoke(): Pair<Boolean, ZcServerOrder> =
        ZcSuiteApi.checkVazinPayPayment(active.token, order.id)
}
