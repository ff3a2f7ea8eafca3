/*
 * Fetches the store catalog from ZcSuiteApi without any session token.
 */
package online.dorvevex.suite

internal suspend fun loadStoreCatalog(): ZcStoreCatalogData =
    ZcSuiteApi.fetchStoreCatalog()
