/*
 * Renders the earn tab in two segments. Coins: the sign-in card, the live wallet with its recent
 * transactions, the daily check-in, missions, coin rewards and vouchers, referrals, the offerwall
 * and the partner apps, all read from the caller's data and reported through its callbacks. The
 * 7-day growth plan: seven days with a short tip each, marked done in local preferences (the store
 * readLocalGrowProgress reads), with the progress shown and the plan shareable as text.
 */
package online.dorvevex.suite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.GroupAdd
import androidx.compose.material.icons.outlined.Handshake
import androidx.compose.material.icons.outlined.LocalOffer
import androidx.compose.material.icons.outlined.Redeem
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import android.content.Context

// Title and one short tip for each day of the growth plan, day 1 first.
private val zcGrowPlanDays = listOf(
    "هدف و مخاطب" to "هدف این هفته و مخاطب اصلی صفحه را در یک جمله بنویسید.",
    "بهینه‌سازی پروفایل" to "عکس، بیو و لینک پروفایل را واضح و به‌روز کنید.",
    "تقویم محتوا" to "موضوع پست‌های هفته را از پیش برنامه‌ریزی کنید.",
    "محتوای کاربردی" to "یک پست آموزشی یا کاربردی برای مخاطب منتشر کنید.",
    "تعامل با مخاطب" to "به نظرها و پیام‌ها پاسخ دهید و یک نظرسنجی بگذارید.",
    "همکاری و معرفی" to "با یک صفحه یا کانال هم‌موضوع برای معرفی متقابل هماهنگ شوید.",
    "بررسی نتایج" to "آمار هفته را مرور کنید و یک بهبود برای هفتهٔ بعد انتخاب کنید."
)

/**
 * Earn tab entry point, placed inside the caller's scrolling column. segment 0 shows coins and 1
 * the growth plan; a null session shows the sign-in card instead of the coin sections.
 */
@Composable
fun ZcRewardsGrowScreen(
    segment: Int,
    onSegment: (Int) -> Unit,
    onGrowProgressChanged: () -> Unit,
    session: ZcAuthSession?,
    authBusy: Boolean,
    busy: Boolean,
    wallet: ZcWalletData?,
    coinCatalog: ZcCoinCatalogData?,
    missions: ZcMissionsData?,
    referrals: ZcReferralData?,
    offerwall: ZcOfferwallInfo?,
    partnerBridge: ZcPartnerBridgeInfo?,
    gates: ZcGatesSnapshot?,
    onLogin: () -> Unit,
    onRefresh: () -> Unit,
    onDailyCheckIn: () -> Unit,
    onMission: (ZcMissionItem) -> Unit,
    onRedeemReferralCode: (String) -> Unit,
    onRedeemReward: (ZcCoinRewardItem) -> Unit,
    onCopyCoupon: (String) -> Unit,
    onOpenLink: (String) -> Unit,
    onCopyInvite: (String) -> Unit,
    onShareInvite: (ZcReferralData) -> Unit,
) {
    // Everything below the segmented control sits in one column with a 13 dp gap between children.
    // The order is the control, then either the plan or the coin area, then the plan link button.
    // Because the caller owns the scrolling, this column does not scroll by itself.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(13.dp)
    ) {
        // Segmented control: the chosen segment is a filled button, the other an outlined one.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The list position is the segment number: 0 for "coins and rewards", 1 for "growth
            // plan". The same index is passed to onSegment. A segment value outside 0 and 1 leaves
            // both buttons outlined, and the coin area still renders below.
            listOf("سکه و پاداش", "برنامهٔ رشد").forEachIndexed { index, label ->
                if (segment == index) {
                    // Tapping the already selected segment still calls onSegment with its own
                    // index, so the caller receives repeated values. weight(1f) on both buttons
                    // splits the row width equally.
                    Button(onClick = { onSegment(index) }, modifier = Modifier.weight(1f), shape = RoundedCornerShape(14.dp)) {
                        Text(text = label, fontWeight = FontWeight.Bold)
                    }
                } else {
                    // This outlined variant must keep the same weight and shape as the filled one.
                    // Otherwise the two halves of the control would change size as the selection
                    // moves.
                    OutlinedButton(onClick = { onSegment(index) }, modifier = Modifier.weight(1f), shape = RoundedCornerShape(14.dp)) {
                        Text(text = label)
                    }
                }
            }
        }
        // For segment 1 the plan replaces everything below. That includes the bottom link button,
        // which only ever appears in the coin view.
        if (segment == 1) {
            ZcGrowPlan(onGrowProgressChanged)
            // This return leaves only the Column content lambda, not ZcRewardsGrowScreen. Nothing
            // after it composes while the plan is shown.
            return@Column
        }
        // A null session never reaches ZcCoinSections, so wallet, catalog and the other data are
        // ignored until the user signs in. The gates parameter is not used anywhere in this
        // function.
        if (session == null) {
            ZcGradientHeroBox(gradient = ZcBrand.RewardsGradient) {
                Text(text = "سکه جمع کنید، مزایا بگیرید", color = Color.White, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(
                    text = "با ورود، پاداش روزانه، مأموریت‌ها، کوپن‌ها و کد دعوت اختصاصی شما فعال می‌شود.",
                    color = Color.White.copy(alpha = 0.88f),
                    style = MaterialTheme.typography.bodyMedium
                )
                // authBusy disables the button, so onLogin cannot be fired again until the caller
                // clears it.
                Button(
                    onClick = onLogin,
                    enabled = !authBusy,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF1E1B4B)),
                    content = ZcRewardsGrowScreenSlots.`lambda-13`
                )
            }
        } else {
            // The arguments are positional and must follow ZcCoinSections' parameter order
            // exactly. onRedeemReferralCode, onCopyCoupon, onOpenLink and onCopyInvite all have
            // type (String) -> Unit. Swapping two of them would still compile but route taps to
            // the wrong action.
            ZcCoinSections(
                busy, wallet, coinCatalog, missions, referrals, offerwall, partnerBridge, onRefresh, onDailyCheckIn,
                onMission, onRedeemReferralCode, onRedeemReward, onCopyCoupon, onOpenLink, onCopyInvite, onShareInvite
            )
        }
        // This button is shown whether or not a session exists, and it always switches to segment
        // 1 through onSegment.
        OutlinedButton(
            onClick = { onSegment(1) },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            shape = RoundedCornerShape(14.dp),
            content = ZcRewardsGrowScreenSlots.`lambda-7`
        )
    }
}

