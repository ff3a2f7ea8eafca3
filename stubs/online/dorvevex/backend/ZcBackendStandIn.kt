/*
 * A stand-in for the DorveVex backend, NOT the real one. The real backend can't be had, so this
 * small HTTP server on this machine (the JDK's com.sun.net.httpserver, org.json) answers the
 * app's ZcSuiteApi calls. It keeps users, sessions, wallets, carts, orders, check-ins, missions,
 * referrals and vouchers in memory and computes every answer from what the client sends. Vazin
 * ID sign-in, VazinPay (always unpaid), the offerwall and the partner bridge are plain stand-ins.
 * It also serves the updater's release record and file. Tests and the README's start command run
 * it on the pom's zc.backend.port (System property "zc.backend.port", default 18473).
 */
package online.dorvevex.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import java.util.UUID

object ZcBackendStandIn {
    /** The release the updater sees; a test may replace it, e.g. release.copy(sha256 = "00…"). */
    data class Release(val versionCode: Long, val versionName: String, val bytes: ByteArray, val sha256: String = sha256Hex(bytes), val releaseNotes: String = "")

    const val PRIORITY_COINS = 50
    const val INVITER_COINS = 30
    const val INVITEE_COINS = 20
    const val WELCOME_COINS = 100
    val CHECKIN_SCHEDULE = listOf(5, 10, 15, 20, 25, 30, 50)

    private class Fail(val status: Int, val code: String, message: String) : Exception(message)

    private class User(val id: String, val deviceId: String, val name: String, val referralCode: String) {
        var coins = 0
        val txs = mutableListOf<JSONObject>()
        val cart = mutableListOf<JSONObject>()
        val orders = mutableListOf<JSONObject>()
        val vouchers = mutableListOf<JSONObject>()
        val referrals = mutableListOf<JSONObject>()
        val claimedMissions = mutableSetOf<String>()
        var claimedCode: String? = null
        var lastCheckin: LocalDate? = null
        var streak = 0
        var checkins = 0
    }

    private class Mission(val id: String, val title: String, val description: String, val reward: Int, val target: Int, val progress: (User) -> Int)

    private val services = listOf(
        smm("ig-followers", "فالوور اینستاگرام", "اینستاگرام", "فالوور", "افزایش فالوور با جبران ریزش ۳۰ روزه", 180_000, 600, 100, 50_000, 1_000, "پرفروش", 30, 2.5, "profile", "https://instagram.com/yourpage"),
        smm("ig-likes", "لایک پست اینستاگرام", "اینستاگرام", "لایک", "لایک سریع برای پست یا ریلز", 45_000, 150, 50, 20_000, 500, "سریع", 0, 0.6, "post", "https://instagram.com/p/..."),
        smm("tg-members", "عضو کانال تلگرام", "تلگرام", "عضو", "افزایش عضو کانال عمومی با جبران ریزش ۱۵ روزه", 220_000, 750, 100, 30_000, 1_000, "پیشنهاد ویژه", 15, 3.0, "channel", "https://t.me/yourchannel"),
        smm("tg-views", "بازدید پست تلگرام", "تلگرام", "بازدید", "بازدید برای آخرین پست‌های کانال", 8_000, 30, 500, 100_000, 5_000, "اقتصادی", 0, 0.1, "post", "https://t.me/yourchannel/123"),
    )
    private val packs = listOf(
        pack("coins-200", "بستهٔ ۲۰۰ سکه", 200, 0, 50_000, "", "مناسب شروع و ارتقای اولویت سفارش"),
        pack("coins-500", "بستهٔ ۵۰۰ سکه", 500, 50, 120_000, "محبوب", "۵۰ سکهٔ هدیه همراه بسته"),
        pack("coins-1200", "بستهٔ ۱۲۰۰ سکه", 1_200, 200, 270_000, "به‌صرفه", "۲۰۰ سکهٔ هدیه همراه بسته"),
    )
    private val rewards = listOf(
        JSONObject(mapOf("id" to "discount-10", "title" to "۱۰٪ تخفیف سفارش بعدی", "description" to "کد تخفیف برای یک سفارش در بازار خدمات", "coinsCost" to 150, "badge" to "محبوب", "benefitSummary" to "۱۰٪ تخفیف تا سقف ۲۰۰٬۰۰۰ تومان")),
        JSONObject(mapOf("id" to "bonus-likes", "title" to "۲۰۰ لایک هدیه", "description" to "لایک هدیه برای یک پست اینستاگرام", "coinsCost" to 80, "badge" to "سریع", "benefitSummary" to "۲۰۰ لایک پست")),
        JSONObject(mapOf("id" to "free-audit", "title" to "آنالیز رایگان پیج", "description" to "گزارش بررسی پروفایل و پیشنهاد رشد", "coinsCost" to 300, "badge" to "ویژه", "benefitSummary" to "یک گزارش آنالیز پیج")),
    )
    private val missionList = listOf(
        Mission("first-order", "اولین درخواست", "یک درخواست یا سفارش در سرور ثبت کنید.", 20, 1) { it.orders.size },
        Mission("checkin-3", "سه روز حضور", "سه بار پاداش ورود روزانه را دریافت کنید.", 30, 3) { it.checkins },
        Mission("invite-1", "دعوت از یک دوست", "یک دوست با کد معرف شما ثبت‌نام کند.", 40, 1) { it.referrals.size },
    )
    private val gateList = listOf(
        Triple("order_engine", "ثبت و پیگیری سفارش", true),
        Triple("coin_redemption", "تبدیل سکه به کوپن", true),
        Triple("vazinpay", "پرداخت VazinPay", true),
        Triple("offerwall", "پیشنهادهای سکه‌دار", true),
        Triple("admin_panel", "پنل مدیریت", false),
    )
    private val partners = listOf(JSONObject(mapOf("partnerId" to "vazin-games", "displayName" to "بازی‌های وزین", "rateNum" to 3, "rateDen" to 2)))
    private val labels = mapOf(
        "review_requested" to "در انتظار بررسی", "quoted" to "قیمت اعلام شد", "awaiting_payment" to "در انتظار پرداخت", "paid" to "پرداخت شده",
        "in_progress" to "در حال انجام", "completed" to "تکمیل شده", "cancelled" to "لغو شده", "priority" to "ارتقای اولویت",
    )

