/*
 * The market jobs: category chips and search, the inquiry sheet (a local draft signed out, a server
 * order signed in, an invalid link refused), an instant SMM service and a coin pack to the cart.
 */
package online.dorvevex.suite

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class MarketTest : ZcAppTest() {
    /**
     * Label of the link field. type matches it as a substring.
     */
    private val link = "نشانی عمومی پیج"

    @Test
    fun chipsSearchAndHomeFilter() = runApp {
        // The chip text can appear on more than one node, so the first is taken.
        clickFirst("اینستاگرام")
        awaitText("آنالیز پیج و نقشهٔ رشد")
        gone("تقویم انتشار ۳۰ روزه")
        clickFirst("تلگرام")
        awaitText("تبلیغ و معرفی کانال تلگرام")
        gone("آنالیز پیج و نقشهٔ رشد")
        // Search narrows the list further, hiding the Telegram promotion card.
        type("جست\u200cوجوی خدمات", "همکاری")
        awaitText("همکاری و تبادل بین کانال\u200cها")
        gone("تبلیغ و معرفی کانال تلگرام")
        tab("خانه")
        // "All services" on home clears the chip and search, so services hidden earlier appear
        // again.
        clickFirst("همهٔ خدمات")
        for (title in listOf("آنالیز پیج و نقشهٔ رشد", "تقویم انتشار ۳۰ روزه", "تبلیغ و معرفی کانال تلگرام")) awaitText(title)
    }

    @Test
    fun inquirySignedOutRefusesBadLinkAndSavesDraft() = runApp {
        tab("خدمات")
        click("آنالیز پیج و نقشهٔ رشد")
        // Without a scheme the link is refused, with an error and a disabled submit button.
        type(link, "instagram.com/mypage")
        awaitText("یک نشانی معتبر با پیشوند", substring = true)
        onNodeWithText("ثبت درخواست استعلام").assertIsNotEnabled()
        type(link, "https://instagram.com/mypage")
        click("ثبت درخواست استعلام")
        // Signed out, the inquiry becomes a local draft instead of a server order.
        awaitText("پیش\u200cنویس استعلام روی دستگاه ذخیره شد.")
        awaitText("پیش\u200cنویس\u200cهای محلی")
        assertEquals("https://instagram.com/mypage", ZcDraftStore.load(context).single().targetUrl)
    }

    @Test
    fun inquirySignedInCreatesServerOrder() {
        val s = signIn()
        runApp {
            tab("خدمات")
            click("آنالیز پیج و نقشهٔ رشد")
            type(link, "https://instagram.com/mypage")
            click("ثبت درخواست استعلام")
            // Signed in, the same inquiry becomes a server order, and no local draft is kept.
            awaitText("در سرور ثبت شد.", substring = true)
            val order = ZcSuiteApi.fetchServerOrders(s.token).single()
            assertEquals("review_requested", order.status)
            awaitText(order.orderCode)
            assert(ZcDraftStore.load(context).isEmpty())
        }
    }

    @Test
    fun smmServiceToCart() {
        val s = signIn()
        runApp {
            tab("خدمات")
            click("لایک پست اینستاگرام")
            type(link, "https://instagram.com/p/abc")
            type("تعداد", "777")
            // 777 × 150 coins per 1,000 is 116.55: the sheet shows what the cart charges.
            awaitText("مبلغ: ${ZcTextUtils.faNumber(34_965)} تومان · ${ZcTextUtils.faNumber(117)} سکه")
            click("افزودن به سبد خرید")
            awaitText("جمع کل:", substring = true)
            val line = ZcSuiteApi.fetchCart(s.token).items.single()
            // The cart line keeps the typed link, the quantity 777 and the 117 coins shown in the
            // sheet.
            assertEquals(listOf("ig-likes", "https://instagram.com/p/abc", "777", "117"), listOf(line.itemId, line.targetUrl, "${line.quantity}", "${line.priceCoins}"))
        }
    }

    @Test
    fun smmServiceSignedOutAsksForSignIn() = runApp {
        tab("خدمات")
        click("لایک پست اینستاگرام")
        // Signed out, the sheet asks for sign-in and offers no add button.
        awaitText("برای افزودن به سبد خرید، ابتدا با Vazin ID وارد شوید.")
        gone("افزودن به سبد خرید")
    }

    @Test
    fun coinPackToCart() {
        val s = signIn()
        runApp {
            tab("خدمات")
            // A coin pack goes straight to the cart with one click.
            click("بستهٔ ۵۰۰ سکه")
            awaitText("جمع کل:", substring = true)
            assertEquals("coins-500", ZcSuiteApi.fetchCart(s.token).items.single().itemId)
        }
    }
}

@OptIn(ExperimentalTestApi::class)
private fun ComposeUiTest.clickFirst(text: String) {
    // Waits for the text first, then scrolls the first match into view before clicking.
    awaitText(text)
    all(text).onFirst().performScrollTo().performClick()
}

@OptIn(ExperimentalTestApi::class)
private fun ComposeUiTest.type(label: String, value: String) {
    // Waits for an editable field whose text contains the label, then replaces its text.
    waitUntil(timeoutMillis = 10_000) { onAllNodes(hasSetTextAction() and hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(value)
}

@OptIn(ExperimentalTestApi::class)
private fun ComposeUiTest.gone(text: String) = waitUntil(timeoutMillis = 10_000) { all(text).fetchSemanticsNodes().isEmpty() }
