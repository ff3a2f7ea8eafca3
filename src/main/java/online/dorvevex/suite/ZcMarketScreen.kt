/*
 * Renders the market tab as one vertical stack inside the caller's scrolling column: a top row with
 * the sync indicator and the cart button, a search field, category chips, the inquiry services of
 * zcServices that match both, then the store's instant SMM services and coin packs. The screen
 * keeps only the search text and the chosen chip; every tap goes to a callback.
 */
package online.dorvevex.suite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * coinPackSelection is the filter picked on home (a label of zcCatalogCategories); null or "همه"
 * shows every category. A new selection from home resets the chip.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ZcMarketScreen(
    onService: (ZcService) -> Unit,
    storeData: ZcStoreCatalogData?,
    cartCount: Int,
    isBusy: Boolean,
    onSmmPack: (ZcSmmServiceItem) -> Unit,
    onCoinPack: (ZcCoinPackItem) -> Unit,
    onCoinPackDismiss: () -> Unit,
    coinPackSelection: String?
) {
    // The scheme is read once; the store cards take their accent from ZcBrand instead of this
    // scheme.
    val c = MaterialTheme.colorScheme
    // isDark is passed to ZcBrand.adaptiveAccent for both kinds of store card.
    val isDark = zcIsDarkTheme
    // Keyed on coinPackSelection, so a chip the user taps stays chosen until home passes a
    // different value; null becomes "همه", the one label the filter treats as no category limit.
    var category by remember(coinPackSelection) { mutableStateOf(coinPackSelection ?: "همه") }
    // The search text is not keyed, so it survives a new category coming from home.
    var query by remember { mutableStateOf("") }
    // Trimming makes a query of spaces alone count as empty, and "  x " searches for "x".
    val term = query.trim()
    // Both filters must pass; the search is a case-sensitive substring test on title or subtitle,
    // e.g. with the category "همه" and the term "x", every service whose title or subtitle
    // contains "x" is kept.
    val services = zcServices.filter {
        (category == "همه" || it.category == category) && (term.isEmpty() || term in it.title || term in it.subtitle)
    }
    // A plain column, because the caller supplies the scrolling.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(13.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title block the width left after the spinner and the cart
            // button, and the subtitle is cut to one line.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(
                    text = "بازار خدمات",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = c.onBackground
                )
                Text(
                    text = "استعلام تخصصی، خرید آنی و بستهٔ سکه",
                    color = c.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The sync indicator shows while the caller is loading the catalog or the cart.
            if (isBusy) {
                // A small spinner beside the title that takes up no space when isBusy is false.
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            }
            // Tapping the button calls onCoinPackDismiss.
            FilledTonalButton(
                onClick = onCoinPackDismiss,
                shape = RoundedCornerShape(14.dp),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
            ) {
                Icon(
                    imageVector = Icons.Outlined.ShoppingCart,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Text(text = "سبد خرید", modifier = Modifier.padding(horizontal = 6.dp))
                // The count pill shows only above zero, so an empty cart shows just the icon and
                // label.
                if (cartCount > 0) {
                    ZcPillBadge(label = ZcTextUtils.faNumber(cartCount), accent = c.primary)
                }
            }
        }

        // The clear icon appears only while the query is not empty; clearing sets the query to "",
        // which brings back every service of the current chip.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(text = "جست\u200cوجوی خدمات", color = c.onSurfaceVariant) },
            leadingIcon = { Icon(imageVector = Icons.Outlined.Search, contentDescription = null, tint = c.onSurfaceVariant) },
            trailingIcon = if (query.isEmpty()) null else {
                { IconButton(onClick = { query = "" }, content = { ZcMarketScreenSlots.`lambda$474842864`(currentComposer, 0) }) }
            },
            singleLine = true,
            shape = RoundedCornerShape(14.dp)
        )

        // Chips wrap onto more lines on narrow screens; the selected one carries a check mark.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Chips follow the order of zcCatalogCategories; a tap always sets that label, so
            // tapping the chip already selected keeps it selected. A selection from home that
            // matches no label leaves every chip unselected while still filtering by that value.
            zcCatalogCategories.forEach { label ->
                FilterChip(
                    selected = category == label,
                    onClick = { category = label },
                    label = { Text(text = label) },
                    leadingIcon = if (category == label) ({ ZcMarketScreenSlots.`lambda$180747025`(currentComposer, 0) }) else null
                )
            }
        }

        // The count is taken from the filtered list, so it reads zero when nothing matches.
        ZcSectionHeader(
            title = "خدمات استعلامی",
            subtitle = "${ZcTextUtils.faNumber(services.size)} خدمت با بررسی و اعلام تعرفه"
        )
        // Each row hands back its own service, so onService gets the tapped item and not the whole
        // list.
        services.forEach { service ->
            ZcFeaturedServiceRow(service = service, onClick = { onService(service) })
        }
        // With nothing matching, a message and a reset button appear; the reset clears the chip
        // and the search in one tap.
        if (services.isEmpty()) {
            Text(
                text = "خدمتی با این جست\u200cوجو پیدا نشد.",
                color = c.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            FilledTonalButton(
                onClick = { category = "همه"; query = "" },
                content = ZcMarketScreenSlots.`lambda$-618598796`
            )
        }

        // Store items come from the server catalog; until it loads, these sections stay hidden.
        val smm = storeData?.smmServices.orEmpty()
        // Hidden both while storeData is null and when the server sends an empty list.
        if (smm.isNotEmpty()) {
            ZcSectionHeader(title = "خرید آنی", subtitle = "قیمت هر ۱\u066C۰۰۰ عدد؛ برای افزودن به سبد لمس کنید")
            // Each card shows the toman and coin prices per 1,000, and a tap passes the item to
            // onSmmPack.
            smm.forEach { item ->
                ZcStoreItemCard(
                    icon = Icons.Outlined.Bolt,
                    accent = ZcBrand.adaptiveAccent(ZcBrand.Sky, isDark),
                    title = item.title,
                    caption = item.description,
                    badge = item.platform,
                    price = "${ZcTextUtils.faNumber(item.retailTomanPer1k)} تومان · ${ZcTextUtils.faNumber(item.retailCoinsPer1k)} سکه",
                    onClick = { onSmmPack(item) }
                )
            }
        }
        // The same null-or-empty rule applies to coin packs, independently of the SMM list.
        val packs = storeData?.coinPacks.orEmpty()
        if (packs.isNotEmpty()) {
            ZcSectionHeader(title = "بسته\u200cهای سکه", subtitle = "سکه برای پرداخت سریع سفارش\u200cها")
            // The caption adds the bonus part only when bonusCoins is above zero; totalCoins is
            // shown as given, with no sum worked out here.
            packs.forEach { pack ->
                ZcStoreItemCard(
                    icon = Icons.Outlined.WorkspacePremium,
                    accent = ZcBrand.adaptiveAccent(ZcBrand.Amber, isDark),
                    title = pack.title,
                    caption = if (pack.bonusCoins > 0) {
                        "${ZcTextUtils.faNumber(pack.totalCoins)} سکه (${ZcTextUtils.faNumber(pack.bonusCoins)} سکهٔ هدیه)"
                    } else {
                        "${ZcTextUtils.faNumber(pack.totalCoins)} سکه"
                    },
                    badge = pack.badge,
                    price = pack.priceLabel,
                    onClick = { onCoinPack(pack) }
                )
            }
        }
    }
}

/**
 * One store item: the whole card is the tap target, so a tap on its title reaches onClick.
 */
@Composable
private fun ZcStoreItemCard(
    icon: ImageVector,
    accent: Color,
    title: String,
    caption: String,
    badge: String,
    price: String,
    onClick: () -> Unit
) {
    val c = MaterialTheme.colorScheme
    // onClick is passed to ZcSurfaceCard, which makes the whole card clickable, so no separate
    // button is needed.
    ZcSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        contentPadding = PaddingValues(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) on the text column leaves the 44.dp badge its full size.
            ZcIconBadge(icon = icon, accent = accent, size = 44.dp, iconSize = 22.dp, radius = 14.dp)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The title is cut to one line so every card keeps the same height for its first
                // line.
                Text(
                    text = title,
                    color = c.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A blank caption is skipped instead of leaving an empty gap between the title and
                // the price row.
                if (caption.isNotBlank()) {
                    Text(
                        text = caption,
                        color = c.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A blank badge is skipped, so the price moves to the start of the row.
                    if (badge.isNotBlank()) ZcPillBadge(label = badge, accent = accent)
                    // The price is drawn in the scheme's secondary colour, apart from the item's
                    // accent.
                    Text(
                        text = price,
                        color = c.secondary,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
