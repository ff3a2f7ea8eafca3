/*
 * Records one coin transaction as a signed Int delta, its source and title, and a Long creation
 * time.
 */
package online.dorvevex.suite

data class ZcCoinTx(
    val id: String,
    val delta: Int,
    val source: String,
    val title: String,
    val createdAtMs: Long
)
