/*
 * Jobs 19–24 of the test plan on the earn tab: a coin reward turned into a voucher, the daily
 * check-in, a mission claim, the referral code copied, shared and redeemed, the offerwall link, and
 * the 7-day growth plan kept across a restart and shown on home.
 */
package online.dorvevex.suite

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import online.dorvevex.backend.ZcBackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
class EarnTest : ZcAppTest() {
    /**
     * A getter, so each use reads the application's shadow afresh.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication())

    private fun clipText() = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    private fun ComposeUiTest.openEarn() {
        tab("سکه و رشد")
        awaitText("کیف سکهٔ زنده")
    }

    /** Clicks an icon-only button, scrolled into view. */
    private fun ComposeUiTest.clickIcon(description: String) =
        onNodeWithContentDescription(description).performScrollTo().performClick()

    /** Waits until a snackbar has closed, so it covers no button below it. */
    private fun ComposeUiTest.awaitGone(text: String) =
        waitUntil(timeoutMillis = 10_000) { all(text).fetchSemanticsNodes().isEmpty() }

    /**
     * The activity may start after the click returns. Peek waits without consuming, then
     * nextStartedActivity takes the intent.
     */
    private fun ComposeUiTest.nextStarted(): Intent {
        waitUntil(timeoutMillis = 10_000) { started.peekNextStartedActivity() != null }
        return started.nextStartedActivity
    }

    @Test
    fun coinRewardBecomesCopiedVoucher() {
        val token = signIn().token
        runApp {
            openEarn()
            click("دریافت ۲۰۰ لایک هدیه")
            awaitText("تأیید و دریافت")
            // The first click only opens a confirmation. This button spends the coins.
            onNodeWithText("تأیید و دریافت").performClick()
            awaitText("صادر و در حافظه کپی شد!", substring = true)
            // Reads the issued voucher from the server to compare with the clipboard and the
            // screen.
            val code = ZcSuiteApi.fetchCoinCatalog(token).vouchers.single().code
            assertEquals(code, clipText())
            // The code is shown inside an LTR isolate, so the expected text must carry the same
            // marks.
            awaitText(ZcTextUtils.ltr(code))
        }
        // The check-in test's 105 after +5 shows a wallet starts at 100, so this reward cost 80
        // coins.
        assertEquals(20, ZcSuiteApi.fetchWallet(token).availableCoins)
    }

    @Test
    fun dailyCheckInOncePerDay() {
        val token = signIn().token
        runApp {
            openEarn()
            click("دریافت پاداش امروز")
            awaitText("پاداش روزانه ثبت شد! +۵ سکه به کیف شما اضافه شد.")
            awaitText("پاداش امروز دریافت شد")
            onNodeWithText("پاداش امروز دریافت شد").assertIsNotEnabled()
            awaitText("۱۰۵ سکه")
            ZcBackendStandIn.dayShift = 1
            click("به‌روزرسانی سکه‌ها")
            awaitText("پاداش امروز: ۱۰ سکه")
            onNodeWithText("دریافت پاداش امروز").assertIsEnabled()
            click("دریافت پاداش امروز")
            awaitText("پاداش روزانه ثبت شد! +۱۰ سکه به کیف شما اضافه شد.")
            awaitText("۲ روز پیاپی")
        }
        // 100 + 5 + 10 = 115.
        assertEquals(115, ZcSuiteApi.fetchWallet(token).availableCoins)
    }

