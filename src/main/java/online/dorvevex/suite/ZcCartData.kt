/*
 * Holds the cart's items and count, toman and coin totals, available coins, and flags for coin
 * payment, coin packs and vazinPay readiness.
 */
package online.dorvevex.suite

data class ZcCartData(
    val items: List<ZcCartItem>,
    val count: Int,
    val totalToman: Int,
    val totalTomanLabel: String,
    val totalCoins: Int,
    val canPayWithCoins: Boolean,
    val hasCoinPack: Boolean,
    val availableCoins: Int,
    val vazinPayReady: Boolean,
)
