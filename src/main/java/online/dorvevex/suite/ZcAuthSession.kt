/*
 * Holds a session: the token sent on API calls, plus identity and expiry.
 */
package online.dorvevex.suite

data class ZcAuthSession(
    val token: String,
    val subject: String,
    val username: String,
    val displayName: String,
    val expiresAtSec: Long,
)
