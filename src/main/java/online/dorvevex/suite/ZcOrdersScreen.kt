/*
 * Renders the orders tab inside the caller's scrolling column: a header with refresh and "new", the
 * sign-in card when signed out, the local drafts, the server orders with their steps, price,
 * events, fulfillment and the actions their state allows, and the web support link. The screen
 * keeps only which confirm dialog is open; every action goes to a callback.
 */
package online.dorvevex.suite

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * busyId is the id of the order or draft in flight: that item shows a spinner and its buttons are
 * disabled. Spending and destructive actions open a confirm dialog before their callback runs.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ZcOrdersScreen(
    session: ZcAuthSession?,
    busy: Boolean,
    busyId: String?,
    serverOrders: List<ZcServerOrder>,
    availableCoins: Int,
    vazinPayReady: Boolean,
    drafts: List<ZcDraft>,
    onLogin: () -> Unit,
    onRefresh: () -> Unit,
    onBrowseMarket: () -> Unit,
    onSupport: () -> Unit,
    onSubmitDraft: (ZcDraft) -> Unit,
    onPayWithCoins: (ZcServerOrder) -> Unit,
    onUpgradePriority: (ZcServerOrder) -> Unit,
    onCheckPayment: (ZcServerOrder) -> Unit,
    onPayOnline: (ZcServerOrder) -> Unit,
    onCancel: (ZcServerOrder) -> Unit,
    onCopyCode: (String) -> Unit,
    onEditDraft: (ZcDraft) -> Unit,
    onDeleteDraft: (ZcDraft) -> Unit,
    onShareDraft: (ZcDraft) -> Unit,
    onCopyDraft: (ZcDraft) -> Unit,
) {
    val c = MaterialTheme.colorScheme
    // The dark-theme flag is read once here and reused for every amber accent in the draft and
    // order cards.
    val isDark = zcIsDarkTheme
    // Each of these four holders opens its confirm dialog at the bottom while it is non-null, and
    // holds the draft or order captured at the moment of the tap. They are plain remember without
    // keys, so they survive recomposition as long as the screen stays composed.
    var deleting by remember { mutableStateOf<ZcDraft?>(null) }
    var cancelling by remember { mutableStateOf<ZcServerOrder?>(null) }
    var upgrading by remember { mutableStateOf<ZcServerOrder?>(null) }
    var payingCoins by remember { mutableStateOf<ZcServerOrder?>(null) }
    // This is a plain Column rather than a lazy list, so every draft and order card is composed at
    // once.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(13.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header's own TextButton is the refresh action.
            Box(modifier = Modifier.weight(1f)) {
                // The Box with weight 1f lets the header take the remaining width, so the spinner
                // and the browse button stay at the row's end.
                ZcSectionHeader(
                    title = "سفارش\u200cها و استعلام\u200cها",
                    subtitle = "پیش\u200cنویس\u200cهای محلی و سفارش\u200cهای سروری",
                    actionLabel = "به\u200cروزرسانی",
                    onAction = onRefresh
                )
            }
            // This spinner follows the global busy flag; the per-item spinners further down follow
            // busyId.
            if (busy) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            FilledTonalButton(
                onClick = onBrowseMarket,
                shape = RoundedCornerShape(14.dp),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                content = ZcOrdersScreenSlots.`lambda$_1526556755`
            )
        }

        // The sign-in card only adds a prompt. Local drafts are still listed below it for
        // signed-out users.
        if (session == null) {
            ZcSurfaceCard {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    ZcIconBadge(icon = Icons.Outlined.AccountCircle, accent = c.primary, size = 44.dp, iconSize = 22.dp, radius = 14.dp)
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(text = "پیگیری زندهٔ سفارش\u200cها", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = c.onSurface)
                        Text(
                            text = "برای ارسال پیش\u200cنویس\u200cها، دیدن قیمت و پرداخت سفارش\u200cها وارد حساب خود شوید.",
                            style = MaterialTheme.typography.bodySmall,
                            color = c.onSurfaceVariant
                        )
                    }
                }
                Button(onClick = onLogin, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), content = ZcOrdersScreenSlots.`lambda$526499024`)
            }
        }

        // Server orders count only when signed in. For example, with session null, no drafts and
        // three server orders, this empty card shows and the orders section below stays hidden.
        if (drafts.isEmpty() && (session == null || serverOrders.isEmpty())) {
            ZcSurfaceCard {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    ZcIconBadge(icon = Icons.Outlined.Inbox, accent = c.secondary, size = 44.dp, iconSize = 22.dp, radius = 14.dp)
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(text = "هنوز درخواستی ثبت نشده است", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = c.onSurface)
                        Text(text = "خدمت مورد نظر را از بازار انتخاب کنید و استعلام بگیرید.", style = MaterialTheme.typography.bodySmall, color = c.onSurfaceVariant)
                    }
                }
                OutlinedButton(onClick = onBrowseMarket, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), content = ZcOrdersScreenSlots.`lambda$_414570408`)
            }
        }

        // Drafts are listed whether or not the user is signed in; only their submit button needs a
        // session.
        if (drafts.isNotEmpty()) {
            ZcSectionHeader(title = "پیش\u200cنویس\u200cهای محلی", subtitle = "${ZcTextUtils.faNumber(drafts.size)} درخواست ذخیره\u200cشده روی همین دستگاه")
            // A draft is treated as in flight when its id equals busyId. That disables all of its
            // buttons and shows its spinner, while the other drafts stay usable.
            drafts.forEach { draft ->
                val inFlight = draft.id == busyId
                ZcSurfaceCard {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        ZcIconBadge(icon = Icons.Outlined.EditNote, accent = ZcBrand.adaptiveAccent(ZcBrand.Amber, isDark), size = 40.dp, iconSize = 20.dp, radius = 12.dp)
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(text = draft.serviceName, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = c.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // The creation time is formatted by ZcDraftStore.timeLabel.
                            Text(text = ZcDraftStore.timeLabel(draft.createdAt), style = MaterialTheme.typography.bodySmall, color = c.onSurfaceVariant)
                        }
                        if (inFlight) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        ZcPillBadge(label = "پیش\u200cنویس", accent = ZcBrand.adaptiveAccent(ZcBrand.Amber, isDark))
                    }
                    // The target is forced left-to-right and cut to one line with an ellipsis.
                    Text(text = ZcTextUtils.ltr(draft.targetUrl), style = MaterialTheme.typography.bodySmall, color = c.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The quantity is kept as text and passed to faDigits rather than parsed, and
                    // the line is skipped when blank.
                    if (draft.quantity.isNotBlank()) {
                        Text(text = "تعداد / مقدار: ${ZcTextUtils.faDigits(draft.quantity)}", style = MaterialTheme.typography.bodySmall, color = c.onSurface)
                    }
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // Edit, copy and share call their callbacks directly, while delete only
                        // stores the draft in deleting, so onDeleteDraft runs from the dialog.
                        IconButton(onClick = { onEditDraft(draft) }, enabled = !inFlight, content = ZcOrdersScreenSlots.`lambda$469138616`)
                        IconButton(onClick = { onCopyDraft(draft) }, enabled = !inFlight, content = ZcOrdersScreenSlots.`lambda$_1330823697`)
                        IconButton(onClick = { onShareDraft(draft) }, enabled = !inFlight) {
                            Icon(Icons.Outlined.Share, contentDescription = "اشتراک\u200cگذاری", modifier = Modifier.size(19.dp), tint = c.onSurface)
                        }
                        IconButton(onClick = { deleting = draft }, enabled = !inFlight, content = ZcOrdersScreenSlots.`lambda$_1841835856`)
                        // The weighted spacer pushes the submit button to the far end of the row.
                        Spacer(Modifier.weight(1f))
                        // Submitting sends the draft to the server, so the button appears only
                        // with a session.
                        if (session != null) {
                            Button(
                                onClick = { onSubmitDraft(draft) },
                                enabled = !inFlight,
                                shape = RoundedCornerShape(12.dp),
                                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                                content = ZcOrdersScreenSlots.`lambda$_30646060`
                            )
                        }
                    }
                }
            }
        }

        // Orders are drawn only with a session, even if serverOrders is non-empty while signed
        // out.
        if (session != null && serverOrders.isNotEmpty()) {
            ZcSectionHeader(title = "سفارش\u200cهای سروری", subtitle = "موجودی کیف: ${ZcTextUtils.faNumber(availableCoins)} سکه")
            serverOrders.forEach { order ->
                val inFlight = order.id == busyId
                // The step index from stepIndex drives both the four-part progress bar and which
                // cancel label is shown.
                val step = order.stepIndex()
                ZcSurfaceCard {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        ZcIconBadge(icon = Icons.AutoMirrored.Outlined.ReceiptLong, accent = c.primary, size = 40.dp, iconSize = 20.dp, radius = 12.dp)
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(text = order.serviceTitle, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = c.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // Copying the order code stays clickable while the order is in flight,
                            // since the clickable has no enabled condition.
                            Row(
                                modifier = Modifier.clickable { onCopyCode(order.orderCode) },
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(text = order.orderCode, style = MaterialTheme.typography.labelMedium, color = c.primary)
                                Icon(Icons.Outlined.ContentCopy, contentDescription = "کپی کد سفارش", modifier = Modifier.size(14.dp), tint = c.primary)
                            }
                        }
                        if (inFlight) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        if (order.priority) ZcPillBadge(label = "اولویت", accent = ZcBrand.adaptiveAccent(ZcBrand.Amber, isDark))
                        // Only the exact status "cancelled" turns the status pill to the error
                        // color; any other status uses secondary.
                        ZcPillBadge(label = order.statusLabelFa, accent = if (order.status == "cancelled") c.error else c.secondary)
                    }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Segment i is filled when i <= step. For example, step 1 fills the first
                        // two of the four stages and step 3 fills all of them. A cancelled order
                        // shows every segment empty, whatever its step.
                        listOf("بررسی", "قیمت", "انجام", "تحویل").forEachIndexed { index, label ->
                            val done = order.status != "cancelled" && index <= step
                            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Box(
                                    modifier = Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(50))
                                        .background(if (done) c.primary else c.surfaceVariant)
                                )
                                Text(text = label, style = MaterialTheme.typography.labelSmall, color = if (done) c.onSurface else c.onSurfaceVariant)
                            }
                        }
                    }
                    // Each price line appears only when its data exists: a non-blank quoted label,
                    // a non-null coin cost, applied coins above zero, and a non-null invoice
                    // amount formatted by invoiceAmountLabel.
                    if (order.quotedPriceLabel.isNotBlank()) OrderLine("مبلغ استعلام", order.quotedPriceLabel)
                    order.quotedCoinsCost?.let { OrderLine("معادل سکه", "${ZcTextUtils.faNumber(it)} سکه") }
                    if (order.coinsApplied > 0) OrderLine("سکهٔ اعمال\u200cشده", "${ZcTextUtils.faNumber(order.coinsApplied)} سکه")
                    if (order.paymentInvoiceAmountMinor != null) OrderLine("مبلغ فاکتور", order.invoiceAmountLabel())
                    // The line starts with the fulfillment status label, followed by the delivered
                    // and remaining counts that are non-null. For example, delivered 700 and
                    // remains 300 give three parts joined by " · ", and with both null only the
                    // label is shown.
                    order.fulfillment?.let { f ->
                        val counts = listOfNotNull(
                            f.delivered?.let { "تحویل\u200cشده ${ZcTextUtils.faNumber(it)}" },
                            f.remains?.let { "باقی\u200cمانده ${ZcTextUtils.faNumber(it)}" }
                        )
                        OrderLine("انجام خودکار", (listOf(f.statusLabelFa) + counts).joinToString(" · "))
                    }
                    // Events are shown in list order, each with its label and Jalali timestamp;
                    // the message line is skipped when blank.
                    order.events.forEach { event ->
                        Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
                            Text(
                                text = "${event.labelFa} · ${ZcTextUtils.formatJalaliDateTime(event.createdAtMs)}",
                                style = MaterialTheme.typography.labelMedium,
                                color = c.onSurface
                            )
                            if (event.message.isNotBlank()) {
                                Text(text = event.message, style = MaterialTheme.typography.bodySmall, color = c.onSurfaceVariant)
                            }
                        }
                    }
                    // FlowRow wraps the action buttons onto new lines when the card is too narrow
                    // for them.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        val cost = order.quotedCoinsCost
                        // Coin payment needs four things: a known cost, a balance at least that
                        // large, a status of quoted or awaiting_payment, and a payment status
                        // other than "paid". For example, a cost of 120 against a balance of 100
                        // hides the button. A tap only opens the confirm dialog.
                        if (cost != null && cost <= availableCoins && order.status in listOf("quoted", "awaiting_payment") && order.paymentStatus != "paid") {
                            OrderButton("پرداخت با ${ZcTextUtils.faNumber(cost)} سکه", !inFlight, false) { payingCoins = order }
                        }
                        // Online payment checks readiness and status but not paymentStatus, and it
                        // calls onPayOnline directly, with no confirmation.
                        if (vazinPayReady && order.status in listOf("quoted", "awaiting_payment")) {
                            OrderButton("پرداخت آنلاین", !inFlight, false) { onPayOnline(order) }
                        }
                        // Payment checking is offered while awaiting payment or whenever a payment
                        // URL exists, so it can remain after the status has moved on.
                        if (order.status == "awaiting_payment" || order.paymentUrl.isNotBlank()) {
                            OutlinedButton(onClick = { onCheckPayment(order) }, enabled = !inFlight, shape = RoundedCornerShape(12.dp), content = ZcOrdersScreenSlots.`lambda$265070918`)
                        }
                        // The upgrade is offered on any order that is not yet priority and not
                        // completed or cancelled. It is the only outlined OrderButton, and it
                        // opens a confirm dialog.
                        if (!order.priority && order.status !in listOf("completed", "cancelled")) {
                            OrderButton("ارتقای اولویت", !inFlight, true) { upgrading = order }
                        }
                        // Whether cancelling is allowed comes from the order's canCancel flag;
                        // step 0 picks one of two slot labels and any later step picks the other.
                        if (order.canCancel) {
                            TextButton(
                                onClick = { cancelling = order },
                                enabled = !inFlight,
                                colors = ButtonDefaults.textButtonColors(contentColor = c.error),
                                content = if (step == 0) ZcOrdersScreenSlots.`lambda$_1761224767` else ZcOrdersScreenSlots.`lambda$616453834`
                            )
                        }
                    }
                }
            }
        }

        // The support button is always the last item, in every state of the screen.
        OutlinedButton(
            onClick = onSupport,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            content = ZcOrdersScreenSlots.`lambda$693446367`
        )
    }

    // Each confirm button clears its holder before calling the callback, so the dialog closes even
    // if the callback takes time. Dismissing clears the holder without any call.
    deleting?.let { draft ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            confirmButton = { TextButton(onClick = { deleting = null; onDeleteDraft(draft) }, content = ZcOrdersScreenSlots.`lambda$_1325605070`) },
            dismissButton = { TextButton(onClick = { deleting = null }, content = ZcOrdersScreenSlots.`lambda$370895361`) },
            title = ZcOrdersScreenSlots.`lambda$1835680326`,
            text = ZcOrdersScreenSlots.`lambda$427469575`
        )
    }
    // The title and body name the order code of the order captured at tap time.
    cancelling?.let { order ->
        AlertDialog(
            onDismissRequest = { cancelling = null },
            confirmButton = { TextButton(onClick = { cancelling = null; onCancel(order) }, content = ZcOrdersScreenSlots.`lambda$_2140467279`) },
            dismissButton = { TextButton(onClick = { cancelling = null }, content = ZcOrdersScreenSlots.`lambda$_1363846272`) },
            title = { Text(text = "لغو سفارش ${order.orderCode}؟", style = MaterialTheme.typography.titleLarge) },
            text = { Text(text = "سفارش ${order.orderCode} پیش از صدور فاکتور لغو می\u200cشود و دیگر پیگیری نخواهد شد.", style = MaterialTheme.typography.bodyMedium) }
        )
    }
    // The 50-coin charge is fixed text in the message. The upgrade button does not compare it with
    // availableCoins, and whatever is charged is up to onUpgradePriority.
    upgrading?.let { order ->
        AlertDialog(
            onDismissRequest = { upgrading = null },
            confirmButton = { TextButton(onClick = { upgrading = null; onUpgradePriority(order) }, content = ZcOrdersScreenSlots.`lambda$_939325936`) },
            dismissButton = { TextButton(onClick = { upgrading = null }, content = ZcOrdersScreenSlots.`lambda$_162704929`) },
            title = ZcOrdersScreenSlots.`lambda$_743041756`,
            text = { Text(text = "سفارش ${order.orderCode} زودتر از صف عادی بررسی می\u200cشود و ۵۰ سکه از کیف شما کسر خواهد شد.", style = MaterialTheme.typography.bodyMedium) }
        )
    }
    // The cost comes from the captured order, while the balance in the message is the current
    // availableCoins at recomposition. A null cost reads as zero.
    payingCoins?.let { order ->
        AlertDialog(
            onDismissRequest = { payingCoins = null },
            confirmButton = {
                TextButton(onClick = { payingCoins = null; onPayWithCoins(order) }) {
                    // The confirm label repeats the same cost as the message body, so the user
                    // confirms the exact amount shown.
                    Text(text = "بله، ${ZcTextUtils.faNumber(order.quotedCoinsCost ?: 0)} سکه پرداخت شود")
                }
            },
            dismissButton = { TextButton(onClick = { payingCoins = null }, content = ZcOrdersScreenSlots.`lambda$1038436414`) },
            title = ZcOrdersScreenSlots.`lambda$458099587`,
            text = {
                Text(
                    text = "${ZcTextUtils.faNumber(order.quotedCoinsCost ?: 0)} سکه از موجودی ${ZcTextUtils.faNumber(availableCoins)} سکه\u200cای شما کسر و سفارش ${order.orderCode} پرداخت می\u200cشود.",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        )
    }
}

/** A text action of an order card, filled or outlined. */
@Composable
private fun OrderButton(label: String, enabled: Boolean, outlined: Boolean, onClick: () -> Unit) {
    // Only the priority upgrade passes outlined = true, which gives it an outlined button; the
    // payment actions get filled buttons.
    if (outlined) {
        OutlinedButton(onClick = onClick, enabled = enabled, shape = RoundedCornerShape(12.dp)) { Text(text = label, style = MaterialTheme.typography.labelLarge) }
    } else {
        Button(onClick = onClick, enabled = enabled, shape = RoundedCornerShape(12.dp)) { Text(text = label, style = MaterialTheme.typography.labelLarge) }
    }
}

/** One "label: value" line of an order card. */
@Composable
private fun OrderLine(label: String, value: String) {
    // The 1f weight lets the label take the spare width, so the value sits at the row's end for
    // every line.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(text = value, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
    }
}
