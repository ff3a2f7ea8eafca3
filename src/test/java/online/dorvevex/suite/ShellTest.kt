/*
 * The shell around the screens: tab switching with the orders badge, dark mode kept across a
 * restart, the help dialog, and home's counts and platform tiles.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.view.WindowCompat
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Each test seeds state directly: server orders through ZcSuiteApi, local drafts through
 * ZcDraftStore, and plan progress in shared preferences. It then runs the app and checks the text
 * each screen shows. The dark-mode test calls runApp twice, so the second activity must read back
 * what the first one saved.
 */
@OptIn(ExperimentalTestApi::class)
class ShellTest : ZcAppTest() {
    /**
     * Ids and links vary by [i], so each call makes a distinct draft.
     */
    private fun draft(i: Int) = ZcDraft("d$i", "growth-audit", "آنالیز پیج و نقشهٔ رشد", "https://instagram.com/page$i", "", "", 1L)

    @Test
    fun tabsSwitchAndBadgeCountsServerOrdersAndDrafts() {
        val token = signIn().token
        repeat(2) { ZcSuiteApi.submitServerQuote(token, draft(it)) }
        ZcDraftStore.save(context, draft(9))
        runApp {
            // The badge should read 3: two server orders plus one local draft. The unmerged tree
            // is searched so that the badge's own text node is matched.
            waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("۳"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            awaitText("۲ سفارش سروری")
            awaitText("+ ۱ پیش‌نویس محلی")
            tab("خدمات"); awaitText("بازار خدمات")
            tab("سفارش\u200cها"); awaitText("پیش\u200cنویس\u200cهای محلی و سفارش\u200cهای سروری")
            tab("سکه و رشد"); awaitText("سکه و پاداش")
            tab("حساب"); awaitText("حساب کاربری")
            tab("خانه"); awaitText("رشد حرفه‌ای پیج و کانال شما")
        }
    }

    @Test
    fun darkModeIsKeptAcrossARestart() {
        runApp { controller ->
            val window = controller.get().window
            // Light bars on the first start mean the app opens in light mode.
            assertTrue(WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars)
            onNodeWithContentDescription("حالت تیره").performClick()
            // After the click, the toggle's description switches to the light-mode one.
            onNodeWithContentDescription("حالت روشن").assertExists()
        }
        // A second runApp builds a new MainActivity, which serves as a restart, so dark mode must
        // come from what the first run stored.
        runApp { controller ->
            onNodeWithContentDescription("حالت روشن").assertExists()
            val window = controller.get().window
            assertFalse(WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars)
            tab("حساب"); awaitText("روشن است")
        }
    }

    @Test
    fun helpDialogOpensFromHomeAndCloses() = runApp {
        // The help button is icon-only and unlabelled: the one clickable node without text or description.
        onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)).performClick()
        awaitText("راهنمای DorveVex Suite")
        awaitText("درخواست به‌صورت پیش‌نویس روی دستگاه می‌ماند", substring = true)
        onNodeWithText("متوجه شدم").performClick()
        // Waiting for the title to vanish proves that the dismiss button closed the dialog.
        waitUntil(timeoutMillis = 10_000) { all("راهنمای DorveVex Suite").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun homeShowsCountsAndAPlatformTileOpensTheFilteredMarket() {
        ZcDraftStore.save(context, draft(1))
        ZcDraftStore.save(context, draft(2))
        // commit() writes synchronously, so the three done days are stored before the activity
        // starts and home shows 3 of 7.
        context.getSharedPreferences("dorvevex_grow_plan", Context.MODE_PRIVATE).edit().putStringSet("done_days", setOf("1", "2", "3")).commit()
        runApp {
            awaitText("۲ پیش‌نویس آماده")
            awaitText("ذخیره‌شده روی دستگاه")
            awaitText("۳ از ۷ روز")
            // Several nodes may carry the platform name, so the first is scrolled into view and
            // clicked. The market then lists that platform's two services.
            all("تلگرام").onFirst().performScrollTo().performClick()
            awaitText("۲ خدمت با بررسی و اعلام تعرفه")
        }
    }
}
