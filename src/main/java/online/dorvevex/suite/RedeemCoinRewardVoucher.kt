/*
 * Calls ZcSuiteApi.redeemCoinReward with the session token and item id, and returns the issued
 * voucher.
 */
package online.dorvevex.suite

internal class RedeemCoinRewardVoucher(
    private val active: ZcAuthSession,
    private val item: ZcCoinRewardItem,
) {
    suspend operator fun invoke(): ZcCoinVoucher {
        return ZcSuiteApi.redeemCoinReward(active.token, item.id)
    }
}
