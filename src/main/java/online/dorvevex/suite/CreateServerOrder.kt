/*
 * Sends the draft as a quote, authorized by the session token.
 */
package online.dorvevex.suite

suspend fun createServerOrder(active: ZcAuthSession, draft: ZcDraft): ZcServerOrder {
    return ZcSuiteApi.submitServerQuote(active.token, draft)
}
