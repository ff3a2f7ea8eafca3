/*
 * Describes a partner app by id, display name and fractional rate.
 */
package online.dorvevex.suite

/**
 * The rate is stored as an integer pair, so rateNum 3 and rateDen 2 mean 1.5.
 */
data class ZcPartnerApp(
	val partnerId: String,
	val displayName: String,
	val rateNum: Int,
	val rateDen: Int,
)
