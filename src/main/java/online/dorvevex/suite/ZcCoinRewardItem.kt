/*
 * Describes one catalog reward priced by coinsCost, with title, description, badge and benefit
 * summary text for display.
 */
package online.dorvevex.suite

 data class ZcCoinRewardItem(
    val id: String,
    val title: String,
    val description: String,
    val coinsCost: Int,
    val badge: String,
    val benefitSummary: String
)
