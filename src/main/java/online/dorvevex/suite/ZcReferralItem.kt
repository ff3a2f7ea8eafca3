/*
 * Immutable referral record holding the invitee name, an integer reward and a Long creation
 * timestamp in milliseconds.
 */
package online.dorvevex.suite

data class ZcReferralItem(
    val id: String,
    val inviteeName: String,
    val reward: Int,
    val createdAtMs: Long,
)
