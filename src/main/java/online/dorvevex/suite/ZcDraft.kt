/*
 * Holds one locally saved request draft and turns it into shareable multi-line text.
 */
package online.dorvevex.suite

data class ZcDraft(
    val id: String,
    val serviceId: String,
    val serviceName: String,
    val targetUrl: String,
    val quantity: String,
    val notes: String,
    val createdAt: Long
) {
    /**
     * Lines come in a fixed order. Quantity and notes appear only when not blank, so a draft with
     * neither yields the header, service and target lines, an empty line, and the closing line
     * with no trailing newline.
     */
    fun shareBody(): String = buildString {
        appendLine("درخواست استعلام DorveVex Suite")
        appendLine("خدمت: $serviceName")
        appendLine("آدرس صفحه / کانال: $targetUrl")
        if (quantity.isNotBlank()) appendLine("تعداد / مقدار پیشنهادی: $quantity")
        if (notes.isNotBlank()) appendLine("توضیحات: $notes")
        appendLine()
        append("ثبت‌شده به‌عنوان پیش‌نویس محلی برای بررسی و اعلام تعرفه.")
    }
}
