/*
 * Renders the account tab as one vertical stack: the profile card (session details with logout, or
 * a sign-in prompt), the settings rows for dark mode, orders and help, the gate statuses with a
 * refresh, and the app update section. The update section keeps its own ZcUpdateUiState and walks
 * it through check, download and install; everything else comes from the parameters.
 */
package online.dorvevex.suite

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Account screen entry point. A null session means signed out; a null gates snapshot means the
 * statuses have not loaded yet. onToggleDark receives the switch's new value.
 */
@Composable
fun ZcAccountScreen(
    darkMode: Boolean,
    ordersCount: Int,
    session: ZcAuthSession?,
    authBusy: Boolean,
    gates: ZcGatesSnapshot?,
    onLogin: () -> Unit,
    onLogout: () -> Unit,
    onRefresh: () -> Unit,
    onToggleDark: (Boolean) -> Unit,
    onOpenOrders: () -> Unit,
    onHelp: () -> Unit,
) {
    // The scheme is read once here, so every colour below follows the current light or dark theme;
    // ZcAccountRow, ZcUpdateSection and ZcReleaseNotes each read it again for themselves.
    val c = MaterialTheme.colorScheme
    // The caller's column already scrolls, so this is a plain column with fixed gaps.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(13.dp)
    ) {
        ZcSectionHeader(title = "حساب کاربری", subtitle = "نشست، تنظیمات و وضعیت سرویس‌ها")

        // Profile card: the avatar row comes first, then either the expiry line with the logout
        // button or the login button, all spaced by the column inside ZcSurfaceCard.
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ZcIconBadge(icon = Icons.Outlined.AccountCircle, accent = c.primary, size = 48.dp, iconSize = 26.dp, radius = 14.dp)
                // weight(1f) gives the text column whatever width the 48.dp badge leaves, so a
                // long display name is cut with an ellipsis instead of pushing the row past the
                // card.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    // A null session falls back to the signed-out title; the name is limited to
                    // one line.
                    Text(
                        text = session?.displayName ?: "وارد حساب نشده‌اید",
                        color = c.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Signed in, the handle is built as "@" + username and passed through
                    // ZcTextUtils.ltr; signed out, a line saying that orders, coins and rewards
                    // sync after sign-in shows instead.
                    Text(
                        text = if (session != null) ZcTextUtils.ltr("@" + session.username) else "سفارش‌ها، سکه‌ها و پاداش‌ها پس از ورود همگام می‌شوند.",
                        color = c.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // Inside this branch session is smart-cast to non-null, so expiresAtSec is read
            // without a safe call.
            if (session != null) {
                // expiresAtSec is in seconds and is multiplied by 1000 before formatting, e.g.
                // 3600 becomes 3,600,000.
                Text(
                    text = "اعتبار نشست تا ${ZcTextUtils.formatJalaliDateTime(session.expiresAtSec * 1000)}",
                    color = c.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium
                )
                // Logout calls the callback straight away, with no confirmation step; heightIn(min
                // = 48.dp) keeps the touch target at least 48.dp tall.
                OutlinedButton(
                    onClick = onLogout,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    Text(text = "خروج از حساب")
                }
            } else {
                // authBusy covers the time between the tap and the browser coming back.
                Button(
                    onClick = onLogin,
                    enabled = !authBusy,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    Text(text = "ورود به حساب")
                }
            }
        }

        // The whole row toggles, so a tap on the label works like a tap on the switch.
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), onClick = { onToggleDark(!darkMode) }, contentPadding = PaddingValues(14.dp)) {
            // The caption follows darkMode, so it changes only after the caller feeds the new
            // value back in.
            ZcAccountRow(icon = Icons.Outlined.DarkMode, accent = c.tertiary, title = "حالت تیره", caption = if (darkMode) "روشن است" else "خاموش است") {
                // The switch hands over its new value itself, which equals !darkMode, so a tap on
                // the switch and a tap on the card both call onToggleDark with the opposite of the
                // current mode.
                Switch(checked = darkMode, onCheckedChange = { onToggleDark(it) })
            }
        }
        // The caption shows ordersCount through faNumber; zero still prints as a count, and
        // nothing hides this row.
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), onClick = onOpenOrders, contentPadding = PaddingValues(14.dp)) {
            ZcAccountRow(
                icon = Icons.AutoMirrored.Outlined.ReceiptLong,
                accent = c.primary,
                title = "سفارش‌های من",
                caption = "${ZcTextUtils.faNumber(ordersCount)} سفارش"
            )
        }
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), onClick = onHelp, contentPadding = PaddingValues(14.dp)) {
            ZcAccountRow(
                icon = Icons.AutoMirrored.Outlined.HelpOutline,
                accent = c.secondary,
                title = "راهنما و پشتیبانی",
                caption = "روش ثبت استعلام، پرداخت و پیگیری"
            )
        }

        // The refresh button appears only because both actionLabel and onAction are passed;
        // ZcSectionHeader drops the button if either is null.
        ZcSectionHeader(
            title = "وضعیت سرویس‌ها",
            subtitle = "آمادگی بخش‌های برنامه روی سرور",
            actionLabel = "تازه‌سازی وضعیت",
            onAction = onRefresh
        )
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            // Only a null snapshot shows the placeholder; a snapshot with an empty gates list
            // shows neither the placeholder nor any rows, which leaves the card blank.
            if (gates == null) {
                Text(text = "وضعیت سرویس‌ها هنوز دریافت نشده است.", color = c.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // One row per gate, in the order of the snapshot's list.
            gates?.gates?.forEach { gate ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title takes the remaining width and is cut to one line, so the status
                    // pill on its right is never pushed out.
                    Text(
                        text = gate.title,
                        modifier = Modifier.weight(1f),
                        color = c.onSurface,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The label text comes from the gate itself; only the colour depends on ready,
                    // secondary when true and error when false.
                    ZcPillBadge(label = gate.statusLabel, accent = if (gate.ready) c.secondary else c.error)
                }
            }
        }

        ZcSectionHeader(title = "به‌روزرسانی برنامه", subtitle = "دریافت و نصب امن نسخهٔ جدید")
        // The update section keeps its own state, so none of this screen's parameters affect it.
        ZcUpdateSection()
    }
}

