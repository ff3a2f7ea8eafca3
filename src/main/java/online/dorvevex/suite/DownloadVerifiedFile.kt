/*
 * Downloads a release on the IO dispatcher and returns the resulting file. Each progress callback
 * replaces the UI state with a fresh Downloading snapshot.
 */
package online.dorvevex.suite

import android.content.Context
import android.os.Handler

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File

internal suspend fun downloadVerifiedFile(
    context: Context,
    release: DorveVexRelease,
    handler: Handler,
    state: MutableState<ZcUpdateUiState>
): File = withContext(Dispatchers.IO) {
    // Byte counts pass through unchanged, so the shown progress is whatever the most recently run
    // posted update carried.
    DorveVexUpdater.download(
        context.applicationContext,
        release,
        { downloaded, total ->
            // Progress is reported off the main thread; post UI state updates through the handler.
            handler.post { state.value = ZcUpdateUiState.Downloading(release, downloaded, total) }
        },
    )
}
