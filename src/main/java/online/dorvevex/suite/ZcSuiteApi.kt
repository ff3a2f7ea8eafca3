/*
 * The app's backend client: blocking HTTP calls (HttpURLConnection and org.json) to
 * BuildConfig.ZC_BACKEND_BASE_URL, answers parsed into the Zc data classes, the stored session in
 * private SharedPreferences, external https links and money labels. Callers run it on
 * Dispatchers.IO. A non-2xx answer throws ZcApiException with the server's code and message.
 */
package online.dorvevex.suite

import android.content.Context
import android.content.Intent
import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL

object ZcSuiteApi {
    /**
     * Name of the private preferences file that holds the session; loadSession, completeHandoff
     * and clearSession all use this one file, so its keys must stay in step across the three.
     */
    private const val PREFS = "zc_session"

    /**
     * Returns null when no token is stored or when the stored expiry is not after the current
     * time. An expired session is not deleted from the file here; it is only ignored until
     * completeHandoff overwrites it or clearSession removes it.
     */
    fun loadSession(context: Context): ZcAuthSession? {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val token = p.getString("token", null) ?: return null
        val expiresAtSec = p.getLong("expiresAtSec", 0L)
        // Compares whole seconds, with the milliseconds truncated. With expiresAtSec 1700 and a
        // clock of 1700999 ms (1700 s), 1700 <= 1700 holds and the session counts as expired. A
        // missing expiry reads as 0, which always fails.
        if (expiresAtSec <= System.currentTimeMillis() / 1000) return null
        return ZcAuthSession(token, p.getString("subject", "")!!, p.getString("username", "")!!, p.getString("displayName", "")!!, expiresAtSec)
    }

