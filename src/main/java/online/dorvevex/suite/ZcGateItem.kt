/*
 * Immutable record of one gate, with readiness as a flag plus a display label.
 */
package online.dorvevex.suite

data class ZcGateItem(
    val id: String,
    val title: String,
    val ready: Boolean,
    val statusLabel: String,
)
