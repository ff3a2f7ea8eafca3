/*
 * Fetches the session's server-side order list through ZcSuiteApi, switching to the IO dispatcher
 * first.
 */
package online.dorvevex.suite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchOrders(active: ZcAuthSession): List<ZcServerOrder> =
  withContext(Dispatchers.IO) { ZcSuiteApi.fetchServerOrders(active.token) }
