/*
 * Checks out the session's cart with the given method string, running the ZcSuiteApi call on the
 * IO dispatcher.
 */
package online.dorvevex.suite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkoutRequest(active: ZcAuthSession, method: String): ZcCheckoutResult =
  withContext(Dispatchers.IO) { ZcSuiteApi.checkoutCart(active.token, method) }
