/*
 * The app's Material 3 theme: light and dark colour schemes built from ZcBrand, and zcIsDarkTheme,
 * which lets composables below ZcTheme read the current mode without a parameter.
 */
package online.dorvevex.suite

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Defaults to false, so a composable read outside any ZcTheme sees light mode. Being a static
 * local, a new value recomposes the whole subtree under the provider rather than only the places
 * that read it.
 */
private val LocalZcDarkTheme = staticCompositionLocalOf { false }

/** True inside a ZcTheme drawn in dark mode. */
val zcIsDarkTheme: Boolean
    /**
     * Reads only the composition local and emits nothing, which the ReadOnlyComposable marker
     * allows the compiler to rely on.
     */
    @Composable @ReadOnlyComposable get() = LocalZcDarkTheme.current

/**
 * Colour roles not named here keep the defaults of lightColorScheme, so adding a role to only one
 * scheme leaves the other on its Material default.
 */
private val ZcLightColors = lightColorScheme(
    primary = ZcBrand.Indigo, onPrimary = Color.White,
    primaryContainer = Color(0xFFE0E7FF), onPrimaryContainer = Color(0xFF1E1B4B),
    secondary = ZcBrand.Teal, onSecondary = Color.White,
    secondaryContainer = Color(0xFFCCFBF1), onSecondaryContainer = Color(0xFF134E4A),
    tertiary = ZcBrand.Amber, onTertiary = Color.White,
    tertiaryContainer = Color(0xFFFEF3C7), onTertiaryContainer = Color(0xFF78350F),
    error = ZcBrand.Coral, onError = Color.White,
    errorContainer = Color(0xFFFFE4E6), onErrorContainer = Color(0xFF881337),
    background = Color(0xFFF6F7FB), onBackground = Color(0xFF0F172A),
    surface = Color.White, onSurface = Color(0xFF0F172A),
    surfaceVariant = Color(0xFFEEF1F7), onSurfaceVariant = Color(0xFF475569),
    outline = Color(0xFFCBD5E1), outlineVariant = Color(0xFFE2E8F0)
)

/**
 * Mirrors the light scheme role for role, with the Light brand tones as accents and dark
 * on-colours over them so text stays readable against the lighter fills.
 */
private val ZcDarkColors = darkColorScheme(
    primary = ZcBrand.IndigoLight, onPrimary = Color(0xFF1E1B4B),
    primaryContainer = Color(0xFF3730A3), onPrimaryContainer = Color(0xFFE0E7FF),
    secondary = ZcBrand.TealLight, onSecondary = Color(0xFF042F2E),
    secondaryContainer = Color(0xFF115E59), onSecondaryContainer = Color(0xFFCCFBF1),
    tertiary = ZcBrand.AmberLight, onTertiary = Color(0xFF451A03),
    tertiaryContainer = Color(0xFF92400E), onTertiaryContainer = Color(0xFFFEF3C7),
    error = ZcBrand.CoralLight, onError = Color(0xFF4C0519),
    errorContainer = Color(0xFF9F1239), onErrorContainer = Color(0xFFFFE4E6),
    background = Color(0xFF0B1120), onBackground = Color(0xFFE2E8F0),
    surface = Color(0xFF111827), onSurface = Color(0xFFE5E7EB),
    surfaceVariant = Color(0xFF1F2937), onSurfaceVariant = Color(0xFF9CA3AF),
    outline = Color(0xFF374151), outlineVariant = Color(0xFF1F2937)
)

@Composable
fun ZcTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // Provided outside MaterialTheme so both the content and anything it composes see the same
    // flag. zcIsDarkTheme therefore follows the darkTheme argument, not the system setting.
    CompositionLocalProvider(LocalZcDarkTheme provides darkTheme) {
        MaterialTheme(colorScheme = if (darkTheme) ZcDarkColors else ZcLightColors, content = content)
    }
}