/** The coin sections of segment 0 for a signed-in user; each section shows once its data is loaded. */
@Composable
private fun ZcCoinSections(
    busy: Boolean,
    wallet: ZcWalletData?,
    coinCatalog: ZcCoinCatalogData?,
    missions: ZcMissionsData?,
    referrals: ZcReferralData?,
    offerwall: ZcOfferwallInfo?,
    partnerBridge: ZcPartnerBridgeInfo?,
    onRefresh: () -> Unit,
    onDailyCheckIn: () -> Unit,
    onMission: (ZcMissionItem) -> Unit,
    onRedeemReferralCode: (String) -> Unit,
    onRedeemReward: (ZcCoinRewardItem) -> Unit,
    onCopyCoupon: (String) -> Unit,
    onOpenLink: (String) -> Unit,
    onCopyInvite: (String) -> Unit,
    onShareInvite: (ZcReferralData) -> Unit,
) {
    // The color scheme and dark flag are read once here and reused by every section below.
    // adaptiveAccent takes the dark flag to pick each section's accent.
    val c = MaterialTheme.colorScheme
    val isDark = zcIsDarkTheme
    // The reward waiting for confirmation; non-null shows the confirm dialog.
    var pendingReward by remember { mutableStateOf<ZcCoinRewardItem?>(null) }

    // The wallet card renders even before the wallet loads. A null wallet shows zero for
    // available, pending and lifetime coins instead of hiding the card.
    ZcGradientHeroBox(gradient = ZcBrand.RewardsGradient) {
        Text(text = "کیف سکهٔ زنده", color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.labelLarge)
        Text(
            text = "${ZcTextUtils.faNumber(wallet?.availableCoins ?: 0)} سکه",
            color = Color.White,
            style = MaterialTheme.typography.displaySmall,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "در انتظار: ${ZcTextUtils.faNumber(wallet?.pendingCoins ?: 0)} · کل کسب‌شده: ${ZcTextUtils.faNumber(wallet?.lifetimeEarned ?: 0)}",
            color = Color.White.copy(alpha = 0.88f),
            style = MaterialTheme.typography.bodyMedium
        )
        // While busy, the refresh button stays visible but disabled, with its own faded disabled
        // colors so it remains readable on the gradient.
        Button(
            onClick = onRefresh,
            enabled = !busy,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                contentColor = Color(0xFF1E1B4B),
                disabledContainerColor = Color.White.copy(alpha = 0.7f),
                disabledContentColor = Color(0xFF1E1B4B).copy(alpha = 0.75f)
            )
        ) {
            // The label follows busy directly: it reads "updating…" while busy and "refresh coins"
            // otherwise.
            Text(text = if (busy) "در حال به‌روزرسانی…" else "به‌روزرسانی سکه‌ها")
        }
    }

    // The transactions block needs both a loaded wallet and at least one transaction. Otherwise
    // neither the header nor the card is emitted.
    if (wallet != null && wallet.transactions.isNotEmpty()) {
        ZcSectionHeader(title = "آخرین تراکنش‌ها")
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(14.dp)) {
            wallet.transactions.forEach { tx ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) lets the title and date column take all width left over after the
                    // amount text at the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = tx.title, color = c.onSurface, style = MaterialTheme.typography.bodyMedium)
                        Text(text = ZcTextUtils.formatJalaliDateTime(tx.createdAtMs), color = c.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    }
                    // The sign is chosen separately and joined to the absolute value. A delta of
                    // -20 becomes "-" plus faNumber(20) in coral, and 15 becomes "+15" in teal. A
                    // delta of 0 counts as a gain, showing "+0" in teal.
                    Text(
                        text = ZcTextUtils.ltr((if (tx.delta >= 0) "+" else "-") + ZcTextUtils.faNumber(kotlin.math.abs(tx.delta))),
                        color = ZcBrand.adaptiveAccent(if (tx.delta >= 0) ZcBrand.Teal else ZcBrand.Coral, isDark),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }

    // Both the daily check-in card and the missions list depend on missions being loaded. A null
    // value hides both.
    if (missions != null) {
        val checkin = missions.checkin
        val accent = ZcBrand.adaptiveAccent(ZcBrand.Amber, isDark)
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            ZcTitleRow(Icons.Outlined.CalendarMonth, accent, "پاداش ورود روزانه", "${ZcTextUtils.faNumber(checkin.currentStreak)} روز پیاپی")
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each schedule entry is one day's coin amount, and its index gives the day number
                // shown. For example, nextStreakDay 3 marks days 1 and 2 done. nextStreakDay 1
                // with claimedToday false marks none. nextStreakDay 1 with claimedToday true marks
                // every day.
                checkin.schedule.forEachIndexed { index, coins ->
                    // Days done in this week of the server's 7-day cycle; a streak of 7, 14, … claimed
                    // today fills the week, and the next check-in starts it again at day 1.
                    val done = index < checkin.nextStreakDay - 1 || (checkin.claimedToday && checkin.nextStreakDay == 1)
                    Surface(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(10.dp),
                        color = if (done) accent.copy(alpha = 0.22f) else c.surfaceVariant
                    ) {
                        Column(modifier = Modifier.padding(vertical = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(text = "روز ${ZcTextUtils.faNumber(index + 1)}", style = MaterialTheme.typography.labelSmall, color = c.onSurfaceVariant)
                            // A completed day shows the shared slot content in place of its coin
                            // amount. Pending days show the amount from the schedule.
                            if (done) ZcRewardsGrowScreenSlots.`lambda-11`()
                            else Text(text = ZcTextUtils.faNumber(coins), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
            // Once today is claimed, the line switches to "come back tomorrow" and no longer shows
            // nextRewardCoins.
            Text(
                text = if (checkin.claimedToday) "پاداش امروز را گرفته‌اید؛ فردا برگردید." else "پاداش امروز: ${ZcTextUtils.faNumber(checkin.nextRewardCoins)} سکه",
                color = c.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            // The check-in is blocked while busy or after today's claim. The label at the next
            // line changes with claimedToday in the same way.
            Button(onClick = onDailyCheckIn, enabled = !busy && !checkin.claimedToday, modifier = Modifier.fillMaxWidth()) {
                Text(text = if (checkin.claimedToday) "پاداش امروز دریافت شد" else "دریافت پاداش امروز")
            }
        }

        // An empty mission list hides the section header too, so no heading appears with nothing
        // under it.
        if (missions.missions.isNotEmpty()) {
            ZcSectionHeader(title = "مأموریت‌ها", subtitle = "کارها را انجام دهید و سکه بگیرید")
            missions.missions.forEach { m ->
                val mAccent = ZcBrand.adaptiveAccent(ZcBrand.Indigo, isDark)
                ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(14.dp)) {
                    ZcTitleRow(Icons.Outlined.TaskAlt, mAccent, m.title, m.description)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The reward pill shows the coin amount with a leading plus. The text
                        // beside it shows progress against target followed by the server-supplied
                        // status label.
                        ZcPillBadge(label = "+${ZcTextUtils.faNumber(m.rewardCoins)} سکه", accent = mAccent)
                        Text(
                            text = "${ZcTextUtils.faNumber(m.progress)} از ${ZcTextUtils.faNumber(m.target)} · ${m.statusLabelFa}",
                            color = c.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                    // The progress fraction is clamped to 0..1, and a target of 0 shows an empty
                    // bar instead of dividing by zero. For example, progress 3 of target 4 gives
                    // 0.75, and 6 of 4 is clamped to 1.0.
                    LinearProgressIndicator(
                        progress = { if (m.target > 0) (m.progress.toFloat() / m.target).coerceIn(0f, 1f) else 0f },
                        modifier = Modifier.fillMaxWidth().height(5.dp).clip(RoundedCornerShape(50)),
                        color = mAccent,
                        trackColor = mAccent.copy(alpha = 0.16f)
                    )
                    // The claim button appears only for an eligible mission that is not yet
                    // claimed. onMission receives the whole item, not just an id.
                    if (m.eligible && !m.claimed) {
                        Button(onClick = { onMission(m) }, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                            Text(text = "دریافت پاداش ${m.title}")
                        }
                    }
                }
            }
        }
    }

    // The catalog header is emitted only for a non-empty catalog, but the forEach below runs over
    // it either way. An empty catalog therefore simply produces no cards.
    if (coinCatalog != null) {
        val rAccent = ZcBrand.adaptiveAccent(ZcBrand.Teal, isDark)
        if (coinCatalog.catalog.isNotEmpty()) {
            ZcSectionHeader(title = "فروشگاه مزایا", subtitle = "سکه‌های خود را به مزیت تبدیل کنید")
        }
        coinCatalog.catalog.forEach { r ->
            ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(14.dp)) {
                ZcTitleRow(Icons.Outlined.Redeem, rAccent, r.title, r.description)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    ZcPillBadge(label = "${ZcTextUtils.faNumber(r.coinsCost)} سکه", accent = rAccent)
                    // The extra badge is shown only when the reward's badge text is not blank.
                    if (r.badge.isNotBlank()) ZcPillBadge(label = r.badge, accent = c.secondary)
                }
                Text(text = r.benefitSummary, color = c.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // This button does not redeem anything. It stores the reward in pendingReward,
                // which opens the confirmation dialog at the end of this function.
                Button(onClick = { pendingReward = r }, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                    Text(text = "دریافت ${r.title}")
                }
            }
        }
        // Vouchers have their own header and card, and are shown only when the list is non-empty,
        // whether or not the catalog has rewards.
        if (coinCatalog.vouchers.isNotEmpty()) {
            ZcSectionHeader(title = "کوپن‌های من")
            ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(14.dp)) {
                coinCatalog.vouchers.forEach { v ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(text = v.title, color = c.onSurface, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                            // The voucher code is shown through ZcTextUtils.ltr, but the copy
                            // button passes the raw v.code, not this display text.
                            Text(text = ZcTextUtils.ltr(v.code), color = c.primary, style = MaterialTheme.typography.titleSmall)
                            Text(
                                text = "${v.benefitSummary} · ${v.status} · ${ZcTextUtils.formatJalaliDateTime(v.createdAtMs)}",
                                color = c.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                        IconButton(onClick = { onCopyCoupon(v.code) }, content = ZcRewardsGrowScreenSlots.`lambda-5`)
                    }
                }
            }
        }
    }

    // The referral card appears only when referral data is loaded, independent of the other
    // sections.
    if (referrals != null) {
        val gAccent = ZcBrand.adaptiveAccent(ZcBrand.Sky, isDark)
        // This text state is remembered inside the referrals branch. If referrals turns null and
        // later returns, the branch leaves composition and the typed code starts empty again.
        var code by remember { mutableStateOf("") }
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            ZcTitleRow(
                Icons.Outlined.GroupAdd, gAccent, "دعوت از دوستان",
                "هر دعوت ${ZcTextUtils.faNumber(referrals.inviterReward)} سکه برای شما و ${ZcTextUtils.faNumber(referrals.inviteeReward)} سکه برای دوستتان"
            )
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = ZcTextUtils.ltr(referrals.code),
                    modifier = Modifier.weight(1f),
                    color = c.onSurface,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold
                )
                // Copy gets only the code string, while share at the next line receives the whole
                // referral object.
                IconButton(onClick = { onCopyInvite(referrals.code) }, content = ZcRewardsGrowScreenSlots.`lambda-1`)
                IconButton(onClick = { onShareInvite(referrals) }, content = ZcRewardsGrowScreenSlots.`lambda-2`)
            }
            Text(
                text = "دعوت‌شده‌ها: ${ZcTextUtils.faNumber(referrals.invitedCount)} · سکهٔ کسب‌شده: ${ZcTextUtils.faNumber(referrals.totalCoinsEarned)}",
                color = c.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            // After a code has been claimed, the input is replaced by the registered code. A null
            // claimedCode shows the label with nothing after it.
            if (referrals.alreadyClaimed) {
                Text(
                    text = "کد دعوت ثبت‌شده: ${ZcTextUtils.ltr(referrals.claimedCode.orEmpty())}",
                    color = c.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = "کد دعوت دوست") },
                    placeholder = ZcRewardsGrowScreenSlots.`lambda-3`,
                    singleLine = true
                )
                // The code is trimmed before it is sent, so "  AB12 " is submitted as "AB12".
                // Whitespace-only input keeps the button disabled. The field is not cleared after
                // submitting.
                Button(
                    onClick = { onRedeemReferralCode(code.trim()) },
                    enabled = !busy && code.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                    content = ZcRewardsGrowScreenSlots.`lambda-4`
                )
            }
        }
    }

    // The URL is copied into a local val so the null check below can smart-cast it for use inside
    // the click lambda.
    val offerwallUrl = offerwall?.offerwallUrl
    // The offerwall card needs status to equal "active" exactly and a non-null URL. A null
    // offerwall fails the status comparison.
    if (offerwall?.status == "active" && offerwallUrl != null) {
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            ZcTitleRow(Icons.Outlined.LocalOffer, ZcBrand.adaptiveAccent(ZcBrand.Coral, isDark), "پیشنهادهای سکه", "با انجام پیشنهادهای ${ZcTextUtils.ltr(offerwall.provider)} سکه بگیرید")
            OutlinedButton(
                onClick = { onOpenLink(offerwallUrl) },
                modifier = Modifier.fillMaxWidth(),
                content = ZcRewardsGrowScreenSlots.`lambda-6`
            )
        }
    }

    // Only active partners are listed. The card is hidden when the bridge is null or has none.
    if (partnerBridge != null && partnerBridge.activePartners.isNotEmpty()) {
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            ZcTitleRow(Icons.Outlined.Handshake, ZcBrand.adaptiveAccent(ZcBrand.Indigo, isDark), "برنامه‌های همکار", "سکه‌های برنامه‌های همکار با این نرخ‌ها تبدیل می‌شوند")
            partnerBridge.activePartners.forEach { p ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = p.displayName, modifier = Modifier.weight(1f), color = c.onSurface, style = MaterialTheme.typography.bodyMedium)
                    // The rate is shown as numerator over denominator, for example rateNum 3 and
                    // rateDen 2 display as 3/2. The whole fraction is wrapped by ltr.
                    Text(
                        text = "نرخ ${ZcTextUtils.ltr(ZcTextUtils.faNumber(p.rateNum) + "/" + ZcTextUtils.faNumber(p.rateDen))}",
                        color = c.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
    }

    // pendingReward is a delegated var, so it is copied to a local val before the null check. The
    // dialog then uses a fixed non-null reward.
    val reward = pendingReward
    // Confirming clears the pending reward before calling onRedeemReward, so the dialog closes as
    // soon as it is tapped. Dismissing or tapping outside clears it without redeeming.
    if (reward != null) {
        AlertDialog(
            onDismissRequest = { pendingReward = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingReward = null
                        onRedeemReward(reward)
                    },
                    content = ZcRewardsGrowScreenSlots.`lambda-8`
                )
            },
            dismissButton = {
                TextButton(onClick = { pendingReward = null }, content = ZcRewardsGrowScreenSlots.`lambda-9`)
            },
            title = ZcRewardsGrowScreenSlots.`lambda-10`,
            text = {
                Text(text = "${ZcTextUtils.faNumber(reward.coinsCost)} سکه برای «${reward.title}» از کیف شما کسر می‌شود و کد کوپن آن صادر می‌شود.")
            }
        )
    }
}