    /**
     * Clears every key in the session file. apply updates the in-memory preferences at once and
     * writes to disk later, so a loadSession right after this already returns null.
     */
    fun clearSession(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * Posts the code without a bearer token. token and expiresAtSec are required (getString and
     * getLong throw JSONException when absent), while the name fields fall back to empty strings.
     * The session is stored before it is returned, so later loadSession calls can restore it.
     */
    fun completeHandoff(context: Context, code: String): ZcAuthSession {
        val j = call("POST", "/v1/auth/handoff", null, JSONObject().put("code", code))
        val s = ZcAuthSession(j.getString("token"), j.optString("subject"), j.optString("username"), j.optString("displayName"), j.getLong("expiresAtSec"))
        // Key names here must match those read in loadSession, or a saved session would load as
        // missing.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", s.token).putString("subject", s.subject)
            .putString("username", s.username).putString("displayName", s.displayName).putLong("expiresAtSec", s.expiresAtSec).apply()
        return s
    }

    /**
     * Unlike most calls, this takes an explicit baseUrl instead of the BuildConfig default and
     * sends no token. Only the url field of the answer is returned.
     */
    fun startVazinIdLogin(appId: String, deviceId: String, installFingerprint: String, baseUrl: String): String =
        call("POST", "/v1/auth/vazinid/start", null, JSONObject().put("appId", appId).put("deviceId", deviceId).put("installFingerprint", installFingerprint), baseUrl).getString("url")

    /**
     * The response body is discarded; a non-2xx status still throws ZcApiException. The stored
     * session is not touched, so clearSession is a separate step.
     */
    fun logout(app: String, accessToken: String, deviceId: String, installFingerprint: String, baseUrl: String) {
        call("POST", "/v1/auth/logout", accessToken, JSONObject().put("appId", app).put("deviceId", deviceId).put("installFingerprint", installFingerprint), baseUrl)
    }

    /**
     * require throws IllegalArgumentException with the given message before any activity is
     * started, so a rejected URL never reaches the system.
     */
    fun openExternalHttps(context: Context, url: String) {
        // Pages of the configured backend itself (its sign-in page) open too.
        require(url.startsWith("https://") || url.startsWith(BuildConfig.ZC_BACKEND_BASE_URL + "/")) { "فقط نشانی‌های امن https باز می‌شوند." }
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context such as the
        // application context. startActivity throws ActivityNotFoundException when nothing can
        // handle the URL.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** USD in cents with two decimals, toman (IRT) in whole units, anything else as a plain number. */
    fun formatMoneyMinor(amountMinor: Long?, currency: String): String = when {
        // A null amount yields an empty string rather than a zero price.
        amountMinor == null -> ""
        // BigDecimal.valueOf(12345, 2) is 123.45, so 12345 USD cents prints as 123.45 in Persian
        // digits. toPlainString avoids exponent notation.
        currency.equals("USD", ignoreCase = true) -> ZcTextUtils.faDigits(BigDecimal.valueOf(amountMinor, 2).toPlainString()) + " دلار"
        // IRT and TOMAN share one branch, with the amount taken as whole toman. For example,
        // 150000 is passed to faNumber unchanged.
        currency.equals("IRT", ignoreCase = true) || currency.equals("TOMAN", ignoreCase = true) -> ZcTextUtils.faNumber(amountMinor) + " تومان"
        else -> ZcTextUtils.faNumber(amountMinor) + " " + currency
    }

    /**
     * Public endpoint with no token. Absent flags and counts fall back to false and 0, and a
     * missing gates array yields an empty list.
     */
    fun fetchGatesStatus(): ZcGatesSnapshot = call("GET", "/v1/gates").let {
        ZcGatesSnapshot(
            it.optJSONArray("gates").list { g -> ZcGateItem(g.getString("id"), g.optString("title"), g.optBoolean("ready"), g.optString("statusLabel")) },
            it.optInt("referralInviterCoins"), it.optInt("referralInviteeCoins"), it.optBoolean("offerwallActive"), it.optInt("activePartnersCount"),
            it.optBoolean("orderEngineReady"), it.optBoolean("coinRedemptionReady"), it.optBoolean("vazinPayReady"), it.optBoolean("adminPanelReady"),
        )
    }

    /**
     * Only each item's id is required. fulfillmentMode defaults to request_review and
     * retailUsdPer1k to 0.0 when absent, and missing arrays become empty lists.
     */
    fun fetchStoreCatalog(): ZcStoreCatalogData = call("GET", "/v1/store/catalog").let {
        ZcStoreCatalogData(
            it.optJSONArray("smmServices").list { s ->
                ZcSmmServiceItem(
                    s.getString("id"), s.optString("title"), s.optString("platform"), s.optString("category"), s.optString("description"),
                    s.optInt("retailTomanPer1k"), s.optInt("retailCoinsPer1k"), s.optInt("minQty"), s.optInt("maxQty"), s.optInt("defaultQty"),
                    s.optString("badge"), s.optInt("refillDays"), s.optDouble("retailUsdPer1k", 0.0), s.optString("fulfillmentMode", "request_review"),
                    s.optBoolean("purchaseReady"), s.optString("unavailableReason"), s.optBoolean("priceVerified"), s.optString("targetKind"), s.optString("targetHint"),
                )
            },
            it.optJSONArray("coinPacks").list { p ->
                ZcCoinPackItem(
                    p.getString("id"), p.optString("title"), p.optInt("coins"), p.optInt("bonusCoins"), p.optInt("totalCoins"),
                    p.optInt("priceToman"), p.optString("priceLabel"), p.optString("badge"), p.optString("description"),
                )
            },
        )
    }

    /**
     * An answer without an orders array gives an empty list, not an error.
     */
    fun fetchServerOrders(token: String): List<ZcServerOrder> = call("GET", "/v1/orders", token).optJSONArray("orders").list(::order)

    /**
     * The cart helper is shared with addCartItem and removeCartItem, so all three return a full
     * cart in the same shape.
     */
    fun fetchCart(token: String): ZcCartData = cart(call("GET", "/v1/cart", token))

    /**
     * Each transaction requires an id; absent deltas and timestamps read as 0.
     */
    fun fetchWallet(token: String): ZcWalletData = call("GET", "/v1/wallet", token).let {
        ZcWalletData(
            it.optInt("availableCoins"), it.optInt("pendingCoins"), it.optInt("lifetimeEarned"), it.optBoolean("withdrawable"),
            it.optJSONArray("transactions").list { t -> ZcCoinTx(t.getString("id"), t.optInt("delta"), t.optString("source"), t.optString("title"), t.optLong("createdAtMs")) },
        )
    }

    /**
     * Vouchers go through the same voucher parser as redeemCoinReward, so both paths agree on the
     * fields.
     */
    fun fetchCoinCatalog(token: String): ZcCoinCatalogData = call("GET", "/v1/coins", token).let {
        ZcCoinCatalogData(
            it.optInt("availableCoins"), it.optInt("priorityUpgradeCoins"),
            it.optJSONArray("catalog").list { r ->
                ZcCoinRewardItem(r.getString("id"), r.optString("title"), r.optString("description"), r.optInt("coinsCost"), r.optString("badge"), r.optString("benefitSummary"))
            },
            it.optJSONArray("vouchers").list(::voucher),
        )
    }

    /**
     * The missions parser is shared with claimDailyCheckIn and claimMission.
     */
    fun fetchMissions(token: String): ZcMissionsData = missions(call("GET", "/v1/missions", token))

    /**
     * claimedCode uses isNull, which is true for both a missing key and JSON null, so either case
     * becomes Kotlin null instead of the empty string optString would give.
     */
    fun fetchReferrals(token: String): ZcReferralData = call("GET", "/v1/referrals", token).let {
        ZcReferralData(
            it.optString("code"), it.optString("shareUrl"), it.optInt("inviterReward"), it.optInt("inviteeReward"), it.optInt("invitedCount"),
            it.optInt("totalCoinsEarned"), it.optBoolean("alreadyClaimed"), if (it.isNull("claimedCode")) null else it.getString("claimedCode"),
            it.optJSONArray("recentReferrals").list { r -> ZcReferralItem(r.getString("id"), r.optString("inviteeName"), r.optInt("reward"), r.optLong("createdAtMs")) },
        )
    }

    /**
     * offerwallUrl follows the same null rule as claimedCode; the other fields default to empty
     * strings.
     */
    fun fetchOfferwall(token: String): ZcOfferwallInfo = call("GET", "/v1/offerwall", token).let {
        ZcOfferwallInfo(it.optString("status"), it.optString("provider"), it.optString("playerId"), if (it.isNull("offerwallUrl")) null else it.getString("offerwallUrl"), it.optString("callbackUrl"))
    }

    /**
     * rateDen falls back to 1 rather than 0 when absent, while rateNum falls back to 0.
     */
    fun fetchPartnerBridge(token: String): ZcPartnerBridgeInfo = call("GET", "/v1/partner-bridge", token).let {
        ZcPartnerBridgeInfo(
            it.optBoolean("bridgeReady"),
            it.optJSONArray("activePartners").list { p -> ZcPartnerApp(p.getString("partnerId"), p.optString("displayName"), p.optInt("rateNum"), p.optInt("rateDen", 1)) },
            it.optString("endpoint"),
        )
    }

    /**
     * With the defaults, an item is added once with an empty target URL. The server answers with
     * the whole updated cart.
     */
    fun addCartItem(token: String, itemKind: String, itemId: String, targetUrl: String = "", quantity: Int = 1): ZcCartData =
        cart(call("POST", "/v1/cart/items", token, JSONObject().put("itemKind", itemKind).put("itemId", itemId).put("targetUrl", targetUrl).put("quantity", quantity)))

    /**
     * The path takes the cart line id (ZcCartItem.id), not the catalog itemId.
     */
    fun removeCartItem(token: String, lineId: String): ZcCartData = cart(call("DELETE", "/v1/cart/items/$lineId", token))

    /**
     * The payment error fields come back as empty strings when the server omits them, and the
     * orders array is parsed with the shared order helper.
     */
    fun checkoutCart(token: String, method: String): ZcCheckoutResult = call("POST", "/v1/cart/checkout", token, JSONObject().put("method", method)).let {
        ZcCheckoutResult(
            it.optString("paymentMethod"), it.optString("paymentUrl"), it.optInt("totalToman"), it.optInt("totalCoins"), it.optInt("ordersCount"),
            it.optString("paymentErrorCode"), it.optString("paymentErrorMessage"), it.optBoolean("requiresSeparatePayments"), it.optJSONArray("orders").list(::order),
        )
    }

    /**
     * The draft fields are sent as they are. The answer must hold an order object, or
     * getJSONObject throws.
     */
    fun submitServerQuote(token: String, draft: ZcDraft): ZcServerOrder = order(
        call(
            "POST", "/v1/orders", token,
            JSONObject().put("draftId", draft.id).put("serviceId", draft.serviceId).put("serviceName", draft.serviceName)
                .put("targetUrl", draft.targetUrl).put("quantity", draft.quantity).put("notes", draft.notes),
        ).getJSONObject("order"),
    )

    /**
     * Returns the updated order; the new coin balance is not part of the result.
     */
    fun payOrderWithCoins(token: String, orderId: String): ZcServerOrder = order(call("POST", "/v1/orders/$orderId/pay-coins", token).getJSONObject("order"))

    /** The priority upgrade: costs priorityUpgradeCoins, marks the order priority and records the note. */
    fun transferOrderToManualReview(token: String, orderId: String, note: String): ZcServerOrder =
        order(call("POST", "/v1/orders/$orderId/priority", token, JSONObject().put("note", note)).getJSONObject("order"))

    /**
     * paid is required; the order returned with it reflects the server's state after the check.
     */
    fun checkVazinPayPayment(token: String, orderId: String): Pair<Boolean, ZcServerOrder> =
        call("POST", "/v1/orders/$orderId/payment-check", token).let { it.getBoolean("paid") to order(it.getJSONObject("order")) }

    /**
     * Both paymentUrl and the order object are required in the answer.
     */
    fun checkoutOrder(token: String, orderId: String): Pair<String, ZcServerOrder> =
        call("POST", "/v1/orders/$orderId/checkout", token).let { it.getString("paymentUrl") to order(it.getJSONObject("order")) }

    /** The second value is the number of coins refunded. */
    fun cancelServerOrder(token: String, orderId: String): Pair<ZcServerOrder, Int> =
        call("POST", "/v1/orders/$orderId/cancel", token).let { order(it.getJSONObject("order")) to it.optInt("refundedCoins") }

    /**
     * Returns the coins granted together with a refreshed missions state, so the caller does not
     * need a separate fetchMissions.
     */
    fun claimDailyCheckIn(token: String): Pair<Int, ZcMissionsData> =
        call("POST", "/v1/missions/checkin", token).let { it.getInt("rewardCoins") to missions(it.getJSONObject("missions")) }

    /**
     * Same answer shape as claimDailyCheckIn, parsed by the same missions helper.
     */
    fun claimMission(token: String, missionId: String): Pair<Int, ZcMissionsData> =
        call("POST", "/v1/missions/$missionId/claim", token).let { it.getInt("rewardCoins") to missions(it.getJSONObject("missions")) }

    /** Returns the coins the invitee earned; context is part of the callers' form and not needed here. */
    @Suppress("UNUSED_PARAMETER")
    fun claimReferral(context: Context, token: String, code: String): Int =
        call("POST", "/v1/referrals/claim", token, JSONObject().put("code", code)).getInt("earnedCoins")

    /**
     * The voucher object is required, and its code must be present.
     */
    fun redeemCoinReward(token: String, rewardId: String): ZcCoinVoucher = voucher(call("POST", "/v1/coins/rewards/$rewardId/redeem", token).getJSONObject("voucher"))

    /**
     * All requests go through here, and each one opens and closes its own connection. Network
     * failures such as timeouts surface as IOException, not ZcApiException.
     */
    private fun call(method: String, path: String, token: String? = null, body: JSONObject? = null, baseUrl: String = BuildConfig.ZC_BACKEND_BASE_URL): JSONObject {
        // Trailing slashes are trimmed so that a base ending in / plus a path starting with /
        // gives one slash. openConnection does not connect yet.
        val conn = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            // The connection times out after 15 seconds and each read after 30 seconds; either
            // raises SocketTimeoutException.
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            conn.setRequestProperty("Accept", "application/json")
            if (token != null) conn.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // toByteArray encodes as UTF-8, which matches the charset declared in the header.
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // Reading responseCode sends the request, including any body written above.
            val status = conn.responseCode
            // errorStream can be null, for example when there is no body, and orEmpty turns that
            // into an empty string.
            val text = (if (status in 200..299) conn.inputStream else conn.errorStream)?.use { String(it.readBytes()) }.orEmpty()
            // An empty or non-JSON body becomes an empty object. On a 2xx answer this makes the
            // callers' required get calls throw JSONException.
            val json = runCatching { JSONObject(text) }.getOrElse { JSONObject() }
            if (status !in 200..299) {
                // Without server fields, a 404 becomes code http_404 and a message with the status
                // in Persian digits. The status is kept in the exception.
                throw ZcApiException(json.optString("error", "http_$status"), json.optString("message", "خطای سرور (${ZcTextUtils.faDigits(status.toString())})"), status)
            }
            return json
        } finally {
            // Runs on every path, including thrown exceptions, so no connection is left open.
            conn.disconnect()
        }
    }

    /**
     * A null array yields an empty list. Every element must be an object, or getJSONObject throws.
     */
    private fun <T> JSONArray?.list(parse: (JSONObject) -> T): List<T> = if (this == null) emptyList() else List(length()) { parse(getJSONObject(it)) }

    /**
     * Missing keys and JSON null both give null, unlike optInt, which would give 0.
     */
    private fun JSONObject.intOrNull(key: String): Int? = if (isNull(key)) null else getInt(key)

    private fun JSONObject.longOrNull(key: String): Long? = if (isNull(key)) null else getLong(key)

    /**
     * id and status are the required fields. Quoted prices and invoice amounts may be null, and
     * fulfillment is null when its object is absent.
     */
    private fun order(j: JSONObject) = ZcServerOrder(
        j.getString("id"), j.optString("orderCode"), j.optString("sku"), j.optString("serviceTitle"), j.optString("platform"), j.optString("targetUrl"),
        j.optInt("units"), j.optString("notes"), j.optBoolean("priority"), j.getString("status"), j.optString("statusLabelFa"),
        j.intOrNull("quotedPriceMinor"), j.optString("quotedCurrency"), j.optString("quotedPriceLabel"), j.intOrNull("quotedCoinsCost"), j.optInt("coinsApplied"),
        j.optString("adminNote"), j.optString("fulfillmentNote"), j.optString("paymentProvider"), j.optString("paymentStatus"), j.optString("paymentUrl"),
        j.optLong("createdAtMs"), j.optLong("updatedAtMs"),
        j.optJSONArray("events").list { e -> ZcOrderEvent(e.getString("id"), e.optString("type"), e.optString("labelFa"), e.optString("message"), e.optLong("createdAtMs")) },
        j.optJSONObject("fulfillment")?.let { f ->
            ZcFulfillment(
                f.optString("state"), f.optString("statusLabelFa"), f.optBoolean("needsAttention"), f.intOrNull("startCount"), f.intOrNull("remains"),
                f.intOrNull("delivered"), f.optLong("updatedAtMs"), f.longOrNull("lastCheckedAtMs"),
            )
        },
        j.optString("paymentInvoiceId"), j.longOrNull("paymentInvoiceAmountMinor"), j.optString("paymentInvoiceCurrency"), j.optInt("paymentInvoiceOrderCount"),
    )

    /**
     * Item prices and totals default to 0 and labels to empty strings; only each line's id is
     * required.
     */
    private fun cart(j: JSONObject) = ZcCartData(
        j.optJSONArray("items").list { i ->
            ZcCartItem(
                i.getString("id"), i.optString("itemKind"), i.optString("itemId"), i.optString("title"), i.optString("platform"), i.optString("targetUrl"),
                i.optInt("quantity"), i.optInt("priceToman"), i.optString("priceLabel"), i.optInt("priceCoins"), i.optString("priceUsd"),
            )
        },
        j.optInt("count"), j.optInt("totalToman"), j.optString("totalTomanLabel"), j.optInt("totalCoins"), j.optBoolean("canPayWithCoins"),
        j.optBoolean("hasCoinPack"), j.optInt("availableCoins"), j.optBoolean("vazinPayReady"),
    )

    /**
     * Only code is required; status and the other fields default to empty or 0.
     */
    private fun voucher(v: JSONObject) = ZcCoinVoucher(
        v.getString("code"), v.optString("rewardId"), v.optString("title"), v.optInt("coinsCost"), v.optString("benefitSummary"), v.optString("status"), v.optLong("createdAtMs"),
    )

    /**
     * The checkin object is required, while the missions array may be absent.
     */
    private fun missions(j: JSONObject): ZcMissionsData {
        val c = j.getJSONObject("checkin")
        // The schedule holds plain ints, so it is read directly instead of through the list
        // helper, which expects objects.
        val schedule = c.optJSONArray("schedule")
        return ZcMissionsData(
            j.optInt("availableCoins"),
            ZcCheckinState(
                c.optBoolean("claimedToday"), c.optInt("currentStreak"), c.optInt("nextStreakDay"), c.optInt("nextRewardCoins"), c.optString("todayKey"),
                if (schedule == null) emptyList() else List(schedule.length()) { schedule.getInt(it) },
            ),
            j.optJSONArray("missions").list { m ->
                ZcMissionItem(
                    m.getString("id"), m.optString("title"), m.optString("description"), m.optInt("rewardCoins"), m.optInt("progress"), m.optInt("target"),
                    m.optBoolean("eligible"), m.optBoolean("claimed"), m.optString("statusLabelFa"),
                )
            },
        )
    }
}
