/*
 * Bundles the available coin count, the priority-upgrade coin figure, the reward catalog and
 * vouchers into one immutable value.
 */
package online.dorvevex.suite

data class ZcCoinCatalogData(
    val availableCoins: Int,
    val priorityUpgradeCoins: Int,
    val catalog: List<ZcCoinRewardItem>,
    val vouchers: List<ZcCoinVoucher>
)
