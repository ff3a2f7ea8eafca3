/*
 * Bundles a bridge readiness flag, the active partner apps and an endpoint string.
 */
package online.dorvevex.suite

data class ZcPartnerBridgeInfo(
	val bridgeReady: Boolean,
	val activePartners: List<ZcPartnerApp>,
	val endpoint: String,
)
