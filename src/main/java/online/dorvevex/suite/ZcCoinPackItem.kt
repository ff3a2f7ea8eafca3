/*
 * Describes a purchasable coin pack with its coins, bonus and total coins, toman price and display
 * text. Nothing here checks that totalCoins equals coins plus bonusCoins.
 */
package online.dorvevex.suite

 data class ZcCoinPackItem(
    val id: String,
    val title: String,
    val coins: Int,
    val bonusCoins: Int,
    val totalCoins: Int,
    val priceToman: Int,
    val priceLabel: String,
    val badge: String,
    val description: String
)
