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

/**
 * Builds a service from the names the catalog passes by name: description is the subtitle, badge
 * the platform, chips the highlights, requirementHint the workflow note, placeholderLink the URL
 * hint, actionPrefix the quick prefix, requiresLink and bundledOnly the two flags. chips comes
 * before accent only so that this signature differs from the constructor's.
 */
fun ZcService(
    id: String, title: String, description: String, category: String, badge: String, icon: ImageVector,
    chips: List<String>, accent: Color, requirementHint: String, placeholderLink: String, actionPrefix: String,
    requiresLink: Boolean = false, bundledOnly: Boolean = false,
) = ZcService(
    id = id, title = title, subtitle = description, category = category, platform = badge, icon = icon,
    accent = accent, highlights = chips, workflowNote = requirementHint, urlHint = placeholderLink,
    quickPrefix = actionPrefix, isPopular = requiresLink, reviewOnly = bundledOnly,
)