/** Segment 1: the seven plan days, their done marks kept in the store readLocalGrowProgress reads. */
@Composable
private fun ZcGrowPlan(onGrowProgressChanged: () -> Unit) {
    val c = MaterialTheme.colorScheme
    val context = LocalContext.current
    // The done marks live in the "dorvevex_grow_plan" preferences file under the "done_days" key,
    // as a set of day numbers stored as strings.
    val prefs = context.getSharedPreferences("dorvevex_grow_plan", Context.MODE_PRIVATE)
    // The stored set is read once, when this composable enters composition. Later outside writes
    // are not seen until it leaves and re-enters. toSet keeps the state apart from the set
    // SharedPreferences returns, which Android says must not be modified.
    var doneDays by remember { mutableStateOf(prefs.getStringSet("done_days", null).orEmpty().toSet()) }
    // Only the keys "1" to "7" are counted, and any other strings in the stored set are ignored.
    // For example, {"2", "5"} gives 2.
    val doneCount = (1..7).count { it.toString() in doneDays }
    val accent = ZcBrand.adaptiveAccent(ZcBrand.Teal, zcIsDarkTheme)

    ZcGradientHeroBox(gradient = ZcBrand.RewardsGradient) {
        Text(text = "برنامهٔ رشد ۷ روزه", color = Color.White, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text(
            text = "${ZcTextUtils.faNumber(doneCount)} از ۷ روز انجام شده",
            color = Color.White.copy(alpha = 0.88f),
            style = MaterialTheme.typography.bodyMedium
        )
        // Progress is the done count out of seven, so 2 done days fill about 0.29 of the bar.
        LinearProgressIndicator(
            progress = { doneCount / 7f },
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(50)),
            color = Color(0xFF5EEAD4),
            trackColor = Color.White.copy(alpha = 0.2f)
        )
        // The share text is built at tap time from the current done set. Each day line is marked
        // with a check if done or a bullet otherwise, under a header with the done count.
        OutlinedButton(
            onClick = {
                val lines = zcGrowPlanDays.mapIndexed { i, (title, tip) ->
                    val mark = if ((i + 1).toString() in doneDays) "✓" else "•"
                    "$mark روز ${ZcTextUtils.faNumber(i + 1)}، $title: $tip"
                }
                zcShareText(context, "برنامهٔ رشد ۷ روزهٔ من در DorveVex (${ZcTextUtils.faNumber(doneCount)} از ۷ روز):\n" + lines.joinToString("\n"))
            },
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
            content = ZcRewardsGrowScreenSlots.`lambda-12`
        )
    }

    // Each plan day's key is its one-based position as a string, matching the keys counted above.
    zcGrowPlanDays.forEachIndexed { i, (title, tip) ->
        val day = (i + 1).toString()
        // A done day shows the check slot next to its title and loses its button. No path here
        // removes a day from the set.
        val done = day in doneDays
        ZcSurfaceCard(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(14.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                ZcPillBadge(label = "روز ${ZcTextUtils.faNumber(i + 1)}", accent = accent)
                Text(text = title, modifier = Modifier.weight(1f), color = c.onSurface, style = MaterialTheme.typography.titleMedium)
                if (done) ZcRewardsGrowScreenSlots.`lambda-11`()
            }
            Text(text = tip, color = c.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            if (!done) {
                // The click builds a new set with plus and writes that new instance with apply,
                // which commits to disk asynchronously. It then updates the state so the card
                // re-renders, and only then calls onGrowProgressChanged.
                OutlinedButton(
                    onClick = {
                        val next = doneDays + day
                        prefs.edit().putStringSet("done_days", next).apply()
                        doneDays = next
                        onGrowProgressChanged()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(text = "روز ${ZcTextUtils.faNumber(i + 1)} انجام شد")
                }
            }
        }
    }
}

/** Icon badge beside a bold title and a secondary line, the header row of each coin card. */
@Composable
private fun ZcTitleRow(icon: ImageVector, accent: Color, title: String, subtitle: String) {
    val c = MaterialTheme.colorScheme
    // The 40 dp icon badge comes first, and the weighted column takes the rest of the width. Long
    // titles and subtitles wrap there instead of pushing the row wider.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        ZcIconBadge(icon = icon, accent = accent, size = 40.dp, iconSize = 21.dp, radius = 12.dp)
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(text = title, color = c.onSurface, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // TextAlign.Start follows the layout direction, so in a right-to-left layout the
            // subtitle aligns to the right edge.
            Text(text = subtitle, color = c.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Start)
        }
    }
}
