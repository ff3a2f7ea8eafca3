/*
 * Logs out a session's token through ZcSuiteApi with the application context.
 */
package online.dorvevex.suite

import android.content.Context

internal suspend fun logoutCurrentSession(context: Context, current: ZcAuthSession) {
    ZcSuiteApi.logout(BuildConfig.ZC_APP_ID, current.token, getOrCreateDeviceId(context), getInstallFingerprint(context), BuildConfig.ZC_BACKEND_BASE_URL)
}
