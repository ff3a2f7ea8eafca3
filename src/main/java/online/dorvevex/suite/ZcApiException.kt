/*
 * Carries an API error code and HTTP status alongside the message.
 */
package online.dorvevex.suite

class ZcApiException(
    val code: String,
    override val message: String,
    val httpStatus: Int,
) : Exception(message)
