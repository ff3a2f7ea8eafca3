/*
 * The account tab: the profile with its session expiry and the service gates, and the updater
 * (found, downloaded, verified and offered; a bad sha256 refused).
 */
package online.dorvevex.suite

import androidx.compose.ui.test.ExperimentalTestApi
import online.dorvevex.backend.ZcBackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@OptIn(ExperimentalTestApi::class)
class AccountTest : ZcAppTest() {
    @Test
    fun accountShowsProfileExpiryAndGates() {
        // Signing in before runApp gives the app a session from its first frame, and s supplies
        // the username and expiry the screen must show.
        val s = signIn()
        runApp {
            tab("حساب")
            awaitText("کاربر نمونه")
            awaitText("@" + s.username, substring = true)
            // expiresAtSec is in seconds and formatJalaliDateTime takes milliseconds, hence the
            // ×1000. Both sides format in the same device time zone.
            awaitText("اعتبار نشست تا " + ZcTextUtils.formatJalaliDateTime(s.expiresAtSec * 1000))
            for (title in listOf("ثبت و پیگیری سفارش", "تبدیل سکه به کوپن", "پرداخت VazinPay", "پیشنهادهای سکه‌دار", "پنل مدیریت")) awaitText(title)
            // Four "active" badges and one "soon" badge add up to the five gate titles checked
            // above.
            assertEquals(4, all("فعال").fetchSemanticsNodes().size)
            assertEquals(1, all("به‌زودی").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun updateIsDownloadedVerifiedAndOffered() = runApp {
        tab("حساب")
        click("بررسی به‌روزرسانی")
        awaitText("آمادهٔ دریافت است.", substring = true)
        click("دریافت نسخهٔ جدید")
        awaitText("دریافت و تأیید شد؛ برای نصب آماده است.", substring = true)
        click("نصب نسخهٔ جدید")
        // nextStartedActivity removes and returns the intent the install button started.
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // A content:// link from the app's FileProvider, as Android 7+ requires.
        assertEquals(listOf("content", "online.dorvevex.suite.fileprovider", "application/vnd.android.package-archive"), listOf(install.data?.scheme, install.data?.authority, install.type))
    }

    @Test
    fun updateWithABadSha256IsRefused() {
        // Set before runApp, so the app reads a release whose sha256 differs from the file it
        // downloads.
        ZcBackendStandIn.release = ZcBackendStandIn.release.copy(sha256 = "0".repeat(64))
        runApp {
            tab("حساب")
            click("بررسی به‌روزرسانی")
            click("دریافت نسخهٔ جدید")
            awaitText("فایل دریافت‌شده با نسخهٔ منتشرشده یکسان نیست و حذف شد؛ دوباره تلاش کنید.")
            awaitText("تلاش دوباره برای دریافت")
            assertEquals(0, all("نصب نسخهٔ جدید").fetchSemanticsNodes().size)
            // Besides the message and the missing install button, the mismatched download must not
            // be left in the cache.
            assertFalse(File(context.cacheDir, "updates/dorvevex-2.apk").exists())
        }
    }
}
