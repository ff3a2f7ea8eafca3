/*
 * Aggregates a user's referral code, share link, reward amounts, invite totals and claim state.
 */
package online.dorvevex.suite

/**
 * claimedCode is nullable alongside the alreadyClaimed flag, and recentReferrals holds
 * ZcReferralItem entries.
 */
data class ZcReferralData(
	val code: String,
	val shareUrl: String,
	val inviterReward: Int,
	val inviteeReward: Int,
	val invitedCount: Int,
	val totalCoinsEarned: Int,
	val alreadyClaimed: Boolean,
	val claimedCode: String?,
	val recentReferrals: List<ZcReferralItem>,
)
