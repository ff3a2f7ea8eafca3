/*
 * Loads the session's cart through ZcSuiteApi, switching to the IO dispatcher first.
 */
package online.dorvevex.suite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchCartData(active: ZcAuthSession): ZcCartData =
    withContext(Dispatchers.IO) { ZcSuiteApi.fetchCart(active.token) }
