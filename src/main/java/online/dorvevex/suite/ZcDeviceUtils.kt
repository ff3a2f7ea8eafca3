/*
 * Device-side helpers: copy and share text, the install's stable device id and fingerprint kept
 * in private preferences, and the locally kept progress of the 7-day growth plan.
 */
package online.dorvevex.suite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import java.util.UUID

fun zcCopyText(context: Context, label: String, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
}

fun zcShareText(context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(send, "اشتراک‌گذاری").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun getOrCreateDeviceId(context: Context): String = stableInstallValue(context, "device_id")

fun getInstallFingerprint(context: Context): String = stableInstallValue(context, "install_fingerprint")

// A random UUID made on first use and kept until the app's data is cleared.
private fun stableInstallValue(context: Context, key: String): String {
    val prefs = context.getSharedPreferences("dorvevex_device", Context.MODE_PRIVATE)
    return prefs.getString(key, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(key, it).apply() }
}

/** (done, total) days of the 7-day growth plan; done counts the valid day numbers "1".."7" stored. */
fun readLocalGrowProgress(context: Context): Pair<Int, Int> {
    val days = context.getSharedPreferences("dorvevex_grow_plan", Context.MODE_PRIVATE).getStringSet("done_days", null).orEmpty()
    return days.count { it.toIntOrNull() in 1..7 } to 7
}
