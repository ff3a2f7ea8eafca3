/*
 * Holds the market's three bottom sheets: the inquiry sheet of a service (a local draft or a
 * server order), the add-to-cart sheet of an instant SMM service with its live price, and the cart
 * with its lines, totals and the two checkout methods. Each sheet keeps only its own field text;
 * the caller decides what a submit, an add or a checkout does.
 */
package online.dorvevex.suite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Inquiry for one service. The target starts from the edited draft or the service's prefix; the
 * quantity is optional. Submit passes the draft's id when editing, else null.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ZcQuoteSheet(
    service: ZcService,
    draft: ZcDraft?,
    onDismiss: () -> Unit,
    onSubmit: (ZcService, String, String, String, String?) -> Unit
) {
    val c = MaterialTheme.colorScheme
    // The service's accent goes through adaptiveAccent together with the current dark-theme flag,
    // and the result tints only the category pill; the highlight pills use the theme's secondary
    // color instead.
    val accent = ZcBrand.adaptiveAccent(service.accent, zcIsDarkTheme)
    // The three fields are keyed on both the service id and the draft id, so opening the sheet for
    // another service or another draft throws away the typed text and reloads it. Reopening with
    // the same pair keeps it only while this composable stays in composition.
    var target by remember(service.id, draft?.id) { mutableStateOf(draft?.targetUrl ?: service.quickPrefix) }
    // With no draft, the quantity and notes start as empty strings, and the Elvis fallback also
    // empties them when the draft holds null there.
    var quantity by remember(service.id, draft?.id) { mutableStateOf(draft?.quantity ?: "") }
    var notes by remember(service.id, draft?.id) { mutableStateOf(draft?.notes ?: "") }
    // Both checks run again on every recomposition from the raw, untrimmed text. Their results
    // drive the error states and the submit button's enabled flag, so nothing is cached between
    // keystrokes.
    val targetOk = ZcDraftStore.validateTarget(target)
    val quantityOk = ZcDraftStore.validateQuantity(quantity)
    ZcSheet(title = service.title, subtitle = service.subtitle, onDismiss = onDismiss) {
        // The category pill comes first, then one pill per highlight in list order, and the
        // FlowRow wraps them onto further lines when they do not fit.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            ZcPillBadge(label = service.category, accent = accent)
            service.highlights.forEach { ZcPillBadge(label = it, accent = c.secondary) }
        }
        Text(text = service.workflowNote, color = c.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        // The hint is forced left-to-right before it reaches the field. ZcLinkField hides its
        // error while the text is blank, but the submit button below still requires targetOk,
        // whatever the field shows.
        ZcLinkField(target, { target = it }, ZcTextUtils.ltr(service.urlHint), targetOk)
        // Unlike the link field, this field flags an error and shows the range message as soon as
        // quantityOk is false, even when the text is empty; whether empty counts as valid is up to
        // validateQuantity.
        OutlinedTextField(
            value = quantity,
            onValueChange = { quantity = it },
            modifier = Modifier.fillMaxWidth(),
            label = { ZcMarketScreenSlots.`lambda$-1188228455`(currentComposer, 0) },
            placeholder = { ZcMarketScreenSlots.`lambda$-1301838950`(currentComposer, 0) },
            isError = !quantityOk,
            supportingText = if (quantityOk) null else ({ ZcMarketScreenSlots.`lambda$1801954035`(currentComposer, 0) }),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        // Notes are never validated and do not affect whether submit is enabled; minLines keeps
        // the box three lines tall even when empty.
        OutlinedTextField(
            value = notes,
            onValueChange = { notes = it },
            modifier = Modifier.fillMaxWidth(),
            label = { ZcMarketScreenSlots.`lambda$-1683786622`(currentComposer, 0) },
            placeholder = { ZcMarketScreenSlots.`lambda$805677379`(currentComposer, 0) },
            minLines = 3
        )
        // The target, quantity and notes are each trimmed only here, at submit, so the validation
        // above judged the untrimmed strings. The sheet does not close itself after onSubmit; that
        // is left to the caller.
        Button(
            onClick = { onSubmit(service, target.trim(), quantity.trim(), notes.trim(), draft?.id) },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            enabled = targetOk && quantityOk,
            shape = RoundedCornerShape(14.dp)
        ) {
            // The label switches to a save-changes wording when a draft is being edited, and shows
            // the new-inquiry wording otherwise.
            Text(text = if (draft != null) "ذخیرهٔ تغییرات" else "ثبت درخواست استعلام")
        }
    }
}

/**
 * Add-to-cart for one instant service: the link must pass validateTarget and the quantity lie in
 * minQty..maxQty. The price follows the quantity from the per-1,000 prices.
 */
@Composable
fun ZcAddSmmToCartSheet(
    item: ZcSmmServiceItem,
    busy: Boolean,
    onDismiss: () -> Unit,
    onAdd: (String, Int) -> Unit
) {
    val c = MaterialTheme.colorScheme
    // Keyed on item.id, so switching to another service clears the link and resets the quantity to
    // that service's defaultQty.
    var link by remember(item.id) { mutableStateOf("") }
    var quantityText by remember(item.id) { mutableStateOf(item.defaultQty.toString()) }
    // toIntOrNull yields null for empty text, for non-numeric text and for values beyond Int's
    // range, and every later use treats null as invalid or as 0.
    val quantity = quantityText.trim().toIntOrNull()
    val linkOk = ZcDraftStore.validateTarget(link)
    // Both bounds are inclusive: with minQty 100 and maxQty 10,000, "99" fails, while "100" and
    // "10000" pass.
    val quantityOk = quantity != null && quantity in item.minQty..item.maxQty
    // Long arithmetic, since a large quantity times a per-1,000 price can pass Int's range. A part
    // of a unit rounds up, as the server charges it in the cart.
    val toman = (((quantity ?: 0).toLong() * item.retailTomanPer1k + 999) / 1000).toInt()
    // Coins use the same round-up rule as toman. For example, quantity 1 at 2,400 coins per 1,000
    // gives (2,400 + 999) / 1,000 = 3, and quantity 1,500 gives 3,600,999 / 1,000 = 3,600. An
    // unparsable quantity prices as 0.
    val coins = (((quantity ?: 0).toLong() * item.retailCoinsPer1k + 999) / 1000).toInt()
    ZcSheet(title = item.title, subtitle = item.description, onDismiss = onDismiss) {
        // The warning only informs the user; the actual blocking is done by purchaseReady in the
        // button's enabled check. A blank reason falls back to a generic not-available message.
        if (!item.purchaseReady) {
            Text(
                text = item.unavailableReason.ifBlank { "این خدمت فعلا\u064b قابل خرید نیست." },
                color = c.error,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        ZcLinkField(link, { link = it }, item.targetHint.ifBlank { ZcTextUtils.ltr("https://") }, linkOk)
        // The supporting text always shows the allowed range, error or not, and isError is true
        // whenever quantityOk is false, so empty text is flagged immediately.
        OutlinedTextField(
            value = quantityText,
            onValueChange = { quantityText = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = "تعداد") },
            isError = !quantityOk,
            supportingText = {
                Text(text = "بین ${ZcTextUtils.faNumber(item.minQty)} تا ${ZcTextUtils.faNumber(item.maxQty)}")
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        // The price is recomputed on every keystroke from the toman and coins values above, so it
        // reads zero while the quantity cannot be parsed.
        Text(
            text = "مبلغ: ${ZcTextUtils.faNumber(toman)} تومان · ${ZcTextUtils.faNumber(coins)} سکه",
            color = c.onSurface,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // The button is enabled only when quantityOk holds, which requires a non-null quantity, so
        // the defaultQty fallback only satisfies the type. The link is trimmed here, but it was
        // validated untrimmed.
        Button(
            onClick = { onAdd(link.trim(), quantity ?: item.defaultQty) },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            enabled = item.purchaseReady && linkOk && quantityOk && !busy,
            shape = RoundedCornerShape(14.dp)
        ) {
            Text(text = "افزودن به سبد خرید")
        }
    }
}

/**
 * The cart: signed out it offers sign-in; signed in it lists the lines with a remove button each,
 * the totals and checkout with coins ("coins") or VazinPay ("vazinpay"). storeCatalog is passed by
 * the caller but the lines already carry their own titles and prices.
 */
@Composable
fun ZcCartBottomSheet(
    session: ZcAuthSession?,
    cart: ZcCartData?,
    storeCatalog: ZcStoreCatalogData?,
    busy: Boolean,
    onDismiss: () -> Unit,
    onLogin: () -> Unit,
    onRemove: (String) -> Unit,
    onCheckout: (String) -> Unit
) {
    val c = MaterialTheme.colorScheme
    // The cart passes a null subtitle, so ZcSheet draws the title row alone.
    ZcSheet(title = "سبد خرید", subtitle = null, onDismiss = onDismiss) {
        // The progress bar sits above whichever branch follows, so it also shows in the signed-out
        // and empty states.
        if (busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // The session is checked first, so a signed-out user sees only the sign-in prompt even
        // when a cart object with items is supplied.
        if (session == null) {
            Text(
                text = "برای مشاهده و پرداخت سبد خرید ابتدا وارد حساب خود شوید.",
                color = c.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            Button(onClick = onLogin, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
                Text(text = "ورود به حساب")
            }
        } else if (cart == null || cart.items.isEmpty()) {
            Text(text = "سبد خرید شما خالی است.", color = c.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        } else {
            ZcCartLines(cart, busy, onRemove, onCheckout)
        }
    }
}

/**
 * Draws one card per cart line, then the totals, the coin balance and the two checkout buttons.
 * The amounts come as given by ZcCartData, with no sums or balance comparisons made here. The
 * single busy flag disables every line's remove button and both checkout buttons at once.
 */
@Composable
private fun ZcCartLines(cart: ZcCartData, busy: Boolean, onRemove: (String) -> Unit, onCheckout: (String) -> Unit) {
    val c = MaterialTheme.colorScheme
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Lines appear in the order of cart.items, and each remove button reports its own line's
        // id to onRemove.
        cart.items.forEach { line ->
            ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(12.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        Text(text = line.title, color = c.onSurface, style = MaterialTheme.typography.titleSmall)
                        // The target URL row is skipped when blank. Otherwise it is forced
                        // left-to-right and clipped to one line.
                        if (line.targetUrl.isNotBlank()) {
                            Text(text = ZcTextUtils.ltr(line.targetUrl), color = c.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                        }
                        // The price label is shown exactly as the line supplies it, while the
                        // quantity and coins go through faNumber.
                        Text(
                            text = "تعداد ${ZcTextUtils.faNumber(line.quantity)} · ${line.priceLabel} · ${ZcTextUtils.faNumber(line.priceCoins)} سکه",
                            color = c.secondary,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                    // Removal is blocked for every line while busy, not only the line being
                    // removed.
                    IconButton(onClick = { onRemove(line.id) }, enabled = !busy) {
                        Icon(imageVector = Icons.Outlined.DeleteOutline, contentDescription = "حذف", tint = c.error)
                    }
                }
            }
        }
        // The totals come from the cart's own fields rather than being summed over the lines
        // above.
        Text(
            text = "جمع کل: ${cart.totalTomanLabel} · ${ZcTextUtils.faNumber(cart.totalCoins)} سکه",
            color = c.onSurface,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // The balance is for display only; whether coin checkout is allowed depends solely on
        // cart.canPayWithCoins.
        Text(
            text = "موجودی سکهٔ شما: ${ZcTextUtils.faNumber(cart.availableCoins)} سکه",
            color = c.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // "coins" is the method string handed to onCheckout for coin payment, and "vazinpay" is
        // used by the button below.
        Button(
            onClick = { onCheckout("coins") },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            enabled = cart.canPayWithCoins && !busy,
            shape = RoundedCornerShape(14.dp)
        ) {
            Text(text = "پرداخت با سکه")
        }
        // The online button is enabled by cart.vazinPayReady alone, independent of the coin
        // balance.
        OutlinedButton(
            onClick = { onCheckout("vazinpay") },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            enabled = cart.vazinPayReady && !busy,
            shape = RoundedCornerShape(14.dp)
        ) {
            Text(text = "پرداخت با VazinPay")
        }
    }
}

/**
 * The frame all three sheets share: a fully expanded modal sheet with a title row and a close
 * button over scrolling content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ZcSheet(title: String, subtitle: String?, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    val c = MaterialTheme.colorScheme
    // skipPartiallyExpanded opens the sheet straight to full height. A swipe-down or a scrim tap
    // calls onDismiss, as does the close button; the sheet keeps no visibility state of its own,
    // so the caller stops composing it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        // verticalScroll lets tall content, such as a long cart, scroll inside the sheet, and the
        // bottom padding keeps the last button clear of the sheet's edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, end = 20.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 1f weight gives the title column all the width left after the close button,
                // pushing the button to the row's end.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(text = title, color = c.onSurface, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    // Both a null and a blank subtitle skip the second line, which covers the
                    // cart's null and an item with an empty description.
                    if (!subtitle.isNullOrBlank()) {
                        Text(text = subtitle, color = c.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    }
                }
                // The shared close icon is invoked directly with the current composer and a
                // changed-flag mask of 0.
                IconButton(onClick = onDismiss, content = { ZcMarketScreenSlots.`lambda$-1781587023`(currentComposer, 0) })
            }
            // The caller's content runs in the same column, so it inherits the 12 dp spacing and
            // the scrolling.
            content()
        }
    }
}

/** The public link field both sheets share; its https message shows once something is typed. */
@Composable
private fun ZcLinkField(value: String, onValueChange: (String) -> Unit, hint: String, valid: Boolean) {
    // The error outline follows the same rule as the message, non-blank and invalid. So an empty
    // field looks clean even though the callers still keep their buttons disabled until valid is
    // true. The Uri keyboard type asks for a URL-oriented keyboard.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { ZcMarketScreenSlots.`lambda$-358313629`(currentComposer, 0) },
        placeholder = { Text(text = hint) },
        leadingIcon = { ZcMarketScreenSlots.`lambda$1167534328`(currentComposer, 0) },
        isError = value.isNotBlank() && !valid,
        supportingText = if (value.isNotBlank() && !valid) ({ ZcMarketScreenSlots.`lambda$-568896585`(currentComposer, 0) }) else null,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri)
    )
}
