/*
 * Models the update screen as a closed set of states: idle, checking, up-to-date or available,
 * then downloading with byte counts and ready with a file. Errors carry an optional release for
 * retrying.
 */
package online.dorvevex.suite

import java.io.File

internal sealed interface ZcUpdateUiState {
    data object Idle : ZcUpdateUiState
    data object Checking : ZcUpdateUiState
    data object UpToDate : ZcUpdateUiState
    data class Error(
        val message: String,
        val retryRelease: DorveVexRelease? = null,
    ) : ZcUpdateUiState

    data class Available(val release: DorveVexRelease) : ZcUpdateUiState
    data class Downloading(
        val release: DorveVexRelease,
        val downloadedBytes: Long,
        val totalBytes: Long,
    ) : ZcUpdateUiState

    data class Ready(
        val release: DorveVexRelease,
        val file: File,
        val notice: String,
    ) : ZcUpdateUiState
}
