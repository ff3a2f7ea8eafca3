/*
 * Runs the updater's check on the IO dispatcher, passing the application context instead of the
 * caller's.
 */
package online.dorvevex.suite

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkForRelease(context: Context) = withContext(Dispatchers.IO) {
    DorveVexUpdater.check(context.applicationContext)
}
