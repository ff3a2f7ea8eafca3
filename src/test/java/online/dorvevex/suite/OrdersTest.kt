/*
 * Jobs 14–18 of the test plan: server orders on the orders tab, their code copied, paid with coins,
 * upgraded to priority, paid online through VazinPay and checked, and cancelled with a refund.
 */
package online.dorvevex.suite

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import online.dorvevex.backend.ZcBackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test signs in a fresh user and sends one order for review, quoting it when a coin price is
 * given. It then drives the orders tab through runApp and reads the order and wallet back from the
 * server. order() must run first, because it sets the token that serverOrder() and coins() use.
 * Balances start at the 100 welcome coins.
 */
@OptIn(ExperimentalTestApi::class)
class OrdersTest : ZcAppTest() {
    private lateinit var token: String

    /** A signed-in user (100 welcome coins) with one order sent for review, quoted when [coins] is given. */
    private fun order(coins: Int? = null): ZcServerOrder {
        token = signIn().token
        val draft = ZcDraft("d1", "ig-followers", "فالوور اینستاگرام", "https://instagram.com/mypage", "1000", "", 0L)
        val o = ZcSuiteApi.submitServerQuote(token, draft)
        // The quote gives the order a price of 180_000 and a coin price of [coins]. Without it the
        // order is left unquoted.
        if (coins != null) ZcBackendStandIn.quoteOrder(o.id, 180_000, coins)
        return o
    }

    private fun serverOrder() = ZcSuiteApi.fetchServerOrders(token).single()

    private fun coins() = ZcSuiteApi.fetchWallet(token).availableCoins

    /** Opens the orders tab and waits for the order's card. */
    private fun ComposeUiTest.openOrders(o: ZcServerOrder) {
        tab("سفارش\u200cها")
        awaitText(o.orderCode)
    }

    /** Dialog buttons sit outside the scrolling column, so they are clicked without scrolling. */
    private fun ComposeUiTest.confirm(text: String) {
        awaitText(text)
        onNodeWithText(text).performClick()
    }

    @Test
    fun serverOrderShownAndCodeCopied() {
        val o = order()
        // Moving the order on the backend before launch makes the card show the in-progress status
        // along with its step labels.
        ZcBackendStandIn.moveOrder(o.id, "in_progress")
        runApp {
            openOrders(o)
            for (text in listOf("فالوور اینستاگرام", "در حال انجام", "بررسی", "قیمت", "انجام", "تحویل")) awaitText(text)
            onNodeWithContentDescription("کپی کد سفارش").performClick()
            awaitText("کد سفارش ${ZcTextUtils.ltr(o.orderCode)} کپی شد.")
            // The clipboard holds the bare code, while the snackbar above wraps the code with
            // ZcTextUtils.ltr.
            assertEquals(o.orderCode, context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        }
    }

    @Test
    fun payWithCoins() {
        val o = order(coins = 60)
        runApp {
            openOrders(o)
            // The label carries the quoted 60 coins in Persian digits, so it depends on
            // order(coins = 60).
            click("پرداخت با ۶۰ سکه")
            confirm("بله، ۶۰ سکه پرداخت شود")
            awaitText("سفارش ${ZcTextUtils.ltr(o.orderCode)} با سکه پرداخت شد!")
            awaitText("پرداخت شده")
        }
        assertEquals("paid", serverOrder().paymentStatus)
        // 100 welcome coins minus the 60 paid.
        assertEquals(40, coins())
    }

    @Test
    fun priorityUpgrade() {
        val o = order()
        runApp {
            openOrders(o)
            click("ارتقای اولویت")
            confirm("تأیید و صرف ۵۰ سکه")
            awaitText("سفارش ${ZcTextUtils.ltr(o.orderCode)} به صف اولویت بررسی منتقل شد.")
            awaitText("اولویت")
        }
        assertTrue(serverOrder().priority)
        // 100 welcome coins minus the 50 the dialog names.
        assertEquals(50, coins())
    }

    @Test
    fun vazinPayLinkOpenedAndCheckedUnpaid() {
        val o = order(coins = 60)
        // Robolectric's shadow of the application records the activities the app starts, which is
        // how the opened payment link is seen.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        runApp {
            openOrders(o)
            click("پرداخت آنلاین")
            // The link is not started at once, so the test polls for it.
            waitUntil(timeoutMillis = 10_000) { app.peekNextStartedActivity() != null }
            val link = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, link.action)
            assertEquals(serverOrder().paymentUrl, link.dataString)
            assertEquals("https", link.data!!.scheme)
            // The backend has not marked the invoice paid, so the check reports that payment is
            // not finished.
            click("بررسی تأیید پرداخت")
            awaitText("پرداخت هنوز در VazinPay تکمیل نشده است.")
        }
        assertEquals("unpaid", serverOrder().paymentStatus)
    }

    @Test
    fun cancelRefundsAppliedCoins() {
        val o = order()
        // Moving the order to manual review takes coins from the welcome 100. The cancel message
        // below says 50 come back.
        ZcSuiteApi.transferOrderToManualReview(token, o.id, "")
        runApp {
            openOrders(o)
            click("لغو")
            confirm("بله، لغو شود")
            awaitText("سفارش لغو شد و ۵۰ سکه به کیف شما برگشت.")
            awaitText("لغو شده")
        }
        assertEquals("cancelled", serverOrder().status)
        // The balance is back at the welcome 100, so the refund equals what the transfer took.
        assertEquals(100, coins())
    }
}
