/*
 * Asks the backend for the latest release and, when it is newer than the installed build, downloads
 * its APK into the cache, checking the size and sha256 before handing the file back.
 */
package online.dorvevex.suite

import android.content.Context

import org.json.JSONObject

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

object DorveVexUpdater {
    // Returns the backend's release only when its versionCode is above the installed one.
    fun check(context: Context): DorveVexRelease? {
        val base = URL(BuildConfig.ZC_BACKEND_BASE_URL)
        val connection = URL("${BuildConfig.ZC_BACKEND_BASE_URL}/v1/app/release").openConnection() as HttpURLConnection
        val json = try {
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
        val release = DorveVexRelease(
            versionCode = json.getLong("versionCode"),
            versionName = json.getString("versionName"),
            // A path relative to the backend resolves against it; a full URL stays as it is.
            apkUrl = URL(base, json.getString("apkUrl")),
            sha256 = json.getString("sha256"),
            sizeBytes = json.getLong("sizeBytes"),
            releaseNotes = json.optString("releaseNotes"),
        )
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        return if (release.versionCode > installed) release else null
    }

    // Streams the APK to cache/updates, reporting (downloaded, total); a size or sha256 mismatch
    // deletes the file and throws.
    fun download(context: Context, release: DorveVexRelease, progress: (Long, Long) -> Unit): File {
        val file = File(context.cacheDir, "updates/dorvevex-${release.versionCode}.apk")
        file.parentFile?.mkdirs()
        val digest = MessageDigest.getInstance("SHA-256")
        val connection = release.apkUrl.openConnection() as HttpURLConnection
        try {
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var downloaded = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        digest.update(buffer, 0, read)
                        downloaded += read
                        progress(downloaded, release.sizeBytes)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
        val sha256 = digest.digest().joinToString("") { "%02x".format(it) }
        if (file.length() != release.sizeBytes || !sha256.equals(release.sha256, ignoreCase = true)) {
            file.delete()
            throw IOException("فایل دریافت‌شده با نسخهٔ منتشرشده یکسان نیست و حذف شد؛ دوباره تلاش کنید.")
        }
        return file
    }
}