    private var server: HttpServer? = null
    var port = 0
        private set
    val baseUrl: String get() = "http://127.0.0.1:$port"
    /** Whole days added to today's date (Tehran time), so a test can reach tomorrow's check-in. */
    var dayShift = 0L
    var release: Release = defaultRelease()
    private val users = mutableListOf<User>()
    private val sessions = mutableMapOf<String, Pair<User, Long>>()
    private val handoffs = mutableMapOf<String, User>()
    private val logins = mutableMapOf<String, String>()
    private var seq = 0

    fun start(port: Int = System.getProperty("zc.backend.port")?.toIntOrNull() ?: 18473) {
        stop()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        this.port = port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    fun reset() {
        users.clear(); sessions.clear(); handoffs.clear(); logins.clear()
        seq = 0; dayShift = 0L; release = defaultRelease()
    }

    /** A one-time handoff code for the user of this device (made on first use), as the login page gives. */
    @Synchronized
    fun issueHandoff(deviceId: String, displayName: String = "کاربر نمونه"): String {
        val user = users.firstOrNull { it.deviceId == deviceId } ?: User("u" + next(), deviceId, displayName, "ZC-" + randomCode()).also {
            users += it
            credit(it, WELCOME_COINS, "welcome", "هدیهٔ خوش‌آمد")
        }
        return UUID.randomUUID().toString().also { handoffs[it] = user }
    }

    /** What an admin does: quotes an order in toman and coins, moving it to quoted. */
    @Synchronized
    fun quoteOrder(orderId: String, priceToman: Int, coinsCost: Int) {
        val o = users.flatMap { it.orders }.first { it.getString("id") == orderId }
        o.put("quotedPriceMinor", priceToman).put("quotedCurrency", "IRT").put("quotedPriceLabel", toman(priceToman.toLong())).put("quotedCoinsCost", coinsCost)
        setStatus(o, "quoted", "قیمت سفارش اعلام شد: ${toman(priceToman.toLong())}")
    }

    /** What the fulfilment side does: moves an order to another status (in_progress, completed, …). */
    @Synchronized
    fun moveOrder(orderId: String, status: String) = setStatus(users.flatMap { it.orders }.first { it.getString("id") == orderId }, status, "وضعیت سفارش تغییر کرد.")

    @Synchronized
    fun grantCoins(token: String, coins: Int) = credit(sessions.getValue(token).first, coins, "admin", "اعتبار هدیه")

    private fun handle(ex: HttpExchange) {
        val answer = try {
            synchronized(this) { route(ex) } ?: return
        } catch (e: Fail) {
            e.status to JSONObject().put("error", e.code).put("message", e.message)
        } catch (e: JSONException) {
            400 to JSONObject().put("error", "bad_request").put("message", "درخواست نامعتبر است.")
        } catch (e: Exception) {
            500 to JSONObject().put("error", "server_error").put("message", "خطای داخلی سرور.")
        }
        send(ex, answer.first, "application/json; charset=utf-8", answer.second.toString().toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun ok(j: JSONObject) = 200 to j

    /** Answers with a status and JSON, or null when it has answered itself (redirect, file). */
    private fun route(ex: HttpExchange): Pair<Int, JSONObject>? {
        val path = ex.requestURI.path.trimEnd('/')
        val seg = path.split('/')
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JSONObject() else JSONObject(text)
        when ("${ex.requestMethod} $path") {
            "POST /v1/auth/vazinid/start" -> {
                if (body.optString("appId").isBlank() || body.optString("deviceId").isBlank()) throw Fail(400, "bad_request", "شناسهٔ برنامه یا دستگاه ارسال نشده است.")
                val state = UUID.randomUUID().toString()
                logins[state] = body.getString("deviceId")
                return ok(JSONObject().put("url", "$baseUrl/vazinid/login?state=$state"))
            }
            "GET /vazinid/login" -> {
                val state = query(ex)["state"].orEmpty()
                val deviceId = logins.remove(state) ?: throw Fail(400, "invalid_state", "درخواست ورود نامعتبر یا منقضی است.")
                ex.responseHeaders.add("Location", "dorvevex://auth/complete?handoff=" + issueHandoff(deviceId))
                send(ex, 302, "text/plain", ByteArray(0))
                return null
            }
            "POST /v1/auth/handoff" -> {
                val user = handoffs.remove(body.optString("code")) ?: throw Fail(400, "invalid_handoff", "کد ورود نامعتبر است یا قبلاً استفاده شده است.")
                val token = UUID.randomUUID().toString()
                val expiresAtSec = System.currentTimeMillis() / 1000 + 30L * 24 * 3600
                sessions[token] = user to expiresAtSec
                return ok(JSONObject(mapOf("token" to token, "subject" to user.id, "username" to "user_" + user.id, "displayName" to user.name, "expiresAtSec" to expiresAtSec)))
            }
            "GET /v1/gates" -> return ok(gates())
            "GET /v1/store/catalog" -> return ok(JSONObject().put("smmServices", JSONArray(services)).put("coinPacks", JSONArray(packs)))
            "GET /v1/app/release" -> return ok(
                JSONObject(mapOf(
                    "versionCode" to release.versionCode, "versionName" to release.versionName, "apkUrl" to "$baseUrl/downloads/${releaseFile()}",
                    "sha256" to release.sha256, "sizeBytes" to release.bytes.size.toLong(), "releaseNotes" to release.releaseNotes,
                )),
            )
            "GET /downloads/${releaseFile()}" -> {
                send(ex, 200, "application/vnd.android.package-archive", release.bytes)
                return null
            }
        }
        val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
        val (u, expiresAtSec) = sessions[token] ?: throw Fail(401, "unauthorized", "نشست کاربری معتبر نیست؛ لطفاً دوباره وارد شوید.")
        if (expiresAtSec <= System.currentTimeMillis() / 1000) throw Fail(401, "session_expired", "نشست کاربری منقضی شده است.")
        when ("${ex.requestMethod} $path") {
            "POST /v1/auth/logout" -> {
                sessions.remove(token)
                return ok(JSONObject().put("ok", true))
            }
            "GET /v1/orders" -> return ok(JSONObject().put("orders", JSONArray(u.orders)))
            "POST /v1/orders" -> return ok(JSONObject().put("order", submitQuote(u, body)))
            "GET /v1/cart" -> return ok(cart(u))
            "POST /v1/cart/items" -> return ok(addToCart(u, body))
            "POST /v1/cart/checkout" -> return ok(checkout(u, body.optString("method")))
            "GET /v1/wallet" -> return ok(wallet(u))
            "GET /v1/coins" -> return ok(
                JSONObject().put("availableCoins", u.coins).put("priorityUpgradeCoins", PRIORITY_COINS).put("catalog", JSONArray(rewards)).put("vouchers", JSONArray(u.vouchers)),
            )
            "GET /v1/missions" -> return ok(missions(u))
            "POST /v1/missions/checkin" -> return ok(checkIn(u))
            "GET /v1/referrals" -> return ok(referrals(u))
            "POST /v1/referrals/claim" -> return ok(claimReferral(u, body))
            "GET /v1/offerwall" -> return ok(
                JSONObject(mapOf(
                    "status" to "active", "provider" to "stand-in-offerwall", "playerId" to u.id,
                    "offerwallUrl" to "https://offerwall.example/wall?player=${u.id}", "callbackUrl" to "$baseUrl/v1/offerwall/callback",
                )),
            )
            "GET /v1/partner-bridge" -> return ok(JSONObject().put("bridgeReady", true).put("activePartners", JSONArray(partners)).put("endpoint", "$baseUrl/v1/partner-bridge"))
        }
        if (ex.requestMethod == "DELETE" && seg.size == 5 && path.startsWith("/v1/cart/items/")) {
            if (!u.cart.removeIf { it.getString("id") == seg[4] }) throw Fail(404, "not_found", "این آیتم در سبد خرید نیست.")
            return ok(cart(u))
        }
        if (ex.requestMethod == "POST" && seg.size == 5 && seg[2] == "orders") {
            val o = u.orders.firstOrNull { it.getString("id") == seg[3] } ?: throw Fail(404, "not_found", "سفارش پیدا نشد.")
            return ok(orderAction(u, o, seg[4], body))
        }
        if (ex.requestMethod == "POST" && seg.size == 6 && path.startsWith("/v1/coins/rewards/") && seg[5] == "redeem") return ok(redeem(u, seg[4]))
        if (ex.requestMethod == "POST" && seg.size == 5 && seg[2] == "missions" && seg[4] == "claim") return ok(claimMission(u, seg[3]))
        throw Fail(404, "not_found", "مسیر پیدا نشد.")
    }

    private fun submitQuote(u: User, body: JSONObject): JSONObject {
        if (body.optString("serviceId").isBlank() || body.optString("serviceName").isBlank()) throw Fail(400, "invalid_draft", "خدمت درخواست مشخص نیست.")
        val digits = body.optString("quantity").map { if (it in '۰'..'۹') '0' + (it - '۰') else if (it in '٠'..'٩') '0' + (it - '٠') else it }.filter { it in '0'..'9' }
        return newOrder(
            u, body.getString("serviceId"), body.getString("serviceName"), "", body.optString("targetUrl"), digits.joinToString("").toIntOrNull() ?: 0,
            body.optString("notes"), "review_requested", "درخواست استعلام ثبت شد.",
        )
    }

    private fun orderAction(u: User, o: JSONObject, action: String, body: JSONObject): JSONObject {
        val status = o.getString("status")
        when (action) {
            "pay-coins" -> {
                if (status !in listOf("quoted", "awaiting_payment") || o.getString("paymentStatus") == "paid") throw Fail(409, "not_payable", "این سفارش در وضعیت پرداخت نیست.")
                val cost = if (o.isNull("quotedCoinsCost")) throw Fail(409, "coins_not_allowed", "این سفارش با سکه پرداخت نمی‌شود.") else o.getInt("quotedCoinsCost")
                spend(u, cost, "order_payment", "پرداخت سفارش ${o.getString("orderCode")}")
                o.put("coinsApplied", cost).put("paymentProvider", "coins").put("paymentStatus", "paid")
                markPaid(o, "سفارش با ${fa(cost.toLong())} سکه پرداخت شد.")
            }
            "priority" -> {
                if (o.getBoolean("priority")) throw Fail(409, "already_priority", "این سفارش قبلاً در صف اولویت است.")
                if (status in listOf("completed", "cancelled")) throw Fail(409, "order_closed", "این سفارش بسته شده است.")
                spend(u, PRIORITY_COINS, "priority_upgrade", "ارتقای اولویت سفارش ${o.getString("orderCode")}")
                o.put("priority", true).put("priorityCoinsSpent", PRIORITY_COINS).put("updatedAtMs", now())
                event(o, "priority", body.optString("note").ifBlank { "سفارش با ${fa(PRIORITY_COINS.toLong())} سکه به صف اولویت رفت." })
            }
            "payment-check" -> return JSONObject().put("paid", o.getString("paymentStatus") == "paid").put("order", o)
            "checkout" -> {
                if (status !in listOf("quoted", "awaiting_payment") || o.isNull("quotedPriceMinor")) throw Fail(409, "not_quoted", "هنوز قیمت این سفارش اعلام نشده است.")
                if (status == "quoted") invoice(listOf(o), o.getLong("quotedPriceMinor"))
                return JSONObject().put("paymentUrl", o.getString("paymentUrl")).put("order", o)
            }
            "cancel" -> {
                val cancellable = status in listOf("review_requested", "quoted") && o.getString("paymentInvoiceId").isBlank() &&
                    o.getString("paymentUrl").isBlank() && o.getString("paymentStatus") in listOf("unpaid", "none", "failed", "expired", "cancelled")
                if (!cancellable) throw Fail(409, "not_cancellable", "این سفارش دیگر قابل لغو نیست.")
                val refund = o.getInt("coinsApplied") + o.optInt("priorityCoinsSpent")
                if (refund > 0) credit(u, refund, "refund", "بازگشت سکهٔ سفارش ${o.getString("orderCode")}")
                o.put("paymentStatus", "cancelled")
                setStatus(o, "cancelled", "سفارش به درخواست کاربر لغو شد.")
                return JSONObject().put("order", o).put("refundedCoins", refund)
            }
            else -> throw Fail(404, "not_found", "مسیر پیدا نشد.")
        }
        return JSONObject().put("order", o)
    }

    private fun addToCart(u: User, body: JSONObject): JSONObject {
        val itemId = body.optString("itemId")
        val qty = body.optInt("quantity", 1)
        val line = when (body.optString("itemKind")) {
            "smm_service" -> {
                val s = services.firstOrNull { it.getString("id") == itemId } ?: throw Fail(404, "not_found", "این خدمت در فروشگاه نیست.")
                val url = body.optString("targetUrl").trim()
                if (!url.startsWith("https://") || url.length <= 8) throw Fail(400, "invalid_link", "لطفاً یک نشانی معتبر با پیشوند https:// وارد کنید.")
                if (qty !in s.getInt("minQty")..s.getInt("maxQty")) {
                    throw Fail(400, "invalid_quantity", "تعداد باید بین ${fa(s.getLong("minQty"))} تا ${fa(s.getLong("maxQty"))} باشد.")
                }
                val price = (s.getLong("retailTomanPer1k") * qty + 999) / 1000
                line(itemId, "smm_service", s.getString("title"), s.getString("platform"), url, qty, price, (s.getLong("retailCoinsPer1k") * qty + 999) / 1000,
                    String.format(Locale.US, "%.2f", s.getDouble("retailUsdPer1k") * qty / 1000))
            }
            "coin_pack" -> {
                val p = packs.firstOrNull { it.getString("id") == itemId } ?: throw Fail(404, "not_found", "این بسته در فروشگاه نیست.")
                if (qty < 1) throw Fail(400, "invalid_quantity", "تعداد باید دست‌کم ۱ باشد.")
                line(itemId, "coin_pack", p.getString("title"), "سکه", "", qty, p.getLong("priceToman") * qty, 0, "")
            }
            else -> throw Fail(400, "invalid_kind", "نوع آیتم نامعتبر است.")
        }
        u.cart += line
        return cart(u)
    }

    private fun line(itemId: String, kind: String, title: String, platform: String, url: String, qty: Int, price: Long, coins: Long, usd: String) = JSONObject(mapOf(
        "id" to "cl" + next(), "itemKind" to kind, "itemId" to itemId, "title" to title, "platform" to platform, "targetUrl" to url, "quantity" to qty,
        "priceToman" to price, "priceLabel" to toman(price), "priceCoins" to coins, "priceUsd" to usd,
    ))

    private fun cart(u: User): JSONObject {
        val total = u.cart.sumOf { it.getLong("priceToman") }
        val coins = u.cart.sumOf { it.getInt("priceCoins") }
        val hasPack = u.cart.any { it.getString("itemKind") == "coin_pack" }
        return JSONObject(mapOf(
            "items" to JSONArray(u.cart), "count" to u.cart.size, "totalToman" to total, "totalTomanLabel" to toman(total), "totalCoins" to coins,
            "canPayWithCoins" to (u.cart.isNotEmpty() && !hasPack && u.coins >= coins), "hasCoinPack" to hasPack, "availableCoins" to u.coins,
            "vazinPayReady" to ready("vazinpay"),
        ))
    }

    private fun checkout(u: User, method: String): JSONObject {
        if (u.cart.isEmpty()) throw Fail(400, "cart_empty", "سبد خرید خالی است.")
        val totalToman = u.cart.sumOf { it.getLong("priceToman") }
        val totalCoins = u.cart.sumOf { it.getInt("priceCoins") }
        when (method) {
            "coins" -> {
                if (u.cart.any { it.getString("itemKind") == "coin_pack" }) throw Fail(400, "coins_not_allowed", "بستهٔ سکه را نمی‌توان با سکه خرید؛ پرداخت VazinPay را انتخاب کنید.")
                spend(u, totalCoins, "cart_checkout", "پرداخت سبد خرید")
            }
            "vazinpay" -> Unit
            else -> throw Fail(400, "invalid_method", "روش پرداخت نامعتبر است.")
        }
        val orders = u.cart.map { l ->
            val isPack = l.getString("itemKind") == "coin_pack"
            val units = if (isPack) packs.first { it.getString("id") == l.getString("itemId") }.getInt("totalCoins") * l.getInt("quantity") else l.getInt("quantity")
            newOrder(u, l.getString("itemId"), l.getString("title"), l.getString("platform"), l.getString("targetUrl"), units, "", "quoted", "سفارش از سبد خرید ثبت شد.").apply {
                put("quotedPriceMinor", l.getLong("priceToman")).put("quotedCurrency", "IRT").put("quotedPriceLabel", l.getString("priceLabel"))
                put("quotedCoinsCost", if (isPack) JSONObject.NULL else l.getInt("priceCoins"))
                if (method == "coins") {
                    put("coinsApplied", l.getInt("priceCoins")).put("paymentProvider", "coins").put("paymentStatus", "paid")
                    markPaid(this, "سفارش با ${fa(l.getLong("priceCoins"))} سکه پرداخت شد.")
                }
            }
        }
        if (method == "vazinpay") invoice(orders, totalToman)
        u.cart.clear()
        return JSONObject(mapOf(
            "paymentMethod" to method, "paymentUrl" to (if (method == "vazinpay") orders.first().getString("paymentUrl") else ""), "totalToman" to totalToman,
            "totalCoins" to (if (method == "coins") totalCoins else 0), "ordersCount" to orders.size, "orders" to JSONArray(orders),
        ))
    }

    /** One VazinPay invoice for the orders; its link never gets paid. */
    private fun invoice(orders: List<JSONObject>, amount: Long) {
        val id = "inv" + next()
        orders.forEach {
            it.put("paymentProvider", "vazinpay").put("paymentStatus", "unpaid").put("paymentUrl", "https://vazinpay.example/pay/$id")
                .put("paymentInvoiceId", id).put("paymentInvoiceAmountMinor", amount).put("paymentInvoiceCurrency", "IRT").put("paymentInvoiceOrderCount", orders.size)
            setStatus(it, "awaiting_payment", "صورت‌حساب VazinPay صادر شد.")
        }
    }

    private fun markPaid(o: JSONObject, message: String) {
        setStatus(o, "paid", message)
        if (services.any { it.getString("id") == o.getString("sku") }) {
            o.put("fulfillment", JSONObject(mapOf(
                "state" to "queued", "statusLabelFa" to "در صف ارسال", "needsAttention" to false, "startCount" to null, "remains" to o.getInt("units"),
                "delivered" to 0, "updatedAtMs" to now(), "lastCheckedAtMs" to null,
            )))
        }
    }

    private fun newOrder(u: User, sku: String, title: String, platform: String, url: String, units: Int, notes: String, status: String, message: String): JSONObject {
        val o = JSONObject(mapOf(
            "id" to "o" + next(), "orderCode" to "ZC-" + randomCode(), "sku" to sku, "serviceTitle" to title, "platform" to platform, "targetUrl" to url,
            "units" to units, "notes" to notes, "priority" to false, "quotedPriceMinor" to null, "quotedCurrency" to "", "quotedPriceLabel" to "",
            "quotedCoinsCost" to null, "coinsApplied" to 0, "adminNote" to "", "fulfillmentNote" to "", "paymentProvider" to "", "paymentStatus" to "none",
            "paymentUrl" to "", "createdAtMs" to now(), "events" to JSONArray(), "paymentInvoiceId" to "", "paymentInvoiceCurrency" to "", "paymentInvoiceOrderCount" to 0,
        ))
        setStatus(o, status, message)
        u.orders.add(0, o)
        return o
    }

    private fun setStatus(o: JSONObject, status: String, message: String) {
        o.put("status", status).put("statusLabelFa", labels[status] ?: status).put("updatedAtMs", now())
        event(o, status, message)
    }

    private fun event(o: JSONObject, type: String, message: String) {
        o.getJSONArray("events").put(JSONObject(mapOf("id" to "e" + next(), "type" to type, "labelFa" to (labels[type] ?: type), "message" to message, "createdAtMs" to now())))
    }

    private fun wallet(u: User) = JSONObject(mapOf(
        "availableCoins" to u.coins,
        "pendingCoins" to u.orders.filter { o -> o.getString("status") == "awaiting_payment" && packs.any { it.getString("id") == o.getString("sku") } }.sumOf { it.getInt("units") },
        "lifetimeEarned" to u.txs.filter { it.getString("source") != "refund" }.sumOf { maxOf(it.getInt("delta"), 0) }, "withdrawable" to false, "transactions" to JSONArray(u.txs),
    ))

    private fun redeem(u: User, rewardId: String): JSONObject {
        val r = rewards.firstOrNull { it.getString("id") == rewardId } ?: throw Fail(404, "not_found", "این جایزه پیدا نشد.")
        spend(u, r.getInt("coinsCost"), "reward", "دریافت " + r.getString("title"))
        val v = JSONObject(mapOf(
            "code" to "ZCV-" + randomCode(), "rewardId" to rewardId, "title" to r.getString("title"), "coinsCost" to r.getInt("coinsCost"),
            "benefitSummary" to r.getString("benefitSummary"), "status" to "active", "createdAtMs" to now(),
        ))
        u.vouchers.add(0, v)
        return JSONObject().put("voucher", v)
    }

    private fun today(): LocalDate = LocalDate.now(ZoneId.of("Asia/Tehran")).plusDays(dayShift)

    private fun missions(u: User): JSONObject {
        val today = today()
        val claimedToday = u.lastCheckin == today
        val streak = if (claimedToday || u.lastCheckin == today.minusDays(1)) u.streak else 0
        val nextDay = streak % CHECKIN_SCHEDULE.size + 1
        val checkin = JSONObject(mapOf(
            "claimedToday" to claimedToday, "currentStreak" to streak, "nextStreakDay" to nextDay, "nextRewardCoins" to CHECKIN_SCHEDULE[nextDay - 1],
            "todayKey" to today.toString(), "schedule" to CHECKIN_SCHEDULE,
        ))
        val list = missionList.map { m ->
            val progress = minOf(m.progress(u), m.target)
            val claimed = m.id in u.claimedMissions
            JSONObject(mapOf(
                "id" to m.id, "title" to m.title, "description" to m.description, "rewardCoins" to m.reward, "progress" to progress, "target" to m.target,
                "eligible" to (progress >= m.target && !claimed), "claimed" to claimed,
                "statusLabelFa" to (if (claimed) "دریافت شد" else if (progress >= m.target) "آمادهٔ دریافت" else "در حال انجام"),
            ))
        }
        return JSONObject().put("availableCoins", u.coins).put("checkin", checkin).put("missions", JSONArray(list))
    }

    private fun checkIn(u: User): JSONObject {
        val today = today()
        if (u.lastCheckin == today) throw Fail(409, "already_claimed", "پاداش امروز قبلاً دریافت شده است.")
        u.streak = if (u.lastCheckin == today.minusDays(1)) u.streak + 1 else 1
        u.lastCheckin = today
        u.checkins++
        val reward = CHECKIN_SCHEDULE[(u.streak - 1) % CHECKIN_SCHEDULE.size]
        credit(u, reward, "daily_checkin", "پاداش ورود روزانه")
        return JSONObject().put("rewardCoins", reward).put("missions", missions(u))
    }

    private fun claimMission(u: User, missionId: String): JSONObject {
        val m = missionList.firstOrNull { it.id == missionId } ?: throw Fail(404, "not_found", "مأموریت پیدا نشد.")
        if (m.id in u.claimedMissions) throw Fail(409, "already_claimed", "پاداش این مأموریت قبلاً دریافت شده است.")
        if (m.progress(u) < m.target) throw Fail(409, "not_eligible", "این مأموریت هنوز کامل نشده است.")
        u.claimedMissions += m.id
        credit(u, m.reward, "mission", "پاداش مأموریت " + m.title)
        return JSONObject().put("rewardCoins", m.reward).put("missions", missions(u))
    }

    private fun referrals(u: User) = JSONObject(mapOf(
        "code" to u.referralCode, "shareUrl" to "$baseUrl/r/${u.referralCode}", "inviterReward" to INVITER_COINS, "inviteeReward" to INVITEE_COINS,
        "invitedCount" to u.referrals.size, "totalCoinsEarned" to u.txs.filter { it.getString("source") == "referral" }.sumOf { it.getInt("delta") },
        "alreadyClaimed" to (u.claimedCode != null), "claimedCode" to u.claimedCode, "recentReferrals" to JSONArray(u.referrals),
    ))

    private fun claimReferral(u: User, body: JSONObject): JSONObject {
        val code = body.optString("code").trim().uppercase()
        if (u.claimedCode != null) throw Fail(409, "already_claimed", "شما قبلاً یک کد معرف ثبت کرده‌اید.")
        val inviter = users.firstOrNull { it.referralCode == code } ?: throw Fail(404, "invalid_code", "کد معرف معتبر نیست.")
        if (inviter === u) throw Fail(400, "own_code", "نمی‌توانید کد معرف خودتان را ثبت کنید.")
        u.claimedCode = code
        credit(u, INVITEE_COINS, "referral", "پاداش ثبت کد معرف")
        credit(inviter, INVITER_COINS, "referral", "پاداش دعوت " + u.name)
        inviter.referrals.add(0, JSONObject(mapOf("id" to "r" + next(), "inviteeName" to u.name, "reward" to INVITER_COINS, "createdAtMs" to now())))
        return JSONObject().put("earnedCoins", INVITEE_COINS)
    }

    private fun gates() = JSONObject(mapOf(
        "gates" to gateList.map { (id, title, on) -> JSONObject(mapOf("id" to id, "title" to title, "ready" to on, "statusLabel" to if (on) "فعال" else "به‌زودی")) },
        "referralInviterCoins" to INVITER_COINS, "referralInviteeCoins" to INVITEE_COINS, "offerwallActive" to ready("offerwall"),
        "activePartnersCount" to partners.size, "orderEngineReady" to ready("order_engine"), "coinRedemptionReady" to ready("coin_redemption"),
        "vazinPayReady" to ready("vazinpay"), "adminPanelReady" to ready("admin_panel"),
    ))

    private fun ready(id: String) = gateList.first { it.first == id }.third

    private fun credit(u: User, delta: Int, source: String, title: String) {
        u.coins += delta
        u.txs.add(0, JSONObject(mapOf("id" to "t" + next(), "delta" to delta, "source" to source, "title" to title, "createdAtMs" to now())))
    }

    private fun spend(u: User, coins: Int, source: String, title: String) {
        if (u.coins < coins) throw Fail(400, "insufficient_coins", "سکهٔ کافی ندارید؛ موجودی ${fa(u.coins.toLong())} و نیاز ${fa(coins.toLong())} سکه است.")
        credit(u, -coins, source, title)
    }

    private fun smm(
        id: String, title: String, platform: String, category: String, description: String, toman1k: Int, coins1k: Int, min: Int, max: Int, def: Int,
        badge: String, refillDays: Int, usd1k: Double, targetKind: String, targetHint: String,
    ) = JSONObject(mapOf(
        "id" to id, "title" to title, "platform" to platform, "category" to category, "description" to description, "retailTomanPer1k" to toman1k,
        "retailCoinsPer1k" to coins1k, "minQty" to min, "maxQty" to max, "defaultQty" to def, "badge" to badge, "refillDays" to refillDays,
        "retailUsdPer1k" to usd1k, "fulfillmentMode" to "auto", "purchaseReady" to true, "unavailableReason" to "", "priceVerified" to true,
        "targetKind" to targetKind, "targetHint" to targetHint,
    ))

    private fun pack(id: String, title: String, coins: Int, bonus: Int, price: Int, badge: String, description: String) = JSONObject(mapOf(
        "id" to id, "title" to title, "coins" to coins, "bonusCoins" to bonus, "totalCoins" to coins + bonus, "priceToman" to price,
        "priceLabel" to toman(price.toLong()), "badge" to badge, "description" to description,
    ))

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun fa(n: Long) = String.format(Locale.US, "%,d", n).map { if (it in '0'..'9') '۰' + (it - '0') else if (it == ',') '٬' else it }.joinToString("")

    private fun toman(n: Long) = fa(n) + " تومان"

    private fun now() = System.currentTimeMillis()

    private fun next() = ++seq

    private fun randomCode() = (1..6).map { "ABCDEFGHJKMNPQRSTUVWXYZ23456789".random() }.joinToString("")

    private fun releaseFile() = "dorvevex-suite-${release.versionName}.apk"

    private fun defaultRelease() = Release(2, "1.1", ByteArray(64 * 1024) { (it % 251).toByte() }, releaseNotes = "نسخهٔ تازه با بهبود پایداری و سرعت.")

    private fun sha256Hex(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}

/** The README's start command runs this: the stand-in on the pom's port until the process ends. */
fun main() {
    ZcBackendStandIn.start()
    println("DorveVex backend stand-in on ${ZcBackendStandIn.baseUrl}")
}
