/*
 * Keeps request drafts as one JSON array string in private shared preferences, and builds and
 * validates drafts before they are stored. Save and delete both read the whole list through load,
 * change it in memory and rewrite it through write. The newest draft stays first and the list
 * holds at most fifty. Load never throws, while a failed write throws.
 */
package online.dorvevex.suite

import android.content.Context
import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

object ZcDraftStore {
    private const val PREFS = "dorvevex_local_qa_v1"
    private const val KEY = "request_drafts"
    private const val MAX = 50

    fun load(context: Context): List<ZcDraft> {
        return runCatching {
            // A missing key reads as an empty array, and if the whole string fails to parse, load
            // returns an empty list.
            val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]") ?: "[]"
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    // Malformed entries are skipped
                    runCatching {
                        // optString turns an absent quantity or notes into an empty string, while
                        // a missing id, service, target or time drops the entry.
                        val item = array.getJSONObject(index)
                        add(ZcDraft(item.getString("id"), item.getString("serviceId"), item.getString("serviceName"), item.getString("targetUrl"), item.optString("quantity"), item.optString("notes"), item.getLong("createdAt")))
                    }
                }
            }
        }.getOrDefault(emptyList())
    }

    fun save(context: Context, draft: ZcDraft) {
        // With 50 stored and a new id, the new draft goes first and only 49 older ones are kept,
        // so the oldest is dropped. Re-saving an existing id moves it to the front.
        write(context, listOf(draft) + load(context).filterNot { it.id == draft.id }.take(MAX - 1))
    }

    fun delete(context: Context, id: String) {
        write(context, load(context).filterNot { it.id == id })
    }

    private fun write(context: Context, list: List<ZcDraft>) {
        val array = JSONArray()
        list.forEach {
            array.put(JSONObject().apply {
                put("id", it.id); put("serviceId", it.serviceId); put("serviceName", it.serviceName); put("targetUrl", it.targetUrl); put("quantity", it.quantity); put("notes", it.notes); put("createdAt", it.createdAt)
            })
        }
        // commit writes synchronously and reports success, so a failed write surfaces as an
        // exception from save or delete.
        val saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, array.toString()).commit()
        if (!saved) error("امکان ذخیرهٔ محلی درخواست وجود نداشت.")
    }

    /**
     * Passing existingId keeps the draft's id so saving replaces it, while the timestamp is always
     * refreshed.
     */
    fun make(service: ZcService, target: String, quantity: String, notes: String, existingId: String? = null): ZcDraft =
        ZcDraft(existingId ?: UUID.randomUUID().toString(), service.id, service.title, target.trim(), quantity.trim(), notes.trim(), System.currentTimeMillis())

    fun validateTarget(target: String): Boolean = runCatching {
        val value = target.trim()
        if (value.length > 1500 || value.any { it.isWhitespace() }) return false
        val uri = Uri.parse(value)
        uri.scheme.equals("https", true) && !uri.host.isNullOrBlank() && '.' in uri.host!! && uri.userInfo == null
    }.getOrDefault(false)

    fun validateQuantity(quantity: String): Boolean {
        if (quantity.isBlank()) return true
        // Blank passes because quantity is optional. Non-numeric text becomes 0 and fails, so
        // "abc" fails and "250" passes.
        val value = quantity.toIntOrNull() ?: 0
        return value in 1..100000
    }

    /**
     * Turns a millisecond timestamp into display text through ZcTextUtils.
     */
    fun timeLabel(time: Long): String = ZcTextUtils.formatJalaliDateTime(time)
}
