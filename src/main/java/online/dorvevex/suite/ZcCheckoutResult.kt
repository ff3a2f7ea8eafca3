/*
 * Holds the outcome of a checkout: payment method and URL, toman and coin totals, order count, and
 * optional error details, a separate-payment flag and server orders. The optional fields default
 * to empty strings, false or an empty list, so callers may omit them.
 */
package online.dorvevex.suite

data class ZcCheckoutResult(
    val paymentMethod: String,
    val paymentUrl: String,
    val totalToman: Int,
    val totalCoins: Int,
    val ordersCount: Int,
    val paymentErrorCode: String = "",
    val paymentErrorMessage: String = "",
    val requiresSeparatePayments: Boolean = false,
    val orders: List<ZcServerOrder> = emptyList()
)
