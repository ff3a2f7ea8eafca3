/*
 * Holds one navigation tab's id, label and its selected and unselected icons.
 */
package online.dorvevex.suite

import androidx.compose.ui.graphics.vector.ImageVector

internal data class ZcNavTab(
  val id: String,
  val label: String,
  val selectedIcon: ImageVector,
  val unselectedIcon: ImageVector,
)
