/*
 * Immutable snapshot combining a gate list with referral coin amounts, partner count and separate
 * readiness flags.
 */
package online.dorvevex.suite

data class ZcGatesSnapshot(
    val gates: List<ZcGateItem>,
    val referralInviterCoins: Int,
    val referralInviteeCoins: Int,
    val offerwallActive: Boolean,
    val activePartnersCount: Int,
    val orderEngineReady: Boolean,
    val coinRedemptionReady: Boolean,
    val vazinPayReady: Boolean,
    val adminPanelReady: Boolean,
)
