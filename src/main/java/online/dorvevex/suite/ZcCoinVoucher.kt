/*
 * Immutable data holder for one voucher: its code, reward, title, coin cost, summary, status and
 * creation time.
 */
package online.dorvevex.suite

data class ZcCoinVoucher(
    val code: String,
    val rewardId: String,
    val title: String,
    val coinsCost: Int,
    val benefitSummary: String,
    val status: String,
    val createdAtMs: Long,
)
