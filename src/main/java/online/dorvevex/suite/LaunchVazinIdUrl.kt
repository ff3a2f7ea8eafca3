/*
 * Starts VazinId login through ZcSuiteApi with the application context, returning a String.
 */
package online.dorvevex.suite

import android.content.Context

internal suspend fun launchVazinIdUrl(context: Context): String =
    ZcSuiteApi.startVazinIdLogin(context.applicationContext)
