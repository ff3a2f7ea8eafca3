/*
 * Suspends while ZcSuiteApi fetches the current gates status snapshot.
 */
package online.dorvevex.suite

internal suspend fun fetchGatesSnapshot(): ZcGatesSnapshot {
    return ZcSuiteApi.fetchGatesStatus()
}
