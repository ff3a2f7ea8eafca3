/*
 * Exchanges a handoff code for a ZcAuthSession through ZcSuiteApi, passing the application
 * context.
 */
package online.dorvevex.suite

import android.content.Context

suspend fun completeHandoffSession(context: Context, code: String): ZcAuthSession {
    val app = context.applicationContext
    return ZcSuiteApi.completeHandoff(app, code)
}
