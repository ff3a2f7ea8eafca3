/*
 * Submits a draft for a quote with the session token and returns the order.
 */
package online.dorvevex.suite

private suspend fun submitServerOrder(currentSession: ZcAuthSession, draft: ZcDraft): ZcServerOrder =
    ZcSuiteApi.submitServerQuote(currentSession.token, draft)