    @Test
    fun checkInTilesStartAgainAfterTheSeventhDay() {
        val token = signIn().token
        // Eight claims on days 0 to 7 make an eight-day streak without the UI.
        for (day in 0L..7L) {
            ZcBackendStandIn.dayShift = day
            ZcSuiteApi.claimDailyCheckIn(token)
        }
        runApp {
            openEarn()
            awaitText("۸ روز پیاپی")
            // The 8th day is day 1 of a new week: its tile is ticked, days 2–7 still show their coins.
            for (coins in listOf(10, 15, 20, 25, 30, 50)) awaitText(ZcTextUtils.faNumber(coins))
            assertTrue(all(ZcTextUtils.faNumber(5)).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun missionClaimedOnceWhenMet() {
        val token = signIn().token
        runApp {
            openEarn()
            awaitText("اولین درخواست")
            assertTrue(all("دریافت پاداش اولین درخواست").fetchSemanticsNodes().isEmpty())
            // The qualifying request is sent through the API, outside the UI. The refresh click
            // then brings the met mission into view.
            ZcSuiteApi.submitServerQuote(token, ZcDraft("d1", "ig-likes", "لایک پست اینستاگرام", "https://instagram.com/p/1", "100", "", 0L))
            click("به‌روزرسانی سکه‌ها")
            click("دریافت پاداش اولین درخواست")
            awaitText("پاداش مأموریت «اولین درخواست» دریافت شد (+۲۰ سکه).")
            // After the claim the button disappears, so it can be claimed only once.
            awaitGone("دریافت پاداش اولین درخواست")
        }
        assertTrue(ZcSuiteApi.fetchMissions(token).missions.first { it.id == "first-order" }.claimed)
        // 100 + 20 from the mission.
        assertEquals(120, ZcSuiteApi.fetchWallet(token).availableCoins)
    }

    @Test
    fun referralCopiedSharedAndRedeemed() {
        // The other account signs in first, so the account signed in last is the one whose own
        // code the screen shows.
        val other = signIn("device-b").token
        val otherCode = ZcSuiteApi.fetchReferrals(other).code
        val token = signIn().token
        val ownCode = ZcSuiteApi.fetchReferrals(token).code
        runApp {
            openEarn()
            awaitText(ZcTextUtils.ltr(ownCode))
            clickIcon("کپی کد دعوت")
            awaitText("کد دعوت ${ZcTextUtils.ltr(ownCode)} کپی شد.")
            awaitGone("کد دعوت ${ZcTextUtils.ltr(ownCode)} کپی شد.")
            assertEquals(ownCode, clipText())
            clickIcon("اشتراک لینک دعوت")
            val chooser = nextStarted()
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(ownCode))
            // Own code first, then the other's. awaitGone keeps the snackbar off the field and
            // button before the next round.
            for ((code, answer) in listOf(ownCode to "نمی‌توانید کد معرف خودتان را ثبت کنید.", otherCode to "کد معرف ثبت شد! +۲۰ سکه به کیف شما اضافه شد.")) {
                onNode(hasSetTextAction()).performScrollTo().performTextReplacement(code)
                click("ثبت کد")
                awaitText(answer)
                awaitGone(answer)
            }
            awaitText("کد دعوت ثبت‌شده: ${ZcTextUtils.ltr(otherCode)}")
        }
        // The redeemer gets 20 (100 + 20). The inviter ends at 130, 30 above the starting 100.
        assertEquals(120, ZcSuiteApi.fetchWallet(token).availableCoins)
        assertEquals(130, ZcSuiteApi.fetchWallet(other).availableCoins)
        assertEquals(1, ZcSuiteApi.fetchReferrals(other).invitedCount)
    }

    @Test
    fun offerwallLinkOpens() {
        val session = signIn()
        runApp {
            openEarn()
            click("مشاهده\u0654 پیشنهادهای فعال")
            val link = nextStarted()
            assertEquals(Intent.ACTION_VIEW, link.action)
            // The offerwall link carries the session's subject as the player parameter.
            assertEquals("https://offerwall.example/wall?player=${session.subject}", link.dataString)
        }
    }

    @Test
    fun growPlanKeptAndShownOnHome() {
        // No sign-in: the growth plan works on local state.
        runApp {
            tab("سکه و رشد")
            click("برنامهٔ رشد")
            click("روز ۱ انجام شد")
            click("روز ۳ انجام شد")
            awaitText("۲ از ۷ روز انجام شده")
        }
        // A second run of the app starts on home, and the plan's progress from the first run is
        // shown there.
        runApp {
            awaitText("۲ از ۷ روز")
        }
    }
}
