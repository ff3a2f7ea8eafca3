/*
 * The README's start command (not part of the test run): starts the backend stand-in, signs a
 * demo user in through the app's own deep link, launches MainActivity under Robolectric as its
 * host, opens each of the five tabs and writes a PNG of each to target/screens/.
 */
package online.dorvevex.suite

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.runDesktopComposeUiTest
import online.dorvevex.backend.ZcBackendStandIn
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ScreensRun {
    @Test
    fun writeScreens() {
        ZcBackendStandIn.start()
        try {
            val link = Uri.parse("dorvevex://auth/complete?handoff=" + ZcBackendStandIn.issueHandoff("demo-device"))
            val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
            val out = File("target/screens").apply { mkdirs() }
            runDesktopComposeUiTest(width = 480, height = 1040) {
                setContent(activity.composeContent!!)
                awaitText("خوش آمدید", substring = true)
                // The account's data loads once the welcome snackbar is gone.
                waitUntil(timeoutMillis = 20_000) { all("خوش آمدید", substring = true).fetchSemanticsNodes().isEmpty() }
                for ((label, name) in listOf("خانه" to "home", "خدمات" to "market", "سفارش\u200cها" to "orders", "سکه و رشد" to "earn", "حساب" to "account")) {
                    tab(label)
                    waitForIdle()
                    val png = Image.makeFromBitmap(onRoot().captureToImage().asSkiaBitmap()).encodeToData(EncodedImageFormat.PNG)!!
                    File(out, "$name.png").writeBytes(png.bytes)
                }
            }
        } finally {
            ZcBackendStandIn.stop()
        }
    }
}
