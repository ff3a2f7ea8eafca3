/*
 * Immutable record of a fulfillment's state, display label and delivery counts.
 */
package online.dorvevex.suite

data class ZcFulfillment(
    val state: String,
    val statusLabelFa: String,
    val needsAttention: Boolean,
    val startCount: Int?,
    val remains: Int?,
    val delivered: Int?,
    val updatedAtMs: Long,
    val lastCheckedAtMs: Long?,
)
