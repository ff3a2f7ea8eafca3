/*
 * Holds the store catalog the market shows: the SMM services and the coin packs.
 */
package online.dorvevex.suite

data class ZcStoreCatalogData(
    val smmServices: List<ZcSmmServiceItem>,
    val coinPacks: List<ZcCoinPackItem>,
)
