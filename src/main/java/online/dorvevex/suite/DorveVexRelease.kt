/*
 * Value type carrying one release's version, APK URL, sha256, size and notes.
 */
package online.dorvevex.suite

import java.net.URL

data class DorveVexRelease(
    val versionCode: Long,
    val versionName: String,
    val apkUrl: URL,
    val sha256: String,
    val sizeBytes: Long,
    val releaseNotes: String
)
