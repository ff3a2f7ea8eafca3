/*
 * Immutable catalogue entry for a quantity-based service, carrying retail prices per thousand
 * units in three currencies, minimum, maximum and default quantities, refill days and purchase
 * status.
 */
package online.dorvevex.suite

/**
 * Every field from retailUsdPer1k onward has a default, so an item built without them is not
 * purchase-ready, uses the request_review fulfillment mode and has an unverified price; the data
 * class copy can change any of these.
 */
data class ZcSmmServiceItem(
    val id: String,
    val title: String,
    val platform: String,
    val category: String,
    val description: String,
    val retailTomanPer1k: Int,
    val retailCoinsPer1k: Int,
    val minQty: Int,
    val maxQty: Int,
    val defaultQty: Int,
    val badge: String,
    val refillDays: Int,
    val retailUsdPer1k: Double = 0.0,
    val fulfillmentMode: String = "request_review",
    val purchaseReady: Boolean = false,
    val unavailableReason: String = "",
    val priceVerified: Boolean = false,
    val targetKind: String = "",
    val targetHint: String = "",
)
