/*
 * Stands in for androidx.core.view.WindowCompat.getInsetsController and the two members of
 * androidx.core.view.WindowInsetsControllerCompat that the app uses (androidx.core AAR, Android
 * only). They read and set the light-bar appearance flags on the platform WindowInsetsController.
 */
package androidx.core.view

import android.view.View
import android.view.Window
import android.view.WindowInsetsController

object WindowCompat {
    @JvmStatic
    fun getInsetsController(window: Window, view: View): WindowInsetsControllerCompat =
        WindowInsetsControllerCompat(window)
}

class WindowInsetsControllerCompat(private val window: Window) {
    private val controller: WindowInsetsController
        get() = checkNotNull(window.insetsController) { "the window has no insets controller" }

    var isAppearanceLightStatusBars: Boolean
        get() = has(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        set(value) = set(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, value)

    var isAppearanceLightNavigationBars: Boolean
        get() = has(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        set(value) = set(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, value)

    private fun has(flag: Int): Boolean = controller.systemBarsAppearance and flag != 0

    private fun set(flag: Int, on: Boolean) =
        controller.setSystemBarsAppearance(if (on) flag else 0, flag)
}
