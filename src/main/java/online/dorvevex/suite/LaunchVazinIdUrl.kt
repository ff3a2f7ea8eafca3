/*
 * Starts VazinId login through ZcSuiteApi with the application context, returning a String.
 */
package online.dorvevex.suite

import android.content.Context

internal suspend fun launchVazinIdUrl(context: Context): String =
    ZcSuiteApi.startVazinIdLogin(BuildConfig.ZC_APP_ID, getOrCreateDeviceId(context), getInstallFingerprint(context), BuildConfig.ZC_BACKEND_BASE_URL)
