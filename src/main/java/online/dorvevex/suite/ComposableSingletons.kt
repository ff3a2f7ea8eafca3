package online.dorvevex.suite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Shared, state-free composable lambdas used by the home screen.
 */
internal object ComposableSingletons {

    /** Help icon shown in the home screen's top bar. */
    val helpIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.HelpOutline,
            contentDescription = "\u0631\u0627\u0647\u0646\u0645\u0627",
            modifier = Modifier.size(20.dp),
        )
    }

    /** Content of the primary button: bold label followed by a forward arrow. */
    val viewServicesButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u0645\u0634\u0627\u0647\u062f\u0647 \u062e\u062f\u0645\u0627\u062a",
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge,
        )
        Spacer(Modifier.width(6.dp))
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowForward,
            contentDescription = null,
            modifier = Modifier.size(17.dp),
        )
    }

    /** Content of the outlined button: leading icon followed by its label. */
    val growthProgramButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.AutoAwesome,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = "\u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u0631\u0634\u062f",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
