/*
 * Holds one server-side order as immutable data: the service request, the quote, coins applied,
 * payment and invoice fields, timestamps, event history and an optional fulfillment record. All
 * behaviour is derived from these fields. Cancellation depends on the status together with invoice
 * and payment state, the progress step is mapped from the status string, and invoice display is
 * delegated to ZcSuiteApi.formatMoneyMinor. Any status not listed counts as step 0.
 */
package online.dorvevex.suite

/** سفارش سمت سرور با چرخهٔ وضعیت واقعی. */
data class ZcServerOrder(
    val id: String,
    val orderCode: String,
    val sku: String,
    val serviceTitle: String,
    val platform: String,
    val targetUrl: String,
    val units: Int,
    val notes: String,
    val priority: Boolean,
    val status: String,
    val statusLabelFa: String,
    val quotedPriceMinor: Int?,
    val quotedCurrency: String,
    val quotedPriceLabel: String,
    val quotedCoinsCost: Int?,
    val coinsApplied: Int,
    val adminNote: String,
    val fulfillmentNote: String,
    val paymentProvider: String,
    val paymentStatus: String,
    val paymentUrl: String,
    val createdAtMs: Long,
    val updatedAtMs: Long,
    val events: List<ZcOrderEvent>,
    /** برای سفارش دالری به‌علاوهٔ وضعیت اتوماتیک (تحویلی). */
    val fulfillment: ZcFulfillment? = null,
    /** شناسهٔ فاکتور. */
    val paymentInvoiceId: String = "",
    /** مبلغ کل فاکتور (بر اساس minor واحد ارز). */
    val paymentInvoiceAmountMinor: Long? = null,
    val paymentInvoiceCurrency: String = "",
    val paymentInvoiceOrderCount: Int = 0,
) {
    /** فقط پیش از صدور فاکتور و پرداخت. */
    val canCancel: Boolean
        get() = status in listOf("review_requested", "quoted") &&
            paymentInvoiceId.isBlank() && paymentUrl.isBlank() &&
            paymentStatus in listOf("unpaid", "none", "failed", "expired", "cancelled")

    /**
     * True when the quoted currency is USD in any letter case, for example "usd", or when a
     * fulfillment record exists whatever the currency.
     */
    val isUsdService: Boolean
        get() = quotedCurrency.equals("USD", ignoreCase = true) || fulfillment != null

    /**
     * Formats the invoice total with the invoice currency, not the quoted one. The amount stays
     * null until an invoice is set.
     */
    fun invoiceAmountLabel(): String =
        ZcSuiteApi.formatMoneyMinor(paymentInvoiceAmountMinor, paymentInvoiceCurrency)

    /** مرحلهٔ نوار پیشرفت: ۰ بررسی، ۱ قیمت، ۲ انجام، ۳ تحویل. */
    fun stepIndex(): Int =
        when (status) {
            "review_requested" -> 0
            "quoted", "awaiting_payment" -> 1
            "paid", "in_progress" -> 2
            "completed" -> 3
            else -> 0
        }
}
