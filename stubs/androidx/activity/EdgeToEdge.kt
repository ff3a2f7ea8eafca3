/*
 * Stands in for androidx.activity.enableEdgeToEdge and androidx.activity.SystemBarStyle
 * (androidx.activity AAR, Android only), with the two styles the app uses. Like the original it
 * lets the content draw behind the system bars, colours them with the style's scrim and asks for
 * dark icons over light bars.
 */
package androidx.activity

import android.content.res.Configuration
import androidx.core.view.WindowCompat

class SystemBarStyle private constructor(
    private val lightScrim: Int,
    private val darkScrim: Int,
    private val nightMode: Int,
) {
    internal val isDark: Boolean get() = nightMode == Configuration.UI_MODE_NIGHT_YES
    internal val scrim: Int get() = if (isDark) darkScrim else lightScrim

    companion object {
        /** Light bars (dark icons) over [scrim]; [darkScrim] is kept as the original keeps it. */
        @JvmStatic
        fun light(scrim: Int, darkScrim: Int): SystemBarStyle =
            SystemBarStyle(scrim, darkScrim, Configuration.UI_MODE_NIGHT_NO)

        /** Dark bars (light icons) over [scrim]. */
        @JvmStatic
        fun dark(scrim: Int): SystemBarStyle =
            SystemBarStyle(scrim, scrim, Configuration.UI_MODE_NIGHT_YES)
    }
}

@Suppress("DEPRECATION")
fun ComponentActivity.enableEdgeToEdge(
    statusBarStyle: SystemBarStyle,
    navigationBarStyle: SystemBarStyle,
) {
    window.setDecorFitsSystemWindows(false)
    window.statusBarColor = statusBarStyle.scrim
    window.navigationBarColor = navigationBarStyle.scrim
    val controller = WindowCompat.getInsetsController(window, window.decorView)
    controller.isAppearanceLightStatusBars = !statusBarStyle.isDark
    controller.isAppearanceLightNavigationBars = !navigationBarStyle.isDark
}
