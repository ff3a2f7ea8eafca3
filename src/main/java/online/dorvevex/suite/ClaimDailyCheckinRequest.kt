/*
 * Claims the daily check-in through the suite API with the session token.
 */
package online.dorvevex.suite

private suspend fun claimDailyCheckinRequest(
    session: ZcAuthSession
): Pair<Int, ZcMissionsData?> = ZcSuiteApi.claimDailyCheckIn(session.token)
