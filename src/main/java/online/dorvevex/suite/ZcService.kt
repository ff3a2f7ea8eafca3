/*
 * Immutable description of one offered service, bundling display text, a Compose icon and accent
 * color, highlight lines and two flags.
 */
package online.dorvevex.suite

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Both flags default to false, so a caller that omits them gets an ordinary service that is not
 * marked popular or review-only.
 */
data class ZcService(
    val id: String,
    val title: String,
    val subtitle: String,
    val category: String,
    val platform: String,
    val icon: ImageVector,
    val accent: Color,
    val highlights: List<String>,
    val workflowNote: String,
    val urlHint: String,
    val quickPrefix: String,
    val isPopular: Boolean = false,
    val reviewOnly: Boolean = false,
)
