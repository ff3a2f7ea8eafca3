/*
 * Immutable record of offerwall status, provider, player id, and URLs.
 */
package online.dorvevex.suite

/**
 * offerwallUrl is nullable, so readers must handle its absence.
 */
data class ZcOfferwallInfo(
	val status: String,
	val provider: String,
	val playerId: String,
	val offerwallUrl: String?,
	val callbackUrl: String,
)
