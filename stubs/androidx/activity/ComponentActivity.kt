/*
 * Stands in for androidx.activity.ComponentActivity (androidx.activity AAR, served by no registry
 * here): an open Activity that also keeps what setContent was given, so a test can compose and
 * render it. Lifecycle owners, result APIs and back handling are left out: the app calls none.
 */
package androidx.activity

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene

open class ComponentActivity : Activity() {
    /**
     * The content last passed to setContent, already wrapped so that LocalContext is this
     * activity; null before setContent. A test hands it to runComposeUiTest's setContent.
     */
    var composeContent: (@Composable () -> Unit)? = null
        internal set

    /** The off-screen scene behind render(), made on the first render after setContent. */
    internal var composeScene: ImageComposeScene? = null

    /** Virtual frame time of composeScene, in nanoseconds. */
    internal var composeFrameNanos: Long = 0L

    override fun onDestroy() {
        composeScene?.close()
        composeScene = null
        super.onDestroy()
    }
}
