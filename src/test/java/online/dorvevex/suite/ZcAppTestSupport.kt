/*
 * Shared setup for the tests: the backend stand-in of stubs/ on the pom's port, MainActivity
 * launched under Robolectric as the app starts, and its own content handed to Compose's UI test.
 */
package online.dorvevex.suite

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import online.dorvevex.backend.ZcBackendStandIn
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
abstract class ZcAppTest {
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        ZcBackendStandIn.start()
        ZcBackendStandIn.reset()
    }

    @After
    fun stopBackend() = ZcBackendStandIn.stop()

    /** Signs a user in the way the deep link does, and returns the stored session. */
    fun signIn(deviceId: String = "device-a"): ZcAuthSession =
        ZcSuiteApi.completeHandoff(context, ZcBackendStandIn.issueHandoff(deviceId))

    /** Starts MainActivity (with [intent], if any) and runs [block] on its own Compose content. */
    fun runApp(intent: Intent? = null, block: ComposeUiTest.(ActivityController<MainActivity>) -> Unit) {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        runComposeUiTest {
            setContent(controller.get().composeContent!!)
            block(controller)
        }
    }
}

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.all(text: String, substring: Boolean = false): SemanticsNodeInteractionCollection =
    onAllNodes(hasText(text, substring = substring))

/** Waits (the app's network work runs on the IO dispatcher) until [text] is shown. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.awaitText(text: String, substring: Boolean = false) =
    waitUntil(timeoutMillis = 20_000) { all(text, substring).fetchSemanticsNodes().isNotEmpty() }

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.click(text: String, substring: Boolean = false) {
    awaitText(text, substring)
    onNodeWithText(text, substring = substring).performScrollTo().performClick()
}

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.tab(label: String) = onAllNodes(hasText(label)).onFirst().performClick()
