/*
 * Holds a wallet snapshot: coin counts, a withdrawal flag and transactions.
 */
package online.dorvevex.suite

data class ZcWalletData(
    val availableCoins: Int,
    val pendingCoins: Int,
    val lifetimeEarned: Int,
    val withdrawable: Boolean,
    val transactions: List<ZcCoinTx>,
)
