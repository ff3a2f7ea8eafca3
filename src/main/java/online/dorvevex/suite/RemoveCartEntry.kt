/*
 * Removes one cart entry by id on the IO dispatcher and returns the updated cart.
 */
package online.dorvevex.suite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeCartEntry(active: ZcAuthSession, cid: String): ZcCartData =
  withContext(Dispatchers.IO) { ZcSuiteApi.removeCartItem(active.token, cid) }
