/*
 * Local drafts in the orders tab (edit, copy, share, delete; send when signed in) and the rules of
 * ZcDraftStore: link and quantity checks, the cap of fifty, malformed stored entries skipped.
 */
package online.dorvevex.suite

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
class DraftsTest : ZcAppTest() {
    /**
     * Builds a draft for the growth-audit service with quantity "250" and stores it. It returns
     * the draft so a test can compare ids later.
     */
    private fun saveDraft() = ZcDraftStore.make(findServiceById("growth-audit")!!, "https://instagram.com/mypage", "250", "").also { ZcDraftStore.save(context, it) }

    @Test
    fun editCopyShareDelete() {
        val id = saveDraft().id
        runApp {
            tab("سفارش\u200cها")
            // The saved quantity "250" is shown with Persian digits.
            awaitText("تعداد / مقدار: ۲۵۰")
            onNodeWithContentDescription("ویرایش").performScrollTo().performClick()
            awaitText("ذخیرهٔ تغییرات")
            // Matches the editable field by its label text, since several fields may show text.
            onNode(hasSetTextAction() and hasText("تعداد یا حجم", substring = true)).performTextReplacement("300")
            click("ذخیرهٔ تغییرات")
            awaitText("تعداد / مقدار: ۳۰۰")
            val draft = ZcDraftStore.load(context).single()
            // Editing keeps the draft's id and stores the quantity as the typed Latin string.
            assertEquals(listOf(id, "300"), listOf(draft.id, draft.quantity))

            onNodeWithContentDescription("کپی متن").performScrollTo().performClick()
            val clip = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
            // The copy action puts exactly the draft's shareBody on the clipboard.
            assertEquals(draft.shareBody(), clip.getItemAt(0).text.toString())

            onNodeWithContentDescription("اشتراک\u200cگذاری").performScrollTo().performClick()
            val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The typed getParcelableExtra overload is newer. This form is deprecated, hence the
            // suppression.
            @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(listOf(Intent.ACTION_SEND, draft.shareBody()), listOf(send.action, send.getStringExtra(Intent.EXTRA_TEXT)))

            // The icon only opens a confirmation. The text button "حذف" in the dialog does the
            // delete.
            onNodeWithContentDescription("حذف").performScrollTo().performClick()
            onNodeWithText("حذف").performClick()
            awaitText("هنوز درخواستی ثبت نشده است")
            assertTrue(ZcDraftStore.load(context).isEmpty())
        }
    }

    @Test
    fun sendGoesToServer() {
        // Signed in, the send button posts the draft to the server instead of keeping it local.
        val s = signIn()
        saveDraft()
        runApp {
            tab("سفارش\u200cها")
            click("ارسال به پشتیبانی")
            awaitText("در سرور ثبت شد.", substring = true)
            // A draft that was sent is removed from local storage.
            assertTrue(ZcDraftStore.load(context).isEmpty())
            val order = ZcSuiteApi.fetchServerOrders(s.token).single()
            // The server order keeps the service id as its sku and starts in review_requested.
            assertEquals(listOf("growth-audit", "review_requested"), listOf(order.sku, order.status))
            awaitText(order.orderCode)
        }
    }

    @Test
    fun linkAndQuantityRules() {
        // Surrounding spaces and an upper-case scheme are accepted.
        for (ok in listOf("https://instagram.com/page", " HTTPS://t.me/x ")) assertTrue(ok, ZcDraftStore.validateTarget(ok))
        // Refused: empty text, a missing scheme, plain http, a localhost host, a user part before
        // @, a space, and a 1,513-character link.
        for (bad in listOf("", "instagram.com/page", "http://instagram.com/page", "https://localhost/page", "https://me@instagram.com/page",
            "https://instagram.com/a b", "https://t.me/" + "a".repeat(1500))) assertFalse(bad, ZcDraftStore.validateTarget(bad))
        // An empty or blank quantity is valid. Otherwise only whole numbers from 1 to 100,000
        // pass.
        for (ok in listOf("", " ", "1", "100000")) assertTrue(ok, ZcDraftStore.validateQuantity(ok))
        for (bad in listOf("0", "100001", "abc", "12a", "-5")) assertFalse(bad, ZcDraftStore.validateQuantity(bad))
    }

    @Test
    fun storeKeepsFiftyAndSkipsMalformedEntries() {
        // Saves 51 drafts, d0 to d50, with createdAt matching the index.
        repeat(51) { ZcDraftStore.save(context, ZcDraft("d$it", "s", "n", "https://t.me/x", "", "", it.toLong())) }
        val kept = ZcDraftStore.load(context)
        // Newest first: d50 leads, d1 is last, and d0, the first saved, is dropped to keep fifty.
        assertEquals(listOf(50, "d50", "d1"), listOf(kept.size, kept.first().id, kept.last().id))

        val prefs = context.getSharedPreferences("dorvevex_local_qa_v1", Context.MODE_PRIVATE)
        // Four stored entries: a complete one, one missing fields, a bare string, and one whose
        // createdAt is text.
        prefs.edit().putString("request_drafts", """[{"id":"a","serviceId":"s","serviceName":"n","targetUrl":"https://t.me/x","createdAt":1},
            {"id":"b"}, "text", {"id":"c","serviceId":"s","serviceName":"n","targetUrl":"https://t.me/x","createdAt":"soon"}]""").commit()
        // Only the complete entry loads, with its missing quantity and note read as empty strings.
        assertEquals(listOf(ZcDraft("a", "s", "n", "https://t.me/x", "", "", 1)), ZcDraftStore.load(context))
        prefs.edit().putString("request_drafts", "{broken").commit()
        // Unparsable stored JSON yields an empty list rather than an error.
        assertTrue(ZcDraftStore.load(context).isEmpty())
    }
}
