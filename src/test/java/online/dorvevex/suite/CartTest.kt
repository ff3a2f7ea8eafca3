/*
 * The cart: a line removed, checkout with coins, VazinPay left unpaid, and syncCheckout's other
 * messages (a failed checkout that refetches orders, separate payments, a payment error, no answer).
 */
package online.dorvevex.suite

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.sun.net.httpserver.HttpServer
import online.dorvevex.backend.ZcBackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@OptIn(ExperimentalTestApi::class)
class CartTest : ZcAppTest() {
    @Test
    fun removeLineThenPayWithCoins() {
        val s = signIn()
        // Two lines total 8,500 toman and 30 coins. After one removal the total is 4,000 and 15,
        // so the removed line was worth 4,500 toman and 15 coins.
        ZcSuiteApi.addCartItem(s.token, "smm_service", "ig-likes", "https://instagram.com/p/a", 100)
        ZcSuiteApi.addCartItem(s.token, "smm_service", "tg-views", "https://t.me/c/1", 500)
        runApp {
            openCart()
            awaitText("جمع کل: ۸٬۵۰۰ تومان · ۳۰ سکه")
            // The first delete icon removes the ig-likes line, as the next assertion checks
            // against the server cart.
            onAllNodes(hasContentDescription("حذف")).onFirst().performClick()
            awaitText("جمع کل: ۴٬۰۰۰ تومان · ۱۵ سکه")
            assertEquals("tg-views", ZcSuiteApi.fetchCart(s.token).items.single().itemId)
            pay("پرداخت با سکه")
            awaitText("پرداخت با ۱۵ سکه انجام شد.")
            awaitText("پرداخت شده")
            // 85 after paying 15 coins means the wallet held 100 before checkout.
            assertEquals(85, ZcSuiteApi.fetchWallet(s.token).availableCoins)
            assertEquals("paid", ZcSuiteApi.fetchServerOrders(s.token).single().status)
        }
    }

    @Test
    fun vazinPayLeavesOrdersUnpaidAndOpensTheLink() {
        val s = signIn()
        ZcSuiteApi.addCartItem(s.token, "coin_pack", "coins-200")
        runApp {
            openCart()
            pay("پرداخت با VazinPay")
            awaitText("۱ سفارش ثبت شد؛ وضعیت پس از تأیید پرداخت", substring = true)
            awaitText("در انتظار پرداخت")
            // The order stays unpaid on the server, while the app opens the VazinPay link in
            // another activity.
            assertEquals("awaiting_payment", ZcSuiteApi.fetchServerOrders(s.token).single().status)
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertTrue(opened.dataString!!.startsWith("https://vazinpay.example/pay/"))
        }
    }

    @Test
    fun checkoutMessages() {
        val s = signIn()
        ZcSuiteApi.addCartItem(s.token, "smm_service", "ig-likes", "https://instagram.com/p/a", 100)
        runApp {
            openCart()
            awaitText("جمع کل:", substring = true)
            // The cart changes elsewhere after it was shown: the server refuses coins, the orders are refetched.
            ZcSuiteApi.addCartItem(s.token, "coin_pack", "coins-200")
            pay("پرداخت با سکه")
            awaitText("تازه شد؛ قبل از ثبت دوباره آن را بررسی کنید. بستهٔ سکه را", substring = true)
            // Answers the stand-in never gives, from a fake on its port.
            val answers = ArrayDeque(listOf("""{"requiresSeparatePayments":true}""", """{"paymentErrorCode":"gateway","paymentErrorMessage":"درگاه پاسخ نداد."}"""))
            // Frees the port so the fake can bind the same loopback address the app's base URL
            // points at.
            ZcBackendStandIn.stop()
            val fake = HttpServer.create(InetSocketAddress("127.0.0.1", ZcBackendStandIn.port), 0)
            // Only this path is answered. The JDK server replies 404 to any other request the app
            // sends while the fake runs.
            fake.createContext("/v1/cart/checkout") { ex ->
                val body = answers.removeFirst().toByteArray()
                // The fixed length lets the app read the whole body before the exchange closes.
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            fake.start()
            try {
                openCart()
                pay("پرداخت با VazinPay")
                awaitText("ذخیره شدند؛ پرداخت هر ارز را از همان سفارش ادامه دهید.", substring = true)
                openCart()
                pay("پرداخت با VazinPay")
                awaitText("ذخیره شدند؛ پرداخت تکمیل نشده است. درگاه پاسخ نداد.", substring = true)
            } finally {
                // Stopped in finally so the port is released even if an await above fails.
                fake.stop(0)
            }
            openCart()
            pay("پرداخت با VazinPay")
            awaitText("پاسخ ثبت سفارش روشن نیست؛ دوباره ثبت نکنید.", substring = true)
        }
    }
}

/** Clicks a checkout button once enabled: it stays busy until the last message closes, so the clock first moves past it. */
@OptIn(ExperimentalTestApi::class)
private fun ComposeUiTest.pay(method: String) {
    // Moves the test clock past the busy period left by the previous message, so the button can
    // become enabled again.
    mainClock.advanceTimeBy(5_000)
    // Waits for a node that has both the method's text and an enabled state. A disabled button
    // with the same text does not satisfy it.
    waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(method) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    click(method)
}

@OptIn(ExperimentalTestApi::class)
private fun ComposeUiTest.openCart() {
    // The cart is reached from the services tab, so each call starts from there regardless of the
    // current screen.
    tab("خدمات")
    click("سبد خرید")
}
