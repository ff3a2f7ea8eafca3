/*
 * Vazin ID sign-in through the deep link (and a bad handoff left alone), the deep link's parsing,
 * logout, and how a failed refresh treats the session: a 401 ends it, other failures keep it.
 */
package online.dorvevex.suite

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import com.sun.net.httpserver.HttpServer
import online.dorvevex.backend.ZcBackendStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL

/**
 * These tests hand a deep link to MainActivity, either at launch or through newIntent on a running
 * activity. They then check the message shown and whether ZcSuiteApi.loadSession finds a stored
 * session. The backend issues handoff codes and serves the login page. The last two tests reset
 * it, or replace it with a 503 server on its port, to see how a failed refresh treats the stored
 * session.
 */
@OptIn(ExperimentalTestApi::class)
class SignInTest : ZcAppTest() {
    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun signInThroughTheDeepLink() = runApp { controller ->
        tab("حساب")
        click("ورود به حساب")
        var started: Intent? = null
        // Polls the shadow application until the sign-in button has started an activity, whose
        // data is the login page URL.
        waitUntil(timeoutMillis = 10_000) { started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        // The browser's part: the login page redirects to the app's deep link.
        val page = URL(started!!.dataString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header, which holds the app's deep link with
        // its handoff code, can be read directly.
        page.instanceFollowRedirects = false
        val location = page.getHeaderField("Location")
        page.disconnect()
        // Delivers the link to the running activity, as the browser would.
        controller.newIntent(view(location))
        awaitText("خوش آمدید کاربر نمونه! حساب Vazin ID متصل شد.")
        awaitText("به‌روزرسانی سکه‌ها")
        assertNotNull(ZcSuiteApi.loadSession(context))
    }

    @Test
    fun anUnknownHandoffIsRefused() = runApp { controller ->
        controller.newIntent(view("dorvevex://auth/complete?handoff=unknown"))
        awaitText("کد ورود نامعتبر است یا قبلاً استفاده شده است.")
        assertNull(ZcSuiteApi.loadSession(context))
    }

    @Test
    fun onlyAMatchingLinkWithACodeReplacesThePendingCode() {
        val good = ZcBackendStandIn.issueHandoff("device-good", "کاربر درست")
        val other = ZcBackendStandIn.issueHandoff("device-other", "کاربر دیگر")
        val controller = Robolectric.buildActivity(MainActivity::class.java, view("dorvevex://auth/complete?handoff=$good")).setup()
        // Delivered before the first composition, so the launch link's code is still pending.
        for (link in listOf("https://auth/complete?handoff=$other", "dorvevex://login/complete?handoff=$other", "dorvevex://auth/start?handoff=$other", "dorvevex://auth/complete?handoff=%20"))
            // Each link breaks one rule (scheme, host, path, or a blank code), so none should
            // replace the code from the launch link.
            controller.newIntent(view(link))
        runComposeUiTest {
            setContent(controller.get().composeContent!!)
            // Only the user of the launch code is welcomed.
            awaitText("خوش آمدید کاربر درست! حساب Vazin ID متصل شد.")
        }
        assertEquals("کاربر درست", ZcSuiteApi.loadSession(context)?.displayName)
    }

    @Test
    fun logoutEndsTheSessionOnBothSides() {
        val token = signIn().token
        runApp {
            tab("حساب")
            click("خروج از حساب")
            awaitText("از حساب کاربری خارج شدید.")
            awaitText("ورود به حساب")
        }
        assertNull(ZcSuiteApi.loadSession(context))
        // The old token now gets a 401 from the server, so logout also ended the session there.
        assertEquals(401, (runCatching { ZcSuiteApi.fetchWallet(token) }.exceptionOrNull() as ZcApiException).httpStatus)
    }

    @Test
    fun aSessionTheServerNoLongerKnowsEnds() {
        signIn()
        // Reset makes the server forget the session while the app still has it stored, so the
        // app's first call with that token gets a 401.
        ZcBackendStandIn.reset()
        runApp {
            awaitText("نشست کاربری منقضی شد؛ لطفاً دوباره وارد شوید.")
            tab("حساب")
            awaitText("ورود به حساب")
        }
        assertNull(ZcSuiteApi.loadSession(context))
    }

    @Test
    fun otherRefreshFailuresShowAMessageAndKeepTheSession() {
        val token = signIn().token
        ZcBackendStandIn.stop()
        // A bare server bound to the backend's port answers every path with 503 and a JSON body
        // whose message the app is expected to show.
        val down = HttpServer.create(InetSocketAddress("127.0.0.1", ZcBackendStandIn.port), 0).apply {
            createContext("/") { ex ->
                val body = JSONObject().put("error", "maintenance").put("message", "سرور در حال نگهداری است.").toString().toByteArray()
                ex.sendResponseHeaders(503, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            runApp {
                tab("حساب")
                click("تازه‌سازی وضعیت")
                awaitText("سرور در حال نگهداری است.")
                // With nothing listening, the second refresh cannot connect and shows the generic
                // network message instead.
                down.stop(0)
                click("تازه‌سازی وضعیت")
                awaitText("دریافت اطلاعات سرور ناموفق بود؛ اتصال اینترنت را بررسی کنید.")
                awaitText("خروج از حساب")
            }
        } finally {
            // Stops the server again in case the UI steps fail before the first stop.
            down.stop(0)
        }
        // Neither failure changed the stored token.
        assertEquals(token, ZcSuiteApi.loadSession(context)?.token)
    }
}
