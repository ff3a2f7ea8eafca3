/*
 * Immutable cart line holding an item's identifiers, target link, quantity and several price
 * forms.
 */
package online.dorvevex.suite

/**
 * As a data class, equality compares every field, so changes go through copy().
 */
data class ZcCartItem(
    val id: String,
    val itemKind: String,
    val itemId: String,
    val title: String,
    val platform: String,
    val targetUrl: String,
    val quantity: Int,
    val priceToman: Int,
    val priceLabel: String,
    val priceCoins: Int,
    val priceUsd: String = "",
)
