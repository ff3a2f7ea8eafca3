/*
 * Immutable record of one mission's coin reward, progress toward its target, and eligibility and
 * claim flags.
 */
package online.dorvevex.suite

data class ZcMissionItem(
    val id: String,
    val title: String,
    val description: String,
    val rewardCoins: Int,
    val progress: Int,
    val target: Int,
    val eligible: Boolean,
    val claimed: Boolean,
    val statusLabelFa: String,
)
