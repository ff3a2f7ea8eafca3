/*
 * Gathers six per-user results from ZcSuiteApi with one session token, running each fetch in turn.
 */
package online.dorvevex.suite

internal suspend fun loadUserResults(activeSession: ZcAuthSession): List<Any?> {
    val wallet = ZcSuiteApi.fetchWallet(activeSession.token)
    val coins = ZcSuiteApi.fetchCoinCatalog(activeSession.token)
    val missions = ZcSuiteApi.fetchMissions(activeSession.token)
    val referrals = ZcSuiteApi.fetchReferrals(activeSession.token)
    val offerwall = ZcSuiteApi.fetchOfferwall(activeSession.token)
    val partnerBridge = ZcSuiteApi.fetchPartnerBridge(activeSession.token)
    // The list is typed Any?, so position alone tells the entries apart, and a thrown fetch skips
    // every later one.
    return listOf(wallet, coins, missions, referrals, offerwall, partnerBridge)
}