/** One settings row: icon badge, title and caption, with an optional trailing control. */
@Composable
private fun ZcAccountRow(
    icon: ImageVector,
    accent: Color,
    title: String,
    caption: String,
    trailing: @Composable () -> Unit = {}
) {
    val c = MaterialTheme.colorScheme
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A smaller badge than the profile's 48.dp one, so settings rows stay compact.
        ZcIconBadge(icon = icon, accent = accent, size = 38.dp, iconSize = 20.dp, radius = 12.dp)
        // weight(1f) makes the text column fill the space left between the badge and the trailing
        // control.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(text = title, color = c.onSurface, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            Text(text = caption, color = c.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        }
        // trailing defaults to an empty lambda, so the orders and help rows draw nothing after
        // their text.
        trailing()
    }
}

/**
 * The update card. Check and retry go through RunCheckAction1..3; a download goes through
 * downloadVerifiedFile, and Ready offers the package installer.
 */
@Composable
private fun ZcUpdateSection() {
    val c = MaterialTheme.colorScheme
    // remember holds the state only while this section stays in the composition; once it leaves,
    // the state starts again from Idle.
    val uiState = remember { mutableStateOf<ZcUpdateUiState>(ZcUpdateUiState.Idle) }
    // Coroutines launched from this scope are cancelled when the section leaves the composition,
    // which takes any check or download running in it along with them.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val buttonModifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)
    ZcSurfaceCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ZcIconBadge(icon = Icons.Outlined.SystemUpdate, accent = c.primary, size = 38.dp, iconSize = 20.dp, radius = 12.dp)
            // The status line shows one message per state; Ready and Error show the text carried
            // by the state itself.
            Text(
                text = when (val state = uiState.value) {
                    ZcUpdateUiState.Idle -> "برای دریافت آخرین نسخه، به‌روزرسانی را بررسی کنید."
                    ZcUpdateUiState.Checking -> "در حال بررسی نسخهٔ جدید…"
                    ZcUpdateUiState.UpToDate -> "برنامه به‌روز است."
                    is ZcUpdateUiState.Available -> "نسخهٔ ${ZcTextUtils.ltr(state.release.versionName)} آمادهٔ دریافت است."
                    is ZcUpdateUiState.Downloading -> "در حال دریافت نسخهٔ ${ZcTextUtils.ltr(state.release.versionName)}…"
                    is ZcUpdateUiState.Ready -> state.notice
                    is ZcUpdateUiState.Error -> state.message
                },
                modifier = Modifier.weight(1f),
                color = if (uiState.value is ZcUpdateUiState.Error) c.error else c.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Each state gets its own control, so an action is offered only where it makes sense, e.g.
        // no button while Checking.
        when (val state = uiState.value) {
            ZcUpdateUiState.Idle -> Button(onClick = RunCheckAction1(scope, uiState, context), modifier = buttonModifier) {
                Text(text = "بررسی به‌روزرسانی")
            }
            // Checking shows an indeterminate bar and no button, so a second check cannot be
            // started from here while one is running.
            ZcUpdateUiState.Checking -> LinearProgressIndicator(modifier = Modifier.fillMaxWidth().height(5.dp))
            ZcUpdateUiState.UpToDate -> OutlinedButton(onClick = RunCheckAction2(scope, uiState, context), modifier = buttonModifier) {
                Text(text = "بررسی دوباره")
            }
            is ZcUpdateUiState.Available -> {
                ZcReleaseNotes(state.release)
                // startDownload sets Downloading before it launches, so this button goes away on
                // the next recomposition and cannot start a second download.
                Button(onClick = { startDownload(scope, uiState, context, state.release) }, modifier = buttonModifier) {
                    Text(text = "دریافت نسخهٔ جدید")
                }
            }
            is ZcUpdateUiState.Downloading -> {
                // The guard keeps a total of 0 or less from dividing; e.g. 512,000 of 1,024,000
                // bytes gives 0.5, and a total of 0 gives 0f.
                val fraction = if (state.totalBytes > 0) state.downloadedBytes.toFloat() / state.totalBytes else 0f
                // coerceIn caps the bar at full when more bytes arrive than sizeBytes announced,
                // since fraction can then go above 1.
                LinearProgressIndicator(
                    progress = { fraction.coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth().height(5.dp)
                )
                // Kilobytes come from whole-number division by 1024, so 512,000 bytes prints as
                // 500 and anything under 1024 bytes prints as 0.
                Text(
                    text = "${ZcTextUtils.faNumber(state.downloadedBytes / 1024)} از ${ZcTextUtils.faNumber(state.totalBytes / 1024)} کیلوبایت (${ZcTextUtils.formatPercent(fraction)})",
                    color = c.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            is ZcUpdateUiState.Ready -> {
                ZcReleaseNotes(state.release)
                // The file is shared through FileProvider under the authority packageName +
                // ".fileprovider" with a read grant; runCatching keeps a failed startActivity from
                // crashing and leaves the state at Ready, so the button can be tapped again.
                Button(
                    onClick = {
                        val intent = Intent(Intent.ACTION_VIEW)
                            .setDataAndType(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", state.file), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        runCatching { context.startActivity(intent) }
                    },
                    modifier = buttonModifier
                ) {
                    Text(text = "نصب نسخهٔ جدید")
                }
            }
            is ZcUpdateUiState.Error -> {
                // retryRelease is set when a download failed and is null when a check failed, so
                // the retry repeats whichever step went wrong.
                val release = state.retryRelease
                if (release != null) {
                    OutlinedButton(onClick = { startDownload(scope, uiState, context, release) }, modifier = buttonModifier) {
                        Text(text = "تلاش دوباره برای دریافت")
                    }
                } else {
                    // A failed check starts a fresh check instead of reusing any release.
                    OutlinedButton(onClick = RunCheckAction3(scope, uiState, context), modifier = buttonModifier) {
                        Text(text = "تلاش دوباره")
                    }
                }
            }
        }
    }
}

/** The release's version name and notes. */
@Composable
private fun ZcReleaseNotes(release: DorveVexRelease) {
    val c = MaterialTheme.colorScheme
    // The version name goes through ZcTextUtils.ltr inside the Persian label, the same way the
    // status line shows it.
    ZcPillBadge(label = "نسخهٔ " + ZcTextUtils.ltr(release.versionName), accent = c.primary)
    // Blank or whitespace-only notes draw nothing, so only the version pill shows.
    if (release.releaseNotes.isNotBlank()) {
        Text(text = release.releaseNotes, color = c.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}

// Downloads the release into Ready or Error. The final state is set now and posted once more
// through the progress handler, so a progress update still queued there cannot replace it.
private fun startDownload(
    scope: CoroutineScope,
    uiState: MutableState<ZcUpdateUiState>,
    context: Context,
    release: DorveVexRelease
) {
    // A new main-looper handler is made for each download and shared with downloadVerifiedFile and
    // the final post below.
    val handler = Handler(Looper.getMainLooper())
    // Downloading is set before the coroutine starts, with 0 bytes of sizeBytes, so the bar
    // appears at zero before the first chunk arrives.
    uiState.value = ZcUpdateUiState.Downloading(release, 0L, release.sizeBytes)
    scope.launch {
        // Any Exception thrown by downloadVerifiedFile ends in Error; its message is shown, or a
        // fallback when the message is null.
        val result = try {
            val file = downloadVerifiedFile(context, release, handler, uiState)
            // Ready carries the release for the notes, the file for the installer intent and the
            // notice shown in the status line.
            ZcUpdateUiState.Ready(release, file, "نسخهٔ ${ZcTextUtils.ltr(release.versionName)} دریافت و تأیید شد؛ برای نصب آماده است.")
        } catch (e: Exception) {
            // Passing the release as retryRelease makes the Error branch offer a new download
            // instead of a new check.
            ZcUpdateUiState.Error(e.message ?: "دریافت نسخهٔ جدید ناموفق بود.", release)
        }
        uiState.value = result
        handler.post { uiState.value = result }
    }
}
