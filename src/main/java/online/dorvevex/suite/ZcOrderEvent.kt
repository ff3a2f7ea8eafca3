/*
 * Immutable record of one order event with its type, text and timestamp.
 */
package online.dorvevex.suite

/**
 * createdAtMs holds the creation time in milliseconds.
 */
data class ZcOrderEvent(
	val id: String,
	val type: String,
	val labelFa: String,
	val message: String,
	val createdAtMs: Long,
)
