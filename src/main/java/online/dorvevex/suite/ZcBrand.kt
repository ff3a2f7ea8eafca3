/*
 * Defines brand colours as ARGB values with lighter variants and three gradient colour lists, and
 * adaptiveAccent picks the variant to show for the theme.
 */
package online.dorvevex.suite

import androidx.compose.ui.graphics.Color

object ZcBrand {
    val Indigo = Color(0xFF4F46E5)
    val IndigoLight = Color(0xFF818CF8)
    val Teal = Color(0xFF0D9488)
    val TealLight = Color(0xFF2DD4BF)
    val Amber = Color(0xFFD97706)
    val AmberLight = Color(0xFFFBBF24)
    val Coral = Color(0xFFE11D48)
    val CoralLight = Color(0xFFFB7185)
    val Sky = Color(0xFF0284C7)
    val SkyLight = Color(0xFF38BDF8)

    val HeroGradientLight = listOf(Color(0xFF131D3B), Color(0xFF312E81), Color(0xFF0F766E))
    val HeroGradientDark = listOf(Color(0xFF151F3F), Color(0xFF3730A3), Color(0xFF115E59))
    val RewardsGradient = listOf(Color(0xFF1E1B4B), Color(0xFF3B2870), Color(0xFF92400E))

    // In dark mode, brand accents switch to their lighter variant.
    fun adaptiveAccent(base: Color, isDark: Boolean): Color = when {
        // In light mode every colour comes back unchanged, so the checks below apply only in dark
        // mode.
        !isDark -> base
        // Matching uses Color equality, so only the five exact base constants swap, and any other
        // colour, even a light variant, passes through unchanged.
        base == Indigo -> IndigoLight
        base == Teal -> TealLight
        base == Amber -> AmberLight
        base == Coral -> CoralLight
        base == Sky -> SkyLight
        else -> base
    }
}
