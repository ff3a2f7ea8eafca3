/*
 * Turns a matching deep link into a one-time handoff code held in Compose state, and renders the
 * app right-to-left with that code and a foreground counter. Launch and later intents share one
 * parser, and the UI clears the code through its callback.
 */
package online.dorvevex.suite

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Single activity hosting the whole Compose tree. Handles the `dorvevex://auth/complete`
 * deep link: it pulls the one-time `handoff` code and passes it into the app.
 */
class MainActivity : ComponentActivity() {

    /** A one-time handoff code waiting to be consumed by the app. */
    private val pendingHandoff = mutableStateOf<String?>(null)

    /**
     * Bumped once per foreground by onResume(), so the UI can react to the user
     * returning to the app.
     */
    private val resumeCount = mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsing before setContent puts a launch link's code in state before the first
        // composition.
        extractHandoff(intent)
        setContent {
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                DorveVexApp(
                    pendingHandoff = pendingHandoff.value,
                    resumeCount = resumeCount.intValue,
                    onHandoffConsumed = { pendingHandoff.value = null }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate too, so the count is already 1 on first display.
        resumeCount.intValue += 1
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent current with this link rather than the launch one.
        setIntent(intent)
        extractHandoff(intent)
    }

    /** Pulls `handoff` out of a dorvevex://auth/complete?handoff=... deep link, if present. */
    private fun extractHandoff(intent: Intent?) {
        val uri = intent?.data ?: return
        // Non-matching links leave an earlier pending code untouched.
        if (uri.scheme != "dorvevex" || uri.host != "auth" || uri.path != "/complete") return
        // Whitespace-only values are dropped, so handoff=%20 changes nothing.
        uri.getQueryParameter("handoff")?.trim()?.takeIf { it.isNotBlank() }?.let {
            pendingHandoff.value = it
        }
    }
}
