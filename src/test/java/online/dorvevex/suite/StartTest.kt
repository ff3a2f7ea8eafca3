/*
 * The start: home shows right-to-left with its five tabs.
 */
package online.dorvevex.suite

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

/**
 * Launches the app with no session or seeded data and checks that home's headline and all five tab
 * labels appear.
 */
@OptIn(ExperimentalTestApi::class)
class StartTest : ZcAppTest() {
    @Test
    fun homeShowsWithFiveTabs() = runApp {
        for (label in listOf("خانه", "خدمات", "سفارش\u200cها", "سکه و رشد", "حساب")) awaitText(label)
        onNodeWithText("رشد حرفه‌ای پیج و کانال شما").assertExists()
    }
}
