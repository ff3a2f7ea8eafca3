/*
 * Stands in for androidx.compose.ui.platform.LocalContext (Android's Compose UI only; the desktop
 * jars have none). androidx.activity.compose.setContent provides it as the activity.
 */
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext: ProvidableCompositionLocal<Context> =
    staticCompositionLocalOf { error("CompositionLocal LocalContext not present") }
