/*
 * Renders the home dashboard as one vertical stack: a top bar with logo, title and two icon
 * buttons, a gradient hero with two call-to-action buttons, two side-by-side stat cards, four
 * launch tiles, the popular services list and a closing notice. ZcHomeScreen keeps no state of its
 * own. Everything it shows comes from its parameters or from the zcServices list, and every tap is
 * passed to one of its callback lambdas, so the caller owns navigation, theme switching and data
 * loading. The three private composables below are building blocks that ZcHomeScreen fills with
 * values it has already chosen. The second stat card switches between a coin wallet and weekly
 * progress depending on whether a session and a coin count are both present.
 */
package online.dorvevex.suite

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material.icons.rounded.AutoGraph
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke

/**
 * Home screen entry point. A null session means signed out, and a null availableCoins hides the
 * wallet card. growDoneCount and growTotalCount feed the weekly progress fraction. onPlatform
 * receives the tapped tile's label text, and onService receives the tapped ZcService.
 */
@Composable
fun ZcHomeScreen(
    isDark: Boolean,
    session: ZcAuthSession?,
    serverOrderCount: Int,
    availableCoins: Int?,
    draftCount: Int,
    growDoneCount: Int,
    growTotalCount: Int,
    onToggleDark: () -> Unit,
    onHelp: () -> Unit,
    onMarket: () -> Unit,
    onOrders: () -> Unit,
    onEarn: () -> Unit,
    onGrow: () -> Unit,
    onPlatform: (String) -> Unit,
    onService: (ZcService) -> Unit
) {
    // The color scheme is read once from the theme and reused below, so every color follows the
    // current light or dark scheme.
    val c = MaterialTheme.colorScheme
    // spacedBy puts a fixed 13dp gap between each top-level section, so no section adds its own
    // outer margin.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(13.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The logo is clipped to a 40dp circle, and its content description lets screen
            // readers announce the brand.
            Image(
                painter = painterResource(R.drawable.zc_icon_foreground),
                contentDescription = "DorveVex",
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
            )
            // weight(1f) gives the title block whatever width is left after the logo and the two
            // 44dp buttons, so long text ellipsizes instead of pushing the buttons off screen.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The brand name is passed through ZcTextUtils.ltr before it is shown next to
                    // Persian text, the same treatment it gets in the hero label.
                    Text(
                        text = ZcTextUtils.ltr("DorveVex"),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        color = c.onBackground,
                        maxLines = 1
                    )
                    // RoundedCornerShape(50) is a percentage, so the corners are half the height
                    // and the chip becomes a pill.
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = c.primaryContainer
                    ) {
                        Text(
                            text = "سوئیت رشد",
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = c.onPrimaryContainer,
                            maxLines = 1
                        )
                    }
                }
                // A single line with ellipsis keeps the top bar one fixed height whatever the
                // screen width.
                Text(
                    text = "خدمات تخصصی، استعلام شفاف و برنامهٔ رشد",
                    color = c.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Theme toggle. The icon and its description show the mode a tap switches to: a
            // light-mode icon while dark, and a dark-mode icon while light.
            FilledTonalIconButton(
                onClick = onToggleDark,
                modifier = Modifier.size(44.dp),
                colors = IconButtonDefaults.filledTonalIconButtonColors(
                    containerColor = c.surfaceVariant,
                    contentColor = c.onSurface
                )
            ) {
                Icon(
                    imageVector = if (isDark) Icons.Outlined.LightMode else Icons.Outlined.DarkMode,
                    contentDescription = if (isDark) "حالت روشن" else "حالت تیره",
                    modifier = Modifier.size(20.dp)
                )
            }
            // The help button shares the toggle's size and tonal colors so the two read as a pair.
            FilledTonalIconButton(
                onClick = onHelp,
                modifier = Modifier.size(44.dp),
                colors = IconButtonDefaults.filledTonalIconButtonColors(
                    containerColor = c.surfaceVariant,
                    contentColor = c.onSurface
                )
            ) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        // The hero gradient is chosen from ZcBrand by isDark, so it changes whenever the caller
        // flips the theme.
        ZcGradientHeroBox(
            gradient = if (isDark) ZcBrand.HeroGradientDark else ZcBrand.HeroGradientLight
        ) {
            // SpaceBetween pushes the two chips to opposite edges of the hero.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Modifier order matters here. clip comes before background so the fill is
                // rounded, and padding comes last so the spacing sits inside the colored pill.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(Color.White.copy(alpha = 0.14f))
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The same color literal is used for this icon tint, the second chip's
                    // translucent fill and its dot. Change all three together to keep the chips
                    // matched.
                    Icon(
                        imageVector = Icons.Rounded.AutoGraph,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = Color(0xFF5EEAD4)
                    )
                    Text(
                        text = "مرکز رشد ${ZcTextUtils.ltr("DorveVex")}",
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
                // The status chip fills at 18% alpha of the shared accent color and uses a lighter
                // literal for its text.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(Color(0xFF5EEAD4).copy(alpha = 0.18f))
                        .padding(horizontal = 9.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 6dp dot is an empty Box clipped to a circle before its background is
                    // drawn.
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(Color(0xFF5EEAD4))
                    )
                    Text(
                        text = "استعلام شفاف",
                        color = Color(0xFFCCFBF1),
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1
                    )
                }
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    text = "رشد حرفه‌ای پیج و کانال شما",
                    color = Color.White,
                    style = MaterialTheme.typography.displaySmall
                )
                Text(
                    text = "خدمت متناسب با هدف خود را انتخاب کنید، شرایط را بررسی کنید و استعلام دقیق دریافت کنید.",
                    color = Color.White.copy(alpha = 0.88f),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The weights 1.1 and 0.9 split the width left after the 10dp gap 55/45. For example,
            // on a 330dp row the 320dp that remains becomes 176dp and 144dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // heightIn only sets a 48dp minimum, so the button keeps a comfortable touch
                // target but can still grow if the text wraps.
                Button(
                    onClick = onMarket,
                    modifier = Modifier
                        .weight(1.1f)
                        .heightIn(min = 48.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = Color(0xFF131D3B)
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp)
                ) {
                    Text(text = "همهٔ خدمات")
                }
                // The translucent white fill and the 45% white border keep this secondary button
                // visible on either hero gradient. It opens the weekly plan, like the second stat
                // card's fallback.
                OutlinedButton(
                    onClick = onGrow,
                    modifier = Modifier
                        .weight(0.9f)
                        .heightIn(min = 48.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = Color.White.copy(alpha = 0.08f),
                        contentColor = Color.White
                    ),
                    border = BorderStroke(1.dp, Color.White.copy(alpha = 0.45f)),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 10.dp)
                ) {
                    Text(text = "برنامهٔ این هفته")
                }
            }
        }

        // height(IntrinsicSize.Max), together with fillMaxHeight on each card, makes both cards as
        // tall as the taller one. Without it, a card with a progress bar and a card with a caption
        // could end up different heights.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The value text is picked in order. A session with server orders shows the server
            // count, otherwise any drafts show the draft count, otherwise a first-inquiry prompt
            // appears. The caption mentions local drafts only when all three conditions hold. For
            // example, a session with 0 server orders and 3 drafts shows the draft count as the
            // value and the live-server caption, because the second caption branch only tests the
            // session.
            ZcQuickStatCard(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                icon = Icons.AutoMirrored.Outlined.ReceiptLong,
                accent = c.primary,
                title = "سفارش‌ها و استعلام‌ها",
                value = if (session != null && serverOrderCount > 0) {
                    "${ZcTextUtils.faNumber(serverOrderCount)} سفارش سروری"
                } else if (draftCount > 0) {
                    "${ZcTextUtils.faNumber(draftCount)} پیش‌نویس آماده"
                } else {
                    "ثبت اولین استعلام"
                },
                caption = if (session != null && serverOrderCount > 0 && draftCount > 0) {
                    "+ ${ZcTextUtils.faNumber(draftCount)} پیش‌نویس محلی"
                } else if (session != null) {
                    "متصل به سرور زنده"
                } else if (draftCount > 0) {
                    "ذخیره‌شده روی دستگاه"
                } else {
                    "بدون درخواست ثبت‌شده"
                },
                progress = null,
                onClick = onOrders
            )
            // The wallet card needs both a session and a non-null coin count. A signed-in user
            // whose coin count is still null sees the weekly plan card instead.
            if (session != null && availableCoins != null) {
                ZcQuickStatCard(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    icon = Icons.Outlined.WorkspacePremium,
                    accent = c.secondary,
                    title = "کیف سکهٔ زنده",
                    value = "${ZcTextUtils.faNumber(availableCoins)} سکه",
                    caption = "فروشگاه مزایا و معرفی دوستان",
                    progress = null,
                    onClick = onEarn
                )
            } else {
                // The zero-total guard avoids dividing by zero. For example, 3 done of 7 gives
                // about 0.43, and 0 of 0 gives 0. The value is not clamped here; ZcQuickStatCard
                // clamps it only for the bar.
                val growProgress = if (growTotalCount > 0) growDoneCount.toFloat() / growTotalCount else 0f
                // Because progress is non-null here, this card renders a progress bar in its
                // bottom slot.
                ZcQuickStatCard(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    icon = Icons.Outlined.CalendarMonth,
                    accent = c.secondary,
                    title = "برنامهٔ این هفته",
                    value = "${ZcTextUtils.faNumber(growDoneCount)} از ${ZcTextUtils.faNumber(growTotalCount)} روز",
                    caption = "پیشرفت ${ZcTextUtils.formatPercent(growProgress)}",
                    progress = growProgress,
                    onClick = onGrow
                )
            }
        }

        // This header has no action, unlike the popular-services header below.
        ZcSectionHeader(
            title = "دسترسی سریع",
            subtitle = "شروع مستقیم بر اساس شبکه یا هدف شما"
        )

        // The four tiles share equal weights, so each gets a quarter of the width left after the
        // three 10dp gaps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // onPlatform receives the same string as the visible label. Renaming a tile's label
            // therefore also changes the value the caller receives.
            ZcLaunchTile(
                modifier = Modifier.weight(1f),
                label = "اینستاگرام",
                icon = Icons.Outlined.CameraAlt,
                tint = if (isDark) ZcBrand.CoralLight else ZcBrand.Coral,
                onClick = { onPlatform("اینستاگرام") }
            )
            ZcLaunchTile(
                modifier = Modifier.weight(1f),
                label = "تلگرام",
                icon = Icons.AutoMirrored.Outlined.Send,
                tint = if (isDark) ZcBrand.SkyLight else ZcBrand.Sky,
                onClick = { onPlatform("تلگرام") }
            )
            ZcLaunchTile(
                modifier = Modifier.weight(1f),
                label = "محتوا",
                icon = Icons.Outlined.EditNote,
                tint = if (isDark) ZcBrand.IndigoLight else ZcBrand.Indigo,
                onClick = { onPlatform("محتوا") }
            )
            // The coin tile skips onPlatform and calls onEarn directly, the same callback as the
            // wallet card.
            ZcLaunchTile(
                modifier = Modifier.weight(1f),
                label = "سکه",
                icon = Icons.Outlined.WorkspacePremium,
                tint = if (isDark) ZcBrand.AmberLight else ZcBrand.Amber,
                onClick = onEarn
            )
        }

        // The header action calls onMarket, the same destination as the hero's primary button.
        ZcSectionHeader(
            title = "خدمات پرطرفدار",
            subtitle = "شفاف، قابل بررسی و آمادهٔ ثبت استعلام",
            actionLabel = "همهٔ خدمات",
            onAction = onMarket
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The filter runs on every recomposition and keeps zcServices order. If no service is
            // popular, the header still shows above an empty column. Each row's lambda captures
            // its own service, so a tap reports the right entry.
            zcServices.filter { it.isPopular }.forEach { service ->
                ZcFeaturedServiceRow(
                    service = service,
                    onClick = { onService(service) }
                )
            }
        }

        // The closing notice is drawn at 70% alpha of surfaceVariant with an outline, so it reads
        // as informational rather than tappable.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = c.surfaceVariant.copy(alpha = 0.7f),
            border = BorderStroke(1.dp, c.outlineVariant)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.VerifiedUser,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = c.secondary
                )
                Text(
                    text = "تمامی درخواست‌ها ابتدا به‌صورت پیش‌نویس امن ذخیره می‌شوند و بدون تأیید شما هیچ سفارش یا پرداختی انجام نمی‌شود.",
                    color = c.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Stat card layout: a badge and chevron row, then title and value, then a flexible spacer, then
 * either a progress bar or the caption at the bottom. When progress is non-null the caption is not
 * shown.
 */
@Composable
private fun ZcQuickStatCard(
    modifier: Modifier,
    icon: ImageVector,
    accent: Color,
    title: String,
    value: String,
    caption: String,
    progress: Float? = null,
    onClick: () -> Unit
) {
    val c = MaterialTheme.colorScheme
    // onClick is given to ZcSurfaceCard, so the whole card is the tap target rather than just the
    // chevron.
    ZcSurfaceCard(
        modifier = modifier,
        onClick = onClick,
        radius = 18.dp,
        contentPadding = PaddingValues(14.dp)
    ) {
        // SpaceBetween puts the icon badge and the chevron at opposite ends of the top row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ZcIconBadge(
                icon = icon,
                accent = accent,
                size = 38.dp,
                iconSize = 20.dp,
                radius = 12.dp
            )
            Icon(
                imageVector = Icons.Rounded.ChevronLeft,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = c.onSurfaceVariant
            )
        }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // Title and value are each limited to one ellipsized line, so long strings cannot wrap
            // and throw the paired cards out of alignment.
            Text(
                text = title,
                color = c.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = value,
                color = c.onSurface,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The weighted spacer takes any leftover height. Inside the equal-height row, this pins
        // each card's bar or caption to the card's bottom edge.
        Spacer(Modifier.weight(1f))
        // A non-null progress picks the bar branch, so the caption is dropped.
        if (progress != null) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // coerceIn keeps the bar in range; for example, 1.25 draws as full and a negative
                // value as empty. Passing a lambda lets the indicator read the value when it
                // draws.
                LinearProgressIndicator(
                    progress = { progress.coerceIn(0f, 1f) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(5.dp)
                        .clip(RoundedCornerShape(50)),
                    color = accent,
                    trackColor = accent.copy(alpha = 0.16f)
                )
            }
        } else {
            // Caption branch, used whenever no progress is passed.
            Text(
                text = caption,
                color = c.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * A launch tile is a clickable surface at least 84dp tall, with a centered icon badge over a
 * single-line label.
 */
@Composable
private fun ZcLaunchTile(
    modifier: Modifier,
    label: String,
    icon: ImageVector,
    tint: Color,
    onClick: () -> Unit
) {
    val c = MaterialTheme.colorScheme
    // The onClick overload of Surface makes the whole tile clickable. The 55% alpha outline and
    // 1dp shadow separate it from the background.
    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 84.dp),
        shape = RoundedCornerShape(16.dp),
        color = c.surface,
        border = androidx.compose.foundation.BorderStroke(1.dp, c.outline.copy(alpha = 0.55f)),
        tonalElevation = 0.dp,
        shadowElevation = 1.dp
    ) {
        // Horizontal padding is only 6dp because four tiles share one row. A longer label
        // ellipsizes rather than widening the tile.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ZcIconBadge(
                icon = icon,
                accent = tint,
                size = 40.dp,
                iconSize = 21.dp,
                radius = 12.dp
            )
            Text(
                text = label,
                color = c.onSurface,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * A full-width card for one service: its icon badge, title, subtitle, category pill and
 * inquiry-type label, with a chevron. Tapping anywhere on the card calls onClick.
 */
@Composable
internal fun ZcFeaturedServiceRow(
    service: ZcService,
    onClick: () -> Unit
) {
    val c = MaterialTheme.colorScheme
    // The accent comes from the service's own color adjusted by zcIsDarkTheme, because this row is
    // not passed the screen's isDark flag.
    val accent = ZcBrand.adaptiveAccent(service.accent, zcIsDarkTheme)
    ZcSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        radius = 18.dp,
        contentPadding = PaddingValues(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ZcIconBadge(
                icon = service.icon,
                accent = accent,
                size = 48.dp,
                iconSize = 24.dp,
                radius = 14.dp
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f, fill = false) lets the title shrink and ellipsize when space is
                    // short without stretching to fill the row when it is short.
                    Text(
                        text = service.title,
                        modifier = Modifier.weight(1f, fill = false),
                        color = c.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // The subtitle may take two lines, so row heights can differ between services.
                Text(
                    text = service.subtitle,
                    color = c.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ZcPillBadge(
                        label = service.category,
                        accent = accent
                    )
                    // reviewOnly picks both the label and its color: tertiary for review-only
                    // services, secondary for services that take a price inquiry.
                    Text(
                        text = if (service.reviewOnly) "بررسی شرایط" else "استعلام تعرفه",
                        color = if (service.reviewOnly) c.tertiary else c.secondary,
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1
                    )
                }
            }
            // The chevron has its own content description, though the tap itself is handled by the
            // surrounding card.
            Icon(
                imageVector = Icons.Rounded.ChevronLeft,
                contentDescription = "مشاهده جزئیات",
                modifier = Modifier.size(22.dp),
                tint = c.primary
            )
        }
    }
}
